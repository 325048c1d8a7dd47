// Stand-in for the ad service's request: no ad server is reached. Not the real library.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The real builder also takes request options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
