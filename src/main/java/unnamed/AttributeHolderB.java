package unnamed;

/** An event of a {@link ViewModel} for its {@link SelectionAware} listeners, with the named values that tell of it. */
public class AttributeHolderB extends AttributeHolderA {
}
