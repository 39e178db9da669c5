/*
 * Checks that RuntimeTypeAdapter, given Base's adapter and type, writes a Sub with Sub's own
 * fields, here s before b, while Gson's plain Base adapter writes only b.
 */
package typeadapters;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class RuntimeTypeAdapterTest {

    static class Base {
        int b = 1;
    }

    static class Sub extends Base {
        int s = 2;
    }

    @Test
    public void writesWithTheRuntimeTypesAdapter() {
        Gson gson = new Gson();
        RuntimeTypeAdapter<Base> adapter = new RuntimeTypeAdapter<>(gson, gson.getAdapter(Base.class), Base.class);
        assertEquals("{\"s\":2,\"b\":1}", adapter.toJson(new Sub()));
        assertEquals("{\"b\":1}", gson.getAdapter(Base.class).toJson(new Sub()));
    }
}
