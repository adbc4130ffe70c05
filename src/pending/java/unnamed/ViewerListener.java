package unnamed;

public class ViewerListener {
}
