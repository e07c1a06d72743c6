/*
 * Builds Retrofit converters that read responses with the Gson passed in, using that Gson's
 * adapter for the declared type. Request bodies and string parameters use the wrapped factory and
 * whatever Gson it was built with. Each response converter captures its adapter and its close
 * decision once, when Retrofit asks for it, and reuses both for every response of that type.
 */
package eu.belvilix.zpevnik.api.typeadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter that does not close the response body when the result is an Iterator,
 * because the iterator reads the body lazily and the body is closed elsewhere.
 * Other conversions are delegated to the wrapped Gson converter factory.
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final retrofit2.converter.gson.GsonConverterFactory gsonConverterFactory;

    private CustomGsonConverterFactory(final Gson gson, final retrofit2.converter.gson.GsonConverterFactory gsonConverterFactory) {

        this.gson = gson;
        this.gsonConverterFactory = gsonConverterFactory;
    }

    /**
     * This is the only way to create one, since the constructor is private; both arguments are
     * stored as given, without a null check.
     */
    public static Converter.Factory getCustomGsonConverterFactory(final Gson gson, final retrofit2.converter.gson.GsonConverterFactory gsonConverterFactory) {

        return new CustomGsonConverterFactory(gson, gsonConverterFactory);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type,
                                                    final Annotation[] parameterAnnotations,
                                                    final Annotation[] methodAnnotations,
                                                    final Retrofit retrofit) {

        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type,
                                                      final Annotation[] annotations,
                                                      final Retrofit retrofit) {

        // For an Iterator type this yields a lazy iterator only if the given Gson has an iterator
        // adapter factory registered.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        final boolean isClosedElsewhere = Reflection.isIterator(type);

        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(final ResponseBody value) throws IOException {

                try {
                    // Parsing errors propagate to Retrofit, but the finally block still runs, so a
                    // non-Iterator body is closed even when read throws.
                    return adapter.read(gson.newJsonReader(value.charStream()));

                } finally {

                    if(!isClosedElsewhere) {
                        value.close();
                    }
                }
            }
        };
    }

    @Override
    public Converter<?, String> stringConverter(final Type type,
                                          final Annotation[] annotations,
                                          final Retrofit retrofit) {

        return gsonConverterFactory.stringConverter(type, annotations, retrofit);
    }
}
