package unnamed;

public class MenuFactory {
}
