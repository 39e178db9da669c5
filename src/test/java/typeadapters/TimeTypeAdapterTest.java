/*
 * Round-trips java.sql.Time through TimeTypeAdapter.FACTORY. 13:05:09 is written in twelve-hour
 * form as a string beginning "01:05:09 ", and it reads back as 13:05:09. JSON null maps to null
 * both ways, and a string that is no time fails with JsonSyntaxException.
 */
package typeadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.sql.Time;

import org.junit.Test;

public class TimeTypeAdapterTest {

    @Test
    public void readsAndWritesTwelveHourTimesNullAndRefusesBadStrings() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(TimeTypeAdapter.FACTORY).create();
        String json = gson.toJson(Time.valueOf("13:05:09"));
        assertTrue(json, json.startsWith("\"01:05:09 "));
        assertEquals("13:05:09", gson.fromJson(json, Time.class).toString());
        assertNull(gson.fromJson("null", Time.class));
        assertEquals("null", gson.toJson(null, Time.class));
        try {
            gson.fromJson("\"not a time\"", Time.class);
            throw new AssertionError("bad string accepted");
        } catch (JsonSyntaxException expected) {
        }
    }
}
