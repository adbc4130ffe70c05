package unnamed;

public class ModelItem {
}
