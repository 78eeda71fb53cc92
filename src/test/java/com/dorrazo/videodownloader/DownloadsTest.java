/*
 * Checks the download path and the downloaded-videos screen. Downloader is called directly, and
 * its requests are read back from the DownloadManager shadow. Completion is simulated with a
 * broadcast, and the result is read from the notification shadow. The screen is opened from the
 * menu against files that the test creates in the app folder. The interstitial counters are
 * checked through the static rule and shared preferences.
 */
package com.dorrazo.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrazo.videodownloader.utils.Downloader;
import com.dorrazo.videodownloader.utils.FragmentUtils;
import com.dorrazo.videodownloader.utils.InterstitialAdFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** Downloading, the downloaded videos screen and the interstitial rules. */
public class DownloadsTest extends AppTestBase {

    /**
     * The Robolectric application of the current test; its download requests start at zero for
     * each test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadIsEnqueuedIntoTheFolderAndNotifiedWhenDone() {
        // downloadUrlNew enqueues into the app folder, with the title as the file name plus
        // ".mp4".
        Downloader.downloadUrlNew("http://video.example/1.mp4", "Lake trip", app);
        assertEquals("Lake trip", lastDownload().getTitle());
        assertEquals(new File(folder(), "Lake trip.mp4").getAbsolutePath(), lastDownload().getDestination().getPath());

        // The completed id is taken as the last request's index, count minus one, which is the id
        // the shadow handed out.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) downloads().getRequestCount() - 1));
        idle();
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3000);
        // The notification has id 3000, and its title replaces the space with an underscore: "Lake
        // trip" becomes "Lake_trip".
        assertEquals("Lake_trip", shadowOf(done).getContentTitle());
        assertEquals(app.getString(R.string.download_has_finished), shadowOf(done).getContentText());
        // Its receiver goes once its download is done.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void downloadUrlCopiesTheBytesAndNamesLeavingTheFolderAreRefused() throws Exception {
        byte[] bytes = "video bytes".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back to build the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/v.mp4";
        try {
            // downloadUrl fetches the address itself and writes the exact bytes to
            // folder/clip.mp4.
            Downloader.downloadUrl(url, "clip");
            assertArrayEquals(bytes, Files.readAllBytes(new File(folder(), "clip.mp4").toPath()));
            try {
                // A name that climbs out of the folder is rejected with the message "Output file
                // is null" before anything is written.
                Downloader.downloadUrl(url, "../clip");
                fail("a name leaving the folder was taken");
            } catch (Exception refused) {
                assertEquals("Output file is null", refused.getMessage());
            }
        } finally {
            server.stop(0);
        }
        // The enqueueing variant also rejects such a name, and no request is made at all.
        Downloader.downloadUrlNew(url, "../clip", app);
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void downloadedVideosAreListedWithThumbnailsAndPlay() throws Exception {
        folder().mkdirs();
        File clip = new File(folder(), "clip.mp4");
        clip.createNewFile();
        String path = clip.getAbsolutePath();
        // Registers the empty file's size, length and a frame at one second, so a thumbnail can be
        // made from it.
        Bitmap frame = videoWithFrame(path);

        MainActivity main = signedInMain();
        ListView list = list(open(main, 3));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.li_video_name)).getText().toString());
        ImageView picture = (ImageView) row.findViewById(R.id.li_video_picture);
        // Picasso loads on its own threads and hands the bitmap to the main looper.
        for (int wait = 0; wait < 100 && !(picture.getDrawable() instanceof BitmapDrawable); wait++) {
            // Polls up to 100 times, sleeping 20 ms and then advancing the looper by 50 ms each
            // time, until the thumbnail arrives.
            Thread.sleep(20);
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The shown picture must be the very frame registered for that path.
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(frame));

        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(path, play.getDataString());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void noDownloadedVideosShowTheEmptyText() throws Exception {
        MainActivity main = signedInMain();
        // Each pass opens menu row 3, checks the empty text and goes back to the menu.
        for (int pass = 0; pass < 3; pass++) {
            TextView empty = (TextView) open(main, 3).getView().findViewById(R.id.frg_stdlist_tv_empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(main.getString(R.string.no_downloaded_video_found), empty.getText().toString());
            main.onBackPressed();
            // First with no folder, then with an empty one, then with one that can't be listed.
            if (pass == 1) {
                // Replaces the folder with a plain file of the same name, then opens the screen
                // once directly and leaves it.
                folder().delete();
                folder().createNewFile();
                main.switchContent(FragmentUtils.getDownloadedVideosFragment());
                shown(main);
                main.onBackPressed();
            }
            // The first time this runs it creates the empty folder for pass 1. After pass 1 a file
            // stands at that path, so no folder can be made and pass 2 sees the path as a file.
            folder().mkdirs();
        }
    }

    @Test
    public void interstitialsComeOnEverySecondDownloadClickAndEveryThirdBackToMenu() {
        // Sets up the factory with the application first, as MainActivity does in onCreate, before
        // asking the static rule.
        InterstitialAdFactory.getInstance(app, InterstitialAdFactory.DOWNLOAD_CLICK);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            shown.append(InterstitialAdFactory.isInterstitialAdOk(InterstitialAdFactory.DOWNLOAD_CLICK) ? 'Y' : 'n');
        }
        for (int i = 0; i < 6; i++) {
            shown.append(InterstitialAdFactory.isInterstitialAdOk(InterstitialAdFactory.BACK_TO_MENU) ? 'Y' : 'n');
        }
        // Each call counts one. Download clicks show an ad at counts 2 and 4, and back-to-menu
        // shows one at counts 3 and 6.
        assertEquals("nYnY" + "nnYnnY", shown.toString());
        // Both counters start from the default of 1, so 4 calls end at 5 and 6 calls end at 7.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("DOWNLOADED_CLICK_COUNT", 1));
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("BACK_TO_MENU_COUNT", 1));
    }
}
