/*
 * Holds only decodeListener, an interface with no methods, so implementing it requires nothing.
 */
package jp.zalvefen.android.gifplayer;

/**
 * GIF player view; holds the listener type that MyGifView.setDecodeListener takes.
 */
public class GifView {

    public interface decodeListener {
    }

}
