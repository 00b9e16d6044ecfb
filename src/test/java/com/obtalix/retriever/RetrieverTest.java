/*
 * Checks that Retriever.getBitmap returns the frame registered for a path with Robolectric's
 * metadata-retriever shadow, and null for a path with none.
 */
package com.obtalix.retriever;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class RetrieverTest {

    @Test
    public void getBitmapGivesTheVideosFrame() {
        // the shadow's getFrameAtTime() reads the frame stored at time 1
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", 1, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        Bitmap frame = Retriever.getBitmap("/sdcard/clip.mp4");
        assertEquals(8, frame.getWidth());
        assertEquals(6, frame.getHeight());
        // A path with no registered frame must give null, not a bitmap or an exception.
        assertNull(Retriever.getBitmap("/sdcard/other.mp4"));
    }
}
