// Stand-in for ExoPlayer's ExoPlaybackException: a media file the player cannot read.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
