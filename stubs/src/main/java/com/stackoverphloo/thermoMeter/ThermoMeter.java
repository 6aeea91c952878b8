// Stand-in for the maker's ThermoMeter control (not served by any registry): a thermometer tube
// filled to the temperature's place between a minimum and a maximum, with the value written above.
package com.stackoverphloo.thermoMeter;

import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

public class ThermoMeter extends Region {

    private final Canvas canvas = new Canvas();
    private int value;
    private int min;
    private int max = 100;
    private boolean celsius = true;

    public ThermoMeter() {
        setPrefSize(40, 120);
        getChildren().add(canvas);
    }

    public void setTemperature(int value, int min, int max, boolean celsius) {
        this.value = value;
        this.min = min;
        this.max = max;
        this.celsius = celsius;
        draw();
    }

    @Override
    protected void layoutChildren() {
        canvas.setWidth(getWidth());
        canvas.setHeight(getHeight());
        draw();
    }

    private void draw() {
        double w = canvas.getWidth();
        double h = canvas.getHeight();
        double bulb = w * 0.6;
        double tube = w * 0.3;
        double top = 16;
        double bottom = h - bulb;
        double level = Math.max(0, Math.min(1, (value - min) / (double) (max - min)));
        double y = bottom - level * (bottom - top);
        GraphicsContext g = canvas.getGraphicsContext2D();
        g.clearRect(0, 0, w, h);
        g.setFill(Color.gray(1, 0.3));
        g.fillRoundRect((w - tube) / 2, top, tube, bottom - top + tube, tube, tube);
        g.setFill(Color.ORANGERED);
        g.fillRect((w - tube) / 2, y, tube, bottom - y + tube);
        g.fillOval((w - bulb) / 2, h - bulb, bulb, bulb);
        g.setFill(Color.WHITE);
        g.setTextAlign(TextAlignment.CENTER);
        g.setTextBaseline(VPos.TOP);
        g.fillText(value + (celsius ? "°C" : "°F"), w / 2, 0);
    }
}
