/*
 * A Property that also holds a Flags3 target and prints as its name alone.
 */
package unnamed;

class ScopedProperty extends Property
{
    final Flags3 target;
    
    ScopedProperty(final Flags3 target, final String name)
    {
        super(name);
        this.target = target;
    }
    
    @Override
    public String toString()
    {
        return this.getName();
    }
}
