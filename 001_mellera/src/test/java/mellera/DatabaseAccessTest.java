package mellera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;

import org.junit.jupiter.api.Test;

class DatabaseAccessTest {

    @Test
    void daysBetweenCountsCalendarDays() {
        assertEquals(30, DatabaseAccess.daysBetween(Date.valueOf("2024-02-01"), Date.valueOf("2024-03-02")));
        assertEquals(-1, DatabaseAccess.daysBetween(Date.valueOf("2024-01-01"), Date.valueOf("2023-12-31")));
    }
}
