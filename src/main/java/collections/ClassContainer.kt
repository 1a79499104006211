/*
 * Declaration container whose declarations come from the Java class in jClass.
 */
package collections

import kotlin.jvm.internal.ClassBasedDeclarationContainer

interface ClassContainer : ClassBasedDeclarationContainer {
    override val jClass: Class<*>
}
