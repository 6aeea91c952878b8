package mellera;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import recognition.RecognitionListener;
import recognition.RecognitionResult;
import recognition.SpeechRecognizer;

/**
 * The ambient listening thread: it runs while MelleRa.settings.listening is on and answers each
 * recognised utterance with the first voice-command rule of MelleRa.voiceActions it matches.
 */
public class AmbientListener implements Runnable, RecognitionListener {

    /** 16 kHz, 16 bit signed little-endian mono. */
    private static final AudioFormat FORMAT = new AudioFormat(16000, 16, 1, true, false);

    private static final String[] VALUE_NAMES = {"observation time", "sunrise", "sunset", "cloud cover",
        "humidity", "wind speed", "precipitation", "pressure", "visibility"};

    // What is said from now on is heard.
    private final SpeechRecognizer recognizer = new SpeechRecognizer(this);

    public AmbientListener() {
    }

    @Override
    public void run() {
        try (TargetDataLine microphone = AudioSystem.getTargetDataLine(FORMAT)) {
            microphone.open(FORMAT);
            microphone.start();
            byte[] sound = new byte[FORMAT.getFrameSize() * (int) FORMAT.getFrameRate() / 10];
            while (MelleRa.settings.listening) {
                int length = microphone.read(sound, 0, sound.length);
                // Sound above the speaking threshold is someone still talking; once it is quiet
                // again, the recogniser hands over what it heard.
                if (level(sound, length) <= MelleRa.settings.speakingThreshold) {
                    recognizer.recognize();
                }
            }
        } catch (LineUnavailableException | IOException ex) {
            Logger.getLogger(AmbientListener.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // The loudest sample, in percent of full scale.
    private static int level(byte[] sound, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((sound[i + 1] << 8) | (sound[i] & 0xff))));
        }
        return peak * 100 / 32768;
    }

    @Override
    public void onRecognitionResult(RecognitionResult result) {
        for (String utterance : result.getAllCandidates()) {
            VoiceAction action = findAction(utterance);
            if (action != null) {
                perform(action, utterance);
                return;
            }
        }
    }

    /**
     * @return the first rule the utterance matches, or null
     */
    static VoiceAction findAction(String utterance) {
        // The recogniser's response is listed first even when it is null.
        if (utterance == null) {
            return null;
        }
        for (VoiceAction action : MelleRa.voiceActions) {
            if (matches(action, utterance)) {
                return action;
            }
        }
        return null;
    }

    // Match type 0 searches the pattern as a regular expression, 1 looks for it as text and 2
    // needs the whole utterance; case is ignored in all three.
    static boolean matches(VoiceAction action, String utterance) {
        switch (action.getMatchType()) {
            case 0:
                return Pattern.compile(action.getPattern(), Pattern.CASE_INSENSITIVE).matcher(utterance).find();
            case 1:
                return utterance.toLowerCase().contains(action.getPattern().toLowerCase());
            case 2:
                return utterance.equalsIgnoreCase(action.getPattern());
            default:
                return false;
        }
    }

    /**
     * Runs the rule's action for the utterance. The action type is the 1-based place of the
     * action in the action editor's list. Work on the scene goes to the JavaFX thread.
     */
    void perform(VoiceAction action, String utterance) {
        MainScreenController screen = MelleRa.weatherScreen;
        String parameter = action.getParameter();
        int code = action.getActionType();
        try {
            switch (code) {
                case 1:
                    MelleRa.speak(parameter);
                    break;
                case 2:
                    Runtime.getRuntime().exec(parameter);
                    break;
                case 3:
                    MainScreenController.openWebPage(parameter);
                    break;
                case 22:
                    SpeechReports.speakDescription("The weather conditions in ");
                    break;
                case 34:
                    SpeechReports.speakTemperature("The temperature in ");
                    break;
                case 49:
                    SpeechReports.speakHumidity("The humidity in ");
                    break;
                case 51:
                    SpeechReports.speakWindSpeed("The wind speed in ");
                    break;
                case 53:
                    SpeechReports.speakPrecipitation("The precipitation in ");
                    break;
                case 55:
                    SpeechReports.speakPressure("The pressure in ");
                    break;
                case 57:
                    SpeechReports.speakVisibility("The visibility in ");
                    break;
                case 58:
                case 59:
                    LocationInfo place = city(code == 58).getLocation().getLocation();
                    MelleRa.speak(String.format(Locale.ENGLISH, "The time in %s is %tl:%<tM %<Tp",
                            place.getAreaName(), place.getCalendar()));
                    break;
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                    Calendar cal = city(true).getLocation().getLocation().getCalendar();
                    String[] dates = {"Today is " + DateFormatter.format(cal, MelleRa.settings.dateFormat, " "),
                        "The year is " + cal.get(Calendar.YEAR),
                        "The month is " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH),
                        "Today is the " + cal.get(Calendar.DAY_OF_MONTH),
                        "Today is " + DateFormatter.format(cal, 9, " "),
                        "Today is " + cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)};
                    MelleRa.speak(dates[code - 60]);
                    break;
                case 66:
                    // as the Close menu item does
                    Platform.runLater(() -> {
                        screen.saveData();
                        screen.saveShortcuts();
                        System.exit(0);
                    });
                    break;
                case 67:
                    Platform.runLater(screen::stopListeningUi);
                    break;
                case 68:
                    Platform.runLater(() -> screen.NEXT_B.clickedEvent.handle(null));
                    break;
                case 69:
                    Platform.runLater(() -> screen.PREVIOUS_B.clickedEvent.handle(null));
                    break;
                case 70:
                    // One step at a time, as a click while the carousel turns is ignored.
                    for (int step = 0; step < screen.cities.length && screen.getCenterCity() != city(true); step++) {
                        FutureTask<Void> next = new FutureTask<>(() -> screen.NEXT_B.clickedEvent.handle(null), null);
                        Platform.runLater(next);
                        next.get();
                        while (screen.animating) {
                            MainScreenController.pause(100);
                        }
                    }
                    break;
                case 71:
                    Platform.runLater(WeatherEffects::updateWallpaper);
                    break;
                case 72:
                    Platform.runLater(screen::markHomeLocation);
                    break;
                case 73:
                    Platform.runLater(screen::loadCityData);
                    break;
                case 74:
                    MainScreenController.openWebPage("https://www.google.com/search?q="
                            + URLEncoder.encode(wordsAfter(action, utterance), StandardCharsets.UTF_8));
                    break;
                case 75:
                    // The parameter is the delay in seconds.
                    Runtime.getRuntime().exec("shutdown -s -t " + parameter);
                    break;
                case 76:
                    Runtime.getRuntime().exec("shutdown -a");
                    break;
                default:
                    if (code >= 4 && code <= 57) {
                        report(code);
                    }
            }
        } catch (Exception ex) {
            Logger.getLogger(AmbientListener.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // The home city (the centre one when none is home), or else the selected (centre) one.
    private static NavigableImageView city(boolean home) {
        for (NavigableImageView city : MelleRa.weatherScreen.cities) {
            if (home && city.getHome()) {
                return city;
            }
        }
        return MelleRa.weatherScreen.getCenterCity();
    }

    // The words the utterance goes on with after the pattern.
    private static String wordsAfter(VoiceAction action, String utterance) {
        String pattern = action.getMatchType() == 0 ? action.getPattern() : Pattern.quote(action.getPattern());
        Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(utterance);
        return matcher.find() ? utterance.substring(matcher.end()).trim() : "";
    }

    /**
     * Says a report of codes 4 to 57. Codes 4 to 39 are six blocks of six, weather conditions,
     * description and temperature, each for the home city and then the selected one: now, today,
     * tomorrow and days 3 to 5. Codes 40 to 57 are pairs (home city, selected city) of one value.
     */
    private static void report(int code) {
        boolean home = code < 40 ? (code - 4) / 6 % 2 == 0 : code % 2 == 0;
        NavigableImageView city = city(home);
        LocationInfo place = city.getLocation().getLocation();
        WeatherReport now = place.getForecast().getCurrentConditions();
        boolean celsius = MelleRa.settings.temperatureUnit == 0;
        if (code >= 40) {
            DailyForecast today = place.getForecast().getFirstDayForecast();
            String[] values = {now.getObservationTime(), today.getSunrise(), today.getSunset(),
                now.getCloudCover() + " percent", now.getHumidity() + " percent",
                MelleRa.settings.windUnit == 0 ? now.getWindSpeedKm() + " kilometers per hour" : now.getWindSpeedMiles() + " miles per hour",
                now.getPrecipitationMM() + " millimeters", now.getPressure() + " millibar", now.getVisibility() + " kilometers"};
            MelleRa.speak("The " + VALUE_NAMES[(code - 40) / 2] + " in " + place.getAreaName() + " is " + values[(code - 40) / 2]);
            return;
        }
        int day = (code - 4) % 6;
        DailyForecast forecast = place.getForecast().getForecast(day - 1);
        String when = day == 0 ? "" : day == 1 ? " today" : day == 2 ? " tomorrow"
                : " on " + DateFormatter.formatDayName(forecast.getDate(), false);
        String description = "The weather conditions in " + place.getAreaName() + when + " are "
                + (day == 0 ? now.getSpokenWeatherDescription() : forecast.describeWeatherCode()) + ". ";
        String temperature = "The temperature in " + place.getAreaName() + when + " is "
                + (day == 0 ? (celsius ? now.getTempC() : now.getTempF())
                        : celsius ? forecast.getMinTempC() + " to " + forecast.getMaxTempC()
                        : forecast.getMinTempF() + " to " + forecast.getMaxTempF())
                + (celsius ? " Celsius" : " Fahrenheit") + " degrees. ";
        switch ((code - 4) / 12) {
            case 0:
                if (day == 0) {
                    MelleRa.weatherScreen.speakLocation(city, true);
                } else {
                    MelleRa.speakAll(new String[] {description, temperature});
                }
                break;
            case 1:
                MelleRa.speak(description);
                break;
            default:
                MelleRa.speak(temperature);
        }
    }
}
