// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MediaContent): the media of
// a native ad, held by ads.model.NativeMediaView.
package com.google.android.gms.ads;

public interface MediaContent {
}
