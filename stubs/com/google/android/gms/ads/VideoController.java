// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.VideoController): the
// controller a native ad hands out, named by ads.model.NativeAd.
package com.google.android.gms.ads;

public final class VideoController {
}
