// Stand-in for the ad service's listener. Not the real library.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists; the real class has more callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
