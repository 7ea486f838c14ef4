/*
 * Stand-in for the Symantec itools HorizontalSlider, which is not available; see Slider.
 */
package symantec.itools.awt;

public class HorizontalSlider extends Slider {
    public HorizontalSlider() {
        super(false);
    }
}
