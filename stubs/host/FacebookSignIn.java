/*
 * Stand-in for Facebook's sign-in service (not rebuilt): it leaves behind what a successful login
 * does, the SDK's current access token and current profile.
 */
package host;

import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

public class FacebookSignIn {

    public static void signIn(String token, String userId, String name) {
        // A real login also records granted permissions.
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                null, null, null, null, null));
        // The SDK's Profile.equals needs every name part and the link set.
        String[] parts = (name + " ").split(" ", 2);
        Profile.setCurrentProfile(new Profile(userId, parts[0], "", parts[1].trim(), name,
                Uri.parse("https://www.facebook.com/" + userId)));
    }
}
