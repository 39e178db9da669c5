// Stand-in for com.facebook.ads.AdOptionsView: the ad-choices view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        // Ignores ad and layout and draws nothing, unlike the library's AdChoices view.
        super(context);
    }
}
