/*
 * Gson adapter whose read returns whatever JsonReaderIterator builds from the element type, the
 * Gson and the reader, without reading anything itself; write turns an Iterator into a JSON array.
 */
package eu.belvilix.zpevnik.api.typeadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;

final class IteratorTypeAdapter<T> extends TypeAdapter<Iterator<T>> {

	private final Type elementType;
	private final Gson gson;

	private IteratorTypeAdapter(final Type elementType, final Gson gson) {

		this.elementType = elementType;
		this.gson = gson;
	}

	static <T> IteratorTypeAdapter<Iterator<T>> getIteratorTypeAdapter(final Type elementType, final Gson gson) {

		return new IteratorTypeAdapter<>(elementType, gson);
	}

	@Override
	public Iterator<T> read(final JsonReader in) {

		return JsonReaderIterator.getJsonReaderIterator(elementType, gson, in);
	}

	@Override
	public void write(final JsonWriter out, final Iterator<T> value) throws IOException {

		// Writing drains the iterator, passing each element through Gson with the element type, so
		// the same iterator cannot be written twice.
		out.beginArray();
		while (value.hasNext()) {
			gson.toJson(value.next(), elementType, out);
		}
		out.endArray();
	}
}
