// Stand-in for Firebase components (com.google.firebase.components.Component): a named
// component and the factory that creates it.
package com.google.firebase.components;

/**
 * Unlike Firebase's, holds no dependencies or interfaces.
 */
public final class Component<T> {

    private final String name;
    private final ComponentFactory<T> factory;

    private Component(String name, ComponentFactory<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** The component's name, or null when it has none. */
    public String getName() {
        return name;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** The same component with another factory. */
    public Component<T> withFactory(ComponentFactory<T> factory) {
        return new Component<>(name, factory);
    }
}
