/*
 * Shares one empty continuation array for code that has no continuations to resume.
 */
@file:JvmName("EmptyDisposers")

package dalvelin

import kotlin.coroutines.Continuation

@JvmField
val EMPTY: Array<Continuation<Unit>?> = emptyArray()
