/*
 * Stand-in for the Symantec itools VerticalSlider, which is not available; see Slider.
 */
package symantec.itools.awt;

public class VerticalSlider extends Slider {
    public VerticalSlider() {
        super(true);
    }
}
