/*
 * Exposes ServiceProviders.default, reading it again on every access.
 */
package app.services

import ba.ServiceProviders

val providers
    get() = ServiceProviders.default
