/*
 * Adapts a JsonSerializer and JsonDeserializer pair to Gson's streaming TypeAdapter by going
 * through a JsonElement tree. Either side may be null, and that direction then falls back to the
 * next adapter Gson would choose after skipPast, looked up once and cached. The ContextImpl handed
 * to the serializer and the deserializer sends nested values back through the gson instance.
 */
package typeadapters;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    final Gson gson;
    private final TypeToken<T> typeToken;
    private final TypeAdapterFactory skipPast;
    private final TreeTypeAdapter<T>.ContextImpl context = new ContextImpl();
    /**
     * Null until the first fallback read or write; resolveDelegate fills it.
     */
    private TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
                           Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (deserializer == null) {
            return resolveDelegate().read(in);
        }

        // The whole value is parsed into a tree before the deserializer sees it.
        JsonElement value = Streams.parse(in);
        // A JSON null becomes null without calling the deserializer.
        if (value.isJsonNull()) {
            return null;
        }

        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            resolveDelegate().write(out, value);
        } else if (value == null) {
            // A null value is written as JSON null without calling the serializer.
            out.nullValue();
        } else {
            Streams.write(serializer.serialize(value, typeToken.getType(), context), out);
        }
    }

    private TypeAdapter<T> resolveDelegate() {
        TypeAdapter<T> d = delegate;
        if (d == null) {
            // getDelegateAdapter skips factories up to and including skipPast, so skipPast's own
            // adapter is not returned again.
            d = gson.getDelegateAdapter(skipPast, typeToken);
            delegate = d;
        }
        return d;
    }

    /**
     * Serializers and deserializers that call these methods work with the adapters registered on
     * gson.
     */
    private final class ContextImpl implements JsonSerializationContext, JsonDeserializationContext {
        @Override public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override public <R> R deserialize(JsonElement json, Type typeOfT) {
            return gson.fromJson(json, typeOfT);
        }
    }
}
