package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import java.util.Observer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point3f;

/**
 * Something whose values can be shown and edited by key ({@link Column2}): a selection, a view, a tool's options.
 * The classes that implement it name some of its methods in another way (getOption for getValue, getKeys for
 * getProperties, ...); each such form falls back on the main one.
 */
public interface Command2 {

	/** The point placed by {@code projection}, the transform of the object that carries it (none: as it is). */
	static Point32 toScreen(Point3f point, Matrix4 projection) {
		// Works on a copy, so the caller's point is left unchanged.
		Point3f placed = new Point3f(point);
		if (projection != null) {
			projection.transform(placed);
		}
		return new Point32(placed);
	}

	/** The scale factor along the axes of {@code source} (none: as it is) along the project's, turned as its points are. */
	static geometry.Vector3 convertScale(geometry.Vector3 scale, ImportSource source, Project2 project) {
		// Works on a copy, so the given scale is left unchanged.
		geometry.Vector3 result = new geometry.Vector3(scale);
		if (source != null && source.getTransformMatrix() != null) {
			// The source transform is applied first, then the inverse of the project's, taking the
			// scale from the source axes into the project axes.
			source.getTransformMatrix().transform(result);
		}
		if (project != null && project.getTransform() != null) {
			// Inverted on a copy, so the project's own transform stays untouched.
			geometry.Matrix4d inverse = new geometry.Matrix4d(project.getTransform());
			inverse.invert();
			inverse.transform(result);
		}
		return result;
	}

	/** A property named {@code key} read by {@code getter} and set by {@code setter}, editable as {@code access} says. */
	static <P extends ColumnFactory, V> EditableProperty<P, V> editable(ControlType type, String key,
			Function<P, V> getter, BiPredicate<P, V> setter, Function<P, AccessState> access) {
		return new EditableProperty<>(type, key, getter, setter, access);
	}

	/** A property named {@code key} that is only read, by {@code getter}. */
	static <P extends PropertyOwner, V> FunctionProperty<P, V> readOnly(ControlType type, String key,
			Function<P, V> getter) {
		return new FunctionProperty<>(type, key, getter);
	}

	/** The key under which a change is committed. */
	Column2 COMMIT = new Column2.Key("commit");

	/** The key of the flag that tells whether texts are translated. */
	Column2 TRANSLATE_FLAG = new Column2.Key("translate");

	/** The project that adds the elements exported into this (see {@link ProjectReader#handle}), or null. */
	default ProjectReader getHandler() {
		return null;
	}

	/** The folder against which the files of this resolve; the working folder where it names none. */
	default java.nio.file.Path getDirectory() {
		// Resolved on every call against the current working folder.
		return java.nio.file.Paths.get("").toAbsolutePath();
	}

	/** The options with which the files of this are loaded. */
	default LoaderSettings getLoadOptions() {
		// A fresh set of default options on every call.
		return new LoaderSettings();
	}

	/** The keys of the values this holds. */
	default Stream<Column2> getProperties() {
		// Holds no keys by default, so Column2.lookup finds nothing and assign returns false.
		return Stream.empty();
	}

	/**
	 * Other names for getProperties; overriding getProperties changes them all.
	 */
	default Stream<Column2> getOptionKeys() {
		return getProperties();
	}

	default Stream<Column2> getKeys() {
		return getProperties();
	}

	default Stream<Column2> getAxes() {
		return getProperties();
	}

	/** The value under {@code key}, or null where this holds none. */
	default Object getValue(Column2 key) {
		return null;
	}

	/**
	 * Forwards to getValue, so an implementation overrides getValue rather than this.
	 */
	default Object getOption(Column2 key) {
		return getValue(key);
	}

	default Object evaluate(Column2 key) {
		return getValue(key);
	}

	/** The text of the value under {@code key}; empty where there is none. */
	default String getString(Column2 key) {
		Object value = getValue(key);
		// A null value becomes the empty string, never the text "null".
		return value == null ? "" : value.toString();
	}

	default String render(Column2 key) {
		return getString(key);
	}

	/** Sets the value under {@code key}; false where this holds none or refuses it. */
	default boolean setValue(Column2 key, Object value, boolean commit) {
		// Refuses every key by default.
		return false;
	}

	default boolean setOption(Column2 key, Object value, boolean commit) {
		return setValue(key, value, commit);
	}

	/** How the value under {@code key} may be used, were it {@code value}. */
	default AccessState getAccess(Column2 key, Object value) {
		// By default a key that holds a value is read-only and one without is hidden; the given
		// value is not looked at.
		return getValue(key) != null ? AccessState.READ_ONLY : AccessState.HIDDEN;
	}

	default AccessState getOptionState(Column2 key, Object value) {
		return getAccess(key, value);
	}

	default AccessState getState(Column2 key, Object value) {
		return getAccess(key, value);
	}

	default AccessState resolveState(Column2 key, Object value) {
		return getAccess(key, value);
	}

	default AccessState getAccessState(Column2 key) {
		// Asks with the value held now.
		return getAccess(key, getValue(key));
	}

	default AccessState getAccessState(Property property) {
		return property.accessFor(this);
	}

	/** The text of the value that {@code property} reads from this. */
	default String textFor(Property property) {
		Object value = property.readValue(this);
		return value == null ? "" : value.toString();
	}

	/**
	 * Observers are ignored by default, so no change is told unless an implementation keeps them.
	 */
	default void addObserver(Column2 key, Observer observer) {
	}

	default void removeObserver(Column2 key, Observer observer) {
	}

	default void fireValueChanged(Column2 key, Object oldValue) {
	}

	/** The controls that edit the values of this. */
	default Action3[] getControls() {
		return new Action3[0];
	}

	default Action3[] getOptions() {
		return getControls();
	}

	/** The name of this, to show. */
	default String getDisplayName() {
		// Falls back on the simple class name, which is empty for anonymous classes.
		return getClass().getSimpleName();
	}

	default String getName() {
		return getDisplayName();
	}

	default String getTypeName() {
		return getDisplayName();
	}

	default String getLabel() {
		return getDisplayName();
	}

	default String getSummary() {
		return getDisplayName();
	}
}
