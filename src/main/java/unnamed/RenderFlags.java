/*
 * reset clears three flags, copies flagD from the selector only when one is given, and always
 * marks the set initialized.
 */
package unnamed;

/**
 * A set of flags that are reset together.
 */
public class RenderFlags
{
	public boolean	flagA	= false;
	public boolean	flagB	= false;
	public boolean	flagC	= false;
	public boolean	flagD	= Selector.DEFAULT_ACTIVE;
	public boolean	initialized	= false;

	public void reset(Selector selector)
	{
		flagA = false;
		flagB = false;
		flagC = false;

		if(selector != null)
		{
			flagD = selector.isActive();
		}

		initialized = true;
	}
}
