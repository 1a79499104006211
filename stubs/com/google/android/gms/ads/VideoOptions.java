// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.VideoOptions): video options
// of a native ad request, held by ads.model.AdRequestOptions.
package com.google.android.gms.ads;

public final class VideoOptions {
}
