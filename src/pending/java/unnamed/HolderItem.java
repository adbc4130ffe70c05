package unnamed;

public class HolderItem {
}
