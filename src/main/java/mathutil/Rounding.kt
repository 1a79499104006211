package mathutil

import kotlin.SinceKotlin

/**
 * Rounds the given 32-bit float value to an integer by adding 0.5 and taking the floor of the result.
 * If the given value is `NaN`, `IllegalArgumentException` is thrown.

 * @see [Float.isNaN]
 * @see [Math.round]
 * @since 1.2
 */
@SinceKotlin("1.2")
fun Float.roundChecked(): Int = FloatRounder.roundChecked(this)
