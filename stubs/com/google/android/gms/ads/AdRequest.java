// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads), which no
// registry here serves and whose ad servers can't be reached.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /**
         * The device id is ignored here, while the SDK serves test ads to a registered device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
