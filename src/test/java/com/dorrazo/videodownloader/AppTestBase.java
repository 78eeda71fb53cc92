package com.dorrazo.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import graph.GraphServer;
import host.FacebookSignIn;

/** Starts each test signed out, as the app would be on a new device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    GraphServer graph;

    @Before
    public void signedOut() {
        // Binding to the ads identifier service then fails at once instead of waiting for a
        // service that never comes.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The SDK's broadcasts, token and profile are static and outlive each test's application:
        // earlier tests' activities, never destroyed, would still hear them.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext());
        ((Map<?, ?>) ReflectionHelpers.getField(broadcasts, "mReceivers")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(broadcasts, "mActions")).clear();
        // No token or profile is carried over from another test.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        // Graph requests run at once, so their callbacks wait only for the main looper.
        FacebookSdk.setExecutor(Runnable::run);
        // The device has a Pictures folder; Robolectric's storage starts empty.
        folder().getParentFile().mkdirs();
    }

    @After
    public void stopGraph() {
        // Only tests that called graph() started a server.
        if (graph != null) {
            graph.stop();
        }
    }

    /** Starts the Graph API stand-in with this data, Ann's token and user added, and points the SDK at it. */
    void graph(String data) throws Exception {
        // data is spliced in as further top-level members of one JSON object written with single
        // quotes, for example "'videos':{...}".
        graph = GraphServer.start("{'tokens':{'token-of-ann':'100'},'users':{'100':{'id':'100','name':'Ann Example'}},"
                + data + "}");
        // Sends the SDK's Graph requests to this local port.
        FacebookSdk.setFacebookDomain("localhost:" + graph.port());
    }

    static String video(String id, String from, String description) {
        return "{'id':'" + id + "','description':'" + description + "','source':'http://video.example/" + id
                + ".mp4','from':{'id':'" + from + "','name':'Owner'},'picture':'http://video.example/" + id
                + ".jpg','icon':'http://video.example/icon.gif'}";
    }

    /** A video at this path whose frames Robolectric's media shadow knows; returns its thumbnail frame. */
    public static Bitmap videoWithFrame(String path) {
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Frame time is in microseconds: 1,000,000 is 1 s, inside the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
        return frame;
    }

    /**
     * Runs everything queued on the main looper: fragment commits, Graph callbacks and dialog
     * clicks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in with the token that graph() maps to user 100, before the activity starts.
     */
    static MainActivity signedInMain() {
        FacebookSignIn.signIn("token-of-ann", "100", "Ann Example");
        return Robolectric.setupActivity(MainActivity.class);
    }

    static ListView menu(MainActivity main) {
        return (ListView) main.findViewById(R.id.frg_mainmenu_list);
    }

    /**
     * Clicks a row using the row as its id as well, then returns the screen shown once the commit
     * has run.
     */
    static Fragment open(MainActivity main, int menuRow) {
        menu(main).performItemClick(null, menuRow, menuRow);
        return shown(main);
    }

    static ListView list(Fragment frag) {
        return (ListView) frag.getView().findViewById(R.id.frg_listholder_lv);
    }

    /**
     * Builds a fresh row from the adapter, so rows that are not laid out can be read too.
     */
    static String text(Fragment frag, int row, int id) {
        ListView list = list(frag);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The app's download folder under the device's Pictures. */
    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "facebookviddownloader");
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
    }

    /**
     * The newest request. This fails when nothing has been enqueued, because the index is then -1.
     */
    static ShadowDownloadManager.ShadowRequest lastDownload() {
        return shadowOf(downloads().getRequest(downloads().getRequestCount() - 1));
    }

    static Fragment shown(MainActivity main) {
        // Pending fragment commits must run before main_content is read.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }
}
