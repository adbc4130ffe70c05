/*
 * A Command2 that decides, for each ItemGroup row, whether to accept it.
 */
package unnamed;

import annotations.NonNull;

public interface RowFilter2 extends Command2 {
	public boolean accepts(@NonNull ItemGroup row);
}
