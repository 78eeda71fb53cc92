/*
 * Runs an embedded mobile browser that watches navigation for video addresses and offers to play
 * or download them. onCreateView sets up the WebView and the back and forward buttons.
 * onActivityCreated must run after it because it uses fbView and downloadButton; it loads the
 * start page and installs a WebViewClient. Each URL the client intercepts updates downloadButton:
 * when the URL contains both "fbcdn" and "video", the button is enabled and bound to that URL;
 * otherwise it is disabled. Clicking it opens a dialog that either plays the URL in an external
 * app or asks for a name, shows an interstitial ad and hands the download to Downloader.
 */
package com.dorrazo.videodownloader.views;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.dorrazo.videodownloader.MainActivity;
import com.dorrazo.videodownloader.R;
import com.dorrazo.videodownloader.utils.Downloader;
import com.dorrazo.videodownloader.utils.InterstitialAdFactory;
import com.dorrazo.videodownloader.utils.Reporter;

public class ExplorerFrag extends BaseFrag {

    WebView fbView;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private Button downloadButton;
    MainActivity parentActivity;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_explorer, container, false);

        fbView = (WebView) rootView.findViewById(R.id.web_view);
        backButton = (ImageButton) rootView.findViewById(R.id.backButton);
        forwardButton = (ImageButton) rootView.findViewById(R.id.forwardButton);
        downloadButton = (Button) rootView.findViewById(R.id.downloadButton);

        fbView.getSettings().setJavaScriptEnabled(true);
        // This fixed user agent string replaces WebView's default for every page this view loads.
        fbView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.3; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goBack and goForward do nothing when there is no history in that direction.
                fbView.goBack();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbView.goForward();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = (MainActivity) getActivity();

        // The interstitial is obtained once here and reused for every download started from this
        // fragment.
        mInterstitialAd = InterstitialAdFactory.getInstance(getActivity(), InterstitialAdFactory.DOWNLOAD_CLICK);

        fbView.loadUrl("http://m.facebook.com");

        fbView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // The URL is loaded here directly, which is why the method returns true below.
                view.loadUrl(url);

                // A URL containing both "fbcdn" and "video" enables the button; a URL with only
                // one of them disables it. Each match replaces the listener, so the button always
                // downloads the most recently matched URL.
                if(url.contains("fbcdn") && url.contains("video")) {
                    downloadButton.setEnabled(true);
                    downloadButton.setText(getString(R.string.video_found));
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onVideoFoundClick(url);
                        }
                    });
                } else{
                    // The listener from an earlier match stays attached, but a disabled button
                    // does not fire it.
                    downloadButton.setEnabled(false);
                    downloadButton.setText(getString(R.string.no_video));
                }


                Log.d("explorermode", "url : " + url);
                // Already loaded above; false would have the WebView load it a second time.
                return true;
            }
        });
    }

    /**
     * Offers three choices: Download asks for a file name in a second dialog, Play hands the URL
     * to an external app, and Cancel closes. With setCancelable(false), Back or a tap outside does
     * not dismiss the dialog.
     */
    private void onVideoFoundClick(final String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name).setMessage(getResources().getString(R.string.what_do_you_want)+" "+getString(R.string.video));
        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.enter_name));
                    final EditText input = new EditText(getActivity());
                    builder.setView(input);

                    builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is passed on exactly as typed, with no check for an empty
                            // value.
                            String name = input.getText().toString();
                            // The interstitial is shown before the download starts. Both use the
                            // same ad place, DOWNLOAD_CLICK.
                            InterstitialAdFactory.show(mInterstitialAd, InterstitialAdFactory.DOWNLOAD_CLICK);
                            Reporter.info("Download clicked for video " + name);
                            Downloader.downloadUrlNew(url, name, parentActivity);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

            }
        });
        builder.setNeutralButton(R.string.play, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the same ACTION_VIEW pattern as the downloaded list, but with the remote
                // URL. If no installed app can handle it, a short toast is shown instead of the
                // app crashing.
                Intent tostart = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                tostart.setDataAndType(Uri.parse(url), "video/*");

                try {
                    startActivity(tostart);
                }catch(ActivityNotFoundException e){
                    Toast.makeText(getActivity(), getString(R.string.no_media_player), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public String getName() {
        return "Explorer Mode";
    }
}
