/*
 * Holds a replaceable function that produces a ServiceFactory. By default it asks FactoryBuilder
 * to build one from providers each time it is invoked.
 */
package app.services

import ba.FactoryBuilder
import ba.ServiceFactory

object FactoryHolder {
    var factory: () -> ServiceFactory = DefaultFactory
        /**
         * Only code inside this object can reassign the factory function.
         */
        private set

    private object DefaultFactory : () -> ServiceFactory {
        override fun invoke(): ServiceFactory {
            return FactoryBuilder.build(providers)
        }

    }
}
