package unnamed;

import annotations.NonNull;

/**
 * Holds a shared {@link StyledPopupMenu} instance.
 */
public class ConstantHolder
{
	protected ConstantHolder()
	{
		
	}
	@NonNull
	static final StyledPopupMenu	DEFAULT	= new StyledPopupMenu();
}
