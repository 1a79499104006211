// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime, not served by
// Maven Central). The app's layouts use no binding adapters, so the component declares nothing.
package androidx.databinding;

/**
 * Holder of binding adapters passed to generated bindings; a null component is allowed.
 */
public interface DataBindingComponent {
}
