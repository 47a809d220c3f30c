/*
 * Wraps a Java Class so that equality, hash code and text all follow that class; two references
 * are equal only when their classes are equal.
 */
package app.support

internal class ClassReference(jClass: Class<*>) : ClassProvider {
    override val javaClass: Class<*> = jClass

    override fun equals(other: Any?): kotlin.Boolean = other is ClassReference && javaClass == other.javaClass

    override fun hashCode(): kotlin.Int = javaClass.hashCode()

    override fun toString(): kotlin.String = javaClass.toString() + " (Kotlin reflection is not available)"
}
