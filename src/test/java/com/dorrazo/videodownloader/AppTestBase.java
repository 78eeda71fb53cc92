package com.dorrazo.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import host.FacebookSignIn;

/** Starts each test signed out, as the app would be on a new device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void signedOut() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The SDK's broadcasts, token and profile are static and outlive each test's application:
        // earlier tests' activities, never destroyed, would still hear them.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext());
        ((Map<?, ?>) ReflectionHelpers.getField(broadcasts, "mReceivers")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(broadcasts, "mActions")).clear();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        // Graph requests run at once, so their callbacks wait only for the main looper.
        FacebookSdk.setExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity signedInMain() {
        FacebookSignIn.signIn("token-of-ann", "100", "Ann Example");
        return Robolectric.setupActivity(MainActivity.class);
    }

    static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }
}
