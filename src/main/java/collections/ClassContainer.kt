package collections

import app.property.ClassBasedDeclarationContainer

/**
 * A declaration container backed by one JVM Class, exposed as jClass.
 */
interface ClassContainer : ClassBasedDeclarationContainer {
    val jClass: Class<*>
}
