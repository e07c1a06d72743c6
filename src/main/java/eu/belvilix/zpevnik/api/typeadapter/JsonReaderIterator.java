/*
 * Streams the elements of a JSON array with Gson. The array is opened on the first hasNext, each
 * next deserializes one element straight from the reader, and the reader is closed when the end of
 * the array is reached. The close happens only if iteration reaches the end. IO errors come out as
 * the unchecked JsonIOException.
 */
package eu.belvilix.zpevnik.api.typeadapter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads a JSON array one element at a time; the reader (and the response body under it) is closed
 * when the last element has been read.
 */
final class JsonReaderIterator<T> implements Iterator<T> {

	private final Type elementType;
	private final Gson gson;
	private final JsonReader in;
	private boolean started;
	private boolean closed;

	private JsonReaderIterator(final Type elementType, final Gson gson, final JsonReader in) {

		this.elementType = elementType;
		this.gson = gson;
		this.in = in;
	}

	static <T> Iterator<T> getJsonReaderIterator(final Type elementType, final Gson gson, final JsonReader in) {

		return new JsonReaderIterator<>(elementType, gson, in);
	}

	@Override
	public boolean hasNext() {

		if (closed) {
			return false;
		}
		try {
			if (!started) {
				in.beginArray();
				started = true;
			}
			if (in.hasNext()) {
				return true;
			}
			in.endArray();
			in.close();
			closed = true;
			return false;
		} catch (final IOException e) {
			throw new JsonIOException(e);
		}
	}

	@Override
	public T next() {

		// Going through hasNext lets next be called alone; on first use it also opens the array.
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return gson.fromJson(in, elementType);
	}
}
