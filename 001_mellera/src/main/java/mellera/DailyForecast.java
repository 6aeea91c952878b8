package mellera;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DailyForecast class contains the sum of all weather data for one day
 */
public class DailyForecast implements Serializable {

    //All the data as text
    private String date, sunrise, sunset, moonrise, moonset;
    //Temperatures in Celsius degree
    private String maxTempC, minTempC;
    //Temperatures in Fahrenheit degree
    private String maxTempF, minTempF;
    //Weather code
    private String weatherCode;
    //UV index
    private String uvIndex;
    //Date calendar
    private Calendar dateCalendar;
    //Sunrise calendar
    private Calendar sunriseCalendar;
    //Sunset calendar
    private Calendar sunsetCalendar;
    //Moonrise calendar
    private Calendar moonriseCalendar;
    //Moonset calendar
    private Calendar moonsetCalendar;
    //All the hourly data for the day
    ArrayList<HourlyForecast> hourly = new ArrayList<HourlyForecast>();
    //Unit system
    public static final short UNIT_NONE = 0;
    public static final short UNIT_METRIC = 1;
    /**
     * Static, so one setting is shared by every forecast and is not written out when an instance
     * is serialized.
     */
    public static short unitSystem = UNIT_METRIC;
    /**
     * Kept at 1 so serialized forecasts stay readable as long as later field changes remain
     * compatible.
     */
    static final long serialVersionUID = 1L;

    /**
     * Returns the date in a string format
     *
     * @return Date in a string format (yyyy-MM-dd)
     */
    public String getDate() {

        return date;
    }

    /**
     * Sets the date
     *
     * @param date the date
     */
    public void setDate(String date) {
        // The text is stored before parsing, so a date that fails to parse is still returned by
        // getDate while dateCalendar holds the moment this call ran. This must run before any
        // sunrise, sunset, moonrise or moonset setter whose text has am or pm, because applyTime
        // copies its instant from dateCalendar.
        try {
            this.date = date;
            dateCalendar = new GregorianCalendar();
            // Parsed in the JVM's default time zone, so "yyyy-MM-dd" text gives local midnight.
            // The sun and moon calendars copy that midnight and then have only hour, minute and
            // half of day replaced.
            dateCalendar.setTime(DATE_FORMAT.parse(date));
        } catch (ParseException ex) {
            // Only logged; the caller gets no signal that the date was rejected.
            Logger.getLogger(DailyForecast.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * The date format object
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns the maximum temperature in Celsius degree
     *
     * @return The maximum temperature in Celsius degree
     */
    public String getMaxTempC() {

        return maxTempC;
    }

    /**
     * Sets the maximum temperature
     *
     * @param tempMaxC the maximum temperature
     */
    public void setMaxTempC(String tempMaxC) {
        this.maxTempC = tempMaxC;
    }

    /**
     * Returns the minimum temperature in Celsius degree
     *
     * @return The minimum temperature in Celsius degree
     */
    public String getMinTempC() {

        return minTempC;
    }

    /**
     * Sets the minimum temperature
     *
     * @param tempMinC the minimum temperature
     */
    public void setMinTempC(String tempMinC) {
        this.minTempC = tempMinC;
    }

    /**
     * Returns the maximum temperature in Fahrenheit degree
     *
     * @return The maximum temperature in Fahrenheit degree
     */
    public String getMaxTempF() {
        return maxTempF;
    }

    /**
     * Sets the maximum temperature
     *
     * @param tempMaxF the maximum temperature
     */
    public void setMaxTempF(String tempMaxF) {
        this.maxTempF = tempMaxF;
    }

    /**
     * Returns the minimum temperature in Fahrenheit degree
     *
     * @return The minimum temperature in Fahrenheit degree
     */
    public String getMinTempF() {
        return minTempF;
    }

    /**
     * Sets the minimum temperature
     *
     * @param tempMinF the minimum temperature
     */
    public void setMinTempF(String tempMinF) {
        this.minTempF = tempMinF;
    }

    /**
     * Returns the dominant weather in the day as a weather code
     *
     * @return The dominant weather condition
     */
    public String getDominantWeatherCode() {
        //variable for holding the weather code associated with the dominant weather for the day
        String code = "116";
        //making sure the list isn't empty
        if (hourly != null && !hourly.isEmpty()) {
            //Temporary collection that will store the weatherCodeCounter
            Map<String, WeatherCodeCounter> weatherCodes = new HashMap<String, WeatherCodeCounter>();
            //We count each weather code occurrence
            for (int i = 0; i < hourly.size(); i++) {
                //Temporary WeatherCodeCounter
                WeatherCodeCounter tmp = new WeatherCodeCounter(hourly.get(i));
                // containsValue relies on WeatherCodeCounter.equals, which compares weather codes
                // only. That lets it find the existing counter for the same code even though tmp
                // is a new object.
                if (weatherCodes.containsValue(tmp)) {
                    // The first occurrence is stored with count 0, so every count is one below the
                    // real number of hours, which leaves the ordering unchanged. Example: hours
                    // 113, 113 and 116 give 113 → 1 and 116 → 0, and 113 wins.
                    weatherCodes.get(hourly.get(i).weatherCode).count++;
                } else {
                    // Keyed by the same code that equals compares, so the get above always finds
                    // the counter that containsValue matched.
                    weatherCodes.put(hourly.get(i).weatherCode, tmp);
                }
            }
            //We sort by the count number of the weather codes
            ArrayList<WeatherCodeCounter> tmp2 = new ArrayList<WeatherCodeCounter>();
            tmp2.addAll(weatherCodes.values());
            // Sorts ascending by count, so the most frequent code ends up last. Ties keep HashMap
            // iteration order, which is unspecified, so the winner among equally frequent codes is
            // not fixed.
            Collections.sort(tmp2);
            //We extract the weather code
            code = tmp2.get(tmp2.size() - 1).hourly.weatherCode;
            // The describe methods read this field, so they reflect the dominant code only after
            // this method has run on a non-empty list.
            weatherCode = code;
        }
        // With a null or empty hourly list this returns "116" and leaves the stored code
        // unchanged.
        return code;

    }

    /**
     * Returns the date calendar
     *
     * @return The calendar holding the date of the day
     */
    public Calendar getDateCalendar() {
        return dateCalendar;
    }

    /**
     * Returns the sunrise time as a text
     *
     * @return Sunrise hour
     */
    public String getSunrise() {
        return sunrise;
    }

    /**
     * Sets the sunrise time
     *
     * @param sunrise sunrise hour
     */
    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
        // Created once and then reused, so setting a new time changes the same Calendar object
        // that earlier callers of getSunriseCalendar may still hold.
        if (sunriseCalendar == null) {
            sunriseCalendar = Calendar.getInstance();
        }
        // Needs dateCalendar to be set first whenever the text holds am or pm.
        applyTime(sunriseCalendar, sunrise);
    }

    /**
     * Returns the sunset time as a text
     *
     * @return Sunset hour
     */
    public String getSunset() {
        return sunset;
    }

    /**
     * Sets the sunset time
     *
     * @param sunset sunset hour
     */
    public void setSunset(String sunset) {
        this.sunset = sunset;
        if (sunsetCalendar == null) {
            sunsetCalendar = Calendar.getInstance();
        }
        applyTime(sunsetCalendar, sunset);
    }

    /**
     * Returns the moonrise time as a text
     *
     * @return Moonrise hour
     */
    public String getMoonrise() {
        return moonrise;
    }

    /**
     * Sets the moonrise time
     *
     * @param moonrise Moonrise hour
     */
    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
        if (moonriseCalendar == null) {
            moonriseCalendar = Calendar.getInstance();
        }
        applyTime(moonriseCalendar, moonrise);
    }

    /**
     * Returns the moonset time as a text
     *
     * @return Moonset hour
     */
    public String getMoonset() {
        return moonset;
    }

    /**
     * Sets the moonset time
     *
     * @param moonset Moonset hour
     */
    public void setMoonset(String moonset) {
        this.moonset = moonset;
        if (moonsetCalendar == null) {
            moonsetCalendar = Calendar.getInstance();
        }
        applyTime(moonsetCalendar, moonset);
    }

    /**
     * Returns the list with all the hourly forecast for the day
     *
     * @return The hourly forecast
     */
    public ArrayList<HourlyForecast> getHourly() {
        // Returns the live list, so adding or removing entries changes what the dominant code and
        // the min/max methods see.
        return hourly;
    }

    /**
     * Returns the UV index for the day as a text
     *
     * @return The UV index
     */
    public String getUvIndex() {
        return uvIndex;
    }

    /**
     * Sets the UV index for the day
     *
     * @param UVIndex the UV index
     */
    public void setUvIndex(String UVIndex) {
        this.uvIndex = UVIndex;
    }

    /**
     * Returns the calendar for the sunset
     *
     * @return Calendar containing sunset hour
     */
    public Calendar getSunsetCalendar() {
        return sunsetCalendar;
    }

    /**
     * Returns the calendar for the moonrise
     *
     * @return Calendar containing the moonrise hour
     */
    public Calendar getMoonriseCalendar() {
        return moonriseCalendar;
    }

    /**
     * Returns the calendar for moonset
     *
     * @return Calendar containing the moonset hour
     */
    public Calendar getMoonsetCalendar() {
        return moonsetCalendar;
    }

    /**
     * Returns the calendar for the sunrise
     *
     * @return Calendar containing the sunrise hour
     */
    public Calendar getSunriseCalendar() {
        return sunriseCalendar;
    }

    /**
     * Turns "hh:mm am|pm" text into an instant on the day's date. Example: "06:45 PM" on a date
     * parsed at midnight gives 18:45 that day. The text must have the time, then whitespace, then
     * the marker; any other shape throws while splitting or parsing. A null time throws
     * NullPointerException.
     */
    private void applyTime(Calendar calendar, String time) {
        // The check ignores case and looks anywhere in the text, so any string containing "am" or
        // "pm" takes this branch. Without either marker only the year is changed. The other fields
        // keep what the calendar already held, which is the current moment on first use.
        if (time.toLowerCase().contains("am") || time.toLowerCase().contains("pm")) {

            /**
             * We transform the "hh:mm am/pm" text into a calendar on the day's date
             */
            calendar.setTimeInMillis(dateCalendar.getTimeInMillis());

            // Index 1 below assumes a second whitespace-separated token after the time.
            String[] timeSplited = time.split("\\s");
            String[] timeArray = timeSplited[0].split(":");
            int hour = Integer.parseInt(timeArray[0]);
            int minute = Integer.parseInt(timeArray[1]);

            if (timeSplited[1].toLowerCase().contains("am")) {
                calendar.set(Calendar.AM_PM, Calendar.AM);
            } else {
                calendar.set(Calendar.AM_PM, Calendar.PM);
            }

            // HOUR is the 12-hour field (0 to 11) and is combined with the AM_PM value set above,
            // so a written 12 counts as 0. Seconds and milliseconds stay as copied from dateCalendar.
            calendar.set(Calendar.HOUR, hour % 12);
            calendar.set(Calendar.MINUTE, minute);
        } else {
            //No am/pm time given: move the calendar far into the future
            calendar.set(Calendar.YEAR, 2200);
        }
    }

    /**
     * Returns the weather description corresponding to the weather code
     *
     * @return The weather description
     */
    public String describeWeatherCode() {
        String rez = "";

        // The default is written into the field, not just used for this call.
        if (weatherCode == null) {
            weatherCode = "116";
        }

        // Code text that is not a number throws NumberFormatException. A numeric code with no case
        // below yields an empty string.
        switch (Integer.parseInt(weatherCode)) {
            //Depends on the time of day
            case 113:
                // Only code 113 depends on state outside this forecast: the text follows
                // MelleRa.weatherScreen, and this throws NullPointerException if that
                // field is null.
                if (MelleRa.weatherScreen.isDaylight()) {
                    rez = "Sunny";
                } else {
                    rez = "Clear moon";
                }
                break;
            case 116:
                rez = "Partly Cloudy";
                break;
            case 119:
                rez = "Cloudy";
                break;
            case 122:
                rez = "Overcast";
                break;
            case 143:
                rez = "Mist";
                break;
            case 176:
                rez = "Patchy rain nearby";
                break;
            case 179:
                rez = "Patchy snow nearby";
                break;
            case 182:
                rez = "Patchy sleet nearby";
                break;
            case 185:
                rez = "Patchy freezing drizzle nearby";
                break;
            case 200:
                rez = "Thundery outbreaks in nearby";
                break;
            case 227:
                rez = "Blowing snow";
                break;
            case 230:
                rez = "Blizzard";
                break;
            case 248:
                rez = "Fog";
                break;
            case 260:
                rez = "Freezing fog";
                break;
            case 263:
                rez = "Patchy light drizzle";
                break;
            case 266:
                rez = "Light drizzle";
                break;
            case 281:
                rez = "Freezing drizzle";
                break;
            case 284:
                rez = "Heavy freezing drizzle";
                break;
            case 293:
                rez = "Patchy light rain";
                break;
            case 296:
                rez = "Light rain";
                break;
            case 299:
                rez = "Moderate rain at times";
                break;
            case 302:
                rez = "Moderate rain";
                break;
            case 305:
                rez = "Heavy rain at times";
                break;
            case 308:
                rez = "Heavy rain";
                break;
            case 311:
                rez = "Light freezing rain";
                break;
            case 314:
                rez = "Moderate or Heavy freezing rain";
                break;
            case 317:
                rez = "Light sleet";
                break;
            case 320:
                rez = "Moderate or heavy sleet";
                break;
            case 323:
                rez = "Patchy light snow";
                break;
            case 326:
                rez = "Light snow";
                break;
            case 329:
                rez = "Patchy moderate snow";
                break;
            case 332:
                rez = "Moderate snow";
                break;
            case 335:
                rez = "Patchy heavy snow";
                break;
            case 338:
                rez = "Heavy snow";
                break;
            case 350:
                rez = "Ice pellets";
                break;
            case 353:
                rez = "Light rain shower";
                break;
            case 356:
                rez = "Moderate or heavy rain shower";
                break;
            case 359:
                rez = "Torrential rain shower";
                break;
            case 362:
                rez = "Light sleet showers";
                break;
            case 365:
                rez = "Moderate or heavy sleet showers";
                break;
            case 368:
                rez = "Light snow showers";
                break;
            case 371:
                rez = "Moderate or heavy snow showers";
                break;
            case 374:
                rez = "Light showers of ice pellets";
                break;
            case 377:
                rez = "Moderate or heavy showers of ice pellets";
                break;
            case 386:
                rez = "Patchy light rain in area with thunder";
                break;
            case 389:
                rez = "Moderate or heavy rain in area with thunder";
                break;
            case 392:
                rez = "Patchy light snow in area with thunder";
                break;
            case 395:
                rez = "Moderate or heavy snow in area with thunder";
                break;
            default:
                break;
        }
        return rez;
    }

    /**
     * Uses the same codes and null default as describeWeatherCode, with shorter wording for the
     * shower, thunder and heavy cases. Both switches must be changed together when a code is
     * added.
     */
    public String describeWeatherCodeShort() {
        String rez = "";

        if (weatherCode == null) {
            weatherCode = "116";
        }

        switch (Integer.parseInt(weatherCode)) {
            //Depends on the time of day
            case 113:
                if (MelleRa.weatherScreen.isDaylight()) {
                    rez = "Sunny";
                } else {
                    rez = "Clear moon";
                }
                break;
            case 116:
                rez = "Partly Cloudy";
                break;
            case 119:
                rez = "Cloudy";
                break;
            case 122:
                rez = "Overcast";
                break;
            case 143:
                rez = "Mist";
                break;
            case 176:
                rez = "Patchy rain nearby";
                break;
            case 179:
                rez = "Patchy snow nearby";
                break;
            case 182:
                rez = "Patchy sleet nearby";
                break;
            case 185:
                rez = "Patchy freezing drizzle nearby";
                break;
            case 200:
                rez = "Thundery outbreaks nearby";
                break;
            case 227:
                rez = "Blowing snow";
                break;
            case 230:
                rez = "Blizzard";
                break;
            case 248:
                rez = "Fog";
                break;
            case 260:
                rez = "Freezing fog";
                break;
            case 263:
                rez = "Patchy light drizzle";
                break;
            case 266:
                rez = "Light drizzle";
                break;
            case 281:
                rez = "Freezing drizzle";
                break;
            case 284:
                rez = "Heavy freezing drizzle";
                break;
            case 293:
                rez = "Patchy light rain";
                break;
            case 296:
                rez = "Light rain";
                break;
            case 299:
                rez = "Moderate rain at times";
                break;
            case 302:
                rez = "Moderate rain";
                break;
            case 305:
                rez = "Heavy rain at times";
                break;
            case 308:
                rez = "Heavy rain";
                break;
            case 311:
                rez = "Light freezing rain";
                break;
            case 314:
                rez = "Moderate/Heavy freezing rain";
                break;
            case 317:
                rez = "Light sleet";
                break;
            case 320:
                rez = "Moderate or heavy sleet";
                break;
            case 323:
                rez = "Patchy light snow";
                break;
            case 326:
                rez = "Light snow";
                break;
            case 329:
                rez = "Patchy moderate snow";
                break;
            case 332:
                rez = "Moderate snow";
                break;
            case 335:
                rez = "Patchy heavy snow";
                break;
            case 338:
                rez = "Heavy snow";
                break;
            case 350:
                rez = "Ice pellets";
                break;
            case 353:
                rez = "Light rain";
                break;
            case 356:
                rez = "Moderate/heavy rain";
                break;
            case 359:
                rez = "Torrential rain";
                break;
            case 362:
                rez = "Light sleet";
                break;
            case 365:
                rez = "Moderate/heavy sleet";
                break;
            case 368:
                rez = "Light snow";
                break;
            case 371:
                rez = "Moderate/heavy snow";
                break;
            case 374:
                rez = "Light ice pellets";
                break;
            case 377:
                rez = "Moderate/heavy ice pellets";
                break;
            case 386:
                rez = "Light rain with thunder";
                break;
            case 389:
                rez = "Moderate/heavy rain with thunder";
                break;
            case 392:
                rez = "Light snow with thunder";
                break;
            case 395:
                rez = "Moderate/heavy snow with thunder";
                break;
            default:
                break;
        }
        return rez;
    }

    /**
     * Small class containing one HourlyForecast variable and an int variable
     */
    private class WeatherCodeCounter implements Comparable {

        /**
         * Any hour with the counted code; only its weatherCode is read.
         */
        public HourlyForecast hourly;
        /**
         * Starts at 0 for the first occurrence, so it holds occurrences minus one.
         */
        public int count = 0;

        public WeatherCodeCounter(HourlyForecast hourly) {
            this.hourly = hourly;
        }

        public int compareCount(WeatherCodeCounter o) {
            if (count < o.count) {
                return -1;
            } else if (count > o.count) {
                return 1;
            }
            return 0;
        }

        /**
         * Equality and hash use only the weather code so that containsValue in
         * getDominantWeatherCode groups hours by code.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof WeatherCodeCounter) {
                return hourly.weatherCode.equals(((WeatherCodeCounter) obj).hourly.weatherCode);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return hourly.weatherCode.hashCode();
        }

        /**
         * Orders by count only, so it disagrees with equals: two different codes with the same
         * count compare as 0. Any argument that is not a WeatherCodeCounter throws
         * ClassCastException.
         */
        @Override
        public int compareTo(Object o) {
            return compareCount((WeatherCodeCounter) o);
        }
    }

    /**
     * The data number picks one hourly field and must match the numbering in getDataDescription. 0
     * and unknown numbers give 0. An index outside hourly throws IndexOutOfBoundsException. Field
     * text that is not a whole number throws NumberFormatException, except for precipitation.
     */
    public double getHourlyValue(int index, int data) {
        HourlyForecast hour = hourly.get(index);

        double rez = 0;

        switch (data) {
            case 0:
                rez = 0;
                break;
            case 1:
                rez = Integer.parseInt(hour.tempC);
                break;
            case 2:
                rez = Integer.parseInt(hour.tempF);
                break;
            case 3:
                rez = Integer.parseInt(hour.windSpeedMiles);
                break;
            case 4:
                rez = Integer.parseInt(hour.windSpeedKmph);
                break;
            case 5:
                // Only precipitation is read as a decimal, e.g. "0.3" gives 0.3.
                rez = Double.parseDouble(hour.precipMM);
                break;
            case 6:
                rez = Integer.parseInt(hour.humidity);
                break;
            case 7:
                rez = Integer.parseInt(hour.visibility);
                break;
            case 8:
                rez = Integer.parseInt(hour.pressure);
                break;
            case 9:
                rez = Integer.parseInt(hour.cloudCover);
                break;
            case 10:
                rez = Integer.parseInt(hour.heatIndexC);
                break;
            case 11:
                rez = Integer.parseInt(hour.heatIndexF);
                break;
            case 12:
                rez = Integer.parseInt(hour.dewPointC);
                break;
            case 13:
                rez = Integer.parseInt(hour.dewPointF);
                break;
            case 14:
                rez = Integer.parseInt(hour.windChillC);
                break;
            case 15:
                rez = Integer.parseInt(hour.windChillF);
                break;
            case 16:
                rez = Integer.parseInt(hour.windGustMiles);
                break;
            case 17:
                rez = Integer.parseInt(hour.windGustKmph);
                break;
            case 18:
                rez = Integer.parseInt(hour.feelsLikeC);
                break;
            case 19:
                rez = Integer.parseInt(hour.feelsLikeF);
                break;
            case 20:
                rez = Integer.parseInt(hour.chanceOfRain);
                break;
            case 21:
                rez = Integer.parseInt(hour.chanceOfRemDry);
                break;
            case 22:
                rez = Integer.parseInt(hour.chanceOfWindy);
                break;
            case 23:
                rez = Integer.parseInt(hour.chanceOfOvercast);
                break;
            case 24:
                rez = Integer.parseInt(hour.chanceOfSunshine);
                break;
            case 25:
                rez = Integer.parseInt(hour.chanceOfFrost);
                break;
            case 26:
                rez = Integer.parseInt(hour.chanceOfHighTemp);
                break;
            case 27:
                rez = Integer.parseInt(hour.chanceOfFog);
                break;
            case 28:
                rez = Integer.parseInt(hour.chanceOfSnow);
                break;
            case 29:
                rez = Integer.parseInt(hour.chanceOfThunder);
                break;
            default:
                break;
        }

        return rez;
    }

    /**
     * Uses the same numbering as getHourlyValue. The Celsius/Fahrenheit and mph/km/h pairs from 10
     * to 19 share one text each.
     */
    public static String getDataDescription(int data) {
        String rez = "";
        switch (data) {
            case 0:
                rez = "";
                break;
            case 1:
                rez = "Temperature in Celsius degree.";
                break;
            case 2:
                rez = "Temperature in Fahrenheit degree";
                break;
            case 3:
                rez = "The speed of the wind in miles per hour";
                break;
            case 4:
                rez = "The speed of the wind in kilometres per hour";
                break;
            case 5:
                rez = "The amount of precipitation in millimetres";
                break;
            case 6:
                rez = "The amount of water vapour in the air";
                break;
            case 7:
                rez = "The distance in kilometres at which a given standard object can be seen and identified with the unaided eye";
                break;
            case 8:
                rez = "The atmospheric pressure";
                break;
            case 9:
                rez = "The fraction of sky covered by clouds";
                break;
            case 10:
                rez = "The index combines air temperature and relative humidity in an attempt to determine the human-perceived equivalent temperature";
                break;
            case 11:
                rez = "The index combines air temperature and relative humidity in an attempt to determine the human-perceived equivalent temperature";
                break;
            case 12:
                rez = "The dew point is the temperature at which the water vapor in a sample of air at constant barometric pressure condenses into liquid water at the same rate at which it evaporates. [4] At temperatures below the dew point, water will leave the air. The condensed water is called dew when it forms on a solid surface. The condensed water is called either fog or a cloud, depending on its altitude, when it forms in the air";
                break;
            case 13:
                rez = "The dew point is the temperature at which the water vapor in a sample of air at constant barometric pressure condenses into liquid water at the same rate at which it evaporates. [4] At temperatures below the dew point, water will leave the air. The condensed water is called dew when it forms on a solid surface. The condensed water is called either fog or a cloud, depending on its altitude, when it forms in the air";
                break;
            case 14:
                rez = "Is the perceived decrease in air temperature felt by the body on exposed skin due to the flow of air";
                break;
            case 15:
                rez = "Is the perceived decrease in air temperature felt by the body on exposed skin due to the flow of air";
                break;
            case 16:
                rez = "Sudden, brief increase in speed of the wind";
                break;
            case 17:
                rez = "Sudden, brief increase in speed of the wind";
                break;
            case 18:
                rez = "The general term for the perceived outdoor temperature, caused by the combined effects of air temperature, relative humidity, wind speed, cloud cover and others";
                break;
            case 19:
                rez = "The general term for the perceived outdoor temperature, caused by the combined effects of air temperature, relative humidity, wind speed, cloud cover and others";
                break;
            case 20:
                rez = "The probability that at least some minimum quantity of rain will occur";
                break;
            case 21:
                rez = "The probability that the weather will be dry ";
                break;
            case 22:
                rez = "The probability that wind will occur";
                break;
            case 23:
                rez = "The probability that the sky will be covers by clouds";
                break;
            case 24:
                rez = "The probability that the sun will not be visible";
                break;
            case 25:
                rez = "The probability that frost will occur";
                break;
            case 26:
                rez = "The probability that high temperatures will occur";
                break;
            case 27:
                rez = "The probability that fog will occur";
                break;
            case 28:
                rez = "The probability to snow";
                break;
            case 29:
                rez = "The probability of lightning appearance";
                break;
            default:
                break;
        }
        return rez;
    }

    /**
     * Returns Integer.MAX_VALUE when hourly is empty. Each new minimum is truncated toward zero, e.g.
     * precipitation 0.8 is stored as 0. An hour that sets a new minimum is parsed twice.
     */
    public int getMinValue(int data) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < hourly.size(); i++) {
            if (getHourlyValue(i, data) < min) {
                min = (int) getHourlyValue(i, data);
            }
        }
        return min;
    }

    /**
     * Returns -1000 when hourly is empty. Each new maximum is truncated toward zero, e.g. -2.6 is
     * stored as -2.
     */
    public int getMaxValue(int data) {
        int max = -1000;
        for (int i = 0; i < hourly.size(); i++) {
            if (getHourlyValue(i, data) > max) {
                max = (int) getHourlyValue(i, data);
            }
        }
        return max;
    }
}
