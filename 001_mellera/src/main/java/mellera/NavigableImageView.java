package mellera;

import javafx.scene.image.ImageView;

/**
 * One of the five city widgets of the carousel: the image of a city's weather, the slot it
 * stands in (0 to 4, 2 is the centre) and the search that picked its city.
 */
public class NavigableImageView extends ImageView {

    private int currentPosition;
    private LocationSearch location = new LocationSearch();
    private boolean home;
    private boolean loaded;
    private boolean sync;
    private boolean selected;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public LocationSearch getLocation() {
        return location;
    }

    public void setLocation(LocationSearch location) {
        this.location = location;
    }

    public boolean getHome() {
        return home;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isSelected() {
        return selected;
    }

    public DailyForecast getForecastDay1() {
        return location.getLocation().getForecast().getFirstDayForecast();
    }

    public DailyForecast getForecastDay2() {
        return location.getLocation().getForecast().getSecondDayForecast();
    }

    public DailyForecast getForecastDay3() {
        return location.getLocation().getForecast().getThirdDayForecast();
    }

    public DailyForecast getForecastDay4() {
        return location.getLocation().getForecast().getFourthDayForecast();
    }

    public DailyForecast getForecastDay5() {
        return location.getLocation().getForecast().getFifthDayForecast();
    }

    // The selected day starts as the first day, as the controller's selected index starts at 0.
    public DailyForecast getSelectedDayForecast() {
        return getForecastDay1();
    }
}
