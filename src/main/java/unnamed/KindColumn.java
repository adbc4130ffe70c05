/*
 * A column of a RecordTableModel known by its label, which it both matches names against and shows
 * as its text.
 */
package unnamed;

/**
 * Kind column of a {@link RecordTableModel}.
 */
class KindColumn implements Column2
{
	final RecordTableModel owner;
	private final String label;

	KindColumn(RecordTableModel owner, String label)
	{
		this.owner = owner;
		this.label = label;
	}

	@Override
	public boolean hasName(String name)
	{
		// The match is exact and case-sensitive; a null name gives false.
		return label.equals(name);
	}

	@Override
	public String toString()
	{
		return label;
	}
}
