/*
 * Lists the files in the app's download directory as playable videos. onCreateView builds the
 * whole screen in one pass: it scans FileOps.getDownloadDirectory() and wraps each entry in a
 * Video holding its name and absolute path. It then fills the private VideoListAdapter and shows
 * the empty-state text when nothing is found. Tapping a row hands that path to an ACTION_VIEW
 * intent, and thumbnails are loaded through the shared Picasso instance using the
 * VideoRequestHandler scheme. The list is built only when the view is created, so files added
 * while it is on screen appear only after the view is created again.
 */
package com.dorrazo.videodownloader.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrazo.videodownloader.FApplication;
import com.dorrazo.videodownloader.R;
import com.dorrazo.videodownloader.model.Video;
import com.dorrazo.videodownloader.utils.FileOps;
import com.dorrazo.videodownloader.utils.Reporter;
import com.dorrazo.videodownloader.utils.VideoRequestHandler;

import java.io.File;
import java.util.ArrayList;

public class DownloadedVideosFrag extends BaseFrag {
    static int downloadCount = 1;
    ListView lv_videos;
    ProgressBar pb_loading;
    TextView tv_empty;
    VideoListAdapter adp_videos;
    LayoutInflater mInflater;
    int content = 0;

    public static final int CONTENT_MYUPLOADS = 1;
    public static final int CONTENT_PAGEVIDEOS = 2;
    public static final int CONTENT_GROUPVIDEOS = 3;
    public static final int CONTENT_POPULARVIDEOS = 4;
    public static final int CONTENT_DOWNLOADEDVIDEOS = 5;

    public static final String KEY_CONTENT = "CONTENT";
    public static final String KEY_FRIENDID = "FRIENDID";
    public static final String KEY_PAGEID = "PAGEID";
    public static final String KEY_GROUPID = "GROUPID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_stdlist, container, false);
        lv_videos = (ListView) rootView.findViewById(R.id.frg_listholder_lv);
        pb_loading = (ProgressBar) rootView.findViewById(R.id.frg_listholder_pb);
        tv_empty = (TextView) rootView.findViewById(R.id.frg_stdlist_tv_empty);

        Reporter.info("VideoListFrag onActivityCreate'd");
        mInflater = LayoutInflater.from(getActivity());
        // Files are read synchronously here, so the progress bar is hidden at once rather than
        // after a callback.
        pb_loading.setVisibility(View.GONE);
        ArrayList<Video> list_videos = new ArrayList<>();

        // A null directory skips the scan entirely, and the empty text is shown.
        File f = FileOps.getDownloadDirectory();

        if(f != null) {
            // listFiles() returns null if the directory cannot be read; nothing is listed then.
            File[] file = f.listFiles();
            if (file == null) file = new File[0];
            Reporter.info("Files Size: " + file.length);

            for (int i = 0; i < file.length; i++) {
                Reporter.info("FileName:" + file[i].getName());
                // Every directory entry is added, whatever its kind. The row shows the full file
                // name, extension included.
                list_videos.add(new Video(file[i].getName(), file[i].getAbsolutePath()));
            }
        }
        // tv_empty is only ever made visible and never hidden, because the list is built once per
        // view.
        if(list_videos.size() == 0) {
            tv_empty.setText(getString(R.string.no_downloaded_video_found));
            tv_empty.setVisibility(View.VISIBLE);

        }
        adp_videos = new VideoListAdapter(getActivity());
        adp_videos.setData(list_videos);
        lv_videos.setAdapter(adp_videos);

        lv_videos.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        String path = adp_videos.getItem(position).getPath();
                        Intent tostart = new Intent (Intent.ACTION_VIEW, Uri.parse(path));
                        tostart.setDataAndType(Uri.parse(path), "video/*");
                        startActivity(tostart);

                    }
                }
        );

        return rootView;
    }

    @Override
    public String getName()
    {
        return "Downloaded Videos";
    }

    /**
     * Keeps its own copy of the list rather than using ArrayAdapter's internal storage. That is
     * why getItem and getCount are overridden to read myData; the constructor is never given any
     * data.
     */
    private  class VideoListAdapter extends ArrayAdapter<Video>
    {
        Context mCtx;
        ArrayList<Video> myData;

        VideoViewHolder mViewHolder;

        public VideoListAdapter(Context ctx)
        {
            super(ctx, R.layout.item_view_video);
            mCtx = ctx;
        }

        public void onClick(int position)
        {

        }

        /**
         * Copies the given list, so later changes to the caller's list do not show until setData
         * is called again.
         */
        public void setData(ArrayList<Video> data)
        {
            myData = new ArrayList<>();
            myData.addAll(data);
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        @Override
        public Video getItem(int position)
        {
            return myData.get(position);
        }

        @Override
        public int getCount()
        {
            return myData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row gets a holder with its views looked up once. A reused row gets its holder
            // back from the tag that is stored at the end of this method.
            if( convertView == null )
            {
                mViewHolder = new VideoViewHolder();
                convertView = mInflater.inflate(R.layout.item_view_video, parent, false);

                mViewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.li_video_picture);
                mViewHolder.tv_description = (TextView) convertView.findViewById(R.id.li_video_description);
                mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.li_video_name);
            }
            else
            {
                mViewHolder = (VideoViewHolder) convertView.getTag();
            }
            Video vid = myData.get(position);

            mViewHolder.tv_name.setText(vid.getName());

            // The request string is the VideoRequestHandler scheme, then ":", then the file path,
            // for example SCHEME_VIDEO + ":/dir/a.mp4". The image it resolves to is loaded into
            // the row's picture.
            FApplication.picassoInstance.load(VideoRequestHandler.SCHEME_VIDEO + ":" + vid.getPath()).into(mViewHolder.iv_picture);

            // The tag is set on every call, so a recycled view always carries its holder.
            convertView.setTag(mViewHolder);
            return convertView;
        }
    }

    private class VideoViewHolder
    {
        ImageView iv_picture;
        TextView tv_description;
        TextView tv_name;
    }
}
