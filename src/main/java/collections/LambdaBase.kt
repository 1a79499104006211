/*
 * Base for lambdas that records their arity and renders toString through Kotlin's Reflection
 * helper.
 */
package collections

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Base class for all lambda expressions.
 */
public abstract class LambdaBase<out R>(override val arity: Int) : ArityFunction<R>, FunctionBase<R>, Serializable {
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
