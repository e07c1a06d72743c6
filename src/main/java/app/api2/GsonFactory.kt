package app.api2

import eu.belvilix.zpevnik.api.typeadapter.IteratorTypeAdapterFactory
import app.json.GsonProvider
import com.google.gson.Gson

internal fun GsonProvider.createGson(): Gson {
    // Project type adapters are added on top of the provider's base builder.
    return createBuilder()
        .registerTypeAdapterFactory(IteratorTypeAdapterFactory.getIteratorTypeAdapterFactory())
        .create()
}
