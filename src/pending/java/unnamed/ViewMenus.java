package unnamed;

public class ViewMenus {
}
