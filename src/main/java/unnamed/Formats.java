package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * The locale and the number formats in which the application shows its values. Observers hear of each change: those
 * added with {@link #addListener(Observer)} of every change, those added with {@link #addObserver(Runnable, String)}
 * of the changes under their key (see {@link UnitKind#getKey()}).
 */
public final class Formats {

	/**
	 * Told after the keyed observers, with the key of the change as argument.
	 */
	private static final ChangeNotifier listeners = new ChangeNotifier();
	/**
	 * Guarded by the lock on Formats.class.
	 */
	private static final List<KeyedObserver> observers = new ArrayList<>();
	private static Locale locale = Locale.getDefault();
	/**
	 * Null: as many decimals as a value needs.
	 */
	private static Integer decimals;

	private Formats() {
	}

	/** Tells the {@link Observer}s of every change. */
	private static final class ChangeNotifier extends Observable {
		/**
		 * Without setChanged, Observable sends nothing.
		 */
		void fire(Object key) {
			setChanged();
			notifyObservers(key);
		}
	}

	private static final class KeyedObserver {
		final Runnable action;
		final String key;

		KeyedObserver(Runnable action, String key) {
			this.action = action;
			this.key = key;
		}
	}

	public static synchronized Locale getLocale() {
		return locale;
	}

	/** Formats in {@code newLocale} from now on, without telling the observers. */
	public static synchronized void applyLocale(Locale newLocale) {
		// Unlike refreshLocale, no observer hears of this.
		locale = newLocale;
	}

	/** Formats in {@code newLocale} from now on, and tells all observers. */
	public static void refreshLocale(Locale newLocale) {
		applyLocale(newLocale);
		// A null key reaches every keyed observer.
		fireChanged(null);
	}

	public static void setLocale(Locale newLocale) {
		refreshLocale(newLocale);
	}

	public static void addListener(Observer listener) {
		listeners.addObserver(listener);
	}

	/** Runs {@code action} on each change under {@code key}. */
	public static synchronized void addObserver(Runnable action, String key) {
		observers.add(new KeyedObserver(action, key));
	}

	/** Tells the observers of the change under {@code key}; all of them where {@code key} is null. */
	static void fireChanged(String key) {
		List<KeyedObserver> hearing = new ArrayList<>();
		// Copied under the lock and run outside it, so an action may call back into Formats, even
		// add an observer, without blocking or breaking the loop.
		synchronized (Formats.class) {
			for (KeyedObserver observer : observers) {
				// An observer added under a null key hears only the changes fired with a null key.
				if (key == null || key.equals(observer.key)) {
					hearing.add(observer);
				}
			}
		}
		for (KeyedObserver observer : hearing) {
			observer.action.run();
		}
		listeners.fire(key);
	}

	/** The decimals of {@code format}, or the general ones where it is null; null: as many as a value needs. */
	public static synchronized Integer formatValue(LengthFormat format) {
		return format == null ? decimals : format.getDecimals();
	}

	/** The text of the choice for {@code value} decimals: empty for as many as a value needs. */
	public static String selectValue(Integer value, boolean specific) {
		return value == null ? "" : String.valueOf(value);
	}

	/** Sets the decimals of {@code format}, or the general ones where it is null, and tells the observers. */
	public static void storeValue(LengthFormat format, Integer value) {
		synchronized (Formats.class) {
			if (format == null) {
				decimals = value;
			} else {
				format.setDecimals(value);
			}
		}
		// A general change reaches all observers; that of one format only those under its key.
		fireChanged(format == null ? null : format.getKey());
	}

	/** {@code value} of the coordinate {@code axis} as a measure: in metres, radians, or plain. */
	public static Measure2<?> toMeasure(CoordinateParam axis, double value) {
		// Any control type but length and angle gives a plain scalar.
		switch (axis.getControlType()) {
			case LENGTH:
				return new Measure2<>(LengthUnit.METRE, value);
			case ANGLE:
				return new Measure2<>(AngleUnit.RADIAN, value);
			default:
				return new Measure2<>(ColumnType.SCALAR, value);
		}
	}
}
