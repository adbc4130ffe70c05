package unnamed;

/** An event of a tree model, with the named values that tell of the change. */
public class AttributeHolderD extends AttributeHolderA {
}
