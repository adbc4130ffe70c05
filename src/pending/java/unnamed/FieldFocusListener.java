package unnamed;

public class FieldFocusListener {
}
