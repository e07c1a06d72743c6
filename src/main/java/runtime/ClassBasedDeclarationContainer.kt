/*
 * Adds, to Kotlin's KDeclarationContainer, the Java Class object backing the container.
 */
package runtime

import kotlin.reflect.KDeclarationContainer

interface ClassBasedDeclarationContainer : KDeclarationContainer {
    val jClass: Class<*>
}
