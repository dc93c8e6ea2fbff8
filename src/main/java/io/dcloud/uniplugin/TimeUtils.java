/*
 * Formats a Unix timestamp in seconds with SimpleDateFormat in the default time zone, returning ""
 * for null, empty or "null" input.
 */
package io.dcloud.uniplugin;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String timeStamp2Date(String timestamp, String format) {
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null"))
            return "";
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // Appending "000" turns seconds into milliseconds, for example "60" becomes 60000;
        // non-numeric text makes Long.valueOf throw NumberFormatException.
        long lt = Long.valueOf(timestamp + "000").longValue();
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }
}
