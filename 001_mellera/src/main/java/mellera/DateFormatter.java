package mellera;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts for the date label and the settings' date-format list.
 */
public class DateFormatter {

    /**
     * The twelve date layouts. Each entry lists the parts that the separator joins.
     */
    private static final String[][] LAYOUTS = {
        {"d", "MMMM", "yyyy"},
        {"MMMM", "d", "yyyy"},
        {"yyyy", "MMMM", "d"},
        {"MMM", "d,", "yyyy"},
        {"d", "MMM", "yy"},
        {"MMM", "d", "yy"},
        {"dd", "MM", "yyyy"},
        {"yyyy", "MM", "dd"},
        {"dd", "MM", "yy"},
        {"d", "MMMM"},
        {"MMMM", "d"},
        {"dd", "MM"}
    };

    /**
     * Formats the calendar's date in one of 48 styles: style % 12 picks the layout and style / 12
     * the day name (0 none, 1 short name first, 2 long name first, 3 long name last). The style
     * number is the index of the settings' date-format list.
     */
    public static String format(Calendar cal, int style, String separator) {
        String sep = "'" + separator.replace("'", "''") + "'";
        String pattern = String.join(sep, LAYOUTS[style % LAYOUTS.length]);
        switch (style / LAYOUTS.length) {
            case 1:
                pattern = "EEE," + sep + pattern;
                break;
            case 2:
                pattern = "EEEE," + sep + pattern;
                break;
            case 3:
                pattern = pattern + sep + "EEEE";
                break;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        dateFormat.setTimeZone(cal.getTimeZone());
        return dateFormat.format(cal.getTime());
    }

    /**
     * The English day name of a yyyy-MM-dd date, short ("Mon") or long ("Monday").
     */
    public static String formatDayName(String yyyyMMdd, boolean shortName) {
        return LocalDate.parse(yyyyMMdd).getDayOfWeek()
                .getDisplayName(shortName ? TextStyle.SHORT : TextStyle.FULL, Locale.ENGLISH);
    }
}
