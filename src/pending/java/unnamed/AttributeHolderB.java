package unnamed;

public class AttributeHolderB {
}
