package functions

/**
 * Takes no arguments; covariant R lets Function0<String> serve as Function0<Any>.
 */
public interface Function0<out R> : kotlin.Function<R> {
    /** Invokes the function. */
    public abstract operator fun invoke(): R
}
