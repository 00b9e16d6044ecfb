/*
 * Reads one frame of the media at path with the platform MediaMetadataRetriever and releases the
 * retriever before returning the frame.
 */
package com.obtalix.retriever;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class GingyRetriever {

    // Get the bitmap from path
    public static Bitmap getBitmap(final String path) {
        final MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;

        mediaRetriever.setDataSource(path);
        // getFrameAtTime with no time lets the retriever pick the frame; it can return null, and
        // that null is passed back unchanged.
        bitmap = mediaRetriever.getFrameAtTime();

        // A failure while releasing is only logged, so the frame already read is still returned.
        try {
            mediaRetriever.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
