/*
 * Holds one place's descriptive fields as strings and drives the weather refresh for it. refresh
 * hands the combined latLong to both the forecast fetcher and the time-zone lookup. It updates the
 * time zone first, then fetches the forecast for the lookup's local time, and reports the outcome
 * through the weather screen's offline label on the JavaFX thread. copy duplicates the eight
 * string fields into a new instance, which gets its own new fetcher and lookup instead of sharing
 * these.
 */
package mellera;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Calendar;

import javafx.application.Platform;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LocationInfo implements Serializable {

    private String areaName = "";
    private String country = "";
    private String utcOffset = "";
    private String latitude = "";
    private String longitude = "";
    private String population = "";
    /**
     * Latitude and longitude joined by a comma, as LocationSearch.getLocation builds it; refresh
     * sends this, not the separate fields, to both services.
     */
    private String latLong = "";
    private String region = "";
    WeatherFetcher forecast = new WeatherFetcher();
    TimeZoneLookup parser = new TimeZoneLookup();
    final static long serialVersion = 1L;

    /**
     * Delegates to the time-zone lookup that refresh points at this place.
     */
    public Calendar getCalendar() {
        return parser.getLocalTime();
    }
   
    public WeatherFetcher getForecast() {
        return forecast;
    }

    /**
     * forceServerRefresh is passed only to the forecast fetch; both location setters run before
     * the lookup and the fetch so that they work on this place.
     */
    public void refresh(boolean forceServerRefresh) {
        forecast.setLocation(getLatLong());
        parser.setLocation(getLatLong());
        try {
            // The time zone is updated before the fetch because the fetch is given the lookup's
            // local time.
            parser.updateTimeZone();
            forecast.fetch(parser.getLocalTime(), forceServerRefresh);
            // JavaFX nodes may only be changed on the application thread, so the label update is
            // queued with runLater; this lets refresh itself run on a worker thread.
            Runnable runnable = new Runnable() {
                public void run() {
                    MelleRa.weatherScreen.OFFLINE_LABEL.setVisible(false);
                }
            };
            Platform.runLater(runnable);
        } catch (ParserConfigurationException | SAXException ex) {
            Runnable runnable = new Runnable() {
                public void run() {
                    MelleRa.weatherScreen.OFFLINE_LABEL.setText("Error parsing result from weather server");
                    MelleRa.weatherScreen.OFFLINE_LABEL.setVisible(true);
                }
            };
            Platform.runLater(runnable);
            ex.printStackTrace();
        } catch (MalformedURLException ex) {
            // MalformedURLException extends IOException, so its clause has to come before the
            // IOException one for this message to be shown.
            Runnable runnable = new Runnable() {
                public void run() {
                    MelleRa.weatherScreen.OFFLINE_LABEL.setText("Bad URL for weather server");
                    MelleRa.weatherScreen.OFFLINE_LABEL.setVisible(true);
                }
            };
            Platform.runLater(runnable);
            ex.printStackTrace();
        } catch (IOException ex) {
            Runnable runnable = new Runnable() {
                public void run() {
                    MelleRa.weatherScreen.OFFLINE_LABEL.setText("Weather server can not be reached");
                    MelleRa.weatherScreen.OFFLINE_LABEL.setVisible(true);
                }
            };
            Platform.runLater(runnable);
            ex.printStackTrace();
        }
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(String UTCoffset) {
        this.utcOffset = UTCoffset;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPopulation() {
        return population;
    }

    public void setPopulation(String population) {
        this.population = population;
    }

    public String getLatLong() {
        return latLong;
    }

    public void setLatLong(String LatLong) {
        this.latLong = LatLong;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
    
    /**
     * Copies field by field; the new object's fetcher and lookup come from its own field
     * initializers, so they are fresh instances, not shared with this one.
     */
    public LocationInfo copy(){
        LocationInfo clone = new LocationInfo();
        clone.setAreaName(areaName);
        clone.setCountry(country);
        clone.setLatitude(latitude);
        clone.setLongitude(longitude);
        clone.setPopulation(population);
        clone.setUtcOffset(utcOffset);
        clone.setLatLong(latLong);
        clone.setRegion(region);
        return clone;
    }
    
    /**
     * Delegates to copy instead of Object.clone, so the declared CloneNotSupportedException is
     * never thrown even though the class does not implement Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
