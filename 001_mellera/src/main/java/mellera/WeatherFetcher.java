/*
 * Downloads a multi-day weather forecast for one location as XML over HTTP and maps it into a
 * WeatherReport for current conditions plus DailyForecast objects that each carry a list of hourly
 * entries. The caller sets the location, then calls fetch. fetch skips the network when the
 * previous call that got past its check started less than three hours ago. Otherwise it builds new
 * report objects, parses the response, and hands each weather element to parseDay. Results are
 * read back through getForecast or the per-day getters. A formatted timestamp in lastUpdate drives
 * the three-hour check, and a static flag shared by all instances is raised while a download runs.
 */
package mellera;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WeatherFetcher implements Serializable{

	

	static final long serialVersionUID = 1;

	private String location;
	/**
	 * Sent as num_of_days in the request; fetch parses exactly five weather elements from the
	 * response.
	 */
	private int numberOfDays = 5;

	private WeatherReport currentConditions;

	private DailyForecast dayOneForecast;
	private DailyForecast dayTwoForecast;
	private DailyForecast dayThreeForecast;
	private DailyForecast dayFourForecast;
	private DailyForecast dayFiveForecast;
	private DailyForecast daySixForecast;
        
        
	/**
	 * Static, so every instance shares it: fetch sets it true just before creating new report
	 * objects and false after the fifth day is parsed.
	 */
	public static boolean refreshing = false;
	public WeatherFetcher() {
	}

	/**
	 * Empty until the first fetch gets past the check; it must parse back with timestampFormat, so
	 * both must use the same pattern.
	 */
	private String lastUpdate = "";
	/**
	 * Fixed to English so weekday and month names format and parse identically whatever the
	 * default locale is; the pattern holds weekday, month, day, time, zone and year.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
	/**
	 * Minimum whole hours between downloads; compared with the hours part of timeDifference.
	 */
	private static final int REFRESH_INTERVAL_HOURS = 3;
	/**
	 * Refreshes every report object from the service unless a recent fetch makes that unnecessary.
	 * It throws on parser setup, bad XML, a bad URL or I/O failure. If a tag is missing, item(0)
	 * returns null and the following getTextContent call throws NullPointerException.
	 */
	public void fetch(Calendar currentLocalTime, boolean forceServerRefresh) throws ParserConfigurationException, SAXException, MalformedURLException, IOException {
		
		Calendar lastUpdateTemp = null;
		
		// A forced refresh or no earlier timestamp leaves lastUpdateTemp null, and the download
		// below then always runs.
		if (!forceServerRefresh && lastUpdate != null && !lastUpdate.equals("")){
			try {
				lastUpdateTemp = Calendar.getInstance();
				lastUpdateTemp.setTime(timestampFormat.parse(lastUpdate));
			} catch (ParseException ex) {
				// A timestamp that fails to parse is logged and treated as absent, so the download
				// goes ahead.
				Logger.getLogger(WeatherFetcher.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		
        if (lastUpdateTemp != null){
			// Only whole hours count because timeDifference truncates. For example, a fetch 2 h 59
			// min ago gives 2, which is below 3, so the method returns and keeps the old data.
			if (timeDifference (lastUpdateTemp,Calendar.getInstance())[0] < REFRESH_INTERVAL_HOURS){
				return;
			}
		}		
		// The timestamp is stored before the request is made, so a call that throws later still
		// counts toward the next three-hour check.
		lastUpdate = timestampFormat.format(Calendar.getInstance().getTime());
		refreshing = true;
		 
		// New objects replace the old ones. References a caller obtained earlier keep the previous
		// data, while the getters return these new objects even as they are still being filled.
		currentConditions = new WeatherReport();

		dayOneForecast = new DailyForecast();
		dayTwoForecast = new DailyForecast();
		dayThreeForecast = new DailyForecast();
		dayFourForecast = new DailyForecast();
		dayFiveForecast = new DailyForecast();
		daySixForecast = new DailyForecast();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities and DTDs out of the parsed response
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The location is URL-encoded as UTF-8 so spaces and punctuation survive in the query
		// string. The response stream goes straight into the DOM parser, and the key is read from
		// MelleRa.weatherApiKey.
		Document doc = db.parse(new URL("http://api.worldweatheronline.com/premium/v1/weather.ashx?q=" + URLEncoder.encode(location, "UTF-8") + "&format=xml&num_of_days="+ numberOfDays+ "&key=" + MelleRa.weatherApiKey).openStream());
		
		// Each value is the text of the first element with that tag name anywhere in the document,
		// in document order. These reads therefore depend on the current-conditions block
		// appearing before any day or hour entries that reuse names such as weatherCode, humidity
		// or FeelsLikeC.
		currentConditions.setObservationTime(doc.getElementsByTagName("observation_time").item(0).getTextContent());
		currentConditions.setTempC(doc.getElementsByTagName("temp_C").item(0).getTextContent());
		currentConditions.setTempF(doc.getElementsByTagName("temp_F").item(0).getTextContent());
		currentConditions.setWeatherCode(doc.getElementsByTagName("weatherCode").item(0).getTextContent());
		currentConditions.setWindSpeedMiles(doc.getElementsByTagName("windspeedMiles").item(0).getTextContent());
		currentConditions.setWindSpeedKm(doc.getElementsByTagName("windspeedKmph").item(0).getTextContent());
		currentConditions.setWindDirDegree(doc.getElementsByTagName("winddirDegree").item(0).getTextContent());
		currentConditions.setWindDir16points(doc.getElementsByTagName("winddir16Point").item(0).getTextContent());
		currentConditions.setPrecipitationMM(doc.getElementsByTagName("precipMM").item(0).getTextContent());
		currentConditions.setHumidity(doc.getElementsByTagName("humidity").item(0).getTextContent());
		currentConditions.setVisibility(doc.getElementsByTagName("visibility").item(0).getTextContent());
		currentConditions.setPressure(doc.getElementsByTagName("pressure").item(0).getTextContent());
		currentConditions.setCloudCover(doc.getElementsByTagName("cloudcover").item(0).getTextContent());
		currentConditions.setLocationType(doc.getElementsByTagName("type").item(0).getTextContent());
		currentConditions.setCityName(doc.getElementsByTagName("query").item(0).getTextContent());
		currentConditions.setFeelsLikeC(doc.getElementsByTagName("FeelsLikeC").item(0).getTextContent());
		currentConditions.setFeelsLikeF(doc.getElementsByTagName("FeelsLikeF").item(0).getTextContent());
		
		//retrieve days
		NodeList days = doc.getElementsByTagName("weather");
		
		// day one
		parseDay(dayOneForecast, (Element) days.item(0));
		
		// day two
		parseDay(dayTwoForecast, (Element) days.item(1));
		
		// day three
		parseDay(dayThreeForecast, (Element) days.item(2));

		// day four
		parseDay(dayFourForecast, (Element) days.item(3));

		// day five
		parseDay(dayFiveForecast, (Element) days.item(4));
		// Reached only after all five days parse. If the response has fewer weather elements,
		// days.item returns null and parseDay throws, so this line is never reached.
		refreshing = false;
	}
	
	/**
	 * Overwrites the current conditions with the day-one hourly entry that covers the 24-hour
	 * field of the given time. Location type, city name and observation time keep their fetched
	 * values.
	 */
	private void applyHourlyConditions(Calendar currentLocalTime) {
		
		int currentHourOfDay = currentLocalTime.get(Calendar.HOUR_OF_DAY);
		
		int index = getHourIndex(currentHourOfDay);
		
		currentConditions.setTempC(dayOneForecast.hourly.get(index).tempC);
		currentConditions.setTempF(dayOneForecast.hourly.get(index).tempF);
		currentConditions.setWeatherCode(dayOneForecast.hourly.get(index).weatherCode);
		currentConditions.setWindSpeedMiles(dayOneForecast.hourly.get(index).windSpeedMiles);
		currentConditions.setWindSpeedKm(dayOneForecast.hourly.get(index).windSpeedKmph);
		currentConditions.setWindDirDegree(dayOneForecast.hourly.get(index).windDirDegree);
		currentConditions.setWindDir16points(dayOneForecast.hourly.get(index).windDir16Point);
		currentConditions.setPrecipitationMM(dayOneForecast.hourly.get(index).precipMM);
		currentConditions.setHumidity(dayOneForecast.hourly.get(index).humidity);
		currentConditions.setVisibility(dayOneForecast.hourly.get(index).visibility);
		currentConditions.setPressure(dayOneForecast.hourly.get(index).pressure);
		currentConditions.setCloudCover(dayOneForecast.hourly.get(index).cloudCover);
		
		currentConditions.setFeelsLikeC(dayOneForecast.hourly.get(index).feelsLikeC);
		currentConditions.setFeelsLikeF(dayOneForecast.hourly.get(index).feelsLikeF);
		
	}
	
	/**
	 * Strips every "00" from each time string and parses the rest, so "900" gives 9 and "1500"
	 * gives 15. It finds the first entry whose hour is later than currentHourOfDay and steps back
	 * one. With times 0, 300, 600, 900, 1200 and an hour of 10, the first later entry is at index
	 * 4, so the result is 3, the "900" slot. If no entry is later, or the list is empty, the
	 * result is 0.
	 */
	public int getHourIndex(int currentHourOfDay){
		int index = 0;
		for (int i = 0; i < dayOneForecast.hourly.size(); i++) {
			if (Integer.parseInt(dayOneForecast.hourly.get(i).time.replace("00", "")) > currentHourOfDay){
				index =  i;
				break;
			}
		}
		if (index > 0) index = index-1;
		return index;
	}
	
	/**
	 * Splits end minus start into whole hours, minutes and seconds, each truncated toward zero;
	 * for example, 10,935 s gives {3, 2, 15}. If the start lies after the end, every part is zero
	 * or negative, and fetch then treats the data as fresh.
	 */
	private int [] timeDifference(Calendar startDate, Calendar endDate){
	
        int [] difference = new int[3];
        
		long secs = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000;
                
		int hours = (int) (secs / 3600);
		secs = secs % 3600;
		int mins = (int) (secs / 60);
		secs = secs % 60;
        
        difference[0] = hours;
        difference[1] = mins;
        difference[2] = (int) secs;
        
        return difference;
	}
	
	/**
	 * Fills one DailyForecast from one weather element and appends an HourlyForecast for each
	 * hourly element found inside it. Lookups are scoped to dayElement, so tags from other days
	 * are never picked up. Sunrise, sunset, moonrise and moonset all come from the first astronomy
	 * child.
	 */
	private void parseDay(DailyForecast dayForecast, Element dayElement) {
		dayForecast.setDate(dayElement.getElementsByTagName("date").item(0).getTextContent());
		dayForecast.setSunrise(((Element) dayElement.getElementsByTagName("astronomy").item(0)).getElementsByTagName("sunrise").item(0).getTextContent());
		dayForecast.setSunset(((Element) dayElement.getElementsByTagName("astronomy").item(0)).getElementsByTagName("sunset").item(0).getTextContent());
		dayForecast.setMoonrise(((Element) dayElement.getElementsByTagName("astronomy").item(0)).getElementsByTagName("moonrise").item(0).getTextContent());
		dayForecast.setMoonset(((Element) dayElement.getElementsByTagName("astronomy").item(0)).getElementsByTagName("moonset").item(0).getTextContent());
		dayForecast.setMaxTempC(dayElement.getElementsByTagName("maxtempC").item(0).getTextContent());
		dayForecast.setMaxTempF(dayElement.getElementsByTagName("maxtempF").item(0).getTextContent());
		dayForecast.setMinTempC(dayElement.getElementsByTagName("mintempC").item(0).getTextContent());
		dayForecast.setMinTempF(dayElement.getElementsByTagName("mintempF").item(0).getTextContent());
		dayForecast.setUvIndex(dayElement.getElementsByTagName("uvIndex").item(0).getTextContent());

		//hourly
		NodeList hours = dayElement.getElementsByTagName("hourly");
		// getElementsByTagName matches nested descendants too, so every hourly element under this
		// day counts. Each one must contain all the tags read below, or a null item makes
		// getTextContent throw.
		for (int i = 0; i < hours.getLength(); i++) {
			HourlyForecast hour = new HourlyForecast();
			Element hourWeather = (Element) hours.item(i);
			hour.time = hourWeather.getElementsByTagName("time").item(0).getTextContent();
			hour.tempC = hourWeather.getElementsByTagName("tempC").item(0).getTextContent();
			hour.tempF = hourWeather.getElementsByTagName("tempF").item(0).getTextContent();
			hour.windSpeedMiles = hourWeather.getElementsByTagName("windspeedMiles").item(0).getTextContent();
			hour.windSpeedKmph = hourWeather.getElementsByTagName("windspeedKmph").item(0).getTextContent();
			hour.windDirDegree = hourWeather.getElementsByTagName("winddirDegree").item(0).getTextContent();
			hour.windDir16Point = hourWeather.getElementsByTagName("winddir16Point").item(0).getTextContent();
			hour.weatherCode = hourWeather.getElementsByTagName("weatherCode").item(0).getTextContent();
			hour.weatherIconUrl = hourWeather.getElementsByTagName("weatherIconUrl").item(0).getTextContent();
			hour.precipMM = hourWeather.getElementsByTagName("precipMM").item(0).getTextContent();
			hour.humidity = hourWeather.getElementsByTagName("humidity").item(0).getTextContent();
			hour.visibility = hourWeather.getElementsByTagName("visibility").item(0).getTextContent();
			hour.pressure = hourWeather.getElementsByTagName("pressure").item(0).getTextContent();
			hour.cloudCover = hourWeather.getElementsByTagName("cloudcover").item(0).getTextContent();
			hour.heatIndexC = hourWeather.getElementsByTagName("HeatIndexC").item(0).getTextContent();
			hour.heatIndexF = hourWeather.getElementsByTagName("HeatIndexF").item(0).getTextContent();
			hour.dewPointC = hourWeather.getElementsByTagName("DewPointC").item(0).getTextContent();
			hour.dewPointF = hourWeather.getElementsByTagName("DewPointF").item(0).getTextContent();
			hour.windChillC = hourWeather.getElementsByTagName("WindChillC").item(0).getTextContent();
			hour.windChillF = hourWeather.getElementsByTagName("WindChillF").item(0).getTextContent();
			hour.windGustMiles = hourWeather.getElementsByTagName("WindGustMiles").item(0).getTextContent();
			hour.windGustKmph = hourWeather.getElementsByTagName("WindGustKmph").item(0).getTextContent();
			hour.feelsLikeC = hourWeather.getElementsByTagName("FeelsLikeC").item(0).getTextContent();
			hour.feelsLikeF = hourWeather.getElementsByTagName("FeelsLikeF").item(0).getTextContent();
			hour.chanceOfRain = hourWeather.getElementsByTagName("chanceofrain").item(0).getTextContent();
			hour.chanceOfRemDry = hourWeather.getElementsByTagName("chanceofremdry").item(0).getTextContent();
			hour.chanceOfWindy = hourWeather.getElementsByTagName("chanceofwindy").item(0).getTextContent();
			hour.chanceOfOvercast = hourWeather.getElementsByTagName("chanceofovercast").item(0).getTextContent();
			hour.chanceOfSunshine = hourWeather.getElementsByTagName("chanceofsunshine").item(0).getTextContent();
			hour.chanceOfFrost = hourWeather.getElementsByTagName("chanceoffrost").item(0).getTextContent();
			hour.chanceOfHighTemp = hourWeather.getElementsByTagName("chanceofhightemp").item(0).getTextContent();
			hour.chanceOfFog = hourWeather.getElementsByTagName("chanceoffog").item(0).getTextContent();
			hour.chanceOfSnow = hourWeather.getElementsByTagName("chanceofsnow").item(0).getTextContent();
			hour.chanceOfThunder = hourWeather.getElementsByTagName("chanceofthunder").item(0).getTextContent();

			// Entries keep document order, and getHourIndex depends on this when it scans for the
			// first later time.
			dayForecast.getHourly().add(hour);
		}
	}

	/**
	 * Maps 0–4 to the five parsed days. Any other index, including 5 and negatives, falls back to
	 * day one. Before the first download every case returns null.
	 */
	public DailyForecast getForecast(int index) {
		DailyForecast ret = null;
		switch (index) {
		case 0:
			ret = dayOneForecast;
			break;
		case 1:
			ret = dayTwoForecast;
			break;
		case 2:
			ret = dayThreeForecast;
			break;
		case 3:
			ret = dayFourForecast;
			break;
		case 4:
			ret = dayFiveForecast;
			break;
		default:
			ret = dayOneForecast;
			break;
		}
	
		return ret;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Must be set before fetch, because the location is URL-encoded into the request and a null
	 * value makes that encoding throw.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Null until the first fetch that gets past the three-hour check.
	 */
	public WeatherReport getCurrentConditions() {
		return currentConditions;
	}

	public DailyForecast getFirstDayForecast() {
		return dayOneForecast;
	}

	public DailyForecast getSecondDayForecast() {
		return dayTwoForecast;
	}

	public DailyForecast getThirdDayForecast() {
		return dayThreeForecast;
	}

	public DailyForecast getFourthDayForecast() {
		return dayFourForecast;
	}

	public DailyForecast getFifthDayForecast() {
		return dayFiveForecast;
	}

	public DailyForecast getSixthDayForecast() {
		return daySixForecast;
	}
}
