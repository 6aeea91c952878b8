/*
 * Stand-in for the weather service the widget queries (weather.ashx, search.ashx and tz.ashx under
 * http://api.worldweatheronline.com/premium/v1/), which can't be reached here. It is one HTTP
 * server on 127.0.0.1; the widget reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive with absolute URIs and
 * are told apart by the end of the path. Places, their UTC offsets and the address table come
 * from places.csv beside this class; the weather is computed from the position and the date.
 *
 * Start: java -cp stubs/target/classes weatherservice.WeatherService <port>
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherService {

    private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final List<Place> places = new ArrayList<>();
    private static final List<String[]> addresses = new ArrayList<>();

    /**
     * One row of places.csv; the texts are answered as they are written there.
     */
    static class Place {
        String areaName, country, region, latitude, longitude, offset, population;
        double lat, lon;
    }

    /**
     * The values of one hour at one position and date.
     */
    static class Reading {
        int tempC, windKmph, windDegree, humidity, visibility, pressure, cloudCover, code;
        int heatIndexC, dewPointC, windChillC, feelsLikeC, gustKmph;
        int rain, dry, windy, overcast, sunshine, frost, highTemp, fog, snow, thunder;
        double precipMM;
    }

    public static void main(String[] args) throws IOException {
        loadPlaces();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherService::handle);
        server.start();
        System.out.println("Weather service stand-in listening on 127.0.0.1:" + args[0]);
    }

    private static void loadPlaces() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(WeatherService.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] field = line.split(",");
                if (field[0].equals("place")) {
                    Place place = new Place();
                    place.areaName = field[1];
                    place.country = field[2];
                    place.region = field[3];
                    place.latitude = field[4];
                    place.longitude = field[5];
                    place.offset = field[6];
                    place.population = field[7];
                    place.lat = Double.parseDouble(field[4]);
                    place.lon = Double.parseDouble(field[5]);
                    places.add(place);
                } else if (field[0].equals("address")) {
                    addresses.add(field);
                }
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String q = query.getOrDefault("q", "");
        List<Place> found = findPlaces(q);
        int status = 200;
        String body = null;

        // Any non-empty key is accepted. Only a missing or empty key is refused, whereas the real
        // service checks the key value itself.
        if (query.get("key") == null || query.get("key").isEmpty()) {
            // Refused like an unauthorised key: the client's stream opening fails on the status.
            status = 403;
            body = error("Parameter key is missing from the request URL.");
        } else if (!path.endsWith("search.ashx") && !path.endsWith("tz.ashx") && !path.endsWith("weather.ashx")) {
            status = 404;
            body = error("Unknown request " + path);
        } else if (found.isEmpty()) {
            status = 400;
            body = error("Unable to find any matching weather location to the query submitted!");
        } else if (path.endsWith("search.ashx")) {
            body = search(found, Integer.parseInt(query.getOrDefault("num_of_results", "10")), "yes".equals(query.get("timezone")));
        } else {
            // A "lat,lon" query keeps its own position and takes the nearest place's name and offset.
            Place place = found.get(0);
            double[] position = parsePosition(q);
            if (position == null) {
                position = new double[] {place.lat, place.lon};
            }
            OffsetDateTime localNow = OffsetDateTime.now(ZoneOffset.ofTotalSeconds((int) Math.round(Double.parseDouble(place.offset) * 3600)));
            if (path.endsWith("tz.ashx")) {
                body = HEADER + "<data>" + request(place) + "<time_zone>" + element("localtime", localNow.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                        + element("utcOffset", place.offset) + "</time_zone></data>";
            } else {
                body = weather(place, position[0], position[1], localNow, Integer.parseInt(query.getOrDefault("num_of_days", "1")));
            }
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * An IPv4 address is looked up in the address table, "lat,lon" lists all places nearest first,
     * and any other text lists the places whose area name holds it, ignoring case.
     */
    private static List<Place> findPlaces(String q) {
        List<Place> found = new ArrayList<>();
        double[] position = parsePosition(q);
        // An address is found only if a range in the address table of places.csv covers it. Any
        // other address finds no place and so gets the 400 error, where the real service would
        // locate it.
        if (q.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            long address = addressValue(q.trim());
            for (String[] row : addresses) {
                String[] range = row[1].split("/");
                long mask = (0xFFFFFFFFL << (32 - Integer.parseInt(range[1]))) & 0xFFFFFFFFL;
                if ((address & mask) == (addressValue(range[0]) & mask)) {
                    for (Place place : places) {
                        if (place.areaName.equals(row[2]) && place.country.equals(row[3])) {
                            found.add(place);
                        }
                    }
                    break;
                }
            }
        } else if (position != null) {
            found.addAll(places);
            found.sort(Comparator.comparingDouble(place -> distance(place, position[0], position[1])));
        } else if (!q.isBlank()) {
            for (Place place : places) {
                if (place.areaName.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) {
                    found.add(place);
                }
            }
        }
        return found;
    }

    private static double[] parsePosition(String q) {
        String[] part = q.split(",");
        try {
            return part.length == 2 ? new double[] {Double.parseDouble(part[0].trim()), Double.parseDouble(part[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long addressValue(String address) {
        long value = 0;
        for (String part : address.split("\\.")) {
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }

    /**
     * Central angle between the place and the position, enough to order places by nearness.
     */
    private static double distance(Place place, double lat, double lon) {
        double a = Math.toRadians(place.lat), b = Math.toRadians(lat);
        double cos = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(place.lon - lon));
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    private static String search(List<Place> found, int maxResults, boolean timezone) {
        StringBuilder xml = new StringBuilder(HEADER + "<search_api>");
        for (Place place : found.subList(0, Math.min(maxResults, found.size()))) {
            xml.append("<result>").append(element("areaName", place.areaName)).append(element("country", place.country))
                    .append(element("region", place.region)).append(element("latitude", place.latitude))
                    .append(element("longitude", place.longitude)).append(element("population", place.population));
            if (timezone) {
                xml.append("<timezone>").append(element("offset", place.offset)).append("</timezone>");
            }
            xml.append("</result>");
        }
        return xml.append("</search_api>").toString();
    }

    private static String request(Place place) {
        return "<request>" + element("type", "City") + element("query", place.areaName + ", " + place.country) + "</request>";
    }

    private static String error(String message) {
        return HEADER + "<data><error>" + element("msg", message) + "</error></data>";
    }

    private static String element(String name, Object value) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    /**
     * Current conditions first (the client takes the first tag of each name), then one weather
     * element per day from the place's local date, each with eight three-hourly slots.
     */
    private static String weather(Place place, double lat, double lon, OffsetDateTime localNow, int days) {
        StringBuilder xml = new StringBuilder(HEADER + "<data>" + request(place));
        LocalDate today = localNow.toLocalDate();
        Reading now = reading(lat, lon, today, localNow.getHour());
        xml.append("<current_condition>")
                .append(element("observation_time", OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))))
                .append(element("temp_C", now.tempC)).append(element("temp_F", fahrenheit(now.tempC)));
        appendCommon(xml, now);
        xml.append("</current_condition>");

        double offset = Double.parseDouble(place.offset);
        for (int day = 0; day < days; day++) {
            LocalDate date = today.plusDays(day);
            Reading[] hours = new Reading[24];
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, cloudSum = 0;
            for (int hour = 0; hour < 24; hour++) {
                hours[hour] = reading(lat, lon, date, hour);
                max = Math.max(max, hours[hour].tempC);
                min = Math.min(min, hours[hour].tempC);
                cloudSum += hours[hour].cloudCover;
            }
            // Sun from the declination and the place's offset, the moon shifted by its age.
            double declination = 23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0);
            double cosHour = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(declination));
            double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHour)))) / 15;
            double noon = 12 + offset - lon / 15;
            double moonShift = 24 * Math.floorMod(Math.round((date.toEpochDay() + 0.5 - 10962.76) * 1000), 29531) / 29531.0;
            double elevation = Math.toRadians(Math.max(0, 90 - Math.abs(lat - declination)));
            int uvIndex = (int) Math.max(1, Math.round(12 * Math.pow(Math.sin(elevation), 2) * (1 - 0.5 * cloudSum / 2400.0)));

            xml.append("<weather>").append(element("date", date))
                    .append("<astronomy>").append(element("sunrise", clock(Math.max(0, noon - halfDay))))
                    .append(element("sunset", clock(Math.min(23.99, noon + halfDay))))
                    .append(element("moonrise", clock(noon - halfDay + moonShift)))
                    .append(element("moonset", clock(noon + halfDay + moonShift))).append("</astronomy>")
                    .append(element("maxtempC", max)).append(element("maxtempF", fahrenheit(max)))
                    .append(element("mintempC", min)).append(element("mintempF", fahrenheit(min)))
                    .append(element("uvIndex", uvIndex));
            for (int hour = 0; hour < 24; hour += 3) {
                Reading slot = hours[hour];
                xml.append("<hourly>").append(element("time", hour * 100))
                        .append(element("tempC", slot.tempC)).append(element("tempF", fahrenheit(slot.tempC)))
                        .append(element("weatherIconUrl", "http://api.worldweatheronline.com/images/wsymbols01_png_64/" + slot.code + ".png"));
                appendCommon(xml, slot);
                xml.append(element("HeatIndexC", slot.heatIndexC)).append(element("HeatIndexF", fahrenheit(slot.heatIndexC)))
                        .append(element("DewPointC", slot.dewPointC)).append(element("DewPointF", fahrenheit(slot.dewPointC)))
                        .append(element("WindChillC", slot.windChillC)).append(element("WindChillF", fahrenheit(slot.windChillC)))
                        .append(element("WindGustMiles", miles(slot.gustKmph))).append(element("WindGustKmph", slot.gustKmph))
                        .append(element("chanceofrain", slot.rain)).append(element("chanceofremdry", slot.dry))
                        .append(element("chanceofwindy", slot.windy)).append(element("chanceofovercast", slot.overcast))
                        .append(element("chanceofsunshine", slot.sunshine)).append(element("chanceoffrost", slot.frost))
                        .append(element("chanceofhightemp", slot.highTemp)).append(element("chanceoffog", slot.fog))
                        .append(element("chanceofsnow", slot.snow)).append(element("chanceofthunder", slot.thunder))
                        .append("</hourly>");
            }
            xml.append("</weather>");
        }
        return xml.append("</data>").toString();
    }

    private static void appendCommon(StringBuilder xml, Reading reading) {
        xml.append(element("weatherCode", reading.code))
                .append(element("windspeedMiles", miles(reading.windKmph))).append(element("windspeedKmph", reading.windKmph))
                .append(element("winddirDegree", reading.windDegree)).append(element("winddir16Point", COMPASS[(int) Math.round(reading.windDegree / 22.5) % 16]))
                .append(element("precipMM", reading.precipMM)).append(element("humidity", reading.humidity))
                .append(element("visibility", reading.visibility)).append(element("pressure", reading.pressure))
                .append(element("cloudcover", reading.cloudCover))
                .append(element("FeelsLikeC", reading.feelsLikeC)).append(element("FeelsLikeF", fahrenheit(reading.feelsLikeC)));
    }

    private static int fahrenheit(int celsius) {
        return (int) Math.round(celsius * 9 / 5.0 + 32);
    }

    private static int miles(int kmph) {
        return (int) Math.round(kmph / 1.609);
    }

    /**
     * Hours of the day as "hh:mm AM|PM", wrapped into one day.
     */
    private static String clock(double hours) {
        int minutes = (int) Math.floorMod(Math.round(hours * 60), 1440);
        int hour = minutes / 60 % 12;
        return String.format(Locale.ENGLISH, "%02d:%02d %s", hour == 0 ? 12 : hour, minutes % 60, minutes < 720 ? "AM" : "PM");
    }

    /**
     * A repeatable value in [0, 1) for a position rounded to 0.01 degrees, a day and a channel.
     */
    private static double noise(double lat, double lon, long day, int channel) {
        long h = Math.round(lat * 100) * 0x9E3779B97F4A7C15L ^ Math.round(lon * 100) * 0xC2B2AE3D27D4EB4FL
                ^ day * 0x165667B19E3779F9L ^ channel * 0x27D4EB2F165667C5L;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return (h >>> 11) / (double) (1L << 53);
    }

    private static int percent(double value) {
        return (int) Math.max(0, Math.min(100, Math.round(value)));
    }

    /**
     * The weather of one hour: the yearly mean falls and the seasonal swing grows with latitude,
     * the season follows the day of the year (mirrored south of the equator), the day brings its
     * own wetness, anomaly and wind, and the hour its daily swing.
     */
    private static Reading reading(double lat, double lon, LocalDate date, int hour) {
        long day = date.toEpochDay();
        double wetness = noise(lat, lon, day, 1);
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.25) * Math.signum(lat);
        double dayTemp = 27 - 0.0065 * lat * lat + 0.18 * Math.abs(lat) * season + (noise(lat, lon, day, 2) - 0.5) * 8;
        Reading r = new Reading();

        r.cloudCover = percent(wetness * 110 - 5 + (noise(lat, lon, day, 10 + hour) - 0.5) * 30);
        double temp = dayTemp + 4.5 * Math.cos(2 * Math.PI * (hour - 15) / 24) * (1 - 0.5 * r.cloudCover / 100);
        r.tempC = (int) Math.round(temp);
        r.precipMM = r.cloudCover > 75 ? Math.round((r.cloudCover - 75) / 25.0 * wetness * 80 * noise(lat, lon, day, 40 + hour)) / 10.0 : 0;
        r.humidity = percent(40 + wetness * 50 + 10 * Math.cos(2 * Math.PI * (hour - 4) / 24) + r.precipMM * 3);
        r.windKmph = (int) Math.max(0, Math.round(4 + noise(lat, lon, day, 3) * 30 + (noise(lat, lon, day, 60 + hour) - 0.5) * 8));
        r.windDegree = (int) Math.floorMod(Math.round(noise(lat, lon, day, 4) * 360 + (noise(lat, lon, day, 80 + hour) - 0.5) * 60), 360);
        r.pressure = (int) Math.round(1020 - wetness * 24 + (noise(lat, lon, day, 100 + hour) - 0.5) * 4);
        r.gustKmph = (int) Math.round(r.windKmph * (1.3 + 0.4 * noise(lat, lon, day, 120 + hour)));

        // Magnus dew point, wind chill below 10 C, heat index from 27 C.
        double gamma = 17.27 * temp / (237.7 + temp) + Math.log(Math.max(1, r.humidity) / 100.0);
        r.dewPointC = (int) Math.round(237.7 * gamma / (17.27 - gamma));
        double v = Math.pow(r.windKmph, 0.16);
        r.windChillC = temp <= 10 && r.windKmph > 4.8 ? (int) Math.round(13.12 + 0.6215 * temp - 11.37 * v + 0.3965 * temp * v) : r.tempC;
        double f = temp * 9 / 5 + 32, h = r.humidity;
        double heatF = -42.379 + 2.04901523 * f + 10.14333127 * h - 0.22475541 * f * h - 0.00683783 * f * f - 0.05481717 * h * h
                + 0.00122874 * f * f * h + 0.00085282 * f * h * h - 0.00000199 * f * f * h * h;
        r.heatIndexC = temp >= 27 ? (int) Math.round((heatF - 32) * 5 / 9) : r.tempC;
        r.feelsLikeC = temp >= 27 ? r.heatIndexC : r.windChillC;

        boolean freezing = temp <= 0;
        boolean thundery = false, foggy = false, misty = false;
        if (r.precipMM > 0) {
            if (temp > 20 && r.precipMM >= 3) {
                r.code = r.precipMM >= 5 ? 389 : 386;
                thundery = true;
            } else if (freezing) {
                r.code = r.precipMM < 0.5 ? 323 : r.precipMM < 2 ? 326 : r.precipMM < 5 ? 332 : 338;
            } else if (temp <= 2) {
                r.code = r.precipMM < 2 ? 317 : 320;
            } else {
                r.code = r.precipMM < 0.5 ? 293 : r.precipMM < 2 ? 296 : r.precipMM < 5 ? 302 : 308;
            }
        } else if (r.humidity >= 95 && r.windKmph < 10) {
            r.code = freezing ? 260 : 248;
            foggy = true;
        } else if (r.humidity >= 90) {
            r.code = 143;
            misty = true;
        } else if (r.cloudCover >= 80 && wetness > 0.7) {
            r.code = freezing ? 179 : 176;
        } else {
            r.code = r.cloudCover >= 90 ? 122 : r.cloudCover >= 65 ? 119 : r.cloudCover >= 30 ? 116 : 113;
        }
        r.visibility = foggy ? 1 : misty ? 4 : r.precipMM > 0 ? (int) Math.max(2, Math.round(10 - r.precipMM * 1.5)) : 10;

        double wet = (wetness - 0.3) * 140 + (r.precipMM > 0 ? 30 : 0);
        r.rain = freezing ? 0 : percent(wet);
        r.snow = temp <= 1 ? percent(wet) : 0;
        r.dry = 100 - Math.max(r.rain, r.snow);
        r.windy = percent((r.windKmph - 15) * 4);
        r.overcast = r.cloudCover;
        r.sunshine = 100 - r.cloudCover;
        r.frost = freezing ? percent(20 - temp * 20) : 0;
        r.highTemp = percent((temp - 25) * 10);
        r.fog = foggy ? 90 : misty ? 40 : percent((r.humidity - 80) * 2);
        r.thunder = thundery ? 70 : temp > 20 ? percent((wetness - 0.6) * 100) : 0;
        return r;
    }
}
