// Stand-in for com.google.android.gms.ads.VideoController: the video of a native ad (never any).
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** hasVideoContent: whether the ad has a video. */
    public boolean a() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        /** onVideoEnd: the ad's video has ended. */
        public void a() {
        }
    }
}
