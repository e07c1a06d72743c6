/*
 * Exposes FlowCollector.emit as a plain three-argument function that takes the collector, the
 * value and the continuation.
 */
@file:JvmName("EmitHolder")

package dalvelin

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
val emitFunction =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
