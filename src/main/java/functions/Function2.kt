package functions

/**
 * Two-argument form; inputs are contravariant and the result covariant, as in Function1.
 */
public interface Function2<in P1, in P2, out R> : kotlin.Function<R> {
    /** Invokes the function with the specified arguments. */
    public abstract operator fun invoke(p1: P1, p2: P2): R
}
