/*
 * Reads one frame of the media at path through MediaRetriever in a fixed order: set the source,
 * set the mode, capture the frame, then release.
 */
package com.obtalix.retriever;

import android.graphics.Bitmap;

public class FroyoRetriever {

    // Get the bitmap from path
    public static Bitmap getBitmap(final String path) {
        final MediaRetriever mediaRetriever = new MediaRetriever();
        Bitmap bitmap = null;

        // An exception from setDataSource or captureFrame is not caught here and reaches the
        // caller.
        mediaRetriever.setDataSource(path);
        // The mode is set before captureFrame is called, and the value is passed through as is.
        mediaRetriever.setMode(2);

        bitmap = mediaRetriever.captureFrame();

        // A failure while releasing is only logged, so any captured frame is still returned.
        try {
            mediaRetriever.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
