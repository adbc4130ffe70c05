/*
 * Holds a list of Marker3 subclasses with a Messages object and an optional name. Every
 * constructor stores its arguments through initialize, and the getters and setters then read or
 * replace the list and settings references as given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ClassHolder {

	protected List<Class<? extends Marker3>> classes;
	protected Messages settings;
	protected String name;

	ClassHolder(final List<Class<? extends Marker3>> classes, final Messages settings, final String name) {
		initialize(classes, settings, name);
	}

	/**
	 * Wraps the single class in a new ArrayList, so getClasses returns a one-element list that can
	 * still grow.
	 */
	ClassHolder(final Class<? extends Marker3> aClass, final Messages settings, final String name) {
		final List<Class<? extends Marker3>> classes = new ArrayList<>();
		classes.add(aClass);
		initialize(classes, settings, name);
	}

	ClassHolder(final List<Class<? extends Marker3>> classes, final Messages settings) {
		// Passes null for the name because this constructor takes none.
		initialize(classes, settings, null);
	}

	public void initialize(final List<Class<? extends Marker3>> classes, final Messages settings,
			final String name) {
		this.classes = classes;
		this.settings = settings;
		this.name = name;
	}

	public List<Class<? extends Marker3>> getClasses() {
		return classes;
	}

	public void setClasses(final List<Class<? extends Marker3>> classes) {
		this.classes = classes;
	}

	public Messages getSettings() {
		return settings;
	}

	public void setSettings(final Messages settings) {
		this.settings = settings;
	}

}
