/*
 * A single shared Gson factory that supplies IteratorTypeAdapter for any type whose raw class is
 * Iterator or a subtype of it, using Reflection to pull out the element type.
 */
package eu.belvilix.zpevnik.api.typeadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;

public final class IteratorTypeAdapterFactory implements TypeAdapterFactory {

	private static final TypeAdapterFactory iteratorTypeAdapterFactory = new IteratorTypeAdapterFactory();

	private IteratorTypeAdapterFactory() {

	}

	public static TypeAdapterFactory getIteratorTypeAdapterFactory() {

		return iteratorTypeAdapterFactory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
		if(Iterator.class.isAssignableFrom(type.getRawType())) {

			final Type iteratorParameterType = Reflection.getIteratorParameterType(type.getType());
			return (TypeAdapter<T>) IteratorTypeAdapter.getIteratorTypeAdapter(iteratorParameterType, gson);
		}
		// Returning null tells Gson this factory does not handle the type, so Gson moves on to the
		// next registered factory.
		return null;
	}
}
