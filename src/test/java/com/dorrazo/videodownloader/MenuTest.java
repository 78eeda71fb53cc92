/*
 * Walks the main menu's seven rows: row 0 also shows the profile name, rows 0 to 5 each open a
 * screen, and row 6 logs out. Each screen is left with MainActivity.onBackPressed, and the test
 * checks that the menu is back and the back-to-menu counter has grown.
 */
package com.dorrazo.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorrazo.videodownloader.views.DownloadedVideosFrag;
import com.dorrazo.videodownloader.views.ExplorerFrag;
import com.dorrazo.videodownloader.views.FriendsFrag;
import com.dorrazo.videodownloader.views.MenuFrag;
import com.dorrazo.videodownloader.views.PagesFrag;
import com.dorrazo.videodownloader.views.PopularsFrag;
import com.dorrazo.videodownloader.views.VideoListFrag;
import com.facebook.AccessToken;

import org.junit.Test;

public class MenuTest extends AppTestBase {

    @Test
    public void profileRowThenEachRowOpensItsScreenAndBackReturnsToMenu() {
        MainActivity main = signedInMain();
        // The adapter's first row carries the signed-in user's name.
        View profileRow = menu(main).getAdapter().getView(0, null, menu(main));
        assertEquals("Ann Example",
                ((TextView) profileRow.findViewById(R.id.li_menu_profile_name)).getText().toString());

        // Indexed by menu row: rows 0 to 5 open these fragment classes in order.
        Class<?>[] screens = {VideoListFrag.class, FriendsFrag.class, PagesFrag.class,
                DownloadedVideosFrag.class, PopularsFrag.class, ExplorerFrag.class};
        for (int i = 0; i < screens.length; i++) {
            // Each Back from a screen is the last back-stack entry, so it goes through the
            // interstitial rule and adds one to the counter; six Backs take it from 1 to 7.
            menu(main).performItemClick(null, i, i);
            assertEquals(screens[i], shown(main).getClass());
            main.onBackPressed();
            assertTrue(shown(main) instanceof MenuFrag);
        }
        // Each Back to the menu went through the back-to-menu interstitial rule.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(main).getInt("BACK_TO_MENU_COUNT", 1));
    }

    @Test
    public void lastRowLogsOutToLaunch() {
        MainActivity main = signedInMain();
        // Row 6 clears the token, finishes MainActivity and starts LaunchActivity.
        menu(main).performItemClick(null, 6, 6);
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(main.isFinishing());
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
