/*
 * Drives the video actions inside MainActivity against the local Graph server. Each test signs in,
 * opens a menu row with open, and then answers dialogs with click. That helper presses a button
 * and then runs the main looper, so the app has reacted before the asserts read Robolectric's
 * shadows.
 */
package com.dorrazo.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** Tapping, long-pressing and exploring videos, as MainActivity hosts them. */
public class ActionsTest extends AppTestBase {

    /**
     * Handles both the platform and the support AlertDialog. The dialog is returned so that a
     * caller can check whether it closed.
     */
    static Dialog click(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(button);
        view.performClick();
        idle();
        return dialog;
    }

    /**
     * Depth-first search that starts with the root itself and returns the first view of the given
     * type, or null if there is none. It reaches the dialog's EditText, which has no known id.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    ListView myVideos(MainActivity main) throws Exception {
        // Serves one video, 1001, owned by user 100 (the signed-in user), so that row 0 of menu
        // row 0's list is that video.
        graph("'videos':{'100':[" + video("1001", "100", "Lake trip") + "]}");
        return list(open(main, 0));
    }

    @Test
    public void tappedVideoDownloadsPlaysOrCancels() throws Exception {
        MainActivity main = signedInMain();
        ListView list = myVideos(main);

        // The positive button enqueues a download titled by the description, into the app folder,
        // from the video's source address.
        list.performItemClick(null, 0, 0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, downloads().getRequestCount());
        assertEquals("Lake trip", lastDownload().getTitle());
        assertEquals("http://video.example/1001.mp4", lastDownload().getUri().toString());
        assertEquals(new File(folder(), "Lake trip.mp4").getAbsolutePath(), lastDownload().getDestination().getPath());
        // One download click moves the counter from its default of 1 to 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("DOWNLOADED_CLICK_COUNT", 1));

        // With checkActivities(true), starting an intent that no activity handles fails, as it
        // would with no player installed, so the neutral button only shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.no_media_player), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        list.performItemClick(null, 0, 0);
        click(DialogInterface.BUTTON_NEUTRAL);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("http://video.example/1001.mp4", play.getDataString());
        assertEquals("video/*", play.getType());

        list.performItemClick(null, 0, 0);
        // The negative button closes the dialog and enqueues nothing, so the count stays at 1.
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void longPressMenuDownloads() throws Exception {
        MainActivity main = signedInMain();
        ListView list = myVideos(main);
        // A long press opens a list dialog whose first item downloads at once, with no
        // confirmation.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        assertEquals(1, downloads().getRequestCount());
        assertEquals("Lake trip", lastDownload().getTitle());
    }

    @Test
    public void explorerMovesDetectsVideosAndDownloadsUnderATypedName() throws Exception {
        MainActivity main = signedInMain();
        // Menu row 5 is the explorer: a WebView that starts on the mobile site and has back,
        // forward and download buttons.
        View root = open(main, 5).getView();
        WebView web = (WebView) root.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://m.facebook.com", shadow.getLastLoadedUrl());
        Button button = (Button) root.findViewById(R.id.downloadButton);
        // A page address that is not a video leaves the button disabled and showing the no-video
        // text.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/video.php");
        assertFalse(button.isEnabled());
        assertEquals(main.getString(R.string.no_video), button.getText().toString());
        // The pages the WebView has been through.
        shadow.pushEntryToHistory("http://m.facebook.com");
        shadow.pushEntryToHistory("https://m.facebook.com/video.php");
        root.findViewById(R.id.backButton).performClick();
        assertEquals("http://m.facebook.com", web.getUrl());
        root.findViewById(R.id.forwardButton).performClick();
        assertEquals("https://m.facebook.com/video.php", web.getUrl());

        String url = "https://video.xx.fbcdn.net/v/clip.mp4";
        // This .mp4 address is detected as a video, so the button is enabled.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, url);
        assertTrue(button.isEnabled());
        assertEquals(main.getString(R.string.video_found), button.getText().toString());
        // The positive button leads to a name prompt, and the typed name becomes the title while
        // the address is kept as it is.
        button.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("my clip");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("my clip", lastDownload().getTitle());
        assertEquals(url, lastDownload().getUri().toString());

        button.performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(url, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
