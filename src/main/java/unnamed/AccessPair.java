package unnamed;

/**
 * The access of the two visibility entries of an options panel: propagation and transparency.
 */
public class AccessPair
{
	public final AccessState first;
	public final AccessState second;

	public AccessPair( AccessState first, AccessState second )
	{
		// The two states are final and are not checked for null.
		this.first = first;
		this.second = second;
	}
}
