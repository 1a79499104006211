// Stand-in for Firebase components (com.google.firebase.components.ComponentFactory): creates a
// component's instance from its container.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
