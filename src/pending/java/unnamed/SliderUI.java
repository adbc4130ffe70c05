package unnamed;

public class SliderUI {
}
