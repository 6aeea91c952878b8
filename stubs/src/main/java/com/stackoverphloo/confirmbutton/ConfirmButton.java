// Stand-in for the maker's ConfirmButton control (not served by any registry): a plain button
// that fires its onAction handler when clicked.
package com.stackoverphloo.confirmbutton;

import javafx.scene.control.Button;

public class ConfirmButton extends Button {

    public ConfirmButton() {
    }
}
