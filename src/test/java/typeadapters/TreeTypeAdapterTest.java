/*
 * Checks TreeTypeAdapter through a Gson whose factory hands only Point to it. With serializer and
 * deserializer both set, a Point travels as the string "x,y", e.g. Point(1, 2) as "1,2", and JSON
 * null reads as null. With one side null, that direction gives or takes Gson's own object form, as
 * the last two assertions show.
 */
package typeadapters;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class TreeTypeAdapterTest {

    static final class Point {
        int x, y;
        Point(int x, int y) { this.x = x; this.y = y; }
    }

    // "x,y" through the contexts of the Gson
    private final JsonSerializer<Point> serializer = (p, type, ctx) -> ctx.serialize(p.x + "," + p.y);
    /**
     * Reads the value as a string through the context and splits it at the comma: "3,4" gives x 3
     * and y 4; a string without a comma fails at xy[1].
     */
    private final JsonDeserializer<Point> deserializer = (json, type, ctx) -> {
        String[] xy = ctx.<String>deserialize(json, String.class).split(",");
        return new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
    };

    /**
     * The casts are unchecked, but create reaches them only when the raw type is Point, so T is
     * Point there.
     */
    @SuppressWarnings("unchecked")
    private static Gson gson(JsonSerializer<Point> s, JsonDeserializer<Point> d) {
        return new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // Returning null for every other type leaves those types to Gson's own adapters;
                // the factory passes itself along as the one to skip.
                return type.getRawType() != Point.class ? null : new TreeTypeAdapter<>(
                        (JsonSerializer<T>) s, (JsonDeserializer<T>) d, gson, type, this);
            }
        }).create();
    }

    @Test
    public void usesSerializerAndDeserializerAndFallsBackToDelegate() {
        Gson both = gson(serializer, deserializer);
        assertEquals("\"1,2\"", both.toJson(new Point(1, 2)));
        assertEquals(4, both.fromJson("\"3,4\"", Point.class).y);
        assertEquals(null, both.fromJson("null", Point.class));

        Gson serializerOnly = gson(serializer, null);
        // Serializer only: reading still works, from the object form.
        assertEquals(6, serializerOnly.fromJson("{\"x\":5,\"y\":6}", Point.class).y);
        Gson deserializerOnly = gson(null, deserializer);
        assertEquals("{\"x\":1,\"y\":2}", deserializerOnly.toJson(new Point(1, 2)));
    }
}
