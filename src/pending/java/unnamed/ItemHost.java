package unnamed;

public class ItemHost {
}
