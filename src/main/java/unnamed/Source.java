package unnamed;

import java.util.List;

/** A task of a calendar that its items come from: its rows, and the range that its items may be moved in. */
public interface Source {

	List<?> getRows();

	/**
	 * The range that the items may move within; getRangeKind says whether they may leave it.
	 */
	DateRange getRange();

	/** @return 0 where the items must stay inside the range, another kind where they may leave it */
	int getRangeKind();
}
