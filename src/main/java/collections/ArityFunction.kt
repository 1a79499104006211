package collections

import kotlin.Function

/**
 * A function type that also reports how many parameters it takes.
 */
public interface ArityFunction<out R> : Function<R> {
    /**
     * Returns the arity of this function.
     */
    public val arity: Int
}
