// Stand-in for Firebase components (com.google.firebase.components.ComponentContainer): what a
// component factory is handed when it creates its instance.
package com.google.firebase.components;

public interface ComponentContainer {
}
