// Stand-in for CameraX (androidx.camera:camera-core), which is not served by the registry: the
// device's camera is not present. Only the members the app's camera code reaches are declared.
package androidx.camera.core;

/**
 * The camera that use cases were bound to.
 */
public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
