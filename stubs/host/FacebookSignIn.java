/*
 * Stand-in for Facebook's sign-in service (not rebuilt): it leaves behind what a successful login
 * does, the SDK's current access token and current profile.
 */
package host;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

public class FacebookSignIn {

    public static void signIn(String token, String userId, String name) {
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                null, null, null, null, null));
        Profile.setCurrentProfile(new Profile(userId, null, null, null, name, null));
    }
}
