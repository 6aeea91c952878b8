/*
 * Holds one weather observation as plain strings and turns its numeric weather code into text.
 * Every reading, including temperatures and speeds, is kept exactly as set, so the speech helpers
 * speak it unparsed. getWeatherDescription gives the longer display text and
 * getSpokenWeatherDescription a shorter form for speech. Both use the same code list, treat a null
 * code as 116, and ask MelleRa.weatherScreen whether it is daylight only for code 113. Instances
 * are Serializable, so the field set and serialVersionUID decide whether reports serialized
 * earlier can be read back.
 */
package mellera;

import java.io.Serializable;

public class WeatherReport implements Serializable {

    private String observationTime;
    private String tempC;
    private String tempF;
    /**
     * The numeric code is kept as text; both description methods parse it with Integer.parseInt,
     * so a non-numeric value makes them throw NumberFormatException.
     */
    private String weatherCode;
    private String windSpeedMiles;
    private String windSpeedKm;
    private String windDirDegree;
    private String windDir16points;
    private String precipitationMM;
    private String humidity;
    private String visibility;
    private String pressure;
    private String cloudCover;
    private String locationType;
    private String feelsLikeC;
    private String feelsLikeF;
    private String cityName;
    
    /**
     * Kept fixed at 1 because Java serialization compares it on reading; changing it makes every
     * report serialized earlier fail to load with InvalidClassException.
     */
    static final long serialVersionUID = 1;

    public String getObservationTime() {
        return observationTime;
    }

    public void setObservationTime(String ObservationTime) {
        observationTime = ObservationTime;
    }

    public String getTempC() {
        return tempC;
    }

    public void setTempC(String tempC) {
        this.tempC = tempC;
    }

    public String getTempF() {
        return tempF;
    }

    public void setTempF(String tempF) {
        this.tempF = tempF;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    /**
     * Accepts any string; the value is only checked when a description method parses it.
     */
    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWindSpeedMiles() {
        return windSpeedMiles;
    }

    public void setWindSpeedMiles(String windSpeedMiles) {
        this.windSpeedMiles = windSpeedMiles;
    }

    public String getWindSpeedKm() {
        return windSpeedKm;
    }

    public void setWindSpeedKm(String windSpeedKm) {
        this.windSpeedKm = windSpeedKm;
    }

    public String getWindDirDegree() {
        return windDirDegree;
    }

    public void setWindDirDegree(String windDirDegree) {
        this.windDirDegree = windDirDegree;
    }

    public String getWindDir16points() {
        return windDir16points;
    }

    public void setWindDir16points(String windDir16points) {
        this.windDir16points = windDir16points;
    }

    public String getPrecipitationMM() {
        return precipitationMM;
    }

    public void setPrecipitationMM(String precipitMM) {
        precipitationMM = precipitMM;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }
    
    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }
    
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String CityName) {
        cityName = CityName;
    }
    
    public String getFeelsLikeC() {
        return feelsLikeC;
    }

    public void setFeelsLikeC(String feelsLikeC) {
        this.feelsLikeC = feelsLikeC;
    }
    
    public String getFeelsLikeF() {
        return feelsLikeF;
    }

    public void setFeelsLikeF(String feelsLikeF) {
        this.feelsLikeF = feelsLikeF;
    }
    
    /**
     * Maps the code to display text through one switch. Code 113 is the only case that depends on
     * state outside the report: isDaylight() on MelleRa.weatherScreen picks "Sunny" or "Clear
     * moon".
     */
    public String getWeatherDescription()
    {
        String rez ="";
        // The fallback writes to the field itself, so after this call getWeatherCode returns "116"
        // and the report reads as Partly Cloudy from then on.
        if (weatherCode==null) 
            weatherCode="116";
        switch(Integer.parseInt(weatherCode)){
            case 113: if(MelleRa.weatherScreen.isDaylight()) rez="Sunny"; else rez="Clear moon"; break;
            case 116: rez="Partly Cloudy"; break;
            case 119: rez="Cloudy"; break;
            case 122: rez="Overcast";break;
            case 143: rez="Mist";break;
            case 176: rez="Patchy rain nearby"; break;
            case 179: rez="Patchy snow nearby"; break;                
            case 182: rez="Patchy sleet nearby"; break;
            case 185: rez="Patchy freezing drizzle nearby"; break;                
            case 200: rez="Thundery outbreaks in nearby"; break;
            case 227: rez="Blowing snow"; break;                
            case 230: rez="Blizzard"; break;
            case 248: rez="Fog";break;
            case 260: rez="Freezing fog" ;break;
            case 263: rez="Patchy light drizzle" ;break;                
            case 266: rez="Light drizzle" ;break;
            case 281: rez="Freezing drizzle" ;break;
            case 284: rez="Heavy freezing drizzle" ;break;
                
            case 293: rez="Patchy light rain" ;break;                
            case 296: rez="Light rain" ;break;
            case 299: rez="Moderate rain at times" ;break;
            case 302: rez="Moderate rain" ;break;                
            case 305: rez="Heavy rain at times" ;break;
            case 308: rez="Heavy rain";break;
            case 311: rez="Light freezing rain" ;break;
            case 314: rez="Moderate or Heavy freezing rain" ;break; 
                
            case 317: rez="Light sleet" ;break;
            case 320: rez="Moderate or heavy sleet" ;break;
            case 323: rez="Patchy light snow" ;break;
            case 326: rez="Light snow";break;
            case 329: rez="Patchy moderate snow" ;break;
            case 332: rez="Moderate snow";break;                
            case 335: rez="Patchy heavy snow" ;break; 
            case 338: rez="Heavy snow" ;break;
                
            case 350: rez="Ice pellets" ;break;
            // Shower codes 353 to 371 keep the word "shower" here, while the spoken list folds
            // them into the plain rain, sleet and snow wording.
            case 353: rez="Light rain shower" ;break;
            case 356: rez="Moderate or heavy rain shower" ;break;
            case 359: rez="Torrential rain shower";break;                
            case 362: rez="Light sleet showers" ;break;
            case 365: rez="Moderate or heavy sleet showers";break;
            case 368: rez="Light snow showers" ;break;
            case 371: rez="Moderate or heavy snow showers" ;break;
                
            case 374: rez="Light showers of ice pellets" ;break;
            case 377: rez="Moderate or heavy showers of ice pellets" ;break;
            case 386: rez="Patchy light rain in area with thunder" ;break;
            case 389: rez="Moderate or heavy rain in area with thunder" ;break;                
            case 392: rez="Patchy light snow in area with thunder" ;break;
            case 395: rez="Moderate or heavy snow in area with thunder" ;break;
            }

        // Codes with no case fall through with rez still "", so callers get an empty string rather
        // than an error.
        return rez;
    }
    
        /**
         * Uses the same codes with wording shortened for speech: several entries turn "or" into a
         * slash, and shower codes lose the word. As a result 353 and 296 both give "Light rain",
         * 362 and 317 both give "Light sleet", and 368 and 326 both give "Light snow", so a
         * listener cannot tell showers from steady fall. Keep the cases in step with
         * getWeatherDescription when adding codes.
         */
        public String getSpokenWeatherDescription()
    {
        String rez ="";
        // Like getWeatherDescription, this stores "116" in the field when it is null, so whichever
        // method runs first fixes the code for both.
        if (weatherCode==null) 
            weatherCode="116";
        switch(Integer.parseInt(weatherCode)){
            case 113: if(MelleRa.weatherScreen.isDaylight()) rez="Sunny"; else rez="Clear moon"; break;
            case 116: rez="Partly Cloudy"; break;
            case 119: rez="Cloudy"; break;
            case 122: rez="Overcast";break;
            case 143: rez="Mist";break;
            case 176: rez="Patchy rain nearby"; break;
            case 179: rez="Patchy snow nearby"; break;                
            case 182: rez="Patchy sleet nearby"; break;
            case 185: rez="Patchy freezing drizzle nearby"; break;                
            case 200: rez="Thundery outbreaks nearby"; break;
            case 227: rez="Blowing snow"; break;                
            case 230: rez="Blizzard"; break;
            case 248: rez="Fog";break;
            case 260: rez="Freezing fog" ;break;
            case 263: rez="Patchy light drizzle" ;break;                
            case 266: rez="Light drizzle" ;break;
            case 281: rez="Freezing drizzle" ;break;
            case 284: rez="Heavy freezing drizzle" ;break;
                
            case 293: rez="Patchy light rain" ;break;                
            case 296: rez="Light rain" ;break;
            case 299: rez="Moderate rain at times" ;break;
            case 302: rez="Moderate rain" ;break;                
            case 305: rez="Heavy rain at times" ;break;
            case 308: rez="Heavy rain";break;
            case 311: rez="Light freezing rain" ;break;
            case 314: rez="Moderate/Heavy freezing rain" ;break; 
                
            case 317: rez="Light sleet" ;break;
            case 320: rez="Moderate or heavy sleet" ;break;
            case 323: rez="Patchy light snow" ;break;
            case 326: rez="Light snow";break;
            case 329: rez="Patchy moderate snow" ;break;
            case 332: rez="Moderate snow";break;                
            case 335: rez="Patchy heavy snow" ;break; 
            case 338: rez="Heavy snow" ;break;
                
            case 350: rez="Ice pellets" ;break;
            case 353: rez="Light rain" ;break;
            case 356: rez="Moderate/heavy rain" ;break;
            case 359: rez="Torrential rain";break;                
            case 362: rez="Light sleet" ;break;
            case 365: rez="Moderate/heavy sleet";break;
            case 368: rez="Light snow" ;break;
            case 371: rez="Moderate/heavy snow" ;break;
                
            // Thunder and ice pellet codes drop "showers of" and "in area"; for example, 386 reads
            // "Light rain with thunder" instead of "Patchy light rain in area with thunder".
            case 374: rez="Light ice pellets" ;break;
            case 377: rez="Moderate/heavy ice pellets" ;break;
            case 386: rez="Light rain with thunder" ;break;
            case 389: rez="Moderate/heavy rain with thunder" ;break;                
            case 392: rez="Light snow with thunder" ;break;
            case 395: rez="Moderate/heavy snow with thunder" ;break;
            }

        // Returns "" for any code not listed, and SpeechReports.speakDescription then ends its
        // sentence right after " are ".
        return rez;
    }
}
