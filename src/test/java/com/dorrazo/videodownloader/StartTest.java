/*
 * Covers LaunchActivity on its way into MainActivity: the login button's permissions and the login
 * screen it starts, the two ways a sign-in moves on to the menu, and the screen names sent to the
 * analytics tracker. Signing in goes through FacebookSignIn, whose profile change reaches the
 * activity once the main looper idles.
 */
package com.dorrazo.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.FacebookActivity;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import host.FacebookSignIn;

public class StartTest extends AppTestBase {

    @Test
    public void loginButtonAsksLaunchPermissionsAndStartsFacebookLogin() {
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        LoginButton button = (LoginButton) launch.findViewById(R.id.login_button);
        // The permissions are read by reflection through the button's getPermissions, and their
        // order matters to the assert.
        assertEquals(Arrays.asList("email", "public_profile", "user_likes", "user_status", "user_videos",
                        "user_events", "user_groups", "user_friends", "user_actions.video"),
                ReflectionHelpers.callInstanceMethod(button, "getPermissions"));
        // A click starts the SDK's own login activity.
        button.performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void arrivingProfileMovesToMain() {
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // Without a token and profile, the launch screen stays where it is.
        assertEquals(null, shadowOf(launch).getNextStartedActivity());
        FacebookSignIn.signIn("token-of-ann", "100", "Ann Example");
        idle();
        // Once a profile arrives, the activity opens MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void tokenAndProfileAtResumeMoveToMain() {
        // Signed in before start, so the check on resume moves straight to MainActivity.
        FacebookSignIn.signIn("token-of-ann", "100", "Ann Example");
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenViewsGoToTheConfiguredTracker() {
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // The application's default tracker, shared by both activities.
        Tracker tracker = ((FApplication) launch.getApplication()).getDefaultTracker();
        // The tracking id comes from configuration, and "&cd" holds the last screen name sent.
        assertEquals("UA-00000000-0", tracker.get("&tid"));
        assertEquals("Login Screen", tracker.get("&cd"));
        signedInMain();
        idle();
        // Showing MainActivity replaces the login screen name with the menu's.
        assertEquals("Main Menu", tracker.get("&cd"));
    }
}
