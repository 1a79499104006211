// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.initialization
// .InitializationStatus): what MobileAds.initialize reports; the stand-in has no adapters.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
