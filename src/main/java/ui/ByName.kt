package ui

import java.lang.reflect.InvocationTargetException

/**
 * Calls a member of a class that is not in the build yet, looked up by name, so that its callers
 * build first (the online sources app.songs2.SongSource, the REST client app.api2.ApiClient, the
 * export and sync classes). It is called on [target] when given, else on the class's companion or
 * object instance, else statically (a top-level function); what the member throws is rethrown as
 * it is. Each such call goes back to a direct one when its class enters the build.
 */
fun callByName(className: String, member: String, vararg args: Any?, target: Any? = null): Any? {
    val type = Class.forName(className)
    val receiver = target ?: listOf("Companion", "INSTANCE").firstNotNullOfOrNull {
        runCatching { type.getField(it).get(null) }.getOrNull()
    }
    val method = (receiver?.javaClass ?: type).methods.first { it.name == member && it.parameterCount == args.size }
    return try { method.invoke(receiver, *args) } catch (e: InvocationTargetException) { throw e.targetException }
}

/**
 * Creates an instance of a class that is not in the build yet, looked up by name (see [callByName]).
 */
fun newByName(className: String, vararg args: Any?): Any {
    val constructor = Class.forName(className).constructors.first { it.parameterCount == args.size }
    return try { constructor.newInstance(*args) } catch (e: InvocationTargetException) { throw e.targetException }
}
