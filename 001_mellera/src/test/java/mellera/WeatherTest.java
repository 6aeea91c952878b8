/*
 * Exercises the widget's weather code end to end: place search, forecast fetching, parsing of a
 * day's times, and the panels that show them. Most tests get the one shared running widget from
 * Widget.start, whose HTTP requests go through the local weather service it starts. Calls that
 * touch controls or the data they show go through Widget.fx so they run on the FX thread. Waits
 * poll with Widget.waitFor because the screen updates later than the call that triggers it. The
 * two tests that change shared state (the hourly list, the API key) restore it in finally blocks,
 * because later tests use the same widget.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;

/**
 * The weather jobs through the widget's own classes against the weather-service stand-in.
 */
class WeatherTest {

    @Test
    void searchListsPlacesOfANameAndNoneForAnUnknownName() throws Exception {
        MainScreenController w = Widget.start();
        ListView<String> list = new ListView<>();
        Widget.fx(() -> { w.fillCityList("Paris", list); return null; });
        // Paris gives two places, and the first must be the French one. Its text starts with the
        // country, then area and region on one line.
        assertEquals(2, list.getItems().size());
        assertTrue(list.getItems().get(0).startsWith("Country: France\nArea: Paris   Region: Ile-de-France"));
        Widget.fx(() -> { w.fillCityList("Atlantis", list); return null; });
        assertTrue(list.getItems().isEmpty());
        // Once an unknown name has emptied the list, index 0 is no longer a valid choice.
        assertFalse(w.isValidCity(0));
        // a name outside Latin-1 reaches the service as it was typed
        Widget.fx(() -> { w.fillCityList("Новосибирск", list); return null; });
        assertEquals(1, list.getItems().size());
    }

    @Test
    void placeGivenByNameIsFetchedAndItsDayFiguresComeFromItsHours() throws Exception {
        Widget.start();
        WeatherFetcher fetcher = new WeatherFetcher();
        fetcher.setLocation("New York");
        // true forces the fetch, so it runs even if data was fetched moments ago by another test.
        fetcher.fetch(Calendar.getInstance(), true);
        DailyForecast day = fetcher.getFirstDayForecast();
        assertEquals(8, day.getHourly().size());
        // The test expects getMinValue(8) to give the lowest of the eight hourly pressures, which
        // are parsed from text here.
        assertEquals(day.getHourly().stream().mapToInt(h -> Integer.parseInt(h.pressure)).min().getAsInt(), day.getMinValue(8));
    }

    @Test
    void sunAndMoonTimesAtTwelveStayOnTheirDay() {
        DailyForecast day = new DailyForecast();
        day.setDate("2026-06-01");
        // 12:40 AM is forty minutes after midnight, so it must give hour 0, not 12.
        day.setSunrise("12:40 AM");
        day.setMoonset("12:15 PM");
        assertEquals(0, day.getSunriseCalendar().get(Calendar.HOUR_OF_DAY));
        // 12:15 PM is just after noon, so it must give hour 12 and stay on 1 June rather than move
        // to another day.
        assertEquals(12, day.getMoonsetCalendar().get(Calendar.HOUR_OF_DAY));
        assertEquals(1, day.getMoonsetCalendar().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    void dayPanelFadesBackInWhenTheHourlyForecastIsShort() throws Exception {
        MainScreenController w = Widget.start();
        // This is the live hourly list of the centre city's first day, so changing it changes what
        // the widget shows.
        List<HourlyForecast> hourly = w.getCenterCity().getLocation().getLocation().getForecast().getFirstDayForecast().getHourly();
        List<HourlyForecast> all = new ArrayList<>(hourly);
        try {
            // Keeping only the first four hours makes the forecast short. It runs in one FX task
            // together with animateDay so the widget never sees the list half changed.
            Widget.fx(() -> { hourly.subList(4, hourly.size()).clear(); w.animateDay(1); return null; });
            // Waiting first for opacity below 1 and then for 1 proves a fade happened. A lone
            // check for 1 could pass before the fade starts.
            Widget.waitFor(() -> Widget.fx(() -> w.DAY1_PANE.getOpacity() < 1), 10);
            Widget.waitFor(() -> Widget.fx(() -> w.DAY1_PANE.getOpacity() == 1), 10);
        } finally {
            // Puts the eight hours back for later tests that read this same list.
            Widget.fx(() -> { hourly.clear(); hourly.addAll(all); return null; });
        }
    }

    @Test
    void selectedPlaceLoadsItsForecastAndLocalTime() throws Exception {
        MainScreenController w = Widget.start();
        // Search and selection run in one FX task, so selectCity(0) picks the first result of this
        // Tokyo search.
        Widget.fx(() -> { w.fillCityList("Tokyo", null); w.selectCity(0); return null; });
        LocationInfo place = w.getCenterCity().getLocation().getLocation();
        DailyForecast day = place.getForecast().getFirstDayForecast();
        // Tokyo keeps UTC+9 all year, so its expected date and time come from a fixed offset.
        LocalDateTime tokyoNow = LocalDateTime.now(ZoneOffset.ofHours(9));
        assertEquals("Japan", place.getCountry());
        assertEquals(tokyoNow.toLocalDate().toString(), day.getDate());
        assertEquals(8, day.getHourly().size());
        LocalDateTime local = LocalDateTime.ofInstant(place.getCalendar().toInstant(), ZoneId.systemDefault());
        // The place's calendar, read as wall time in the system zone, must be within two minutes
        // of Tokyo's wall time. So its fields hold Tokyo's local time, not the machine's.
        assertTrue(Duration.between(local, tokyoNow).abs().toMinutes() < 2);
        String temperature = place.getForecast().getCurrentConditions().getTempC() + "° C";
        // The labels may update after the selection, so the test polls for both the upper-case
        // name and the temperature text.
        Widget.waitFor(() -> Widget.fx(() -> w.City_label.getText().equals("TOKYO") && w.TEMPERATURE.getText().equals(temperature)), 10);
        // the drawer's week preview follows the new place
        assertTrue(Widget.fx(() -> w.WEEK_PREVIEW.getChildrenUnmodifiable().stream()
                .anyMatch(n -> ((Label) n).getText().contains(day.getSunrise()))));
    }

    @Test
    void fetchYoungerThanThreeHoursIsSkippedUnlessForced() throws Exception {
        Widget.start();
        WeatherFetcher fetcher = new WeatherFetcher();
        // A "latitude,longitude" text is used as the location here instead of a name.
        fetcher.setLocation("48.208,16.373");
        fetcher.fetch(Calendar.getInstance(), false);
        DailyForecast first = fetcher.getFirstDayForecast();
        fetcher.fetch(Calendar.getInstance(), false);
        // A second non-forced fetch right after the first is skipped, so the same day object is
        // still there.
        assertSame(first, fetcher.getFirstDayForecast());
        fetcher.fetch(Calendar.getInstance(), true);
        assertNotSame(first, fetcher.getFirstDayForecast());

        first = fetcher.getFirstDayForecast();
        Field lastUpdate = WeatherFetcher.class.getDeclaredField("lastUpdate");
        lastUpdate.setAccessible(true);
        // Sets the private lastUpdate to a text three hours old, in Date.toString's English
        // format, so the next non-forced fetch finds the data old enough to refetch.
        lastUpdate.set(fetcher, new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 3 * 3600_000L)));
        fetcher.fetch(Calendar.getInstance(), false);
        assertNotSame(first, fetcher.getFirstDayForecast());
    }

    @Test
    void errorAnswerSetsOfflineMessageAndWidgetGoesOn() throws Exception {
        MainScreenController w = Widget.start();
        // Waits until no earlier work is shown as running before the key is changed under it.
        Widget.waitFor(() -> w.WORKING_INDICATOR.getOpacity() == 0, 60);
        String key = MelleRa.weatherApiKey;
        // without a key the service answers its error
        MelleRa.weatherApiKey = "";
        try {
            // The null stands for the handler's one parameter, since Widget.handler matches
            // methods by parameter count.
            Widget.handler(w, "BUTTON_REFRESH_PRESS", (Object) null);
            Widget.waitFor(() -> Widget.fx(() -> w.OFFLINE_LABEL.isVisible()), 30);
            assertEquals("Weather server can not be reached", w.OFFLINE_LABEL.getText());
            Widget.waitFor(() -> w.WORKING_INDICATOR.getOpacity() == 0, 60);
        } finally {
            // Restored in finally so later tests can fetch even if this one fails.
            MelleRa.weatherApiKey = key;
        }
        Widget.handler(w, "BUTTON_REFRESH_PRESS", (Object) null);
        // A refresh with the key back must hide the offline label again, which shows the widget
        // recovered.
        Widget.waitFor(() -> Widget.fx(() -> !w.OFFLINE_LABEL.isVisible()), 30);
    }
}
