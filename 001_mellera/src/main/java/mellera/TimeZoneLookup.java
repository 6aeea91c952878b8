/*
 * Looks up the local time for a stored location through the online time-zone service and keeps the
 * answer in the fields below. Callers set the location, call updateTimeZone, then read the
 * location type and the local time. The request sends the location and MelleRa.weatherApiKey and
 * gets back an XML document, from which three values are read.
 */
package mellera;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TimeZoneLookup implements Serializable {

    private String location;
    private String locationType = "";
    private Calendar localTime = Calendar.getInstance();
    /**
     * Static, so it is shared by every instance; true while a lookup is in progress.
     */
    public static boolean isUpdating = false;
    static final long serialVersionUID = 1L;

    public void updateTimeZone() throws ParserConfigurationException, SAXException, MalformedURLException, IOException {

        isUpdating = true;

        // A new calendar is made on each call, so if parsing fails the local time stays at the
        // moment of the call.
        localTime = new GregorianCalendar();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //Do not resolve external entities from the remote document
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // String.valueOf sends a null location as the text null.
        Document doc = db.parse(new URL("http://api.worldweatheronline.com/premium/v1/tz.ashx?q=" + URLEncoder.encode(String.valueOf(location), "UTF-8") + "&format=xml&key=" + MelleRa.weatherApiKey).openStream());

        // Each read takes the first matching element; if the tag is absent, item(0) returns null
        // and getTextContent throws NullPointerException.
        locationType = doc.getElementsByTagName("type").item(0).getTextContent();
        // Replaces the caller's location with the query text returned by the service.
        location = doc.getElementsByTagName("query").item(0).getTextContent();
        String time = doc.getElementsByTagName("localtime").item(0).getTextContent();

        try {
            localTime.setTime(dateFormat.parse(time));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // Reached only when nothing above threw; an exception leaves the flag true.
        isUpdating = false;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public Calendar getLocalTime() {
        // setLocalTime accepts null, so this falls back to the current time.
        if (localTime == null) {
            return Calendar.getInstance();
        }
        return localTime;
    }

    public void setLocalTime(Calendar localTime) {
        this.localTime = localTime;
    }
}
