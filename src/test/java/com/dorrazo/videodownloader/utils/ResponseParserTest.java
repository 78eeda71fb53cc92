/*
 * Checks how ResponseParser turns Graph API JSON into model lists, using responses written inline
 * as lenient single-quoted JSON, which org.json accepts. The three tests cover three cases:
 * entries missing a field the parser needs are dropped, a response with no data gives null (or an
 * empty list for popular pages), and a date that is missing or unreadable leaves the field null
 * but keeps the video.
 */
package com.dorrazo.videodownloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrazo.videodownloader.model.FBVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * The closing brace is left off on purpose, so each test can append more fields before closing
     * the object with "}".
     */
    static final String VIDEO = "{'id':'1','description':'d','source':'s','from':{'id':'2','name':'n'},'picture':'p','icon':'i'";

    @Test
    public void entriesLackingARequiredFieldAreSkipped() throws Exception {
        assertEquals(1, ResponseParser.parseFriendsResponse(new JSONObject("{'data':[{'id':'1','name':'a'},{'id':'2'}]}")).size());
        // The second page has no category, so only the first one may be kept.
        assertEquals(1, ResponseParser.parsePagesResponse(
                new JSONObject("{'data':[{'id':'1','name':'a','category':'c'},{'id':'2','name':'b'}]}")).size());
        // The second copy swaps 'icon' for 'x', so it lacks an icon and the parser is expected to
        // drop it.
        assertEquals(1, ResponseParser.parseVideoResponse(
                new JSONObject("{'data':[" + VIDEO + "}," + VIDEO.replace("'icon':'i'", "'x':'i'") + "}]}")).size());
    }

    @Test
    public void missingDataGivesNullAndNoPopularPagesAnEmptyList() throws Exception {
        // The error object stands in for a failed request: there is no data array, so the result
        // is null rather than an empty list.
        assertNull(ResponseParser.parseFriendsResponse(new JSONObject("{'error':{}}")));
        assertNull(ResponseParser.parseVideoResponse(null));
        assertEquals(0, ResponseParser.parsePopularPagesResponse(new JSONObject()).size());
    }

    @Test
    public void missingOrBadDatesKeepTheVideo() throws Exception {
        ArrayList<FBVideo> videos = ResponseParser.parseVideoResponse(new JSONObject("{'data':["
                + VIDEO + ",'created_time':'2015-06-01T10:00:00+0000'}," + VIDEO + ",'updated_time':'soon'}]}"));
        assertEquals(2, videos.size());
        // 1433152800000 ms is 2015-06-01 10:00:00 UTC, which is 16587 days plus 10 hours after the
        // epoch.
        assertEquals(1433152800000L, videos.get(0).getCreateTime().getTime());
        assertNull(videos.get(0).getUpdateTime());
        assertNull(videos.get(1).getCreateTime());
    }
}
