package unnamed;

public class ViewAdapter {
}
