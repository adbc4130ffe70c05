/*
 * Keeps a catalog's descriptive fields and a map of CatalogItem entries keyed by their upper-cased
 * key, loads those entries from XML files in a folder, and writes them back as one XML file.
 * Lookups can add a suffix taken from the settings to the key, and fall back to the bare key when
 * no suffixed entry exists. The file name comes from labelFor, which both exportXml (through
 * getLabelFor) and existsFor use, so the existence check and the export agree on one name. Text
 * constants come from the strings table, which the first static block fills before the second one
 * builds fileFilter from it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class Catalog implements Marker {
    /**
     * Sorts by getOrder, highest first. The list comes from HashMap values, so entries with equal
     * order end up in no fixed order.
     */
    private static final Comparator<CatalogItem> comparator = Comparator.comparing(CatalogItem::getOrder).reversed();
    /**
     * Keys are always upper-cased before put or get, so a lookup does not depend on case, and a
     * second item with the same key replaces the first.
     */
    private Map<String, CatalogItem> entries;

    /**
     * Builds a new list on every call, so callers may change it without touching the map. For
     * example, orders 1, 5 and 3 come back as 5, 3, 1.
     */
    public List<CatalogItem> getEntries() {
        List<CatalogItem> objects = new ArrayList<>(this.entries.values());
        objects.sort(comparator);
        return objects;
    }

    private boolean dirty = false;
    private UUID id = null;
    private String label = "";
    private String path = "";
    private String pageCount = "";
    private String author = "";
    private String description = "";
    private String version = "";
    private boolean hidden = false;
    private EdfType type;
    private boolean enabled;

    /**
     * enabled and ready start false, and only their setters change them.
     */
    private boolean ready;


    /**
     * Uses the seven-argument constructor, so each label is also normalized and stored as that
     * catalog's path.
     */
    private static Catalog[] createDefaultEntries() {
        Catalog[] array = new Catalog[]
                {
                        new Catalog(strings[36], strings[9], strings[28], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[41], strings[2], strings[42], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[45], strings[16], strings[49], "", "", true, EdfType.EDFAVANCEE),
                        new Catalog(strings[7], strings[34], strings[30], "", "", false, EdfType.EDFAVANCEE),
                        new Catalog(strings[8], strings[48], strings[22], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[31], strings[29], strings[24], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[35], strings[25], strings[14], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[43], strings[18], strings[52], "", "", true, EdfType.EDFAVANCEE),
                        new Catalog(strings[37], strings[23], strings[26], "", "", false, EdfType.EDFAVANCEE),
                        new Catalog(strings[5], strings[1], strings[21], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[31], strings[29], strings[24], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[35], strings[25], strings[14], "", "", false, EdfType.EDFSTANDARD),
                        new Catalog(strings[43], strings[18], strings[52], "", "", true, EdfType.EDFAVANCEE),
                        new Catalog(strings[37], strings[23], strings[26], "", "", false, EdfType.EDFAVANCEE),
                        new Catalog(strings[5], strings[1], strings[21], "", "", false, EdfType.EDFSTANDARD),
                };


        return array;
    }

    /**
     * The path argument is stored both as the normalized path and, unchanged, as the page count.
     * Author, description and version are empty, the catalog is not hidden, and the type is
     * UNDEFINED.
     */
    public Catalog(String label, String path) {
        this(label, path, path, "", "", "", false, EdfType.UNDEFINED);
    }

    private Catalog(String label, String pageCount, String author, String description, String version, boolean isHidden, EdfType edfType) {
        this(label, label, pageCount, author, description, version, isHidden, edfType);
    }

    /**
     * Every constructor ends here. Each one gets a fresh random id and an empty entry map. Path
     * goes through setPath, so it is normalized, while the other strings are stored as given.
     */
    private Catalog(String label, String path, String pageCount, String author, String description, String version, boolean hidden, EdfType type) {
        this.setPath(path);
        this.setLabel(label);
        this.setPageCount(pageCount);
        this.setAuthor(author);
        this.setDescription(description);
        this.setVersion(version);
        this.setHidden(hidden);
        this.setType(type);
        this.id = UUID.randomUUID();
        this.entries = new HashMap<>();
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    @SuppressWarnings("unused")
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Normalization applies on every call, including when loadFileWith replaces the path with
        // the one from a loaded file.
        this.path = AppSettings.normalize(path);
    }

    @SuppressWarnings("unused")
    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    @SuppressWarnings("unused")
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @SuppressWarnings("unused")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @SuppressWarnings("unused")
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public EdfType getType() {
        return type;
    }

    public void setType(EdfType type) {
        this.type = type;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean update) {
        this.dirty = update;
    }

    public UUID getId() {
        return this.id;
    }

    @SuppressWarnings("unused")
    public void setId(UUID id) {
        this.id = id;
    }

    public String getLabelFor(Viewport viewport) {
        return Catalog.labelFor(this.label, viewport);
    }

    /**
     * Starts from the normalized label. With a viewport it appends the viewport's suffix and one
     * table ending, and without a viewport it appends a different table ending, so the two cases
     * never produce the same name for one label.
     */
    public static String labelFor(String label, Viewport viewport) {
        String key = AppSettings.normalize(label);
        if (viewport != null) {
            return new StringBuilder(String.valueOf(key)).append("").append(viewport.getSuffix(true)).append(strings[11]).toString();
        } else {
            return new StringBuilder(String.valueOf(key)).append(strings[27]).toString();
        }
    }

    /** Whether the folder of {@code settings} holds the catalog {@code catalogName}, and the project is in {@code version}. */
    public static boolean matchesEntry(String catalogName, String version, ApplicationSettings settings) {
        // A blank version matches any project version. The settings serve both as the folder
        // source and as the viewport whose suffix goes into the file name.
        return existsFor(settings.getWorkPath(), catalogName, settings)
                && (CollectionUtil.isBlank(version) || version.equals(settings.getVersion()));
    }

    public static boolean existsFor(Path dir, String catalogName, Viewport vp) {
        // File.exists is true for a directory too, so a folder with that name also counts as
        // present.
        Path filePath = dir.resolve(Catalog.labelFor(catalogName, vp));

        return filePath.toFile().exists();
    }


    /*
     * Get entry or null.
     * When settings are given, their suffix is part of the lookup key; where no entry has it, the entry of the key alone.
     * Entries are kept under their key in upper case.
     */
    public CatalogItem findEntry(final String entryKey, final ApplicationSettings settings) {
        if (settings != null) {
            return this.findEntryByKey(entryKey, settings.getSuffix(true));
        } else {
            return this.findEntryByKey(entryKey, "");
        }
    }

    public CatalogItem findEntryByKey(String entryKey, String keySuffix) {
        // Starts as the bare key. Given key "width" and suffix "_a", the first lookup is "WIDTH_A"
        // and the fallback is "WIDTH". A null entryKey throws NullPointerException.
        String k2 = entryKey.toUpperCase();

        if (!CollectionUtil.isBlank(keySuffix)) {
            k2 = new StringBuilder(String.valueOf(entryKey)).append("").append(keySuffix).toString().toUpperCase();
        }

        CatalogItem firstEntry = this.entries.get(entryKey.toUpperCase());

        // The fallback is used only when the suffixed key is absent. register never stores null,
        // so a stored suffixed entry always wins.
        return this.entries.getOrDefault(k2, firstEntry);
    }


    /**
     * A new item is built only when neither the suffixed key nor the bare key is found. An
     * existing bare entry is therefore returned even when settings carry a suffix.
     */
    public CatalogItem getOrCreateEntry(AppSettings s, ApplicationSettings settings) {
        CatalogItem catalogItem = this.findEntry(s.getName(), settings);

        if (catalogItem == null) {
            String entryKey = s.getName();
            catalogItem = new CatalogItem(entryKey, settings);
            catalogItem.setLabel(s.getLabel(settings, true));
            catalogItem.setValue(s.getValue(settings));
            catalogItem.setName(entryKey);
            catalogItem.setDefault(s.getDefault(settings));
            this.register(catalogItem);
        }

        return catalogItem;
    }

    public CatalogItem register(CatalogItem catalogItem) {
        // Replaces and drops any item already stored under the same upper-cased key. The argument
        // itself is returned.
        CatalogItem item = this.entries.put(catalogItem.getKey().toUpperCase(), catalogItem);
        return catalogItem;
    }

    /**
     * Assigned in the second static block, after the string table exists.
     */
    public static final ExtensionHelper fileFilter;


    public void loadFrom(AppSettings settings) {
        this.loadDirectory(settings.getCatalogDirectory(), false);
    }

    /**
     * A missing folder returns quietly. An empty listing logs at info level and returns. Otherwise
     * files load in list order, so a later file overwrites entries with the same key and sets the
     * catalog path last.
     */
    public void loadDirectory(Path folder, boolean recurse) {
        if (CollectionUtil.isMissing(folder)) {
            return;
        }
        List<File> files = FileUtils2.listFiles(folder.toFile(), fileFilter, recurse);
        if (CollectionUtil.isEmpty(files)) {
            Log.logger.info(strings[53], fileFilter, folder);
            return;
        }
        for (File file : files) {
            this.loadFile(file);
        }
    }

    /**
     * Loads with no settings, so every item from this file gets null settings.
     */
    public void loadFile(File xmlFile) {
        this.loadFileWith(xmlFile, null);
    }

    /**
     * A parse or read failure is logged at debug level and leaves the list null, so that file adds
     * nothing and the catalog keeps its old path.
     */
    public void loadFileWith(File xmlFile, ApplicationSettings appSettings) {
        List<CatalogItem> internalEntries = null;

        try {
            internalEntries = CatalogItem.load(xmlFile, null);
        } catch (SAXException | IOException | ParserConfigurationException ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
        }

        if (!CollectionUtil.isEmpty(internalEntries)) {
            // The catalog path comes from the first item of the file, so it reflects the most
            // recent file that held any entries.
            this.setPath(internalEntries.get(0).getPath());

            for (CatalogItem item : internalEntries) {
                item.setSettings(appSettings);
                this.register(item);
            }
        }
    }

    /**
     * Parser and transformer failures are logged at debug level and not thrown. If they happen, no
     * output file is written by this call.
     */
    public void exportXml(ApplicationSettings settings, boolean includeAll, String key, Path outputDir) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();

            Element rootElement = doc.createElement(strings[19]);
            doc.appendChild(rootElement);

            rootElement.setAttribute(strings[40], BuildInfo.getVersionInfo());
            rootElement.setAttribute(strings[15], BuildInfo.getBuildDate());

            if (includeAll) {

                for (CatalogItem item : this.getEntries()) {
                    this.appendEntryElement(doc, rootElement, item, "");
                }
            } else {
                // A single key is looked up with the same suffix fallback as findEntry. The error
                // branch reads the suffix from settings, so settings must be non-null there.
                CatalogItem item = this.findEntry(key, settings);

                if (item != null) {
                    this.appendEntryElement(doc, rootElement, item, "");
                } else if (Log.logger != null) {
                    Log.logger.error(strings[12] + settings.getSuffix(true) + strings[6]);
                } else {
                    System.err.println(strings[44] + settings.getSuffix(true) + strings[46]);
                }
            }

            // A default transformer copies the DOM unchanged, apart from the two output properties
            // set from the table.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(strings[17], strings[4]);
            transformer.setOutputProperty(strings[0], "");

            DOMSource source = new DOMSource(doc);
            // With null settings, getLabelFor uses the form without a viewport, which gives a
            // different file name than an export with settings.
            File xmlFile = AppSettings2.resolveFile(outputDir, this.getLabelFor(settings));


            StreamResult streamResult = new StreamResult(xmlFile);

            transformer.transform(source, streamResult);
        } catch (ParserConfigurationException ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
        } catch (TransformerException te) {
            Log.logger.debug(Log.stackTraceOf(te));
        }
    }

    /**
     * Wraps textContent in a new child element of entryElement, so each call adds exactly one
     * child.
     */
    private void appendTextElement(Document doc, Element entryElement, String elementName, String textContent) {
        Element element = doc.createElement(elementName);
        element.appendChild(doc.createTextNode(textContent));
        entryElement.appendChild(element);
    }

    /**
     * The item's identifier and category become attributes, and the other values become child
     * elements in a fixed order. The path written is this catalog's path, not the item's.
     */
    protected void appendEntryElement(Document doc, Element doceElement, CatalogItem item, String settingsKey) {
        boolean flag = Flags.INSTANCE.isSet();
        Element entryElement = doc.createElement(strings[38]);
        doceElement.appendChild(entryElement);

        entryElement.setAttribute(strings[33], item.getIdentifier());
        entryElement.setAttribute(strings[3], item.getCategory());

        this.appendTextElement(doc, entryElement, strings[39], this.getPath());
        this.appendTextElement(doc, entryElement, strings[50], item.getTitle());
        this.appendTextElement(doc, entryElement, strings[51], item.getAmount().toString());
        this.appendTextElement(doc, entryElement, strings[47], String.valueOf(item.getCount()));
        this.appendTextElement(doc, entryElement, strings[13], item.getDate().toString());
        this.appendTextElement(doc, entryElement, strings[32], item.getNote());
        // exportXml always passes "", so exports from it always record the key of the AppSettings
        // instance.
        if (settingsKey == null || settingsKey.equals("")) {
            settingsKey = AppSettings.getInstance().getKey();
        }

        this.appendTextElement(doc, entryElement, strings[20], settingsKey);

        // Flags is read before the element is built. When a Guard is current, it is set to the
        // opposite of that earlier value afterwards.
        if (Guard.current() != null) {
            Flags.INSTANCE.set(!flag);
        }
    }


    /**
     * Written once, by the first static block, and never changed afterwards.
     */
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[54];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first chunk's length is the char value of ')', which is 41.
        char chunkLength = ')';
        int position = -1;
        outer:
        while (true) {
            // Chunks in the first pass use key 13, and chunks in the second pass use key 42.
            int key = 13;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            boolean secondPart = false;
            while (true) {
                char[] chars = chunk.toCharArray();
                int n = 0;
                do {
                    int mask;
                    // The mask cycles through seven values by position within the chunk. Each char
                    // is XORed with key ^ mask, so position 0 in the first pass uses 13 ^ 23 = 26,
                    // and in the second pass 42 ^ 23 = 61.
                    switch (n % 7) {
                        case 0:
                            mask = 23;
                            break;
                        case 1:
                            mask = 109;
                            break;
                        case 2:
                            mask = 83;
                            break;
                        case 3:
                            mask = 53;
                            break;
                        case 4:
                            mask = 79;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 16;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                    n++;
                } while (n < chars.length);
                // Interning makes equal table strings share one instance.
                String value = new String(chars).intern();
                decoded[count++] = value;
                // After each chunk the position moves past it. The char found there gives the next
                // chunk's length, and the position++ at the loop top steps over that length char.
                if (secondPart) {
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    // When the first source runs out, decoding switches to a second source with an
                    // initial chunk length of '\b', which is 8, and continues storing into the
                    // same array.
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\b';
                    position = -1;
                }
                key = 42;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                secondPart = true;
            }
        }
        // Assigned only after every chunk has been stored.
        strings = decoded;
    }

    static {
        // Runs after the decoding block, because static initializers run in source order, so
        // strings is already set here.
        fileFilter = new FileExtension(strings[10]);
    }
}
