package collections

import java.io.Serializable

/**
 * Base class for all lambda expressions.
 */
public abstract class LambdaBase<out R>(override val arity: Int) : ArityFunction<R>, Serializable {
    /**
     * Text comes from renderLambdaToString rather than the default Object form.
     */
    override fun toString(): String = renderLambdaToString(this)
}
