package unnamed;

import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.Map;

/**
 * How nodes and shapes are written: the binary stream they write to, the format and type of the file, whether parts
 * write their content, the folder of external content and the resources that are written beside it; and, for text,
 * the delimiter of the lines and the rules that choose them. The setters return this, to be chained.
 */
public class ExportOptions {

	/** The version of the binary format that is written. */
	public static final int VERSION = 1;

	private DataOutputStream stream;
	private String format;
	private String type;
	private boolean handlePartContent;
	private Path path;
	private Map<?, ?> resources;
	private boolean compressed;
	/**
	 * Lines end with a newline unless setDelimiter changes it; every other field starts as null or
	 * false.
	 */
	private String delimiter = "\n";
	private RuleLoader ruleLoader;
	private Command2 command;

	public ExportOptions stream(DataOutputStream stream) {
		this.stream = stream;
		return this;
	}

	/**
	 * The one-letter setters are aliases chosen by argument type. A bare a(null) matches several
	 * of them and does not compile.
	 */
	public ExportOptions a(DataOutputStream stream) {
		return stream(stream);
	}

	public ExportOptions format(String format) {
		this.format = format;
		return this;
	}

	public ExportOptions a(String format) {
		return format(format);
	}

	public ExportOptions type(String type) {
		this.type = type;
		return this;
	}

	/**
	 * b sets the type, not the format.
	 */
	public ExportOptions b(String type) {
		return type(type);
	}

	public ExportOptions handlePartContent(boolean handlePartContent) {
		this.handlePartContent = handlePartContent;
		return this;
	}

	public ExportOptions a(boolean handlePartContent) {
		return handlePartContent(handlePartContent);
	}

	public ExportOptions path(Path path) {
		this.path = path;
		return this;
	}

	public ExportOptions a(Path path) {
		return path(path);
	}

	public ExportOptions resources(Map<?, ?> resources) {
		this.resources = resources;
		return this;
	}

	public ExportOptions a(Map<?, ?> resources) {
		return resources(resources);
	}

	public ExportOptions setDelimiter(String delimiter) {
		this.delimiter = delimiter;
		return this;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	/**
	 * output and out return the same stream as getStream.
	 */
	public DataOutputStream output() {
		return stream;
	}

	public DataOutputStream out() {
		return stream;
	}

	public int getVersion() {
		// Always the class constant, whatever was written before.
		return VERSION;
	}

	/** Whether matrices are written without their last row. */
	public boolean isCompressed() {
		return compressed;
	}

	public String getDelimiter() {
		return delimiter;
	}

	/** The rules that choose the lines written, or null for all lines. */
	public RuleLoader getRuleLoader() {
		return ruleLoader;
	}

	/** The command whose values the rules look at, or null. */
	public Command2 getCommand() {
		return command;
	}
}
