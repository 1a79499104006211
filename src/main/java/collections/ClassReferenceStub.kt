/*
 * Class reference used when Kotlin reflection is absent. Equality and hash use jClass alone,
 * members always throws, and toString marks reflection as unavailable.
 */
package collections

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.reflect.KCallable

@Suppress("unused")
@SinceKotlin("1.1")
class ClassReferenceStub(override val jClass: Class<*>, private val moduleName: String) : ClassContainer {
    /**
     * moduleName plays no part in equality.
     */
    override fun equals(other: Any?): Boolean = other is ClassReferenceStub && jClass == other.jClass
    override val members: Collection<KCallable<*>> get() = throw KotlinReflectionNotSupportedError()
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
