// Stand-in for com.facebook.ads.Ad (Audience Network): an ad, passed to the listeners.
package com.facebook.ads;

/**
 * Declares no methods, while the library's Ad has loadAd and destroy.
 */
public interface Ad {
}
