package mathutil

import kotlin.SinceKotlin

object FloatRounder {
    /**
     * Rounds the given 32-bit float value to an integer by adding 0.5 and taking the floor of the result.
     * If the given value is `NaN`, `IllegalArgumentException` is thrown.

     * @see [Float.isNaN]
     * @see [Math.round]
     * @since 1.2
     */
    @SinceKotlin("1.2")
    fun roundChecked(f: Float): Int {
        // Math.round maps NaN to 0, so NaN is rejected here rather than silently rounded;
        // infinities and out-of-range values still clamp to Int bounds.
        require(!f.isNaN()) { "Cannot round NaN value." }
        return Math.round(f)
    }
}
