// Stand-in for MoPub SDK's MoPubErrorCode (com.mopub:mopub-sdk-interstitial), which no registry
// here serves: why an interstitial failed.
package com.mopub.mobileads;

/**
 * Holds only NO_FILL, unlike the SDK's enum, which has many codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
