package unnamed;

public class AttributeHolderA {
}
