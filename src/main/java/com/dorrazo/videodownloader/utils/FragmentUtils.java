/*
 * Each factory creates a fresh VideoListFrag, attaches its arguments, and returns it typed as
 * BaseFrag. Arguments are set before the fragment is added anywhere, because Android refuses
 * setArguments once a fragment's state is saved.
 */
package com.dorrazo.videodownloader.utils;

import android.os.Bundle;

import com.dorrazo.videodownloader.views.BaseFrag;
import com.dorrazo.videodownloader.views.VideoListFrag;

/**
 * Builds VideoListFrag instances; the KEY_CONTENT code picks the source: own uploads, page,
 * popular or downloaded.
 */
public class FragmentUtils {

    /**
     * Only KEY_CONTENT is set; the fragment lists the logged-in user's own uploads.
     */
    public static BaseFrag getMyUploadedVideosFragment() {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt(VideoListFrag.KEY_CONTENT, VideoListFrag.CONTENT_MYUPLOADS);

        frgVideos.setArguments(args);

        return frgVideos;
    }

    public static BaseFrag getPageVideosFragment(String pageId) {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt(VideoListFrag.KEY_CONTENT, VideoListFrag.CONTENT_PAGEVIDEOS);
        // Only the page variant needs KEY_PAGEID.
        args.putString(VideoListFrag.KEY_PAGEID, pageId);

        frgVideos.setArguments(args);

        return frgVideos;
    }

    public static BaseFrag getPopularVideosFragment() {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt(VideoListFrag.KEY_CONTENT, VideoListFrag.CONTENT_POPULARVIDEOS);

        frgVideos.setArguments(args);

        return frgVideos;
    }

    /**
     * Like own uploads, this variant carries only the KEY_CONTENT code.
     */
    public static BaseFrag getDownloadedVideosFragment() {
        VideoListFrag frgVideos = new VideoListFrag();

        Bundle args = new Bundle();
        args.putInt(VideoListFrag.KEY_CONTENT, VideoListFrag.CONTENT_DOWNLOADEDVIDEOS);

        frgVideos.setArguments(args);

        return frgVideos;
    }

}
