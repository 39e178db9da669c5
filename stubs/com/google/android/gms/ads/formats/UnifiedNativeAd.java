// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd: a loaded native ad (never made here).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {
    /** getAdvertiser. */
    public abstract String a();

    /** getBody. */
    public abstract String b();

    /** getCallToAction. */
    public abstract String c();

    /** getHeadline. */
    public abstract String d();

    /** getIcon. */
    public abstract NativeAd.Image e();

    /** getImages. */
    public abstract List<NativeAd.Image> f();

    /** getPrice. */
    public abstract String g();

    /** getStarRating. */
    public abstract Double h();

    /** getStore. */
    public abstract String i();

    /** getVideoController. */
    public abstract VideoController j();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
