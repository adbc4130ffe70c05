package unnamed;

/**
 * The access of the six display entries of an options panel.
 */
public class AccessSextet
{
	public final AccessState first;
	public final AccessState second;
	public final AccessState third;
	public final AccessState fourth;
	public final AccessState fifth;
	public final AccessState sixth;

	public AccessSextet( AccessState first, AccessState second, AccessState third,
			AccessState fourth, AccessState fifth, AccessState sixth )
	{
		// The entries are known only by position, so callers must keep the panel's order from
		// first to sixth.
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
	}
}
