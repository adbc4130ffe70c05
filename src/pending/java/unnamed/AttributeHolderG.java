package unnamed;

public class AttributeHolderG {
}
