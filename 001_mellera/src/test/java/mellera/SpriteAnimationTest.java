/*
 * Checks that the sprite animation moves an image view's viewport across a sheet of equal frames
 * laid out in rows.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

import org.junit.jupiter.api.Test;

class SpriteAnimationTest {

    @Test
    void viewportStepsOverTheSheet() {
        ImageView view = new ImageView();
        // the bird: 22 frames of 22 x 29 in rows of 5
        SpriteAnimation animation = new SpriteAnimation(view, Duration.millis(500), 22, 5, 0, 0, 22, 29);

        animation.interpolate(0);
        assertEquals(new Rectangle2D(0, 0, 22, 29), view.getViewport());
        // 7.5/22 of 22 frames is frame 7.5. The expected viewport, column 2 (x 44) and row 1 (y
        // 29) of the 5-wide grid, is frame 7.
        animation.interpolate(7.5 / 22);
        assertEquals(new Rectangle2D(44, 29, 22, 29), view.getViewport());
        // At fraction 1 the expected viewport is column 1 and row 4 (x 22, y 116). That is frame
        // 21, the last one, not a frame past the sheet.
        animation.interpolate(1);
        assertEquals(new Rectangle2D(22, 116, 22, 29), view.getViewport());
    }
}
