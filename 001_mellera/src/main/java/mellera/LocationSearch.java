/*
 * Runs a place-name search against the weather service and keeps the matches as seven parallel
 * lists, where index i of every list describes the same result. search empties the lists, sends
 * searchedText as the query, and appends each result's child element text to them. getLocation
 * then copies the entry at selectedIndex into a single LocationInfo that is reused across calls.
 * Callers set searchedText before search and selectedIndex before getLocation.
 */
package mellera;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LocationSearch implements Serializable {

    final static long serialVersion = 1L;
    private String searchedText;
    /**
     * -1 means no result chosen; getLocation ignores any index outside the current results.
     */
    private int selectedIndex = -1;
    /**
     * The seven lists are parallel, so lists handed in through the setters must keep equal
     * lengths.
     */
    private LinkedList<String> areaNames = new LinkedList<>();
    private LinkedList<String> countries = new LinkedList<>();
    private LinkedList<String> regions = new LinkedList<>();
    private LinkedList<String> utcOffsets = new LinkedList<>();
    private LinkedList<String> latitudes = new LinkedList<>();
    private LinkedList<String> longitudes = new LinkedList<>();
    private LinkedList<String> populations = new LinkedList<>();
    /**
     * Reused by every getLocation call, so all callers share one object that changes with each
     * valid selection.
     */
    LocationInfo locationInfo = new LocationInfo();

    public String getSearchedText() {
        return searchedText;
    }

    /**
     * Must be non-null before search, since URLEncoder.encode throws a NullPointerException on
     * null and search does not catch it.
     */
    public void setSearchedText(String searchedText) {
        this.searchedText = searchedText;
    }

    public LinkedList<String> getRegions() {
        return regions;
    }

    public void setRegions(LinkedList<String> region) {
        this.regions = region;
    }

    public LinkedList<String> getAreaNames() {
        return areaNames;
    }

    public LinkedList<String> getCountries() {
        return countries;
    }

    public LinkedList<String> getUtcOffsets() {
        return utcOffsets;
    }

    public LinkedList<String> getLatitudes() {
        return latitudes;
    }

    public LinkedList<String> getLongitudes() {
        return longitudes;
    }

    public LinkedList<String> getPopulations() {
        return populations;
    }

    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setAreaNames(LinkedList<String> areaName) {
        this.areaNames = areaName;
    }

    public void setCountries(LinkedList<String> country) {
        this.countries = country;
    }

    public void setUtcOffsets(LinkedList<String> UTCoffset) {
        this.utcOffsets = UTCoffset;
    }

    public void setLatitudes(LinkedList<String> latitude) {
        this.latitudes = latitude;
    }

    public void setLongitudes(LinkedList<String> longitude) {
        this.longitudes = longitude;
    }

    public void setPopulations(LinkedList<String> population) {
        this.populations = population;
    }

    /**
     * Only areaNames' size is checked, relying on the lists being parallel. Example: with latitude
     * "45.5" and longitude "-73.6" at index 0 and selectedIndex 0, latLong becomes "45.5,-73.6".
     * With no results or an index out of range, the object comes back holding whatever it last
     * held, empty strings at first.
     */
    public LocationInfo getLocation() {
        if ((areaNames.size() > 0) && (selectedIndex < areaNames.size()) && (selectedIndex>=0)) {
            locationInfo.setAreaName(areaNames.get(selectedIndex));
            locationInfo.setCountry(countries.get(selectedIndex));
            locationInfo.setRegion(regions.get(selectedIndex));
            locationInfo.setLatitude(latitudes.get(selectedIndex));
            locationInfo.setLongitude(longitudes.get(selectedIndex));
            locationInfo.setPopulation(populations.get(selectedIndex));
            locationInfo.setUtcOffset(utcOffsets.get(selectedIndex));
            locationInfo.setLatLong(latitudes.get(selectedIndex) + "," + longitudes.get(selectedIndex));
        }
        return locationInfo;
    }

    /**
     * removeAll with the list itself empties it in place, so list references obtained earlier
     * through the getters also become empty.
     */
    private void clearResults() {
        areaNames.removeAll(areaNames);
        countries.removeAll(countries);
        regions.removeAll(regions);
        utcOffsets.removeAll(utcOffsets);
        latitudes.removeAll(latitudes);
        longitudes.removeAll(longitudes);
        populations.removeAll(populations);
    }

    public void search() {
        clearResults();
        // If the request or parsing fails, the exception is dropped and the lists stay empty, as
        // clearResults left them, so no results from the previous search remain.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // the response comes from the network, so external entities are not resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The query asks for at most ten matches, as XML, with time-zone data; the search text
            // is URL-encoded as UTF-8 so spaces and non-ASCII letters survive the request.
            Document doc = db.parse(new URL("http://api.worldweatheronline.com/premium/v1/search.ashx?q=" + URLEncoder.encode(searchedText, "UTF-8") + "&format=xml&&timezone=yes&num_of_results=10&key=" + MelleRa.weatherApiKey).openStream());
            // Finds result elements at any depth, in document order, which decides the index each
            // result gets.
            NodeList results = doc.getElementsByTagName("result");
            for (int i = 0; i < results.getLength(); i++) {

                // Each result appends exactly one value to every list, even when a child is
                // missing, which keeps the lists parallel.
                areaNames.add(getChildText(results.item(i), "areaName"));
                countries.add(getChildText(results.item(i), "country"));
                regions.add(getChildText(results.item(i), "region"));
                utcOffsets.add(getChildText(results.item(i), "offset"));
                latitudes.add(getChildText(results.item(i), "latitude"));
                longitudes.add(getChildText(results.item(i), "longitude"));
                populations.add(getChildText(results.item(i), "population"));

            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
        }
    }

    /**
     * Returns the text of the first descendant element with that tag name. When there is none,
     * item(0) is null, and the NullPointerException is turned into "", so a missing population,
     * for example, is stored as an empty string.
     */
    private String getChildText(Node node, String nodename) {
        try {
            return ((Element) node).getElementsByTagName(nodename).item(0).getTextContent();
        } catch (NullPointerException e) {
            return "";
        }
    }

}
