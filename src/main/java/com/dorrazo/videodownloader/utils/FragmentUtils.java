package com.dorrazo.videodownloader.utils;

import android.os.Bundle;

import com.dorrazo.videodownloader.views.BaseFrag;
import com.dorrazo.videodownloader.views.VideoListFrag;

/**
 * Builds VideoListFrag instances; the CONTENT code picks the source: 1 own uploads, 2 page, 4
 * popular, 5 downloaded.
 */
public class FragmentUtils {

    public static BaseFrag getMyUploadedVideosFragment() {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt("CONTENT", 1);

        frgVideos.setArguments(args);

        return frgVideos;
    }

    public static BaseFrag getPageVideosFragment(String pageId) {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt("CONTENT", 2);
        // Only the page variant needs PAGEID.
        args.putString("PAGEID", pageId);

        frgVideos.setArguments(args);

        return frgVideos;
    }

    public static BaseFrag getPopularVideosFragment() {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt("CONTENT", 4);

        frgVideos.setArguments(args);

        return frgVideos;
    }

    public static BaseFrag getDownloadedVideosFragment() {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt("CONTENT", 5);

        frgVideos.setArguments(args);

        return frgVideos;
    }

}
