package tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ComponentRegistrarProcessor} that wraps the factory of every named {@link Component}
 * of a {@link ComponentRegistrar} so that the component's creation runs inside a {@link Trace}
 * section labeled with that component's name.
 */
public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
  /**
   * Named components get their factory wrapped in a trace section; unnamed ones are passed through
   * unchanged, since there is no label to trace under.
   */
  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
    List<Component<?>> components = new ArrayList<>();
    for (Component<?> component : componentRegistrar.getComponents()) {
      String componentName = component.getName();
      if (componentName != null) {
        // A separate copy is needed because the loop variable is reassigned below, so the lambda
        // cannot capture it.
        Component original = component;
        component =
            original.withFactory(
                container ->
                    wrapWithTrace(componentName, original, container));
      }
      components.add(component);
    }
    return components;
  }

  private static Object wrapWithTrace(
      String tag,
      Component<?> component,
      ComponentContainer componentContainer) {
    try {
      Trace.beginSection(tag);
      return component.getFactory().create(componentContainer);
    } finally {
      Trace.endSection();
    }
  }
}
