/*
 * Checks ISO8601DateParser on Graph-style timestamps and checks that VideoRequestHandler turns a
 * video file path into a thumbnail bitmap for Picasso.
 */
package com.dorrazo.videodownloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dorrazo.videodownloader.AppTestBase;
import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void graphTimeParsesToItsInstant() throws ParseException {
        assertEquals(1433152800000L, ISO8601DateParser.parse("2015-06-01T10:00:00+0000").getTime());
        // 12:00 at +0200 is 10:00 UTC, so the offset must be applied and both strings give the
        // same instant.
        assertEquals(1433152800000L, ISO8601DateParser.parse("2015-06-01T12:00:00+0200").getTime());
    }

    @Test(expected = ParseException.class)
    public void badTimeThrows() throws ParseException {
        ISO8601DateParser.parse("June 1st");
    }

    @Test
    public void videoFileGivesItsThumbnail() throws Exception {
        // The space and '#' are left in on purpose: Uri.parse takes the text after '#' as a
        // fragment, so the handler must still reach the whole file path.
        String path = "/sdcard/Pictures/facebookviddownloader/clip #1.mp4";
        Bitmap frame = AppTestBase.videoWithFrame(path);

        VideoRequestHandler handler = new VideoRequestHandler();
        // The request URI is the handler's own scheme, a colon and the raw file path.
        Request request = new Request.Builder(Uri.parse(VideoRequestHandler.SCHEME_VIDEO + ":" + path)).build();
        assertEquals(true, handler.canHandleRequest(request));
        // Here 0 is the network policy argument of Picasso's RequestHandler.load. sameAs compares
        // the pixels and the bitmap configuration.
        assertTrue(frame.sameAs(handler.load(request, 0).getBitmap()));
    }
}
