/*
 * Wraps Facebook Graph API calls. Each fetch builds a GraphRequest with the current access token
 * and runs it asynchronously, handing the response to the caller's callback, so nothing is
 * returned directly. The three video fetches ask for the same field list, so one parser can read
 * all of them. getDevelopmentHash computes a Base64 SHA-1 hash of a package's first signing
 * certificate, and logout clears the SDK's login state.
 */
package com.dorrazo.videodownloader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookApi {

    /**
     * Friends of the logged-in user; no extra parameters are sent.
     */
    public static void getFriendList(GraphRequest.Callback callback) {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    /**
     * "/me/likes" returns the pages the user liked, which feed the page list.
     */
    public static void getPages(GraphRequest.Callback callback) {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/likes",
                null,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    public static void getPopularPages(GraphRequest.Callback callback) {
        // Hardcoded Ids

        Bundle parameters = new Bundle();
        // The "ids" parameter on the root path fetches several objects in one request, and the
        // response is keyed by each id.
        parameters.putString("ids", "1443400469217762,491750840875537,302716333161394,454568751294577,257029061103330,170901143077174");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/",
                parameters,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    public static void getMyUploadedVideos(GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        // Only these fields come back, so FBVideo data such as source and picture must be in this
        // list.
        parameters.putString("fields", "id,description,source,from,picture,icon,created_time");

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/videos/uploaded",
                parameters,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    public static void getPagesVideos(String pageId, GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,description,source,from,picture,icon,created_time");

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                pageId + "/videos/uploaded",
                parameters,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    public static void getGroupsVideos(String groupId, GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,description,source,from,picture,icon,created_time");

        // Groups use "/videos" rather than "/videos/uploaded" like pages and the user.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                groupId + "/videos",
                parameters,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();
    }

    public static String getDevelopmentHash(Context ctx) {
        String key = null;
        try {
            // Looks up the signatures of the named package; a missing package lands in the
            // NameNotFoundException catch.
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    "com.dorrazo.downloadwatch",
                    PackageManager.GET_SIGNATURES);
            if (info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                // In the Java security provider, "SHA" names SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                // Base64.DEFAULT wraps lines and appends a newline, so the logged key ends with a
                // line break.
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", key);
            }
            // key is still null here when the package has no signatures.
            return key;
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // Reached only through the catches, when the package is missing or SHA-1 is unavailable.
        return null;
    }

    public static void logout(Context ctx) {
        // Clears the SDK's token and profile, so LaunchActivity's onResume check no longer skips
        // login.
        LoginManager.getInstance().logOut();
    }


}
