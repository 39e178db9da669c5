/*
 * Wraps a Gson delegate adapter so that writing can use the adapter for a value's runtime class
 * instead of its declared type. Reading always goes to the delegate. On write, the declared type
 * is replaced by value.getClass() when it is Object, a type variable or a plain Class. Gson's
 * adapter for that class is then preferred, except that a reflective runtime adapter does not
 * replace a non-reflective delegate.
 */
package typeadapters;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> chosen = delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(declaredType, value);
        // Reference comparison works because each loaded class has one Class object: a value whose
        // class equals the declared class keeps the delegate.
        if (runtimeType != declaredType) {
            @SuppressWarnings("unchecked")
            TypeAdapter<T> runtimeTypeAdapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(runtimeType));
            // The runtime adapter wins unless it is a reflective one and the delegate is not.
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

    /**
     * A field declared as Number that holds an Integer gives Integer.class; null values and
     * parameterized types such as List<String> return the declared type unchanged.
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        if (value != null
                && (type == Object.class
                || type instanceof TypeVariable<?>
                || type instanceof Class<?>)) {
            type = value.getClass();
        }
        return type;
    }
}
