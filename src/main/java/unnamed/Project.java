package unnamed;

import annotations.Nullable2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.XMLConstants;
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

public class Project {
    private static boolean debugMode;
    private static final String[] STRINGS;

    // Decodes the encoded string table
    static {
        String[] table = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 5;
        boolean lastBlock = false;
        setDebug(false);
        while (true) {
            pos++;
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0004';
            pos = -1;
            key = 25;
            lastBlock = true;
        }
        STRINGS = table;
    }

    private Settings settings = new Settings();
    private String name;
    private String author;
    private ProjectReader reader;
    private Path file;
    private AbstractStore document = null;
    private BoundingBox2 transform = new BoundingBox2();
    private boolean enabled = true;
    private Placement2 properties = new Placement2();
    private String label = STRINGS[32];
    private int level = 1;
    private String mode = STRINGS[1];
    private final CompletableFuture<Void> loading;
    private float zoom;

    public Settings getStateHolder() {
        return settings;
    }

    public ProjectReader getWorkspace() {
        return reader;
    }

    public AbstractStore getDocument() {
        return document;
    }

    public float getScale() {
        if (isReady()) return 1.0F;
        else return zoom;
    }

    /** @return whether the project's images are made above the first level of resolution */
    public boolean isHighResolution() {
        return level > 1;
    }

    /** @return whether the loading has told of its progress yet */
    public boolean hasProgress() {
        return zoom > 0;
    }

    public Placement2 getProperties() {
        return properties;
    }

    public String getName() {
        return name;
    }

    public BoundingBox2 getTransform() {
        return transform;
    }

    public boolean isLoaded() {
        if (getDocument() == null) return false;
        return getDocument().isReady();
    }

    @Nullable2
    public Document2 getSnapshot() {
        if (getDocument() == null) return null;
        return getDocument().getLegacyView();
    }

    public Project(ProjectReader reader, Path xml, Path file) {
        boolean debug = isDebug();

        this.reader = reader;
        this.file = file;

        if (this.file == null) {
            Log.logger.warn(STRINGS[24]);
            Log.logger.warn(Log.stackTrace(new Throwable(STRINGS[23])));
        }
        if (xml != null) loadXml(xml);
        Application2 context = Application2.getInstance();
        Consumer<Float> consumer;
        if (context != null) {
            consumer = new Consumer<Float>() {
                public void accept(Float progress) {
                    zoom = progress;
                    context.fireEvent(Event.UPDATE_3DVIEW, null);
                }
            };
            if (debug) {
                Guard.register(new Guard[2]);
                consumer = null;
            }
        } else consumer = null;
        createDocument();
        final Consumer<Float> progressListener = consumer;
        this.loading = CompletableFuture.runAsync(() -> loadContent(progressListener)).exceptionally(error -> {
            Log.logger.error(STRINGS[13]);
            Log.logger.error(Log.stackTrace(error));
            return null;
        });
    }

    public boolean isReady() {
        return loading.isDone();
    }

    public boolean isLoading() {
        return !loading.isDone();
    }

    public void rebuild() {
        if (getDocument() == null) return;
        getDocument().refresh();
    }

    private boolean createDocument() {
        boolean debug = isDebug();

        if (Document2.canLoad(file)) {
            Log.logger.info(STRINGS[29] + file + STRINGS[27]);
            document = new FileDocument(reader, file, name, STRINGS[3], false);
            if (!debug) return (getDocument() != null);
        }
        Log.logger.warn(STRINGS[28] + file + STRINGS[11]);
        return (getDocument() != null);
    }

    private boolean loadContent(Consumer<Float> prog) {
        if (document == null) {
            Log.logger.error(STRINGS[7]);
            return false;
        }
        document.setProgressListener(prog);
        Log.logger.info(STRINGS[15] + file + STRINGS[2]);
        return (getDocument() != null);
    }

    public void loadXml(Path xml) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        boolean debug = isDebug();

        Document doc = null;

        File fileXml = xml.toFile();
        try {
            dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            doc = dbFactory.newDocumentBuilder().parse(fileXml);
        } catch (ParserConfigurationException | SAXException | IOException | IllegalArgumentException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        if (doc == null) return;
        doc.getDocumentElement().normalize();

        Element elem = doc.getDocumentElement();
        String tntName;
        if ((tntName = XmlUtil.getChildText(elem, STRINGS[16])) != null && !debug) name = tntName.trim();
        else name = "";
        if ((tntName = XmlUtil.getChildText(elem, STRINGS[0])) != null && !debug) author = tntName.trim();
        else author = "";
        if ((tntName = XmlUtil.getChildText(elem, STRINGS[5])) != null && !debug) label = tntName.trim();
        else label = "";
        if ((tntName = XmlUtil.getChildText(elem, STRINGS[14])) != null) {
            level = Integer.parseInt(tntName.trim());
            if (debug) level = 0;
        }
        else level = 0;
        if ((tntName = XmlUtil.getChildText(elem, STRINGS[21])) != null && !debug) mode = tntName;
        else mode = STRINGS[26];
        if ((tntName = XmlUtil.getChildText(elem, STRINGS[22])) != null) {
            if (tntName.equals("") && !debug) enabled = true;
            else enabled = false;
        }
        transform = new BoundingBox2();
        String tntStr;
        tntStr = XmlUtil.getChildText(elem, STRINGS[20]);
        if (tntStr != null) {
            String[] vecStr = tntStr.trim().split(" ");
            transform.include(-Float.parseFloat(vecStr[0].trim()),
                    Float.parseFloat(vecStr[2].trim()),
                    Float.parseFloat(vecStr[1].trim()));
        }
        tntStr = XmlUtil.getChildText(elem, STRINGS[18]);
        if (tntStr != null) {
            String[] vecStr = tntStr.trim().split(" ");
            transform.include(-Float.parseFloat(vecStr[0].trim()),
                    Float.parseFloat(vecStr[2].trim()),
                    Float.parseFloat(vecStr[1].trim()));
        }
    }

    public void saveXml(String xmlFile) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement(STRINGS[25]);
            doc.appendChild(rootElement);

            Element ne;
            ne = doc.createElement(STRINGS[31]);
            ne.appendChild(doc.createTextNode(String.valueOf(name == null ? "" : name)));
            rootElement.appendChild(ne);

            ne = doc.createElement(STRINGS[17]);
            ne.appendChild(doc.createTextNode(String.valueOf(author == null ? "" : author)));
            rootElement.appendChild(ne);

            ne = doc.createElement(STRINGS[4]);
            ne.appendChild(doc.createTextNode(String.valueOf(label)));
            rootElement.appendChild(ne);

            ne = doc.createElement(STRINGS[12]);
            ne.appendChild(doc.createTextNode(String.valueOf(level)));
            rootElement.appendChild(ne);

            ne = doc.createElement(STRINGS[19]);
            ne.appendChild(doc.createTextNode(String.valueOf(mode)));
            rootElement.appendChild(ne);

            ne = doc.createElement(STRINGS[9]);
            ne.appendChild(doc.createTextNode(String.valueOf(enabled ? 1 : 0)));
            rootElement.appendChild(ne);

            ne = doc.createElement(STRINGS[30]);
            ne.appendChild(doc.createTextNode(String.valueOf(-transform.getMin().x + " " + transform.getMin().z + " " + transform.getMin().y)));
            rootElement.appendChild(ne);

            ne = doc.createElement(STRINGS[10]);
            ne.appendChild(doc.createTextNode(String.valueOf(-transform.getMax().x + " " + transform.getMax().z + " " + transform.getMax().y)));
            rootElement.appendChild(ne);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(STRINGS[33], STRINGS[8]);
            transformer.setOutputProperty(STRINGS[6], "");
            DOMSource source = new DOMSource(doc);
            File outputXml = new File(xmlFile);
            StreamResult result = new StreamResult(outputXml);
            transformer.transform(source, result);
        } catch (ParserConfigurationException e) {
            Log.logger.debug(Log.stackTrace(e));
        } catch (TransformerException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    public <T> CompletableFuture<T> applyWhenReady(Function<Project, T> function) {
        if (isReady()) return CompletableFuture.supplyAsync(() -> this).thenApply(function);
        else return loading.thenApply(v -> this).thenApply(function);
    }

    public boolean isPersistable() {
        if ((getDocument() instanceof FileDocument) || (Document2.canLoad(file))) return true;
        return false;
    }

    public ContentSource<Document2> getContentSource() {
        AbstractStore doc = getDocument();
        if (doc instanceof FileDocument) {
            return ((FileDocument) doc).getContentSource();
        }
        return null;
    }

    public DocumentNode createView(boolean count) {
        if (getSnapshot() == null) return null;

        Document2 snapshot = getSnapshot();
        ViewBuilder viewBuilder = new ViewBuilder();
        viewBuilder.setSource(snapshot);
        DocumentNode view = viewBuilder.build(false);
        if (count) view.countAll();
        return view;
    }

    public static void setDebug(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isRelease() {
        return !isDebug();
    }
}
