// Stand-in for the maker's CircleMeter control (not served by any registry): a ring that draws
// a percentage as an arc with the value in its centre.
package com.stackoverphloo.circleMeter;

import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcType;
import javafx.scene.text.TextAlignment;

public class CircleMeter extends Region {

    private final Canvas canvas = new Canvas();
    private int percent;

    public CircleMeter() {
        setPrefSize(60, 60);
        getChildren().add(canvas);
    }

    public void setPercent(int percent) {
        this.percent = percent;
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
        double d = Math.min(w, h) - 6;
        GraphicsContext g = canvas.getGraphicsContext2D();
        g.clearRect(0, 0, w, h);
        g.setLineWidth(4);
        g.setStroke(Color.gray(1, 0.3));
        g.strokeOval((w - d) / 2, (h - d) / 2, d, d);
        g.setStroke(Color.WHITE);
        g.strokeArc((w - d) / 2, (h - d) / 2, d, d, 90, -3.6 * percent, ArcType.OPEN);
        g.setFill(Color.WHITE);
        g.setTextAlign(TextAlignment.CENTER);
        g.setTextBaseline(VPos.CENTER);
        g.fillText(percent + "%", w / 2, h / 2);
    }
}
