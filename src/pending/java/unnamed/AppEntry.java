package unnamed;

public class AppEntry {
}
