/*
 * Moves the owner's scene node each time the slider changes, to a position built from the slider
 * value and an offset fixed at construction.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SeekSliderListener implements ChangeListener {
    final ControlFrame owner;
    private final long offset;

    SeekSliderListener(ControlFrame controlFrame, long time) {
        owner = controlFrame;
        offset = time;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        JSlider slider = (JSlider) event.getSource();
        int value = slider.getValue();
        // value * 1000 is computed as an int and widened to long only when offset is added; for
        // example, value 5 with offset 200 passes 5200.
        owner.sceneNode.animate(0L, value * 1000 + offset, null, false);
    }
}
