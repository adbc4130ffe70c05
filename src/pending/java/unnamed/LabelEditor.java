package unnamed;

public class LabelEditor {
}
