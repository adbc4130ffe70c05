package unnamed;

public class MenuMouseListener {
}
