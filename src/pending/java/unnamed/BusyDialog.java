package unnamed;

public class BusyDialog {
}
