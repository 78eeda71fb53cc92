/*
 * Works out where downloaded videos are stored: one folder inside the public Pictures directory.
 * getOutputVideoFile creates the folder if needed and returns the target file, or null when the
 * folder can't be made or the name would resolve outside it. getDownloadDirectory only looks the
 * folder up and never creates it.
 */
package com.dorrazo.videodownloader.utils;

import android.os.Environment;
import android.util.Log;

import com.dorrazo.videodownloader.config.Config;

import java.io.File;
import java.io.IOException;

public class FileOps {

    private static final String VIDEO_DIRECTORY_NAME = "facebookviddownloader";

    /**
     * Downloader treats a null result as an error.
     */
    public static File getOutputVideoFile(String fileName) {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), VIDEO_DIRECTORY_NAME);

        File mediaFile = null;
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last level, so this fails and returns null if the Pictures
            // directory itself is missing.
            if (!mediaStorageDir.mkdir()) {
                Log.e(Config.TAG, "Oops! Failed to create " + VIDEO_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // The ".mp4" extension is always added; callers pass the name without it.
        String outFileName = fileName + ".mp4";

        mediaFile = new File(mediaStorageDir, outFileName);

        try {
            String basePath = mediaStorageDir.getCanonicalPath() + File.separator;
            // The trailing separator matters: a path into "facebookviddownloader2" would pass a
            // bare prefix test. Example: fileName "../x" resolves to Pictures/x.mp4, which lacks
            // the prefix, so null is returned.
            if (!mediaFile.getCanonicalPath().startsWith(basePath)) {
                Log.e(Config.TAG, "Invalid file name: " + outFileName);
                return null;
            }
        } catch (IOException e) {
            Log.e(Config.TAG, "Could not resolve path for " + outFileName);
            return null;
        }

        return mediaFile;
    }

    /**
     * Returns null when the folder doesn't exist yet, i.e. before any getOutputVideoFile call has
     * created it.
     */
    public static File getDownloadDirectory() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), VIDEO_DIRECTORY_NAME);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir = null;
        }

        return mediaStorageDir;
    }

}
