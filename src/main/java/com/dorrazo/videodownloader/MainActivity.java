package com.dorrazo.videodownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.dorrazo.videodownloader.utils.InterstitialAdFactory;
import com.dorrazo.videodownloader.views.BaseFrag;
import com.dorrazo.videodownloader.views.MenuFrag;

/**
 * Main screen: shows the menu, and each screen the menu opens in its place on the back stack.
 */
public class MainActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // One ad object per activity, made up front so it can be shown on the Back that returns to
        // the menu.
        mInterstitialAd = InterstitialAdFactory.getInstance(this, InterstitialAdFactory.BACK_TO_MENU);

        // On a restore the fragment manager brings the menu back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, new MenuFrag())
                    .commit();
        }
    }

    /**
     * Replaces whatever screen is shown and records the step under frag.getName(), so Back returns
     * to the previous screen. The commit runs later on the main looper, not here.
     */
    public void switchContent(BaseFrag frag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, frag)
                .addToBackStack(frag.getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Only the step that lands on the menu counts as going back to it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // The check comes before super pops the stack, so a count of 1 means this Back lands
            // on the menu.
            InterstitialAdFactory.show(mInterstitialAd, InterstitialAdFactory.BACK_TO_MENU);
        }
        super.onBackPressed();
    }
}
