package com.obtalix.retriever;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/** The frame reader the retriever classes use, over the platform's MediaMetadataRetriever. */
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

    public Bitmap getFrameAtTime() {
        return retriever.getFrameAtTime();
    }

    public void release() throws IOException {
        retriever.release();
    }
}
