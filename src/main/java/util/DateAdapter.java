/*
 * As a Gson JsonDeserializer, deserialize turns JSON null into null and a number into that many
 * milliseconds. Text has its zone normalised and is tried against FORMATS in order with a strict
 * UTC parser; the first success wins, and no success raises JsonParseException.
 */
package util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the server's dates: a number of milliseconds since 1970, or ISO 8601 text such as
 * "2024-05-01T14:30:00Z" or "2024-05-01T14:30:00.250+02:00". Text without a zone is UTC.
 */
public class DateAdapter implements JsonDeserializer<Date> {
    /**
     * Order matters: parse(String) needs only the start of the text to match, so
     * "yyyy-MM-dd'T'HH:mm:ss" tried first would accept text ending in "00+0200" and drop its zone;
     * formats with more fields come first.
     */
    private static final String[] FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull())
            return null;
        // A number such as 250 is 250 milliseconds after the epoch; an object or array is not a
        // primitive and fails here.
        if (json.getAsJsonPrimitive().isNumber())
            return new Date(json.getAsLong());
        // "Z" and "+02:00" become "+0000" and "+0200", the zone form that SimpleDateFormat reads
        // on every Android version.
        String text = json.getAsString().replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Text ending in "00.250+02:00" becomes "00.250+0200" and matches the first format; text
        // ending in "00Z" becomes "00+0000" and matches the second.
        for (String format : FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict, so an out-of-range field such as month 13 fails instead of rolling over into
            // the next year.
            parser.setLenient(false);
            try {
                return parser.parse(text);
            } catch (ParseException ignored) {
            }
        }
        throw new JsonParseException("Unknown date: " + text);
    }
}
