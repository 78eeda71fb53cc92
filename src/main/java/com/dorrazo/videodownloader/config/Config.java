/*
 * Holds app-wide constants: a debug flag, the log tag that Reporter and FileOps use, and the ad
 * unit ids that InterstitialAdFactory reads.
 */
package com.dorrazo.videodownloader.config;

public class Config {

    public final static boolean DEBUG = true;
    /**
     * Not used by the app.
     */
    public static final int NOTIFICATION_ID = 2968;

    public static final String TAG = "FVDLogCat";
    public static final String POPULAR_URL = "IDONTKNOW";
    public static final String BANNER_AD = "YOUR_BANNER_AD_UNIT_ID";
    public static final String DOWNLOAD_CLICK_AD = "YOUR_DOWNLOAD_CLICK_AD_UNIT_ID";
    public static final String BACK_TO_HOME_AD = "YOUR_BACK_TO_HOME_AD_UNIT_ID";
}
