/*
 * Something that exposes a label, with callbacks for label changes and for readiness.
 */
package ads.model;

@Deprecated
public interface Labeled {
    String getLabel();

    interface ChangeListener {
        void onLabelChanged(Labeled labeled, String label);
    }

    interface ReadyListener {
        void onReady(Labeled labeled);
    }
}
