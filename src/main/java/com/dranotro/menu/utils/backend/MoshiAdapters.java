package com.dranotro.menu.utils.backend;

import com.dranotro.utils.L;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.ToJson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.LocalTime;

/**
 * Moshi adapters.
 */
public class MoshiAdapters {

    /** Format of the older date-time representation of times. */
    private static final DateFormat sDateFormat
            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.GERMAN);

    static {
        // Read as UTC, so the remainder of the epoch millis below is the stored time of day.
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @ToJson
    public String localTimeToJson(final LocalTime localTime) {
        return localTime.toString();
    }

    @FromJson
    public LocalTime localTimeFromJson(final String localTime) {
        try {
            // Current form is the ISO local time, e.g. "08:30:15".
            return LocalTime.parse(localTime);
        } catch (Exception e) {
            // Migration of values stored in the older date-time format
            try {
                L.e("Migrate " + localTime);
                long millis;
                // SimpleDateFormat is not thread-safe, and responses are parsed on several threads.
                synchronized (sDateFormat) {
                    millis = sDateFormat.parse(localTime).getTime();
                }
                // The remainder keeps only the time of day of the epoch millis. Example: 3661000
                // ms gives 3661 s, which is 01:01:01.
                return LocalTime.ofSecondOfDay((millis % 86400000L) / 1000L);
            } catch (ParseException parseException) {
                // Rethrows the first parse failure, not the migration one.
                throw new JsonDataException(e);
            }
        }
    }
}
