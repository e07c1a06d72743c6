/*
 * Builds a fresh Gson from the ZpevnikGson builder with the iterator type adapter factory added.
 */
@file:JvmName("RestServiceFactoryKt")

package eu.belvilix.zpevnik.api.service

import com.google.gson.Gson
import eu.belvilix.zpevnik.api.typeadapter.IteratorTypeAdapterFactory
import eu.belvilix.zpevnik.json.ZpevnikGson

fun ZpevnikGson.withIteratorFixes(): Gson = builder().apply {
    registerTypeAdapterFactory(IteratorTypeAdapterFactory.getIteratorTypeAdapterFactory())
}.create()
