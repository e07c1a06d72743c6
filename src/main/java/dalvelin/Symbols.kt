@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
@file:JvmName("Symbols")

package dalvelin

import kotlinx.coroutines.internal.Symbol

/**
 * Marker values that are compared by identity, so they never equal real data, null included.
 */
@JvmField
val NULL = Symbol("NULL")

@JvmField
val UNINITIALIZED = Symbol("UNINITIALIZED")

@JvmField
val DONE = Symbol("DONE")
