/*
 * Controls the updater window: it spins a circle, animates an arc's start angle, and draws
 * download progress as the arc length plus a percent label. initialize registers this instance as
 * ZalveNex.controller and then starts the download. Calls from the copy thread reach the UI
 * through Platform.runLater.
 */
package zalvenex;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.shape.Arc;
import javafx.scene.shape.Circle;
import javafx.util.Duration;

/**
 * FXML Controller class
 */
public class UpdaterController implements Initializable {

    @FXML
    private Label PERCENT, TEXT;

    @FXML
    Arc ARC_PERCENT;

    @FXML
    Circle ROT_CIRCLE;

    double rot_time_miliseconds = 8000;

    double max = 1.0, value = 0;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Must come before get.go(), because copyFileFromUrl calls setMax on ZalveNex.controller
        // right away.
        ZalveNex.controller = this;

        // A count of -1 equals Animation.INDEFINITE, so the circle keeps turning.
        startRoatate(-1, rot_time_miliseconds, ROT_CIRCLE);
        Timeline timeline = new Timeline();
        timeline.setCycleCount(Timeline.INDEFINITE);

        final KeyValue kv = new KeyValue(this.ARC_PERCENT.startAngleProperty(), 360);

        final KeyFrame kf = new KeyFrame(javafx.util.Duration.millis(rot_time_miliseconds), kv);

        timeline.getKeyFrames().add(kf);

        timeline.play();

        GetFiles get = new GetFiles(ZalveNex.SOURCE_URL, ZalveNex.DESTINATION_FOLDER, ZalveNex.RUN_PATH_WHEN_FINISHED);
        get.go();
    }

    public void startRoatate(int count, double time, Node n) {
        RotateTransition rotate = new RotateTransition(javafx.util.Duration.millis(time), n);
        rotate.setToAngle(360);
        rotate.setFromAngle(0);
        rotate.setCycleCount(count);
        rotate.play();

    }

    public void setPERCENT(int per) {
        Platform.runLater(() -> {
            // Integer arithmetic: 25% gives 360*25/100 = 90 degrees of arc.
            this.ARC_PERCENT.setLength(360 * per / 100);
            this.PERCENT.setText(per + "%");
        });
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setValue(double value) {
        // max starts at 1.0, which keeps the division defined before setMax runs. For example, max
        // 2000 and value 500 show 25%, and any value above max shows 100%.
        if (value <= max) {
            this.value = value;
            setPERCENT(((int) ((value * 100) / max)));
        } else {
            this.value = max;
            setPERCENT(100);
        }

    }

    public void setInfo(String txt) {
        Platform.runLater(() -> {
            TEXT.setText(txt);
        });
    }

    public double getValue() {
        return value;
    }
}
