/*
 * A mutable two-dimensional float point whose coordinates both default to zero.
 */
package app.image

class Point2 (var x: Float = 0.0f, var y: Float = 0.0f)
