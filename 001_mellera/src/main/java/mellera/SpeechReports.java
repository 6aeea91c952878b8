/*
 * Reads the current conditions of the location behind MelleRa.weatherScreen.getCenterCity() and
 * speaks one sentence of the form startText + area name + " is " + value + unit. Callers therefore
 * pass the opening words with their trailing space. Temperature and wind choose their unit from
 * MelleRa.settings at call time, while the other readings use fixed units. No method here reads
 * the speechEnabled flag.
 */
package mellera;

/**
 * Static helpers that build a sentence about the location the location rotator currently shows and
 * pass it to MelleRa for speech. run() has an empty body, so running this on a thread
 * does nothing.
 */
public class SpeechReports implements Runnable
{
    public static boolean speechEnabled = false;   
    
    @Override
    public void run ()
    {
               
    }

    
    /**
     * Joins the parts with " are " and hands a one-element array to MelleRa.speakAll. For example,
     * startText "Conditions in " with area Oslo and spoken description "Light rain" gives
     * "Conditions in Oslo are Light rain".
     */
    public static void speakDescription(String startText)
    {       
        String[] toRead = new String[1];
        toRead[0] = startText + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + 
            " are " + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getSpokenWeatherDescription();
        MelleRa.speakAll(toRead);
    }
    
    /**
     * A temperatureUnit of 0 reads getTempC followed by "Celsius degrees"; any other value reads
     * getTempF followed by "Fahrenheit degrees". The stored string is spoken without conversion.
     */
    public static void speakTemperature(String startText)
    {
        if(MelleRa.settings.temperatureUnit == 0)
            MelleRa.speak(startText + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + 
                " is " + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getTempC()+" Celsius degrees");
        else
            MelleRa.speak(startText+MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + 
                " is "+MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getTempF()+" Fahrenheit degrees");
    }
    
    /**
     * Speaks the stored string for the chosen unit; no conversion is done here.
     */
    public static void speakWindSpeed(String startText)
    {
        // A windUnit of 0 reads km/h; every other value reads miles per hour.
        if(MelleRa.settings.windUnit == 0)
            MelleRa.speak(startText + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + " is "
            + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getWindSpeedKm()+" Km/h");
        else
            MelleRa.speak(startText + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + " is "
            + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getWindSpeedMiles()+"Miles/h");
    }
    
    /**
     * Humidity is spoken with "percent". Precipitation, pressure and visibility below follow the
     * same pattern with millimetres, mB and Km, whatever the unit settings are.
     */
    public static void speakHumidity(String message)
    {
        
        MelleRa.speak(message + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + " is "
            +MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getHumidity()+" percent");
    }
    
    public static void speakPrecipitation(String message)
    {
        MelleRa.speak(message + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + " is "
            + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getPrecipitationMM()+" milimeters");
    }
    
    public static void speakPressure(String message)
    {
        MelleRa.speak(message + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + " is "
            +MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getPressure()+" mB");
    }
    
    public static void speakVisibility(String message)
    {
        MelleRa.speak(message + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getAreaName() + " is "
            + MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getVisibility()+" Km");
    }
    
    /**
     * Picks a phrase from the value returned by MelleRa.randomInt(0, 3); a value with no matching
     * case speaks nothing.
     */
    public static void speakAcknowledgement()
    {
    switch(MelleRa.randomInt(0, 3))
    {
        case 0:
            MelleRa.speak("ok!");
            break;
        case 1:
            MelleRa.speak("I\'ll do that!");
            break;
        case 2:
            MelleRa.speak("Right away!");
            break;
        case 3:
            MelleRa.speak("Sure!");
            break;
        case 4:
            MelleRa.speak("Done!");
            break;
    }
    }
}
