package typeadapters;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import n5.r_2;
import n5.t_2;
import n5.u_2;

/**
 * Adapter that reads and writes java.sql.Time as a 12-hour clock string.
 */
public final class TimeTypeAdapter extends t_2<Time> {
    public static final u_2 FACTORY = new u_2() {
        @Override public <T> t_2<T> a(n5.e_2 gson, t5.a_2<T> typeToken) {
            return typeToken.a() == Time.class ? (t_2<T>) new TimeTypeAdapter() : null;
        }
    };

    /**
     * Hours 01-12 plus an AM/PM marker, e.g. "01:05:09 PM"; the marker text follows the default
     * locale.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    /**
     * Synchronized because the single SimpleDateFormat instance keeps mutable state while parsing
     * and formatting.
     */
    @Override public synchronized Time a(u5.a_2 in) {
        if (in.q() == u5.b_2.NULL) {
            in.o();
            return null;
        }
        try {
            Date date = format.parse(in.p());
            return new Time(date.getTime());
        } catch (ParseException e) {
            throw new r_2(e);
        }
    }

    @Override public synchronized void a(u5.c_2 out, Time value) {
        out.c(value == null ? null : format.format(value));
    }
}
