package typeadapters;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import n5.t_2;

final class RuntimeTypeAdapter<T> extends t_2<T> {
    private final n5.e_2 gson;
    private final t_2<T> delegate;
    private final Type declaredType;

    RuntimeTypeAdapter(n5.e_2 gson, t_2<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override public T a(u5.a_2 in) {
        return delegate.a(in);
    }

    /**
     * Writing may switch to an adapter for the value's runtime class; reading always uses the
     * delegate.
     */
    @Override public void a(u5.c_2 out, T value) {
        t_2<T> chosen = delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(declaredType, value);
        // Reference comparison is enough, since the declared type is returned unchanged when no
        // runtime class applies.
        if (runtimeType != declaredType) {
            @SuppressWarnings("unchecked")
            t_2<T> runtimeTypeAdapter = (t_2<T>) gson.a(t5.a_2.a(runtimeType));
            // The runtime adapter wins unless it is a q5.i_2.b_2 and the delegate is not.
            if (!(runtimeTypeAdapter instanceof q5.i_2.b_2)
                    || delegate instanceof q5.i_2.b_2) {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.a(out, value);
    }

    /**
     * A non-null value replaces Object, a type variable or a plain Class with its own class, e.g.
     * a String under Object gives String.class; other Types stay as declared.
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
