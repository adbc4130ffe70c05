package unnamed;

import javax.swing.JSlider;

public class DoubleSlider extends JSlider {
}
