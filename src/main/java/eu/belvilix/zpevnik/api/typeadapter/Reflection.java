/*
 * Static helpers that recognise Iterator types and extract their single type argument.
 */
package eu.belvilix.zpevnik.api.typeadapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

final class Reflection {

    private Reflection() {

    }

    /**
     * gets {@link Type} of element parametrized in {@link Iterator}
     * @param type parametrized {@link Iterator} type
     * @return {@link Type} of element from {@link Iterator}
     */
    static Type getIteratorParameterType(final Type type) throws IllegalArgumentException {

        return getTParameterType(type, Iterator.class);
    }

    private static Type getTParameterType(final Type type, final Type parametrizedType) throws IllegalArgumentException {

        // A raw Iterator has no argument, so Iterator.class itself is returned as the element
        // type. For Iterator<GsonSong>, the parameterized branch returns GsonSong. Any other type
        // falls through to the throw, including a subtype such as ListIterator<X>, whose raw type
        // differs.
        if (parametrizedType.equals(type)) {
            return parametrizedType;
        } else if (type instanceof ParameterizedType) {

            final ParameterizedType parameterizedType = (ParameterizedType) type;
            if(parametrizedType.equals(parameterizedType.getRawType())) {

                final Type[] types = parameterizedType.getActualTypeArguments();
                if(types.length == 1) {
                    return types[0];
                }
            }
        }

        throw new IllegalArgumentException(String.valueOf(type));
    }

    static boolean isIterator(final Type type) {

        // Matches only Iterator itself, raw or parameterized, and not classes that implement it.
        return Iterator.class.equals(type) || type instanceof ParameterizedType && Iterator.class.equals(((ParameterizedType) type).getRawType());
    }
}
