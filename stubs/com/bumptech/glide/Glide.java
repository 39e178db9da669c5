// Stand-in for com.bumptech.glide.Glide (the image loader): the entry point, loading synchronously.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /** Takes any Context (an Activity or FragmentActivity too). */
    public static RequestManager with(Context context) {
        // Each call builds a new manager, while Glide reuses one per context.
        return new RequestManager();
    }
}
