package unnamed;

public class AttributeHolder {
}
