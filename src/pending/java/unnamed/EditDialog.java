package unnamed;

public class EditDialog {
}
