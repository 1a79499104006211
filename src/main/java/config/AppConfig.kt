package config

/**
 * Ad settings, read from remote config at start-up; until then the defaults below hold. The first
 * interstitial pair is the details screen's, the second the scan screen's; each period goes to
 * CameraPrefs.isInterstitialAllowed.
 */
class AppConfig {
    /**
     * AdFragment.loadBanner reads banner2Show; both banners show until remote config says
     * otherwise.
     */
    var banner1Show: Boolean = true
    var banner2Show: Boolean = true
    var interstitialShow: Boolean = true
    var interstitialPeriod: Long = 3
    var interstitialShow2: Boolean = true
    var interstitialPeriod2: Long = 3
}
