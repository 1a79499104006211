package ads.model;

/**
 * Marker type of the AdRequestOptions constructor that only its builder calls; never instantiated.
 */
final class SyntheticMarker {

    private SyntheticMarker() {
    }
}
