package unnamed;

public class ViewportChangeHandler {
}
