package unnamed;

/**
 * A text property whose text component is given by its binding.
 */
public class TextItem extends Property
{
    /**
     * Public and final: the binding is fixed once the property is made.
     */
    public final Binding binding;

    public TextItem(String name, Binding binding)
    {
        super(name);
        this.binding = binding;
    }
}
