package unnamed;

public class AttributeHolderD {
}
