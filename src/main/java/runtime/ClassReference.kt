/*
 * Represents a Java class as a declaration container without full Kotlin reflection; members
 * throws UnsupportedOperationException and toString says so.
 */
package runtime

import kotlin.reflect.KCallable

class ClassReference(
        override val jClass: Class<*>,
        private val moduleName: String) : ClassBasedDeclarationContainer {
    override val members: Collection<KCallable<*>> get() = throw UnsupportedOperationException("Kotlin reflection is not available")

    /**
     * Module name is ignored, so references to one class from different modules compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return "$jClass (Kotlin reflection is not available)"
    }
}
