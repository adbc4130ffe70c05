package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An entry of a {@link Catalog}: a project that the user opened, with where it lies and when it was last used. In the
 * catalog's XML file an entry is an element with two attributes (identifier, category) and, in this order, the
 * elements path, title, amount, count, date and note.
 */
public class CatalogItem {

	private final String key;
	private ApplicationSettings settings;
	private String name = "";
	private String label = "";
	private String value = "";
	private boolean isDefault;
	private String path = "";
	private String location = "";
	/**
	 * True until a read note or a setter says otherwise.
	 */
	private boolean defaultLocation = true;
	private Path workPath;
	/**
	 * The epoch stands for entries without a readable date, giving getOrder 0.
	 */
	private Date lastModified = new Date(0);
	private int count;

	public CatalogItem(String key, ApplicationSettings settings) {
		this.key = key;
		this.name = key;
		this.settings = settings;
	}

	/** Reads the entries of a catalog's XML file. */
	public static List<CatalogItem> load(File xmlFile, ApplicationSettings settings)
			throws SAXException, IOException, ParserConfigurationException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile).getDocumentElement();
		List<CatalogItem> items = new ArrayList<>();
		// Only element children count; text between elements, such as whitespace, is skipped.
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				items.add(read((Element) node, settings));
			}
		}
		return items;
	}

	private static CatalogItem read(Element element, ApplicationSettings settings) {
		NamedNodeMap attributes = element.getAttributes();
		// Attributes are taken by position, not name: the first is the identifier, the second the
		// category. With none, the key is "".
		String id = attributes.getLength() > 0 ? attributes.item(0).getNodeValue() : "";
		CatalogItem item = new CatalogItem(id, settings);
		if (attributes.getLength() > 1) {
			// Without a second attribute the name stays equal to the key.
			item.name = attributes.item(1).getNodeValue();
		}
		// Child elements are read by position, not tag name, so their order in the file decides
		// which field each fills.
		List<String> texts = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				texts.add(node.getTextContent().trim());
			}
		}
		item.path = texts.size() > 0 ? texts.get(0) : "";
		item.label = texts.size() > 1 ? texts.get(1) : "";
		item.value = texts.size() > 2 ? texts.get(2) : "";
		// A missing fourth element leaves the count at 0.
		item.count = texts.size() > 3 ? ParseUtil.parseOr(texts.get(3), 0) : 0;
		if (texts.size() > 4) {
			try {
				// The pattern of Date.toString, parsed with US names so day and month words read
				// under any default locale. An unreadable date is logged, and the epoch default
				// stays.
				item.lastModified = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(texts.get(4));
			} catch (ParseException e) {
				Log.logger.debug("Date of catalog entry not readable: " + texts.get(4));
			}
		}
		item.location = texts.size() > 5 ? texts.get(5) : "";
		// An empty note means the project uses the default location.
		item.defaultLocation = item.location.isEmpty();
		return item;
	}

	public String getKey() {
		return key;
	}

	public String getIdentifier() {
		return key;
	}

	public String getCategory() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAmount() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/** How often the project was opened from the catalog. */
	public int getCount() {
		return count;
	}

	public Date getDate() {
		return lastModified;
	}

	public Date getLastModified() {
		return lastModified;
	}

	/** Entries sort by their last use. */
	public long getOrder() {
		return lastModified.getTime();
	}

	public String getNote() {
		return location;
	}

	/** The path of the catalog file that the entry was read from. */
	public String getPath() {
		return path;
	}

	public void setSettings(ApplicationSettings settings) {
		this.settings = settings;
	}

	public ApplicationSettings getSettings() {
		return settings;
	}

	public String getVersion() {
		// Without settings the version is "".
		return settings != null ? String.valueOf(settings.getVersion()) : "";
	}

	/** Where the user keeps the project, where he chose a place of his own. */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		// Null is stored as "", so getLocation never returns null.
		this.location = location == null ? "" : location;
	}

	public void setLocation(Path location) {
		setLocation(location == null ? "" : location.toString());
	}

	public boolean isDefaultLocation() {
		return defaultLocation;
	}

	/**
	 * setLocation leaves this flag as it is; callers set both.
	 */
	public void setDefaultLocation(boolean defaultLocation) {
		this.defaultLocation = defaultLocation;
	}

	public void setWorkPath(Path workPath) {
		this.workPath = workPath;
	}

	/** The folder of the project: the user's place where he chose one, else the work path. */
	public Path getProjectPath() {
		// Read as (own place chosen and not empty) or no work path. With no work path an empty
		// location gives Paths.get(""), the empty path.
		if (!defaultLocation && !location.isEmpty() || workPath == null) {
			return Paths.get(location);
		}
		return workPath;
	}

	/** Counts an opening of the project and takes its folder's last change as the entry's last use. */
	public boolean validate() {
		// Counts the opening even when the folder is missing.
		count++;
		File folder = getProjectPath().toFile();
		// A missing folder stamps the current time instead.
		lastModified = folder.exists() ? new Date(folder.lastModified()) : new Date();
		return folder.exists();
	}

	@Override
	public String toString() {
		// The title where there is one, else the name.
		return label == null || label.isEmpty() ? name : label;
	}
}
