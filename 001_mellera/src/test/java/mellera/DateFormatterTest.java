/*
 * Checks that each of the 48 style numbers gives a different text for one date, and that day names
 * come in short and long English forms.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DateFormatterTest {

    @Test
    void settingsListGets48DistinctDates() {
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MAY, 5);
        Set<String> dates = new HashSet<>();
        for (int style = 0; style < 48; style++) {
            dates.add(DateFormatter.format(cal, style, " "));
        }
        assertEquals(48, dates.size());
        // Style 24 is layout 0 (d MMMM yyyy) with day-name mode 2, the long name and a comma in
        // front.
        assertEquals("Sunday, 5 May 2024", DateFormatter.format(cal, 24, " "));
    }

    @Test
    void dayNameIsShortOrLong() {
        assertEquals("Mon", DateFormatter.formatDayName("2024-05-06", true));
        assertEquals("Monday", DateFormatter.formatDayName("2024-05-06", false));
    }
}
