package unnamed;

public class ComponentItem {
}
