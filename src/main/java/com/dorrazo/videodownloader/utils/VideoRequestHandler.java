package com.dorrazo.videodownloader.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso handler for "<SCHEME_VIDEO>:<file path>": loads that video file's thumbnail.
 */
public class VideoRequestHandler extends RequestHandler {

    public static final String SCHEME_VIDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        // Only the scheme decides, so every "video:" URI reaches load.
        return SCHEME_VIDEO.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        // Everything after "<scheme>:" is the path, taken undecoded so '%' or '#' in a name stay.
        String path = data.uri.toString().substring(SCHEME_VIDEO.length() + 1);
        // Returns null when no frame can be read from the file, for example when the file is
        // missing or not a video.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail == null) {
            // Fails the load rather than handing Picasso a null bitmap.
            throw new IOException("No thumbnail for " + path);
        }
        // DISK because the bitmap was built from a local file.
        return new Result(thumbnail, Picasso.LoadedFrom.DISK);
    }
}
