/*
 * Login screen that moves the user to MainActivity once a Facebook profile is available. onCreate
 * wires a CallbackManager to the LoginButton and starts a ProfileTracker. The tracker, not the
 * login callback, does the navigation, because onSuccess only logs. onActivityResult must forward
 * to callbackManager or the button's result never arrives. onResume skips the screen when a token
 * and a profile already exist, and onDestroy stops the tracker.
 */
package com.dorrazo.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrazo.videodownloader.utils.Reporter;

import java.util.Arrays;
import java.util.List;

public class LaunchActivity extends AppCompatActivity {
    private static final String TAG = "FacebookVidDownloader";
    private CallbackManager callbackManager;
    private List<String> permissions;
    private ProfileTracker profileTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        callbackManager = CallbackManager.Factory.create();

        // Read permissions requested from the LoginButton at login.
        permissions = Arrays.asList(
                "email",
                "public_profile",
                "user_likes",
                "user_status",
                "user_videos",
                "user_events",
                "user_groups",
                "user_friends",
                "user_actions.video");

        // Fires whenever the SDK's current profile changes, including after a login completes, and
        // is what opens MainActivity.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

                // currentProfile is null on logout, so getName throws; the empty catch lets the
                // null branch below run and log instead.
                try {
                    Reporter.info("new profile is " + currentProfile.getName());
                } catch (Exception e) {

                }

                // After this call, the checks below see the new value through
                // Profile.getCurrentProfile().
                Profile.setCurrentProfile(currentProfile);
                if (Profile.getCurrentProfile() != null) {

                    Reporter.info(Profile.getCurrentProfile().getName()
                            + ", "
                            + Profile.getCurrentProfile().getId()
                            + ", "
                            + Profile.getCurrentProfile().getLinkUri());

                    goToMainActivity();

                } else {
                    Reporter.info("Profile is null");
                }
            }
        };

        profileTracker.startTracking();

        LoginButton authButton = (LoginButton) findViewById(R.id.login_button);
        authButton.setReadPermissions(permissions);
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Reporter.info("Logged in...");
                Reporter.warn("Token received");
            }

            @Override
            public void onCancel() {
                Reporter.info("Cancelled out...");
            }

            @Override
            public void onError(FacebookException exception) {
                Reporter.info("Logged out..." + exception.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both a token and a profile are required; a token alone would leave MainActivity without
        // profile data.
        if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
            goToMainActivity();
        }
        //Analytics
        FApplication application = (FApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Login Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the LoginButton's FacebookCallback never receives the login
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void goToMainActivity() {

        Intent i = new Intent(this.getApplicationContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);

        // Finishing removes the login screen from the back stack, so Back from MainActivity
        // doesn't return here.
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops profile broadcasts from reaching a destroyed activity, which could otherwise call
        // goToMainActivity again.
        profileTracker.stopTracking();
    }

}
