/*
 * Decides when to show interstitial ads and keeps them loaded. getInstance creates an ad for one
 * placement, starts loading it, and reloads it after each close, so the same instance can be shown
 * again. It also sets the shared prefs field, so it must be called before show or
 * isInterstitialAdOk. Per-placement counters in default SharedPreferences limit how often an ad is
 * shown.
 */
package com.dorrazo.videodownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorrazo.videodownloader.config.Config;

public class InterstitialAdFactory {

    /**
     * Static and assigned only in getInstance; reading it earlier throws a NullPointerException.
     */
    private static SharedPreferences prefs;

    private static final String DOWNLOAD_CLICK_COUNT = "DOWNLOADED_CLICK_COUNT";
    private static final String BACK_TO_MENU_COUNT = "BACK_TO_MENU_COUNT";

    /**
     * Show on every 2nd download click and every 3rd return to the menu.
     */
    private static final Integer DOWNLOAD_CLICK_LIMIT = 2;
    private static final Integer BACK_TO_MENU_LIMIT = 3;

    public static final int DOWNLOAD_CLICK = 1;
    public static final int BACK_TO_MENU = 2;

    public static InterstitialAd getInstance(final Context context, int where) {

        final InterstitialAd mInterstitialAd = new InterstitialAd(context);

        // Any other value sets no ad unit id.
        switch (where) {
            case DOWNLOAD_CLICK:
                mInterstitialAd.setAdUnitId(Config.DOWNLOAD_CLICK_AD);
                break;
            case BACK_TO_MENU:
                mInterstitialAd.setAdUnitId(Config.BACK_TO_HOME_AD);
                break;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close keeps the same ad instance ready for its next show.
                requestNewInterstitial(mInterstitialAd);
            }
        });

        return mInterstitialAd;
    }

    private static void requestNewInterstitial(InterstitialAd ad) {
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
    }

    /**
     * The counter advances on every call, even when the ad isn't loaded yet and nothing is shown.
     */
    public static void show(InterstitialAd ad, int where) {
        if (isInterstitialAdOk(where)) {
            if (ad.isLoaded()) {
                Log.d("interstitialads", "should show");
                ad.show();
            }
        }
    }

    /**
     * Counts start at 1 and advance on each call. For DOWNLOAD_CLICK the stored counts 1, 2, 3, 4
     * give false, true, false, true; for BACK_TO_MENU, 1, 2, 3 give false, false, true. An unknown
     * value returns false and stores nothing.
     */
    public static boolean isInterstitialAdOk(int where) {
        boolean result = false;
        int count;
        switch (where) {
            case DOWNLOAD_CLICK:
                count = prefs.getInt(DOWNLOAD_CLICK_COUNT, 1);
                if (count % DOWNLOAD_CLICK_LIMIT == 0) {
                    result = true;
                } else {
                    result = false;
                }
                count++;
                // apply writes in the background; the next read from the same prefs object already
                // sees the new count.
                prefs.edit().putInt(DOWNLOAD_CLICK_COUNT, count).apply();
                break;
            case BACK_TO_MENU:
                count = prefs.getInt(BACK_TO_MENU_COUNT, 1);
                if (count % BACK_TO_MENU_LIMIT == 0) {
                    result = true;
                } else {
                    result = false;
                }
                count++;
                prefs.edit().putInt(BACK_TO_MENU_COUNT, count).apply();
                break;
        }
        return result;
    }
}
