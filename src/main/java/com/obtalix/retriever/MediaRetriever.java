/*
 * Wraps one platform MediaMetadataRetriever per instance and forwards each call to it, with the
 * old captureFrame name mapped to getFrameAtTime.
 */
package com.obtalix.retriever;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * The old platforms' frame reader (setMode, then captureFrame) that FroyoRetriever uses, over the
 * platform's MediaMetadataRetriever, which no longer has those calls.
 */
public class MediaRetriever {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // The mode the old platforms asked for before captureFrame (2: frames only). Reading a frame
    // needs no mode now, so it is only kept.
    private int mode;

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Bitmap captureFrame() {
        return retriever.getFrameAtTime();
    }

    /**
     * A platform retriever is not used again after release, so each instance serves a single read.
     */
    public void release() throws IOException {
        retriever.release();
    }
}
