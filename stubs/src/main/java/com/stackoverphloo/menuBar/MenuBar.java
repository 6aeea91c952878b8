// Stand-in for the maker's MenuBar control (not served by any registry): a row of four entries
// (week, thermometers, percent meters, chart); a click selects one, marks it and calls menuClicked.
package com.stackoverphloo.menuBar;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class MenuBar extends HBox {

    public EventHandler<ActionEvent> menuClicked;
    public int selectedIndexMenu;

    public MenuBar() {
        setAlignment(Pos.CENTER);
        setSpacing(12);
        String[] names = new String[]{"WEEK", "TEMPERATURE", "CHANCES", "CHART"};
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            Label item = new Label(names[i]);
            item.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    selectedIndexMenu = index;
                    mark();
                    if (menuClicked != null) {
                        menuClicked.handle(new ActionEvent(MenuBar.this, MenuBar.this));
                    }
                }
            });
            getChildren().add(item);
        }
        mark();
    }

    public int getSelectedIndexMenu() {
        return selectedIndexMenu;
    }

    private void mark() {
        for (int i = 0; i < getChildren().size(); i++) {
            getChildren().get(i).setOpacity(i == selectedIndexMenu ? 1 : 0.5);
        }
    }
}
