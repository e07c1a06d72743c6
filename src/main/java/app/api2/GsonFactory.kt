package app.api2

import eu.belvilix.zpevnik.api.typeadapter.IteratorTypeAdapterFactory
import app.json.GsonProvider
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.Playlist

internal fun GsonProvider.createGson(): Gson {
    // Project type adapters are added on top of the provider's base builder.
    return createBuilder()
        .registerTypeAdapterFactory(IteratorTypeAdapterFactory.getIteratorTypeAdapterFactory())
        // A Playlist inside an answer (a public playlist's) is read as an ImmutablePlaylist.
        .registerTypeAdapter(Playlist::class.java, JsonDeserializer<Playlist> { json, _, context -> context.deserialize(json, ImmutablePlaylist::class.java) })
        .create()
}
