// Stand-in for com.google.android.gms.ads.VideoOptions: (empty) video ad options.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
