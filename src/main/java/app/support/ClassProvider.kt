package app.support

import reflection.DeclarationContainer

/**
 * Declaration container that also exposes the matching Java class.
 */
internal interface ClassProvider : DeclarationContainer {
    /**
     * Returns the Java [Class] instance corresponding to this Kotlin class.
     */
    val javaClass: Class<*>
}
