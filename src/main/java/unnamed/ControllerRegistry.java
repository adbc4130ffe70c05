/*
 * Keeps one process-wide list of registered entries, created eagerly and reached through
 * getInstance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the controllers that the windows register.
 */
public class ControllerRegistry
{
	private static final ControllerRegistry instance = new ControllerRegistry();

	private final List<Registrable> entries = new ArrayList<>();

	public static ControllerRegistry getInstance()
	{
		return instance;
	}

	public synchronized void register(Registrable entry)
	{
		// Null entries and ones already present by equals are skipped, so registering twice keeps
		// one copy.
		if (entry != null && !entries.contains(entry))
		{
			entries.add(entry);
		}
	}
}
