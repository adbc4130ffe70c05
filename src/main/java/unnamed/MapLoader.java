package unnamed;

import annotations.Nullable2;

import app.resource.AppConfig;
import app.resource.Context;
import app.resource.Handle;
import app.resource.LocationType;
import app.resource.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class MapLoader {
    public String getDirectory() {
        return directory;
    }

    //instance variables
    public static String rootName;

    public SceneNode getRoot() {
        return root;
    }

    private Settings store;
    public Settings getStore() {
        return store;
    }

    private final EventListenerList listeners = new EventListenerList();
    private String directory;
    private SceneNode root;
    public AppContext2 getOwner() {
        return owner;
    }

    private AppContext2 owner;

    private static final String[] STRINGS;

    // the string table is stored encoded and decoded once when the class loads
    static {
        String[] table = new String[21];
        int count = 0;
        String encoded = "";
        int key = 46;
        char chunkLength = '\u000e';
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encoded.length()) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            key = 61;
            chunkLength = '\u0003';
            pos = -1;
        }
        STRINGS = table;
        rootName = "";
    }

    public void addListener(PairListener listener) {
        //make sure we avoid duplicates:
        for (PairListener l : listeners.getListeners(PairListener.class)) {
            if (l == listener) {
                return;
            }
        }
        listeners.add(PairListener.class, listener);
    }

    public void removeListener(PairListener listener) {
        listeners.remove(PairListener.class, listener);
    }

    public PairListener[] getListeners() {
        return listeners.getListeners(PairListener.class);
    }

    //constructor

    public MapLoader(AppContext2 owner) {
        this.store = new Settings();
        this.owner = owner;
        this.root = new SceneNode(this);
    }

    //search
    @Nullable2
    public SceneNode findNode(String name) {
        if (this.root.matchesName(name)) {
            return this.root;
        } else {
            return this.root.findChild(name);
        }
    }

    //methods
    public DocumentNode buildData() {
        DocumentNode note = this.root.createMenu(true);
        return note;
    }

    private void loadCoordinates(String fileName, SceneNode node) {
        String s = "";
        try (FileReader fr = new FileReader(fileName)) {
            BufferedReader br = new BufferedReader(fr);
            while ((s = br.readLine()) != null) {
                String[] b = s.split(" ");
                if (b.length == 2) {
                    double x = ParseUtil.parseOrDefault(b[0].trim(), 0.5);
                    double y = ParseUtil.parseOrDefault(b[1].trim(), 0.5);
                    node.setPosition(x, y);
                }
            }
            br.close();
        } catch (Exception ex) {
            Log.logger.error(STRINGS[16] + Log.describe(ex));
        }
    }
    
    public void load(Path path) {
        try {
            File file = path.toFile();
            if (!file.exists()) {
                Path basePath = Paths.get(Application2.getInstance().getRootPath()).resolve(AppEntry.getBasePath()).toAbsolutePath();
                Path assetsPath = basePath.resolve(STRINGS[7]).toAbsolutePath();
                Path coordinatesPath = basePath.resolve(STRINGS[8]).toAbsolutePath();


                SceneNode innerNode = new SceneNode(this);
                
                innerNode.setName(STRINGS[0]);
                innerNode.setFileName(STRINGS[6], false);

                Log.logger.debug(STRINGS[10] + path.toString());
                Log.logger.debug(STRINGS[4]);
                Log.logger.debug(STRINGS[14] + basePath);
                Log.logger.debug(STRINGS[20] + assetsPath);
                Log.logger.debug(STRINGS[17] + coordinatesPath);


                loadCoordinates(coordinatesPath.toString(), innerNode);

                this.root = new SceneNode(this);
                this.root.addChild(innerNode);
                MapLoader.rootName = findMainName(root);
                return;
            }
            Log.logger.info(STRINGS[5] + file + STRINGS[1]);
            this.directory = file.getAbsolutePath();
            List<String> files = new ArrayList<>();
            Path rootPath = path;
            PatternFileVisitor visitor = new PatternFileVisitor(STRINGS[18]);
            Files.walkFileTree(rootPath, visitor);
            for (String matches: visitor.matches) {
                files.add(matches.replace("", ""));
            }
            String previousRoot = "";
            String currentDirectoryParent = "";
            String parent = "";
            String dir = "";
            String last = "";
            String previousDirectory = "";
            String currentDirectoryName = "";
            this.root = new SceneNode(this);
            this.root.setFileName("", false);
            String title = STRINGS[9];
            Path trialPath = Paths.get(title);
            Resource trialResource = Resource.of(LocationType.APP_PACKAGE, trialPath);
            Handle trialHandle = Context.DEFAULT.create(trialResource, AppConfig.of(title));
            List<SceneNode> nodes = new ArrayList<>();
            Map<String, SceneNode> map = new HashMap<>();
            for (String f: visitor.matches) {
                String ext = f.substring(f.lastIndexOf("") + 1).toUpperCase();
                if (ext.equals(STRINGS[2]) || ext.equals(STRINGS[15])) {
                    Boolean leafTypeLabel = Boolean.valueOf(false);
                    File file1 = new File(f);
                    String s = file1.getAbsolutePath().substring(this.directory.length());
                    if (s.startsWith(File.separator))
                        s = s.substring(1);
                    String name1 = file1.getName();
                    Resource resource = Resource.of(LocationType.GENERIC, file1.toPath());
                    Handle handle = Context.DEFAULT.create(resource, null);
                    dir = s.substring(0, s.lastIndexOf(name1));
                    if (dir.endsWith(File.separator))
                        dir = dir.substring(0, dir.length() - 1);
                    // a new directory began: emit a node for the previous one
                    if (!dir.equals("") && !previousRoot.equals("") && !dir.equals(previousRoot) && !currentDirectoryParent.equals(previousRoot)) {
                        String temp = previousRoot;
                        String parentName = previousRoot;
                        String leafLabel = "";
                        if (previousRoot.contains(File.separator)) {
                            parentName = previousRoot.substring(previousRoot.lastIndexOf(File.separator) + 1);
                            leafLabel = previousRoot.substring(0, previousRoot.lastIndexOf(File.separator));
                        }
                        SceneNode cur = new SceneNode(this);
                        cur.setName(temp);
                        cur.setFileName(parentName, false);
                        if (handle.isValid())
                            cur.setIcon(handle, false);
                        else
                            cur.setIcon(trialHandle, false);
                        if (!leafLabel.equals(""))
                            cur.setLabel(leafLabel);
                        Path p2 = file1.toPath().getParent().resolve(name1.substring(0, name1.length() - 3) + STRINGS[19]);
                        if (p2.toFile().exists())
                            loadCoordinates(p2.toString(), cur);
                        nodes.add(cur);
                        map.put(cur.getName(), cur);
                        currentDirectoryParent = previousRoot;
                    }
                    String leaf = s;
                    String temp = name1.substring(0, name1.lastIndexOf(""));
                    String leafLabel = "";
                    if (!dir.equals("")) {
                        leafLabel = dir;
                        if (dir.endsWith(temp)) {
                            currentDirectoryParent = dir;
                            leafLabel = dir.substring(0, dir.lastIndexOf(temp));
                            leaf = dir;
                            leafTypeLabel = Boolean.valueOf(true);
                        }
                    }
                    SceneNode cur = new SceneNode(this);
                    cur.setName(leaf);
                    cur.setFileName(temp, false);
                    cur.setIcon(handle, false);
                    if (!leafLabel.equals(""))
                        cur.setLabel(leafLabel);
                    Path p2 = file1.toPath().getParent().resolve(name1.substring(0, name1.length() - 3) + STRINGS[11]);
                    if (p2.toFile().exists())
                        loadCoordinates(p2.toString(), cur);
                    nodes.add(cur);
                    map.put(cur.getName(), cur);
                    previousRoot = dir;
                }
            }
            // emit the node for the last directory seen
            if (!dir.equals("") && !previousRoot.equals("") && !currentDirectoryParent.equals(previousRoot)) {
                String temp = previousRoot;
                String parentName = previousRoot;
                String leafLabel = "";
                if (previousRoot.contains(File.separator)) {
                    parentName = previousRoot.substring(previousRoot.lastIndexOf(File.separator) + 1);
                    leafLabel = previousRoot.substring(0, previousRoot.lastIndexOf(File.separator));
                }
                SceneNode cur = new SceneNode(this);
                cur.setName(temp);
                cur.setFileName(parentName, false);
                cur.setIcon(trialHandle, false);
                if (!leafLabel.equals(""))
                    cur.setLabel(leafLabel);
                nodes.add(cur);
                map.put(cur.getName(), cur);
            }
            for (SceneNode n: nodes) {
                if (n.getLabel() == null) {
                    this.root.addChild(n);
                    continue;
                }
                SceneNode parentNode = map.get(n.getLabel());
                if (parentNode != null)
                    parentNode.addChild(n);
            }
            rootName = findMainName(root);
        } catch (IOException ex) {
            Log.logger.error(STRINGS[13] + ex.toString());
        }
    }
    private String findMainName(SceneNode root) {
        String rootName = "";
        for (int i = 0; i < root.getChildren().size(); i++) {
            String name = ((SceneNode) root.getChildren().get(i)).getName();
            String ext = name.substring(name.lastIndexOf("") + 1).toUpperCase();
            if (ext.equals(STRINGS[12]) ||
                    name.substring(name.lastIndexOf("") + 1).toUpperCase().equals(STRINGS[3])) {
                return name;
            }
        }
        if (rootName.equals(""))
            for (int i = 0; i < root.getChildren().size(); i++) {
                String name = ((SceneNode) root.getChildren().get(i)).getName();
                String ext = name.substring(name.lastIndexOf("") + 1).toUpperCase();
                if (!ext.equals(STRINGS[2]) && !name.substring(name.lastIndexOf("") + 1).toUpperCase().equals(STRINGS[15]))
                    return findMainName((SceneNode) root.getChildren().get(i));
            }
        return rootName;
    }
}
