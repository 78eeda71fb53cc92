/*
 * A list screen for videos. At activity creation it reads its arguments to pick a source (own
 * uploads, a page's videos, a group's videos, or the download folder), and the Graph API sources
 * call back into handleResponse. handleResponse parses the reply into list_videos and hides the
 * spinner. Then it shows either the empty text or the adapter. Only at that point does it install
 * the item-click dialog, which offers download, play or cancel. The adapter and both click paths
 * read the shared list_videos by position, so they depend on handleResponse having filled it
 * first.
 */
package com.dorrazo.videodownloader.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.dorrazo.videodownloader.FApplication;
import com.dorrazo.videodownloader.R;
import com.dorrazo.videodownloader.model.FBVideo;
import com.dorrazo.videodownloader.utils.Downloader;
import com.dorrazo.videodownloader.utils.FacebookApi;
import com.dorrazo.videodownloader.utils.FileOps;
import com.dorrazo.videodownloader.utils.InterstitialAdFactory;
import com.dorrazo.videodownloader.utils.Reporter;
import com.dorrazo.videodownloader.utils.ResponseParser;

import java.io.File;
import java.util.ArrayList;

public class VideoListFrag extends BaseFrag {

    /**
     * Argument keys. KEY_CONTENT holds one of the CONTENT_ values, and the ID keys are read only
     * for the matching page or group content.
     */
    public static final String  KEY_CONTENT         = "CONTENT";
    public static final String  KEY_FRIENDID        = "FRIENDID";
    public static final String  KEY_PAGEID          = "PAGEID";
    public static final String  KEY_GROUPID         = "GROUPID";

    /**
     * Values stored under KEY_CONTENT. They select both the data source in onActivityCreated and
     * the label in getName.
     */
    public static final int     CONTENT_MYUPLOADS   = 1;
    public static final int     CONTENT_PAGEVIDEOS  = 2;
    public static final int     CONTENT_GROUPVIDEOS = 3;
    public static final int     CONTENT_POPULARVIDEOS = 4;
    public static final int     CONTENT_DOWNLOADEDVIDEOS = 5;

    public static int downloadCount = 1;

    /**
     * Set only by handleResponse. Until then it is null, and the adapter, the click dialog and the
     * context menu all index into it.
     */
    ArrayList<FBVideo>    list_videos;

    ListView            lv_videos;
    ProgressBar         pb_loading;
    TextView            tv_empty;
    VideoListAdapter    adp_videos;
    LayoutInflater      mInflater;
    /**
     * Stays 0 when there are no arguments or no KEY_CONTENT, so getName then falls back to the
     * plain "VideoList" label.
     */
    int                 content = 0;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_stdlist, container, false);
        lv_videos = (ListView) rootView.findViewById(R.id.frg_listholder_lv);
        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(lv_videos);
        pb_loading = (ProgressBar) rootView.findViewById(R.id.frg_listholder_pb);
        tv_empty = (TextView) rootView.findViewById(R.id.frg_stdlist_tv_empty);
        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the video list gets the download menu, and other views keep whatever the superclass
        // adds.
        if (v.getId() == R.id.frg_listholder_lv) {
            getActivity().getMenuInflater().inflate(R.menu.menu_list, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info carries the adapter position of the long-pressed row, which indexes
        // list_videos the same way the adapter does.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean ret;

        switch (item.getItemId()) {
            case R.id.download:
                FBVideo vid = list_videos.get(info.position);
                Reporter.info("Download clicked for video " + vid.getName());
                Downloader.downloadUrlNew(vid.getSourceUrl(), vid.getName(), getActivity());
                ret = true;
                break;
            default:
                // Items other than download are passed up, so their handled flag comes from the
                // superclass.
                ret = super.onContextItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Reporter.info("VideoListFrag onActivityCreated");
        //Set LayoutInflater
        mInflater = LayoutInflater.from(getActivity());

        // Fetched here so that the ad for the download button can be shown later from the
        // item-click dialog.
        mInterstitialAd = InterstitialAdFactory.getInstance(getActivity(), InterstitialAdFactory.DOWNLOAD_CLICK);

        //Parse the Arguments so as to know what to do, default behavior is to get my videos
        Bundle args = getArguments();
        // With no arguments, or arguments without KEY_CONTENT, the else branch loads the user's
        // own uploads.
        if (args != null && args.containsKey(KEY_CONTENT)) {
            Reporter.info("VideoListFrag there are arguments");

            content = args.getInt(KEY_CONTENT);
            switch (content) {
                case CONTENT_MYUPLOADS:
                    // Each Graph request finishes asynchronously, and its callback hands the reply
                    // to handleResponse, which builds the list.
                    FacebookApi.getMyUploadedVideos(new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            handleResponse(response);
                        }
                    });
                    break;
                case CONTENT_PAGEVIDEOS:
                    String pageId = args.getString(KEY_PAGEID);
                    FacebookApi.getPagesVideos(pageId, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            handleResponse(response);
                        }
                    });
                    break;
                case CONTENT_GROUPVIDEOS:
                    String groupId = args.getString(KEY_GROUPID);
                    FacebookApi.getGroupsVideos(groupId, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            handleResponse(response);
                        }
                    });
                    break;
                // Nothing is requested for this content, so handleResponse never runs and
                // list_videos stays null.
                case CONTENT_POPULARVIDEOS:

                    break;
                case CONTENT_DOWNLOADEDVIDEOS:
                    // Downloaded videos are only listed in the log here. Nothing is put into
                    // list_videos, and the spinner is not hidden on this path.
                    File f = FileOps.getDownloadDirectory();
                    if (f != null) {
                        File file[] = f.listFiles();
                        // listFiles returns null when the directory can't be read, so an empty
                        // array stands in and the loop then logs zero files.
                        if (file == null) file = new File[0];

                        // Log the names of the downloaded files
                        Reporter.info("Files Size: " + file.length);
                        for (int i = 0; i < file.length; i++) {
                            Reporter.info("FileName:" + file[i].getName());

                        }
                    }
                    break;
            }
        } else {
            Reporter.info("VideoListFrag there are no arguments");

            //Do default stuff here
            FacebookApi.getMyUploadedVideos(new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    handleResponse(response);
                }
            });
        }
    }

    private void registerOnItemClickListener() {
        // Registered only after the adapter is set with a non-empty list, so a click always has an
        // item at that position.
        lv_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                sendVideoClickedAnalytics();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.app_name)
                        .setMessage(getResources().getString(R.string.what_do_you_want) + " " + list_videos.get(position).getName());


                builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //showAD
                        InterstitialAdFactory.show(mInterstitialAd, InterstitialAdFactory.DOWNLOAD_CLICK);
                        FBVideo vid = list_videos.get(position);
                        Reporter.info("Download clicked for video " + vid.getName());
                        Downloader.downloadUrlNew(vid.getSourceUrl(), vid.getName(), getActivity());
                        sendDownloadClickedAnalytics();
                    }
                });
                builder.setNeutralButton(R.string.play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FBVideo vid = list_videos.get(position);
                        String path = vid.getSourceUrl();
                        Intent tostart = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                        tostart.setDataAndType(Uri.parse(path), "video/*");
                        try {
                            startActivity(tostart);
                            sendPlayClickedAnalytics(true);
                        } catch (ActivityNotFoundException ae) {
                            sendPlayClickedAnalytics(false);
                            Toast.makeText(getActivity(),getString(R.string.no_media_player), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                        dialog.cancel();
                        sendCancelClickedAnalytics();
                    }
                });
                // Back and outside taps can't close the dialog, so it ends only through one of the
                // three buttons.
                builder.setCancelable(false);

                // Get the AlertDialog from create()
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    // Handle the response here
    private void handleResponse(GraphResponse response) {
        Reporter.info("Response of videos is: " + response.getRawResponse());
        // The user may have left the screen before the answer came.
        if (getActivity() == null) {
            return;
        }
        // A null result means the reply could not be parsed into videos. An empty list means the
        // source simply has none.
        list_videos = ResponseParser.parseVideoResponse(response.getJSONObject());
        // The spinner is hidden in every case, including a failed parse, where the screen then
        // shows neither list nor empty text.
        pb_loading.setVisibility(View.GONE);

        //Set the list adapter and deal with it
        if (list_videos != null) {
            if(list_videos.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                // A new adapter is made for each reply. It reads list_videos directly instead of
                // holding its own items.
                adp_videos = new VideoListAdapter(getActivity());
                lv_videos.setAdapter(adp_videos);
                registerOnItemClickListener();
                Reporter.info("Successfully set adapter and registered onItemClickListener");
            }
        } else {
            Reporter.info("Something went wrong and video array is empty");
        }
    }

    @Override
    public String getName() {
        String s = "VideoList";
        // An unknown content value or 0 keeps the default label. The last case needs no break
        // because nothing follows it.
        switch (content) {
            case CONTENT_MYUPLOADS:
                s = "VideoList My Uploads";
                break;
            case CONTENT_PAGEVIDEOS:
                s = "VideoList Page Videos";
                break;
            case CONTENT_GROUPVIDEOS:
                s = "VideoList Group Videos";
                break;
            case CONTENT_POPULARVIDEOS:
                s = "VideoList Popular Videos";
                break;
            case CONTENT_DOWNLOADEDVIDEOS:
                s = "VideoList Downloaded Videos";
        }
        return s;
    }


    /**
     * Caches the row's child views and is stored as the row's tag, so a reused row skips the
     * findViewById calls.
     */
    private class VideoViewHolder {
        ImageView   iv_picture;
        TextView    tv_name;
        TextView    tv_description;
    }

    /**
     * The superclass is built with no items, and getCount and getView are overridden to read the
     * fragment's list_videos.
     */
    private class VideoListAdapter extends ArrayAdapter<FBVideo> {
        Context mCtx;
        /**
         * Holder of the row currently being bound. It is reassigned on every getView call, so it
         * holds no state between rows.
         */
        VideoViewHolder mViewHolder;

        public VideoListAdapter(Context ctx) {
            super(ctx, R.layout.item_view_video);
            mCtx = ctx;
        }

        @Override
        public int getCount() {
            // Counting from list_videos makes the list show exactly the parsed videos, for example
            // 12 rows for 12 parsed entries.
            return list_videos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates its layout and looks up its views once. A recycled row gets the
            // holder back from its tag.
            if(convertView == null) {
                mViewHolder = new VideoViewHolder();
                convertView = mInflater.inflate(R.layout.item_view_video, parent, false);
                mViewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.li_video_picture);
                mViewHolder.tv_description = (TextView) convertView.findViewById(R.id.li_video_description);
                mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.li_video_name);
            } else {
                mViewHolder = (VideoViewHolder) convertView.getTag();
            }

            FBVideo fbVideo = list_videos.get(position);
            mViewHolder.tv_name.setText(fbVideo.getName());
            // Picasso loads the thumbnail from the URL into the row's image view, so rows load
            // images without blocking.
            Picasso.with(mCtx).load(fbVideo.getPictureUrl()).into(mViewHolder.iv_picture);
            // The tag is set after binding so that a later reuse of this row finds its holder.
            convertView.setTag(mViewHolder);

            return convertView;
        }
    }

    private void sendCancelClickedAnalytics() {
        // Each analytics helper needs a live activity to reach the application's shared tracker.
        // It sends one event in the "Action" category.
        FApplication application = (FApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Cancel Clicked")
                .build());
    }

    private void sendDownloadClickedAnalytics() {
        FApplication application = (FApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Download Clicked")
                .build());
    }

    private void sendPlayClickedAnalytics(boolean success) {
        FApplication application = (FApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // A single method covers both play outcomes, and the flag picks the action text.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(success?"Play Clicked Success":"Play Clicked Fail")
                .build());
    }

    private void sendVideoClickedAnalytics() {
        // Sent as soon as a row is tapped, before the choice dialog is built.
        FApplication application = (FApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Video Clicked")
                .build());
    }
}
