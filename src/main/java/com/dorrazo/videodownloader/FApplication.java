/*
 * Sets up app-wide services when the process starts. onCreate initializes the Facebook SDK, logs a
 * key hash, and builds a Picasso instance that has the custom VideoRequestHandler plugged in. Both
 * objects go into static fields so any screen can reach them. getDefaultTracker lazily creates one
 * analytics tracker, which screens such as LaunchActivity use to send screen views.
 */
package com.dorrazo.videodownloader;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.dorrazo.videodownloader.utils.FacebookApi;
import com.dorrazo.videodownloader.utils.Reporter;
import com.dorrazo.videodownloader.utils.VideoRequestHandler;

public class FApplication extends Application {

    /**
     * Static and assigned only in onCreate, so these stay null until the Application has been
     * created.
     */
    public static VideoRequestHandler videoRequestHandler;
    public static Picasso picassoInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(this.getApplicationContext());
        String hashKey = FacebookApi.getDevelopmentHash(getApplicationContext());
        Reporter.info("Hash: " + hashKey);

        videoRequestHandler = new VideoRequestHandler();
        picassoInstance = new Picasso.Builder(this)
                .addRequestHandler(videoRequestHandler)
                .build();
    }

    private Tracker mTracker;
    /**
     * Synchronized so that concurrent first calls can't each build a tracker; every caller gets
     * the same instance for the life of the process.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
