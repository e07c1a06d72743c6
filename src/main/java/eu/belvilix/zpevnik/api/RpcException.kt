/*
 * Unchecked exception that carries only a message string, for failures in the api package.
 */
package eu.belvilix.zpevnik.api

class RpcException(message: String) : RuntimeException(message)
