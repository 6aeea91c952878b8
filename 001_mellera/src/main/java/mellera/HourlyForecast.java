package mellera;

import java.io.Serializable;

/**
 * One hourly slot of a day's forecast. WeatherFetcher fills every field with the text of the
 * matching tag, so all values are strings and readers parse them when they need numbers.
 */
public class HourlyForecast implements Serializable {

    static final long serialVersionUID = 1L;

    public String time;
    public String tempC;
    public String tempF;
    public String windSpeedMiles;
    public String windSpeedKmph;
    public String windDirDegree;
    public String windDir16Point;
    public String weatherCode;
    public String weatherIconUrl;
    public String precipMM;
    public String humidity;
    public String visibility;
    public String pressure;
    public String cloudCover;
    public String heatIndexC;
    public String heatIndexF;
    public String dewPointC;
    public String dewPointF;
    public String windChillC;
    public String windChillF;
    public String windGustMiles;
    public String windGustKmph;
    public String feelsLikeC;
    public String feelsLikeF;
    public String chanceOfRain;
    public String chanceOfRemDry;
    public String chanceOfWindy;
    public String chanceOfOvercast;
    public String chanceOfSunshine;
    public String chanceOfFrost;
    public String chanceOfHighTemp;
    public String chanceOfFog;
    public String chanceOfSnow;
    public String chanceOfThunder;
}
