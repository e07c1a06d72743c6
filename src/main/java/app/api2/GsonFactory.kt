package app.api2

import app.converter.TypeAdapterFactories
import app.json.GsonProvider
import com.google.gson.Gson

fun GsonProvider.createGson(): Gson {
    // Project type adapters are added on top of the provider's base builder.
    return createBuilder()
        .registerTypeAdapterFactory(TypeAdapterFactories.create())
        .create()
}
