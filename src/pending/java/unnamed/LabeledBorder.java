package unnamed;

public class LabeledBorder {
}
