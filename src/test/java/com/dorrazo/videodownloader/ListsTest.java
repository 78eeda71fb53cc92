/*
 * Opens each Graph-fed list through MainActivity, against data served by the local Graph server
 * that graph(...) starts for the test. A list is reached with open, its rows are read through the
 * adapter with text, and a row is tapped with tap, which returns the arguments of the screen that
 * replaced the list. Tokens are swapped with FacebookSignIn to reach the error and empty cases on
 * the same activity.
 */
package com.dorrazo.videodownloader;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorrazo.videodownloader.utils.FragmentUtils;
import com.dorrazo.videodownloader.views.VideoListFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.FacebookSignIn;

/** The Graph-fed lists, opened as MainActivity hosts them, against the Graph API stand-in. */
public class ListsTest extends AppTestBase {

    /**
     * 81 characters long, so the row shows the first 78 followed by "..", 80 characters in all.
     */
    static final String LONG = "A very long description that goes on and on well past the eighty characters shown";

    /**
     * Returns the arguments of the fragment that the tap put on screen, after the main looper has
     * run.
     */
    static Bundle tap(MainActivity main, Fragment frag, int row) {
        list(frag).performItemClick(null, row, row);
        return shown(main).getArguments();
    }

    @Test
    public void myUploadedVideosShowTheirNames() throws Exception {
        // Only user 100's two videos are listed; the video in group 300 is left out.
        graph("'videos':{'100':[" + video("1001", "100", "Lake 1001 trip") + "," + video("1002", "100", LONG) + "],"
                + "'300':[" + video("3001", "101", "Not mine") + "]}");
        Fragment frag = open(signedInMain(), 0);
        assertEquals(2, list(frag).getCount());
        // The 1001 in the description is removed, leaving a double space in the shown name.
        assertEquals("Lake  trip", text(frag, 0, R.id.li_video_name));
        assertEquals(LONG.substring(0, 78) + "..", text(frag, 1, R.id.li_video_name));
    }

    @Test
    public void friendsListOpensVideosOrShowsErrorOrEmptyText() throws Exception {
        // This data replaces the base users and tokens. Dan's token belongs to a user with no
        // friends.
        graph("'users':{'100':{'id':'100','name':'Ann'},'101':{'id':'101','name':'Bob'},'102':{'id':'102','name':'Cat'},"
                + "'103':{'id':'103','name':'Dan'}},'tokens':{'token-of-ann':'100','token-of-dan':'103'},"
                + "'friends':{'100':['101','102']}");
        MainActivity main = signedInMain();
        Fragment frag = open(main, 1);
        // Two friends give three rows, and row 1 is the first friend, so friend rows start at 1.
        assertEquals(3, list(frag).getCount());
        assertEquals("Bob", text(frag, 1, R.id.li_page_name));
        // Row 2, the second friend, opens a video list with content 2 and that friend's id under
        // the page-id key.
        Bundle args = tap(main, frag, 2);
        assertEquals(2, args.getInt(VideoListFrag.KEY_CONTENT));
        assertEquals("102", args.getString(VideoListFrag.KEY_PAGEID));
        // Two steps back: from the videos to the friends list, then to the menu.
        main.onBackPressed();
        main.onBackPressed();

        // The server knows no such token, so the request fails and a toast reports the error.
        FacebookSignIn.signIn("unknown-token", "100", "Ann");
        open(main, 1);
        assertEquals(main.getString(R.string.there_has_been_an_error), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();

        // A user without friends gets the empty text.
        FacebookSignIn.signIn("token-of-dan", "103", "Dan");
        View empty = open(main, 1).getView().findViewById(R.id.frg_stdlist_tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void likedPagesShowCategoryAndOpenTheirVideosOrShowError() throws Exception {
        graph("'pages':{'200':{'id':'200','name':'Garden Club','category':'Community'}},'likes':{'100':['200']}");
        MainActivity main = signedInMain();
        Fragment frag = open(main, 2);
        assertEquals("Garden Club", text(frag, 0, R.id.li_page_name));
        // The category is shown with a "Category: " prefix.
        assertEquals("Category: Community", text(frag, 0, R.id.li_page_category));
        // Tapping a page opens its videos, keyed by the page id.
        assertEquals("200", tap(main, frag, 0).getString(VideoListFrag.KEY_PAGEID));
        main.onBackPressed();
        main.onBackPressed();

        FacebookSignIn.signIn("unknown-token", "100", "Ann");
        open(main, 2);
        assertEquals(main.getString(R.string.there_has_been_an_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popularPagesListTheFixedIdsAndOpenTheirVideos() throws Exception {
        // The app asks for these six page ids; the server holds exactly these, each named "P" plus
        // its id.
        String[] ids = {"1443400469217762", "491750840875537", "302716333161394", "454568751294577",
                "257029061103330", "170901143077174"};
        StringBuilder pages = new StringBuilder();
        for (String id : ids) {
            pages.append(pages.length() > 0 ? "," : "").append("'" + id + "':{'id':'" + id + "','name':'P" + id + "','category':'C'}");
        }
        graph("'pages':{" + pages + "}");
        MainActivity main = signedInMain();
        Fragment frag = open(main, 4);
        assertEquals(6, list(frag).getCount());
        assertEquals("P" + ids[5], text(frag, 5, R.id.li_page_name));
        assertEquals(ids[5], tap(main, frag, 5).getString(VideoListFrag.KEY_PAGEID));
    }

    @Test
    public void listsLeftBeforeTheirAnswerComesDoNotCrash() throws Exception {
        graph("'videos':{'100':[" + video("1001", "100", "Lake trip") + "]}");
        MainActivity main = signedInMain();
        // Opens the uploaded-videos, friends, pages and popular rows, leaving each before its
        // answer is delivered.
        for (int row : new int[] {0, 1, 2, 4}) {
            menu(main).performItemClick(null, row, row);
            // Pops with popBackStackImmediate, not onBackPressed, so the list is gone when idle
            // delivers the Graph callback.
            main.getSupportFragmentManager().executePendingTransactions();
            main.getSupportFragmentManager().popBackStackImmediate();
            idle();
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
            // The lists of pages and friends then fail, and say so.
            FacebookSignIn.signIn("unknown-token", "100", "Ann");
        }
        assertEquals(main.getString(R.string.there_has_been_an_error), ShadowToast.getTextOfLatestToast());
        // After the first row the token is unknown, so only the three later lists fail, each with
        // one toast.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void pageAndGroupVideosListWhatTheServerHolds() throws Exception {
        graph("'pages':{'200':{'id':'200','name':'Garden Club','category':'Community'}},'groups':{'300':{'id':'300','name':'Hikers'}},"
                + "'videos':{'200':[" + video("2001", "200", "Tomatoes") + "],'300':[" + video("3001", "101", "Summit") + "]}");
        MainActivity main = signedInMain();
        // A page's videos list shows the videos that the server holds for that page id.
        main.switchContent(FragmentUtils.getPageVideosFragment("200"));
        assertEquals("Tomatoes", text(shown(main), 0, R.id.li_video_name));

        // A group video list is built by hand: the content kind and the group id are set as
        // arguments.
        VideoListFrag group = new VideoListFrag();
        Bundle args = new Bundle();
        args.putInt(VideoListFrag.KEY_CONTENT, VideoListFrag.CONTENT_GROUPVIDEOS);
        args.putString(VideoListFrag.KEY_GROUPID, "300");
        group.setArguments(args);
        main.switchContent(group);
        // The group lists its one video even though another user posted it.
        assertEquals(1, list(shown(main)).getCount());
        assertEquals("Summit", text(shown(main), 0, R.id.li_video_name));
    }
}
