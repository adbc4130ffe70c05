package unnamed;

import java.io.File;
import java.util.List;

/**
 * A plug-in that the {@link PluginLoader} loads from a jar file or a folder and starts.
 */
public interface PluginInterface {

	/**
	 * Starts the plug-in.
	 *
	 * @return whether it is ready for use
	 */
	boolean initialize(Application2 application, PluginLoader loader);

	boolean acceptsFile(File file);

	/** The format versions that the plug-in writes. */
	PluginFormats getPrimaryFormats();

	/** The format versions that the plug-in reads as well. */
	PluginFormats getSecondaryFormats();

	/** Adds the menu entries of the plug-in for {@code model}. */
	void collectMenuEntries(Object model, List<MenuEntry> entries);

	/** Sets the class loader that loaded the plug-in and its libraries. */
	void setClassLoader(ClassLoader classLoader);

	boolean isLoaded();

	/** Whether the plug-in is to be kept once registered. */
	default boolean shouldLoad() {
		// By default a plug-in is kept exactly when it reports itself loaded.
		return isLoaded();
	}

	/** The name under which the plug-in is registered. */
	default String getPluginId() {
		// The runtime class name: instances of one class share an id, and a subclass gets its own.
		return getClass().getName();
	}

	/** Whether the plug-in can be used with this version of the program. */
	default boolean isCompatible() {
		// Every plug-in counts as compatible unless it says otherwise.
		return true;
	}
}
