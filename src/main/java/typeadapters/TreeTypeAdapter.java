package typeadapters;

import n5.p_2;
import n5.q_2;
import n5.t_2;
import n5.u_2;

/**
 * Uses the given serializer and deserializer when present and falls back to a lazily resolved
 * delegate for the direction that has none.
 */
public final class TreeTypeAdapter<T> extends t_2<T> {
    private final q_2<T> serializer;
    private final n5.i_2<T> deserializer;
    final n5.e_2 gson;
    private final t5.a_2<T> typeToken;
    private final u_2 skipPast;
    private final TreeTypeAdapter<T>.ContextImpl context = new ContextImpl();
    private t_2<T> delegate;

    public TreeTypeAdapter(q_2<T> serializer, n5.i_2<T> deserializer,
                           n5.e_2 gson, t5.a_2<T> typeToken, u_2 skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    @Override
    public T a(u5.a_2 in) {
        // With no deserializer, reading is left entirely to the delegate.
        if (deserializer == null) {
            return resolveDelegate().a(in);
        }

        n5.j_2 value = p5.l_2.a(in);
        // A value for which e() is true becomes null without calling the deserializer.
        if (value.e()) {
            return null;
        }

        return deserializer.a(value, typeToken.b(), context);
    }

    @Override
    public void a(u5.c_2 out, T value) {
        if (serializer == null) {
            resolveDelegate().a(out, value);
        } else if (value == null) {
            out.h();
        } else {
            p5.l_2.a(serializer.a(value, typeToken.b(), context), out);
        }
    }

    /**
     * Looked up on first use only and cached in delegate, so later reads and writes reuse it.
     */
    private t_2<T> resolveDelegate() {
        t_2<T> d = delegate;
        if (d == null) {
            d = gson.a(skipPast, typeToken);
            delegate = d;
        }
        return d;
    }

    private final class ContextImpl implements p_2, n5.h_2 { }
}
