// Stand-in for the maker's CircleButton control (not served by any registry): a round button
// that draws its icon image and hands clicks, presses and releases to the handlers set on it.
package com.stackoverphloo.circlebutton;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class CircleButton extends Region {

    public EventHandler<ActionEvent> clickedEvent;
    public EventHandler<ActionEvent> presedEvent;
    public EventHandler<ActionEvent> releasedEvent;

    private final Canvas canvas = new Canvas();
    private Image icon;

    public CircleButton() {
        setPrefSize(24, 24);
        setPickOnBounds(true);
        getChildren().add(canvas);
        addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                fire(clickedEvent);
            }
        });
        addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                fire(presedEvent);
            }
        });
        addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                fire(releasedEvent);
            }
        });
    }

    public void setIconImmage(Image icon) {
        this.icon = icon;
        draw();
    }

    private void fire(EventHandler<ActionEvent> handler) {
        if (handler != null) {
            handler.handle(new ActionEvent(this, this));
        }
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
        double d = Math.min(w, h);
        GraphicsContext g = canvas.getGraphicsContext2D();
        g.clearRect(0, 0, w, h);
        g.setFill(Color.gray(1, 0.25));
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        if (icon != null) {
            double s = d * 0.7;
            g.drawImage(icon, (w - s) / 2, (h - s) / 2, s, s);
        }
    }
}
