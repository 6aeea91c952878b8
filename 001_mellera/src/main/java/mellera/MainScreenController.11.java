package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.thermoMeter.ThermoMeter;

import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

/**
 * FXML Controller class
 */
public class MainScreenController implements Initializable {

    @FXML
    Circle CIRCLE_SLIDER_BIT;
    @FXML
    Ellipse ELIPSE_LIGHT;

    XYChart.Series chartSeries1 = new XYChart.Series();
    Label[] labels;
    Pane[] panes;
    Rectangle[] rectangles;
    CircleMeter[] circleMeters;
    ThermoMeter[] thermoMeters;
    // forecast of the currently selected day
    private DailyForecast forecast;
    private int selectedIndex = 0;

    public City cityWidget1 = new City();
    public final double HIDDEN_OFFSET = -216;

  
    private void installHoverMenu(final XYChart.Data data, final XYChart.Series series) {
        // The data must already have a node, otherwise the handler calls below throw.
        final Node node = data.getNode();
        final ContextMenu contextMenu = new ContextMenu();
        final MenuItem it = new MenuItem("select");
        contextMenu.getItems().add(it);

        node.setOnMouseEntered(new EventHandler<MouseEvent>() {
            // show the context menu when the mouse enters the data point
            @Override
            public void handle(MouseEvent mouseEvent) {
                ScaleTransition anim = new ScaleTransition(Duration.millis(250), node);
                anim.setToX(1.5);
                anim.setToY(1.5);
                // The menu appears only after the point has grown to 1.5x. On exit it is hidden
                // only after the point shrinks back.
                anim.setOnFinished(new EventHandler<ActionEvent>() {
                    public void handle(ActionEvent actionEvent) {
                        node.setCursor(Cursor.HAND);
                        String name = series.getName();
                        // Removes the parenthesised part and keeps the rest. For example, a series
                        // named "Temp (C)" with Y value 21 gives the text "Temp  21 C". A series
                        // name without parentheses appears twice, and a null name throws here.
                        name = name.replaceAll("\\(.*\\)", "");
                        name = name + " " + data.getYValue() + " ";
                        name = name + series.getName().replaceAll(".*\\(", "");
                        name = name.replace(")", "");
                        it.setText("Time: " + data.getXValue() + "\n" + name);
                        // Places the menu 50 px left of and 75 px above the pointer. The position
                        // is taken from the entry event, not from where the pointer is once the
                        // 250 ms grow ends.
                        contextMenu.show(node, mouseEvent.getScreenX() - 50, mouseEvent.getScreenY() - 75);
                    }
                });
                anim.play();
            }
        });
        node.setOnMouseExited(new EventHandler<MouseEvent>() {
            // hide the context menu when the mouse leaves the data point
            @Override
            public void handle(MouseEvent mouseEvent) {
                ScaleTransition anim = new ScaleTransition(Duration.millis(250), node);
                anim.setToX(1.0);
                anim.setToY(1.0);
                anim.setOnFinished(new EventHandler<ActionEvent>() {
                    public void handle(ActionEvent actionEvent) {
                        node.setCursor(Cursor.DEFAULT);
                        contextMenu.hide();
                    }
                });
                anim.play();
            }
        });
    }

    /**
     * selDay is expected to be 1 to 5, which maps to the zero-based selectedIndex 0 to 4.
     */
    private EventHandler<MouseEvent> createSliderHandler(final Circle slider, final int selDay) {
        // Create a local event handler
        return new EventHandler<MouseEvent>() {
            // Handle the mouse event
            @Override
            public void handle(MouseEvent mouseEvent) {
                City center = getCenterCity();
                // Pick the forecast of the selected day
                switch (selDay) {
                    case 1:
                     forecast = center.getForecastDay1();
                     selectedIndex = 0;
                     break;
                    case 2:
                     forecast = center.getForecastDay2();
                     selectedIndex = 1;
                     break;
                     case 3:
                         forecast = center.getForecastDay3();
                         selectedIndex = 2;
                     break;
                     case 4:
                        forecast = center.getForecastDay4();
                        selectedIndex = 3;
                     break;
                    case 5:
                     forecast = center.getForecastDay5();
                     selectedIndex = 4;
                     break;
                    default:
                        forecast = center.getForecastDay5();
                        selectedIndex = 0;
                }
                SequentialTransition seq = new SequentialTransition();
                ScaleTransition scalDown = new ScaleTransition(Duration.millis(150), CIRCLE_SLIDER_BIT);
                scalDown.setToX(0.7);
                scalDown.setToY(0.7);

                ParallelTransition move = new ParallelTransition();
                TranslateTransition move1 = new TranslateTransition(Duration.millis(150), CIRCLE_SLIDER_BIT);
                TranslateTransition mov_elipse = new TranslateTransition(Duration.millis(150), ELIPSE_LIGHT);
                // setToX is absolute, so clicking the same slider again does not add up. For
                // example, slider layoutX 300 and bit layoutX 100 give a target of 200.
                move1.setToX(slider.getLayoutX() - CIRCLE_SLIDER_BIT.getLayoutX());
                // The ellipse gets the same offset and timing so it stays under the bit.
                mov_elipse.setToX(slider.getLayoutX() - CIRCLE_SLIDER_BIT.getLayoutX());
                move.getChildren().addAll(move1, mov_elipse);

                ScaleTransition scaleUp = new ScaleTransition(Duration.millis(150), CIRCLE_SLIDER_BIT);
                scaleUp.setToX(1.5);
                scaleUp.setToY(1.5);

                //bounce effect for the bit
                ScaleTransition scaledown2 = new ScaleTransition(Duration.millis(250), CIRCLE_SLIDER_BIT);
                scaledown2.setToX(0.8);
                scaledown2.setToY(0.8);

                ScaleTransition scaleup2 = new ScaleTransition(Duration.millis(350), CIRCLE_SLIDER_BIT);
                scaleup2.setToX(1.2);
                scaleup2.setToY(1.2);

                ScaleTransition scaleNormal = new ScaleTransition(Duration.millis(450), CIRCLE_SLIDER_BIT);
                scaleNormal.setToX(1);
                scaleNormal.setToY(1);

                // The steps run in this order and take 1500 ms in total (150+150+150+250+350+450).
                seq.getChildren().addAll(scalDown, move, scaleUp, scaledown2, scaleup2, scaleNormal);
                seq.play();
                // play() does not block, so the chart updates while the animation is still
                // running.
                updateChart();

            }
        };

    }

}
