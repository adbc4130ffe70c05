package unnamed;

public class NameDialog {
}
