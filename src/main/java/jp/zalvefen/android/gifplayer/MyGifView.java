/*
 * Declares the contract for an ImageView that shows a GIF. Callers set a GIF by name, then play,
 * pause, stop or step through frames, query its state and call cleanUp; subclasses supply the
 * behaviour and accept a GifView.decodeListener.
 */
package jp.zalvefen.android.gifplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public abstract class MyGifView extends ImageView{
       public MyGifView(final Context context) {	super(context);	}

    public MyGifView(final Context context, final AttributeSet attrs) {	super(context, attrs);}

    public MyGifView(final Context context, final AttributeSet attrs, final int defStyle) { super(context, attrs, defStyle);}

    /**
     * Declared to throw IOException, so callers must handle a GIF that cannot be read.
     */
    public abstract void setGif(final String gifName) throws IOException;
 
    public abstract void play();

    public abstract void stop();

    public abstract void cleanUp();

    public abstract boolean isPaused();

    public abstract boolean isStatic();

    public abstract void pause();

    public abstract void setDecodeListener(final GifView.decodeListener dl);

    public abstract void prevFrame();

    public abstract void nextFrame();

}
