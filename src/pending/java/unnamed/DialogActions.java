package unnamed;

public class DialogActions {
}
