package unnamed;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Small helpers on collections, texts, numbers, paths and streams that the whole application shares.
 */
public final class CollectionUtil {

	/** The action that does nothing. */
	public static final Runnable NO_OP = () -> {
	};

	/** Stays null in a normal run: the callers take their usual path while it is unset. */
	private static String[] flags;

	private static NumberFormat numberFormat;

	private CollectionUtil() {
	}

	public static String[] getFlags() {
		return flags;
	}

	/**
	 * Hands out the same array as getFlags, not a copy.
	 */
	public static String[] getState() {
		return flags;
	}

	/** Forgets the number format, so that the next number is written in the language now chosen. */
	public static synchronized void reset() {
		// Takes the same class lock as numberFormat() and formatNumber, so it cannot clear the
		// format while they use it.
		numberFormat = null;
	}

	// ---- empty, null and blank

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> items) {
		return items == null || items.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] items) {
		return items == null || items.length == 0;
	}

	public static boolean isEmpty(Path path) {
		// A path whose text is empty counts as unset, just as null does.
		return path == null || path.toString().isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> items) {
		return !isEmpty(items);
	}

	public static boolean isEmptyArray(Object[] items) {
		return isEmpty(items);
	}

	public static boolean isEmptyCollection(Collection<?> items) {
		return isEmpty(items);
	}

	public static boolean isEmptyString(String text) {
		return isEmpty(text);
	}

	public static boolean isEmptyText(CharSequence text) {
		return isEmpty(text);
	}

	public static boolean isNullOrEmpty(String text) {
		return isEmpty(text);
	}

	public static boolean isNullOrEmpty(Collection<?> items) {
		return isEmpty(items);
	}

	public static boolean isBlank(String text) {
		// trim only strips characters up to U+0020, so other Unicode spaces still count as text.
		return text == null || text.trim().isEmpty();
	}

	public static boolean isNotBlank(String text) {
		return !isBlank(text);
	}

	public static boolean isEmptyPath(Path path) {
		return isEmpty(path);
	}

	public static boolean isNull(Path path) {
		return isEmpty(path);
	}

	public static boolean isNull(File file) {
		return isNullFile(file);
	}

	public static boolean isNullPath(Path path) {
		return isEmpty(path);
	}

	public static boolean isInvalid(Path path) {
		return isEmpty(path);
	}

	public static boolean isUnset(Path path) {
		return isEmpty(path);
	}

	public static boolean isUnset(File file) {
		return isNullFile(file);
	}

	public static boolean isNullFile(File file) {
		return file == null || file.getPath().isEmpty();
	}

	/** Whether {@code path} is unset or names nothing on disk. */
	public static boolean isMissing(Path path) {
		// Files.exists is also false when existence cannot be checked, so such a path counts as
		// missing.
		return isEmpty(path) || !Files.exists(path);
	}

	public static boolean isMissing(File file) {
		return isNullFile(file) || !file.exists();
	}

	public static boolean isTrue(Boolean value) {
		return Boolean.TRUE.equals(value);
	}

	/** Whether {@code count} can be the number of items of a block. */
	public static boolean isValidCount(long count) {
		// The upper bound lets the count be narrowed to an int without overflow.
		return count >= 0 && count <= Integer.MAX_VALUE;
	}

	public static boolean a(Collection<?> items) {
		return isEmpty(items);
	}

	public static boolean e(String text) {
		return isEmpty(text);
	}

	// ---- values

	public static boolean equal(Object a, Object b) {
		// deepEquals compares arrays by content, nested ones too, and two nulls are equal.
		return Objects.deepEquals(a, b);
	}

	public static boolean b(Object a, Object b) {
		return equal(a, b);
	}

	public static boolean equalsText(String a, String b, boolean ignoreCase) {
		if (a == null || b == null) {
			// Two nulls are equal; one null against a text is not.
			return a == b;
		}
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	public static <T> T valueOrDefault(T value, T fallback) {
		return value != null ? value : fallback;
	}

	public static <T> T a(T value, T fallback) {
		return valueOrDefault(value, fallback);
	}

	/** {@code function} of {@code value}, or {@code fallback} where the value is null. */
	public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> function, R fallback) {
		// function is never called with null, but its own result may still be null.
		return value != null ? function.apply(value) : fallback;
	}

	public static <T, R> R applyOrDefault(T value, Function<? super T, ? extends R> function, R fallback) {
		return mapOrDefault(value, function, fallback);
	}

	/**
	 * {@code value} as a {@code type}; where it is not one, null, or a {@link ClassCastException} when {@code strict}.
	 */
	public static <T> T cast(Object value, Class<T> type, boolean strict) {
		// isInstance is false for null, so a null value gives null, or an exception when strict.
		if (type.isInstance(value)) {
			return type.cast(value);
		}
		if (strict) {
			throw new ClassCastException(value + " is no " + type.getName());
		}
		return null;
	}

	public static <T> T castValue(Object value, Class<T> type, boolean strict) {
		return cast(value, type, strict);
	}

	/** The constant of {@code type} named {@code name}, or {@code fallback} where there is none. */
	public static <E extends Enum<E>> E enumValue(Class<E> type, String name, E fallback) {
		if (name != null) {
			for (E constant : type.getEnumConstants()) {
				// Both sides ignore case and the name is trimmed; the first matching constant
				// wins.
				if (constant.name().equalsIgnoreCase(name.trim())) {
					return constant;
				}
			}
		}
		return fallback;
	}

	public static <E extends Enum<E>> E enumValue(Class<E> type, String name) {
		// Throws on a null name or where no constant matches; toUpperCase follows the default
		// locale, so in a Turkish one "title" does not become TITLE.
		return Enum.valueOf(type, name.trim().toUpperCase());
	}

	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		return enumValue(type, name, fallback);
	}

	public static int setBits(int flags, int mask, boolean set) {
		// With flags 0b0101 and mask 0b0011, set gives 0b0111 and clear gives 0b0100.
		return set ? flags | mask : flags & ~mask;
	}

	// ---- collections

	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		// Copied into an ArrayList so the list can grow and never writes through to the array.
		return new ArrayList<>(Arrays.asList(items));
	}

	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		return listOf(items);
	}

	@SafeVarargs
	public static <T> List<T> toList(T... items) {
		return listOf(items);
	}

	/** The items of {@code items} that are {@code type}s. */
	public static <T> ArrayList<T> toTypedList(Collection<?> items, Class<T> type) {
		ArrayList<T> result = new ArrayList<>();
		// items must not be null; null items are skipped, since isInstance is false for them.
		for (Object item : items) {
			if (type.isInstance(item)) {
				result.add(type.cast(item));
			}
		}
		return result;
	}

	/** The first item, or null where there is none. */
	public static <T> T first(Iterable<? extends T> items) {
		if (items == null) {
			return null;
		}
		Iterator<? extends T> iterator = items.iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}

	/** Keeps in {@code items} only those that {@code keep} accepts. */
	public static <T> void filter(Collection<T> items, Predicate<? super T> keep) {
		// items must allow removal; a fixed-size or unmodifiable collection throws here.
		items.removeIf(keep.negate());
	}

	/** The index of the first item whose {@code key} equals {@code value}, or -1. */
	public static <T> Integer indexOf(List<T> items, Function<? super T, ?> key, Object value) {
		// Keys are compared with equal, so array keys match by content; the result is boxed.
		for (int i = 0; i < items.size(); i++) {
			if (equal(key.apply(items.get(i)), value)) {
				return i;
			}
		}
		return -1;
	}

	public static <T> T[] concat(T[] first, T[] second) {
		// The result keeps the component type of first, so an item of second that does not fit it
		// throws ArrayStoreException.
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public static <T> Consumer<T> c() {
		return item -> {
		};
	}

	/**
	 * A reader that puts the x, y and z of a point of {@code points} into a {@code double[3]}, or null where the points
	 * are of no known kind.
	 */
	public static BiPredicate<Object, double[]> coordinateReader(List<?> points) {
		// The kind is chosen from the first non-null point only: an empty or all-null list gives
		// null, and a null or other-kind point later fails in the cast.
		Object sample = points.stream().filter(Objects::nonNull).findFirst().orElse(null);
		if (sample instanceof Tuple3d) {
			return (point, xyz) -> {
				((Tuple3d) point).get(xyz);
				return true;
			};
		}
		if (sample instanceof Tuple3f) {
			return (point, xyz) -> {
				Tuple3f tuple = (Tuple3f) point;
				xyz[0] = tuple.x;
				xyz[1] = tuple.y;
				xyz[2] = tuple.z;
				return true;
			};
		}
		// Array.getDouble widens float items, so one reader serves both array kinds.
		if (sample instanceof double[] || sample instanceof float[]) {
			return (point, xyz) -> {
				// An array shorter than 3 gives false and leaves xyz unchanged.
				if (Array.getLength(point) < 3) {
					return false;
				}
				for (int i = 0; i < 3; i++) {
					xyz[i] = Array.getDouble(point, i);
				}
				return true;
			};
		}
		return null;
	}

	public static BiPredicate<Object, double[]> predicateOf(List<?> points) {
		return coordinateReader(points);
	}

	// ---- texts and numbers

	/** {@code pattern} with its {@code {0}}, {@code {1}}, ... filled from {@code args}. */
	public static String format(String pattern, Object... args) {
		// A single quote in the pattern starts quoted text, so write two for one, as in "it''s
		// {0}".
		return MessageFormat.format(pattern, args);
	}

	/** {@code value} with {@code decimals} decimals and the symbol of {@code unit}, as in {@code 1.5 m}. */
	public static String format(double value, int decimals, Object unit) {
		return formatNumber(value, decimals, decimals) + " " + unit;
	}

	/** {@code value} as text for a log line: a number in the current language, anything else as it is. */
	public static String format(Object value) {
		// Numbers go through toText, so at most 3 decimals: 1.23456 is written as 1.235 in an
		// English locale.
		return value instanceof Number number ? toText(number.doubleValue()) : String.valueOf(value);
	}

	public static String formatMessage(String pattern, Object... args) {
		return format(pattern, args);
	}

	/** The items of an array, a collection or a tuple, written with {@code separator} between them. */
	public static String join(Object values, String separator) {
		StringBuilder text = new StringBuilder();
		for (Object value : items(values)) {
			// The separator goes only between items; a null item is written as "null".
			if (text.length() > 0) {
				text.append(separator);
			}
			text.append(value);
		}
		return text.toString();
	}

	public static String join(String separator, Iterable<?> values) {
		return join((Object) values, separator);
	}

	public static String describe(Object values) {
		return join(values, ", ");
	}

	private static Iterable<?> items(Object values) {
		if (values == null) {
			// A null value gives empty text rather than "null".
			return List.of();
		}
		if (values instanceof Iterable) {
			return (Iterable<?>) values;
		}
		if (values.getClass().isArray()) {
			// Reflection covers arrays of primitives as well, and each call of the iterable starts
			// again from index 0.
			return () -> Stream.iterate(0, i -> i + 1).limit(Array.getLength(values)).map(i -> Array.get(values, i))
					.iterator();
		}
		if (values instanceof Tuple3d) {
			Tuple3d tuple = (Tuple3d) values;
			return List.of(tuple.x, tuple.y, tuple.z);
		}
		if (values instanceof Tuple3f) {
			Tuple3f tuple = (Tuple3f) values;
			return List.of(tuple.x, tuple.y, tuple.z);
		}
		// Any other value is one item on its own.
		return List.of(values);
	}

	public static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	/** {@code text} trimmed, with each run of white space inside it made one blank. */
	public static String clean(String text) {
		// "  a \t b  " becomes "a b"; null becomes "".
		return trim(text).replaceAll("\\s+", " ");
	}

	public static String stripWhitespace(String text) {
		return text == null ? "" : text.replaceAll("\\s+", "");
	}

	private static synchronized NumberFormat numberFormat() {
		if (numberFormat == null) {
			// Built once in the locale current at first use; only after reset() is a newly chosen
			// language picked up.
			numberFormat = NumberFormat.getNumberInstance(Messages2.getLocale());
			// Without grouping, 1234.5 is written as 1234.5, not 1,234.5.
			numberFormat.setGroupingUsed(false);
		}
		return numberFormat;
	}

	/** {@code value} in the current language with at most {@code maxDigits} and at least {@code minDigits} decimals. */
	public static synchronized String formatNumber(double value, int maxDigits, int minDigits) {
		// The shared format is changed before each use and NumberFormat is not thread-safe, hence
		// the lock for the whole method.
		NumberFormat format = numberFormat();
		format.setMaximumFractionDigits(maxDigits);
		// Where minDigits exceeds maxDigits, NumberFormat raises the maximum to match.
		format.setMinimumFractionDigits(minDigits);
		return format.format(value);
	}

	public static String formatNumber(double value, int digits) {
		return formatNumber(value, digits, digits);
	}

	public static String toText(double value) {
		return formatNumber(value, 3, 0);
	}

	/** {@code text} as a number, written with a point or a comma. */
	public static double parseNumber(String text) {
		// "1,5" gives 1.5, but "1,234.5" turns into "1.234.5" and throws NumberFormatException.
		return Double.parseDouble(text.trim().replace(',', '.'));
	}

	public static double round(double value, int digits) {
		double scale = Math.pow(10, digits);
		// round(1.25, 1): 12.5 rounds up to 13, giving 1.3; halves round towards positive
		// infinity, so -1.25 gives -1.2.
		return Math.round(value * scale) / scale;
	}

	public static double clamp(double value, double min, double max) {
		// Where min exceeds max the result is always min; NaN passes through unchanged.
		return Math.max(min, Math.min(max, value));
	}

	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	public static float a(float value, float min, float max) {
		return clamp(value, min, max);
	}

	public static double lerp(double from, double to, double t) {
		// t outside 0..1 extrapolates; lerp(10, 20, 0.25) is 12.5.
		return from + (to - from) * t;
	}

	/** {@code color} as {@code #rrggbb}. */
	public static String toColorString(Color color) {
		// Alpha is dropped; Color(255, 128, 0) gives "#ff8000", in lower case.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	public static String colorToString(Color color) {
		return toColorString(color);
	}

	// ---- the system, files and streams

	/** The Java, system and memory that this run has, on one line. */
	public static String getEnvironmentInfo() {
		Runtime runtime = Runtime.getRuntime();
		return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + "), "
				+ System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch") + ", " + runtime.availableProcessors() + " CPUs, "
				+ runtime.maxMemory() / (1024 * 1024) + " MB";
	}

	/** Whether files are chosen with the Swing chooser rather than the system's own dialog (which macOS wants). */
	public static boolean useSwingChooser() {
		// Without an os.name the empty default is not "mac", so the Swing chooser is used.
		return !System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/** The icon of the resource {@code name} beside this class. */
	public static Icon loadIcon(String name) {
		URL url = CollectionUtil.class.getResource(name);
		// A missing resource gives an empty icon rather than null; a name without a leading "/" is
		// relative to this package.
		return url != null ? new ImageIcon(url) : new ImageIcon();
	}

	/** Makes the folder {@code dir} for {@code name}, emptied first when {@code clear}; false where that fails. */
	public static boolean prepareDirectory(Path dir, String name, boolean clear) {
		try {
			Files.createDirectories(dir);
			if (clear) {
				// Only regular files are deleted, subfolders stay; the stream is closed by the try
				// block.
				try (Stream<Path> files = Files.list(dir)) {
					for (Path file : (Iterable<Path>) files::iterator) {
						if (Files.isRegularFile(file)) {
							Files.delete(file);
						}
					}
				}
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(name + ": " + Log.describe(e));
			return false;
		}
	}

	/** Starts {@code program} with {@code args}, without waiting for it. */
	public static Process run(String program, String[] args) {
		List<String> command = new ArrayList<>();
		command.add(program);
		// args must not be null; each one is passed as its own argument, with no shell in between.
		command.addAll(Arrays.asList(args));
		try {
			// inheritIO sends the child's output to this process's console.
			return new ProcessBuilder(command).inheritIO().start();
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			// Null where the program cannot start, so callers must check.
			return null;
		}
	}

	public static DataInputStream inputForBytes(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	public static DataInputStream inputForBuffer(ByteBuffer buffer) {
		return new DataInputStream(new InputStream() {
			@Override
			public int read() {
				// The mask keeps byte 0xff from reading as -1, the end of the stream.
				return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
			}

			@Override
			public int read(byte[] bytes, int offset, int length) {
				if (!buffer.hasRemaining()) {
					// A zero-length read returns 0 even at the end, as InputStream requires.
					return length == 0 ? 0 : -1;
				}
				int count = Math.min(length, buffer.remaining());
				// This moves the buffer's position, so the stream consumes the buffer.
				buffer.get(bytes, offset, count);
				return count;
			}
		});
	}

	public static DataInputStream inputForStream(InputStream in) {
		// The buffer may read ahead of what is consumed, so in should not be read directly
		// afterwards.
		return new DataInputStream(new BufferedInputStream(in));
	}

	public static DataInputStream inputForFileStream(FileInputStream in) {
		return inputForStream(in);
	}

	public static NodeInputStream inputForFile(File file) throws IOException {
		return new NodeInputStream(new BufferedInputStream(new FileInputStream(file)));
	}

	public static DataOutputStream outputForStream(OutputStream out) {
		return new DataOutputStream(new BufferedOutputStream(out));
	}

	/** A stream that writes into {@code file} from its current position on. */
	public static DataOutputStream outputForFile(RandomAccessFile file) {
		// Writes stay in the buffer until flush or close, so flush before using the file directly;
		// writing moves the file's position.
		return outputForStream(Channels.newOutputStream(file.getChannel()));
	}

	public static DataOutputStream outputForBuffer(ByteBuffer buffer) {
		return new DataOutputStream(new OutputStream() {
			@Override
			public void write(int b) {
				// A full buffer throws BufferOverflowException; it never grows.
				buffer.put((byte) b);
			}

			@Override
			public void write(byte[] bytes, int offset, int length) {
				buffer.put(bytes, offset, length);
			}
		});
	}

	/** A stream that writes into {@code bytes} from the start. */
	public static DataOutputStream outputForBytes(byte[] bytes) {
		// Writing past the end of bytes throws, since the array is not enlarged.
		return outputForBuffer(ByteBuffer.wrap(bytes));
	}
}
