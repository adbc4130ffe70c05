package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reading numbers from texts, tokens from scripts and settings from files, and writing XML elements and JSON files.
 */
public final class ParseUtil {

	private ParseUtil() {
	}

	// ---- numbers

	/** The number in {@code text}, written with a point or a comma. */
	public static Number parse(String text) {
		// Commas count as decimal points, so "1,5" reads 1.5 and "1,000" reads 1.0. A null text
		// throws NullPointerException from trim, not NumberFormatException.
		return Double.valueOf(text.trim().replace(',', '.'));
	}

	public static Number parseNumber(String text) {
		return parse(text);
	}

	/** The number in {@code text}, or {@code fallback} where it holds none. */
	public static double parseOrDefault(String text, double fallback) {
		// Only texts that hold no number fall back; a null text still throws.
		try {
			return parse(text).doubleValue();
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static Double parseOrDefault(String text, Double fallback) {
		try {
			return parse(text).doubleValue();
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The whole number in {@code text}, or {@code fallback} where it holds none. */
	public static int parseOr(String text, int fallback) {
		try {
			// Decimal texts are not whole numbers here: "2.5" gives the fallback.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static int a(String text, int fallback) {
		return parseOr(text, fallback);
	}

	/** The number in {@code text}, brought into [{@code min}, {@code max}]. */
	public static Double parseInRange(String text, double min, double max) {
		// Clamps rather than rejects: with 0..10, "12" gives 10. Unparsable text still throws.
		return Math.max(min, Math.min(max, parse(text).doubleValue()));
	}

	// ---- scripts

	/**
	 * A tokenizer for rule scripts: words of letters, digits and {@code . _ -}, texts in double quotes, the ends of
	 * lines as tokens, comments from {@code #}, and every other character a token of its own.
	 */
	public static ReaderStreamTokenizer createTokenizer(Reader in) {
		ReaderStreamTokenizer tokenizer = new ReaderStreamTokenizer(in);
		// Clears the default syntax, so only the classes set below apply, and digits are read as
		// words, not as numbers.
		tokenizer.resetSyntax();
		tokenizer.wordChars('a', 'z');
		tokenizer.wordChars('A', 'Z');
		tokenizer.wordChars('0', '9');
		// Characters from 160 to 255 count as word characters.
		tokenizer.wordChars(128 + 32, 255);
		tokenizer.wordChars('.', '.');
		tokenizer.wordChars('_', '_');
		tokenizer.wordChars('-', '-');
		// Control characters and the space separate tokens.
		tokenizer.whitespaceChars(0, ' ');
		tokenizer.quoteChar('"');
		tokenizer.commentChar('#');
		// Line ends come back as TT_EOL tokens, so readValues can stop at the end of a line.
		tokenizer.eolIsSignificant(true);
		return tokenizer;
	}

	/** The words and texts up to the end of the line, with the commas between them left out. */
	public static List<String> readValues(StreamTokenizer tokenizer) throws IOException {
		List<String> values = new ArrayList<>();
		// Stops at the end of the line or file, and consumes the line end itself.
		while (tokenizer.nextToken() != StreamTokenizer.TT_EOF && tokenizer.ttype != StreamTokenizer.TT_EOL) {
			// Words and quoted texts carry sval; every other single character is added as itself,
			// except commas.
			if (tokenizer.sval != null) {
				values.add(tokenizer.sval);
			} else if (tokenizer.ttype != ',') {
				values.add(Character.toString((char) tokenizer.ttype));
			}
		}
		return values;
	}

	// ---- files

	/** Reads the {@code key=value} lines of {@code file} into {@code settings}; returns the text of the file. */
	public static String readFile(File file, Attributes2 settings) {
		try {
			// The whole file is read at once as UTF-8.
			String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
			settings.parse(text);
			return text;
		} catch (IOException e) {
			// On a read error the settings stay as they were and the text is empty.
			Log.logger.error(Log.describe(e));
			return "";
		}
	}

	/** Writes {@code value} to {@code file} as JSON; false where it left something out. */
	public static boolean write(Path file, JsonSerializable value) throws IOException {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		// The builder is filled before the file is opened; true from writeJson means something was
		// left out.
		boolean leftOut = value.writeJson(builder);
		// The file is written even when something was left out.
		try (BufferedWriter out = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
				JsonWriter writer = Json.createWriter(out)) {
			writer.writeObject(builder.build());
		}
		return !leftOut;
	}

	// ---- XML

	/** Adds to {@code parent} an element {@code name} holding {@code text}, and returns it. */
	public static Element appendElement(Document doc, Element parent, String name, String text) {
		Element element = doc.createElement(name);
		element.setTextContent(text);
		parent.appendChild(element);
		return element;
	}

	public static Element appendElement(Document doc, Element parent, String name, Path path) {
		return appendElement(doc, parent, name, path.toString());
	}
}
