// Stand-in for the maker's ForecastDayPreview control (not served by any registry): a column of
// labels showing one day's name and date, weather, temperatures, UV index and sun and moon times.
package com.stackoverphloo.forecastDayPreview;

import java.util.Calendar;
import java.util.Locale;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class ForecastDayPreview extends VBox {

    private final Label day = new Label();
    private final Label weather = new Label();
    private final Label temperatures = new Label();
    private final Label uvIndex = new Label();
    private final Label sun = new Label();
    private final Label moon = new Label();

    public ForecastDayPreview() {
        setAlignment(Pos.CENTER);
        setSpacing(4);
        getChildren().addAll(day, weather, temperatures, uvIndex, sun, moon);
    }

    public void refreshInfo(Calendar date, String temperatures, String uvIndex, String weatherCode, String description, String sunrise, String sunset, String moonrise, String moonset) {
        day.setText((date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + " " + date.get(Calendar.DAY_OF_MONTH) + " " + date.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)).toUpperCase());
        weather.setText(description + " (" + weatherCode + ")");
        this.temperatures.setText(temperatures);
        this.uvIndex.setText("UV INDEX " + uvIndex);
        sun.setText("SUNRISE " + sunrise + "   SUNSET " + sunset);
        moon.setText("MOONRISE " + moonrise + "   MOONSET " + moonset);
    }
}
