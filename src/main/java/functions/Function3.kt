package functions

/**
 * Three-argument form with the same variance as Function2: inputs in, result out.
 */
public interface Function3<in P1, in P2, in P3, out R> : kotlin.Function<R> {
    /** Invokes the function with the specified arguments. */
    public abstract operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
