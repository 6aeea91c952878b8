package mellera;

import java.io.Serializable;

import javafx.scene.CacheHint;

/**
 * The user's settings. The whole object is written to savedData.dat by saveData and replaced by
 * loadPreferences, so these defaults only apply until saved settings are read.
 */
public class AppSettings implements Serializable {

    static final long serialVersionUID = 1L;

    // units and formats
    public int temperatureUnit = 0;
    public int windUnit = 0;
    public int updateInterval = 30;
    public int dateFormat = 0;
    public int dayFormat = 0;
    public String userName = "";

    // window
    public double widgetScale = 1.0;
    public double widgetOpacity = 1.0;
    public boolean moveable = true;
    public boolean runAtStartup = false;
    public boolean showCityPreview = true;
    public boolean autoHideCities = false;
    public boolean hideWidgetOnTransition = false;
    public boolean dayDetailsEnabled = true;
    public boolean refreshCached = false;

    // effects and animations
    public boolean animateClouds = true;
    public boolean showWaterDrops = true;
    public boolean showBirds = true;
    public boolean cacheEnabled = false;
    public CacheHint cacheHint = CacheHint.DEFAULT;
    public int animationCycles = -1;

    // wallpaper
    public boolean changeWallpaper = false;
    public int wallpaperSource = 0;
    public int wallpaperPosition = 0;
    public String wallpaperPath = "";

    // speech and sound
    public boolean speechEnabled = true;
    public boolean listening = false;
    public int speakingThreshold = 50;
    public boolean speakTemperature = true;
    public boolean speakWeatherCondition = true;
    public boolean speakCloudCover = false;
    public boolean speakHumidity = false;
    public boolean speakWindSpeed = false;
    public boolean speakPrecipitation = false;
    public boolean speakPressure = false;
    public boolean speakVisibility = false;
    public boolean speakSunrise = false;
    public boolean speakSunset = false;
    public boolean speakObservationTime = false;
    public boolean speakLocationChange = true;
    public boolean soundEnabled = true;

    // the four chart selections of the more-info panel
    public int chartData1 = 0;
    public int chartData2 = 1;
    public int chartData3 = 2;
    public int chartData4 = 3;

    // update check
    public String skippedVersion = "";
    public String pendingVersion = "";

    public boolean isSpeechEnabled() {
        return speechEnabled;
    }
}
