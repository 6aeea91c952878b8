// Stand-in for the maker's ComboSelektor control (not served by any registry): shows the selected
// entry of its list between two arrows; a click on an arrow steps the selection and calls stateChanged.
package com.stackoverphloo.comboSelektor;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class ComboSelektor extends HBox {

    public static String[] DEFAULT_DATA = new String[]{"RAIN", "SNOW", "WIND", "HIGH TEMPERATURE", "SUNSHINE", "OVERCAST", "FROST", "FOG", "THUNDER"};

    public EventHandler<ActionEvent> stateChanged;

    private final Label previous = new Label("<");
    private final Label selected = new Label();
    private final Label next = new Label(">");
    private String[] data;
    private int selected_index;

    public ComboSelektor() {
        setAlignment(Pos.CENTER);
        setSpacing(8);
        previous.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                select(selected_index + data.length - 1);
            }
        });
        next.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                select(selected_index + 1);
            }
        });
        getChildren().addAll(previous, selected, next);
        setData(DEFAULT_DATA);
    }

    public int getSelected_index() {
        return selected_index;
    }

    public void setData(String[] data) {
        // New data selects its first entry, which is a change of state.
        this.data = data;
        select(0);
    }

    private void select(int index) {
        selected_index = index % data.length;
        selected.setText(data[selected_index]);
        if (stateChanged != null) {
            stateChanged.handle(new ActionEvent(this, this));
        }
    }
}
