package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for AdMob's ad request: the ad service needs a Google project's keys. No behaviour.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Drops the extras here; the real builder keeps them on the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
