/*
 * Saves a remote video into the app's folder under Pictures. downloadUrlNew hands the job to the
 * system DownloadManager and returns at once; a receiver registered on the given context posts a
 * notification when that download finishes. downloadUrl instead streams the bytes on the calling
 * thread and blocks until done. Both ask FileOps.getOutputVideoFile for the target, which returns
 * null when the folder can't be made or the name escapes it.
 */
package com.dorrazo.videodownloader.utils;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorrazo.videodownloader.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

    /**
     * Overwritten on each downloadUrlNew call; only that method uses it.
     */
    private static DownloadManager downloadManager;
    private static final String TAG = "Downloader";
    /**
     * Both timeouts are in milliseconds and apply only to downloadUrl's connection.
     */
    private static final int TIMEOUT_CONNECTION = 5000;//5sec
    private static final int TIMEOUT_SOCKET = 30000;//30sec

    public static void downloadUrlNew(String videoUrl, String videoName, final Context context) {

        // Underscores appear only in the notification title; the saved file keeps the original
        // videoName.
        final String videoNameFinal = videoName.replaceAll(" ","_");
        // FileOps appends ".mp4", so "My clip" is saved as "My clip.mp4".
        File fileToBeSaved = FileOps.getOutputVideoFile(videoName);
        if (fileToBeSaved == null) {
            Log.e(TAG, "Output file is null");
            return;
        }
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(videoUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        //Defining on which network we want to download the file.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // Roaming is excluded even though mobile data is allowed.
        request.setAllowedOverRoaming(false);

        //Setting title of request
        request.setTitle(videoName);

        request.setDescription(context.getString(R.string.app_name));

        //Setting the local destination
        request.setDestinationUri(Uri.fromFile(fileToBeSaved));
        request.setMimeType("video/mp4");

        //Enqueue download
        final long downloadId = downloadManager.enqueue(request);

        final Intent tostart = new Intent( Intent.ACTION_VIEW, Uri.fromFile(fileToBeSaved));
        tostart.setDataAndType(downloadUri, "video/*");
        final PendingIntent pIntent = PendingIntent.getActivity(context, 0, tostart, 0);

        // Set broadcast receiver for download finish
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // Other downloads finish too; only this one's completion is notified.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // The receiver stays registered on context until its own download's broadcast
                // arrives, then removes itself.
                context.unregisterReceiver(this);
                // Gets the notification manager instance
                NotificationManager ntfManager = (NotificationManager) ctxt
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // Build and issue the notification
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctxt);
                mBuilder.setContentTitle(videoNameFinal)
                        .setContentText(ctxt.getString(R.string.download_has_finished))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        ;
                // The id is the same for every download, so a later completion replaces an earlier
                // notification that is still shown.
                ntfManager.notify(3000, mBuilder.build());

            }
        };
        // Registered only after enqueue; it matches downloads by id, not by file.
        context.registerReceiver(onComplete, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Blocks on network and disk, so it must not run on Android's main thread. Any failure,
     * including a null output file, surfaces as an exception to the caller.
     */
    public static void downloadUrl(String videoUrl, String videoName) throws Exception {
        URL url = new URL(videoUrl);

        final long startTime = System.currentTimeMillis();
        Log.i(TAG, "download beginning: " + videoUrl);

        // openConnection doesn't connect yet; the timeouts set next take effect when
        // getInputStream connects.
        final URLConnection ucon = url.openConnection();
        ucon.setReadTimeout(TIMEOUT_SOCKET);
        ucon.setConnectTimeout(TIMEOUT_CONNECTION);

        final File outputFile = FileOps.getOutputVideoFile(videoName);
        if(outputFile == null)
        {
            throw new Exception("Output file is null");
        }

        // The connection is made here, so connect and read errors are thrown from this point.
        final InputStream is = ucon.getInputStream();
        final BufferedInputStream inStream = new BufferedInputStream(is, 5120);
        final FileOutputStream outStream = new FileOutputStream(outputFile);
        // The 5120-byte buffer matches the BufferedInputStream size; each write copies only the
        // len bytes just read.
        final byte[] buff = new byte[5120];

        int len;
        try {
            // read returns -1 at end of stream, which ends the copy.
            while ((len = inStream.read(buff)) != -1)
            {
                outStream.write(buff, 0, len);
            }

            outStream.flush();
        } finally {
            // Closed whether the copy ends or fails.
            outStream.close();
            inStream.close();
        }

        // Integer division truncates, e.g. 2500 ms is logged as 2 sec.
        Log.i(TAG, "download completed in "
                + ((System.currentTimeMillis() - startTime) / 1000)
                + " sec");
    }

}
