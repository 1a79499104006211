package functions

/**
 * Contravariant P1 lets a function accepting Any stand in for one accepting String.
 */
public interface Function1<in P1, out R> : kotlin.Function<R> {
    /** Invokes the function with the specified argument. */
    public abstract operator fun invoke(p1: P1): R
}
