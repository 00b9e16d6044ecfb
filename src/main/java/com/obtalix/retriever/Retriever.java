/*
 * Picks the frame reader by the running API level and returns whatever frame it gives, null
 * included; MFile checks that result for null.
 */
package com.obtalix.retriever;

import android.graphics.Bitmap;
import android.os.Build;

public class Retriever {

    /**
     * Returns a bitmap object from a given media path file.
     */
    public static Bitmap getBitmap(final String path) {
        Bitmap bitmap = null;

        // Level 10 and above use the getFrameAtTime path. Older platforms fall back to the
        // captureFrame path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            bitmap = GingyRetriever.getBitmap(path);
        } else {
            bitmap = FroyoRetriever.getBitmap(path);
        }

        return bitmap;
    }

}
