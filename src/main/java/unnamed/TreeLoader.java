package unnamed;

import annotations.Nullable2;
import annotations.NonNull;
import geometry.Matrix;
import lombok.SneakyThrows;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TreeLoader extends AbstractSceneLoader {
   public static final String keyPrimary;
   public static final String keyFolder;
   public static final String keyTitle;
   public static final String keyEntries;
   public static final String keyFlag;
   private AtomicInteger loadedCount = new AtomicInteger(0);
   private AtomicInteger failedCount = new AtomicInteger(0);
   public int[] slotCounts = new int[12];
   public int cursor = 0;
   private Application2 context2;
   protected TreeElement rootNode = new TreeElement();
   private String targetName = "";
   private ProjectReader source;
   private List<Attributes2> entries = new ArrayList<>();
   private boolean noSource;
   private static boolean initialized;
   /** What the last load read, if it had a target file */
   private ImportRecord record;
   private static final String[] strings;
   
   @Override
   public TreeElement createParser() {
      return rootNode;
   }
   
   public List<Attributes2> getEntries() {
      return entries;
   }


   /**
    * Gets the root node.
    *
    * @return the root node
    */
   public TreeElement getRoot() {
    return rootNode;   
   }
   
   /**
    * Gets the loaded count.
    *
    * @return the loaded count
    */
   public int getLoadedCount() {
      return loadedCount.get();
   }
   
   
   /**
    * Gets the failed count.
    *
    * @return the failed count
    */
   public int getFailedCount() {
    return failedCount.get();
   }
   
   /**
    * Constructs a new Tree Loader instance.
    *
    * @param context Application2 instance information
    * @param reader Source File from tree will be loaded
    */
   public TreeLoader(Application2 context, ProjectReader reader) {
      
        for (int i = 0; i < slotCounts.length; i++) {
          slotCounts[i] = 0;
        }
        context2 = context;
        source = reader;
   }
   
   /**
    * Constructs a new Tree Loader instance.
    *
    * @param context    Application2 instance information
    * @param reader     Source File from tree will be loaded
    * @param name       Default name for scene graph
    * @param listener   Progress Event Listener
    */
   public TreeLoader(Application2 context, ProjectReader reader,
                     String name, ProgressListener listener) {
      super(listener);
      boolean uninitialized = isUninitialized();
      loadedCount = new AtomicInteger(0);
      failedCount = new AtomicInteger(0);
      slotCounts = new int[12];
      cursor = 0;
      rootNode = new TreeElement();
      targetName = "";
      entries = new ArrayList<>();
      
      this.targetName = name;
      progress.setPercent(0);
      Arrays.fill(slotCounts, 0);
      this.context2 = context;
      this.source = reader;
      noSource = source == null || source.getImporter() == null;
      if (Application2.getInstance() != null) {
         setInitialized(!uninitialized);
      }
   }
   
   @Override
   public BaseState parseStream(CacheReader input) throws Exception {
      Document3 root = properties.document;
      if (root == null) {
         getOptions().error(strings[28]);
         return null;
      }
      
      if (!ActionDispatcher.accepts(root, source)) {
         getOptions().error(strings[47]);
         return null;
      }
      
      long startTime = System.currentTimeMillis();
      input.available();
      entries = new ArrayList<>();
      loadedCount.set(0);
      failedCount.set(0);
      PropertyBag attributes = new PropertyBag();
      long[] timings = new long[10];
      
      // loads node
      Attributes2 master = NodeReader.read(input, getOptions());
      if (master == null) {
         return null;
      }
      description = master.getString((Object) strings[40],
              (String) null);
      boolean isContainer = false;
      boolean isContainable = false;
      boolean hasParent = false;
      String data = (String) master.get(strings[13]);
      if (data != null) {
         String[] lines = data.split("");
         for (int i = 0; i < lines.length; i++) {
            String[] tokens = lines[i].trim().split("");
            String ID = tokens[0].trim().toLowerCase();
            if (ID.equals(strings[37])) {
               isContainer = true;
            } else if (ID.equals(strings[6])) {
               if (tokens.length == 2) {
                  format = tokens[1].trim();
               }
            } else if (ID.equals(strings[14])) {
               isContainable = true;
            } else if (ID.equals(strings[21])) {
               hasParent = true;
               getOptions().info(strings[2]);
            }
         }
      }
      String entityID = (String) master.get(strings[0]);
      boolean singleEntity = (isContainer ||
                      (entityID.toLowerCase().trim().equals(
                              targetName.toLowerCase().trim())));
      BaseState parentState = properties.parentState;
      boolean exclusive = properties.exclusive;
      Color color = properties.color;
      ImportFlags flags = properties.flags;
      Path sourcePath = properties.sourcePath;
      File sourceFile = sourcePath != null ? sourcePath.toFile() : null;
      int limit = properties.maxElements;
      boolean importChildren = properties.importChildren;
      File targetFile = properties.targetFile;
      Path targetPath = targetFile != null ? targetFile.toPath() : null;
      ReadContext readContext = new ReadContext();
      BaseState state;
      if (!hasParent) {
         // creates root node
         rootNode.setAttributes(new Attributes2());
         rootNode.setName(targetName);
         Attributes2 rootAttributes = rootNode.getAttributes();
         rootAttributes.put(strings[11], master);
         Attributes2 header = new Attributes2();
         header.put(strings[41], master.get(strings[44]));
         rootAttributes.put(strings[8], header);
         rootAttributes.put(strings[18], Boolean.valueOf(singleEntity));
         List<TreeElement> nodes = new ArrayList<>();
         List<TreeElement> orphans = new ArrayList<>();
         // map to hold index of a group node or scene node. used as reference for parenting
         Map<Integer, TreeElement> nodeMap = new HashMap<>();
         int count = input.readInt();
         for (int i = 0; i < count; i++) {
            Attributes2 nodeHeader = BaseState.readHeader(input, description, format);
            if (nodeHeader != null) {
               int index = (Integer) nodeHeader.get(strings[23]);
               String name = (String) nodeHeader.get(strings[5]);
               int parentIndex = nodeHeader.containsKey(strings[35])
                       ? ((Integer) nodeHeader.get(strings[17])).intValue() : Integer.MIN_VALUE;
               TreeElement node = new TreeElement();
               nodes.add(node);
               node.setAttributes(new Attributes2());
               Attributes2 nodeAttributes = node.getAttributes();
               nodeAttributes.put(strings[8], nodeHeader);
               node.setName(isContainable ? targetName : name);
               nodeMap.put(index, node);
               if (parentIndex == Integer.MIN_VALUE) {
                  getOptions().info(strings[49] + node.getName() + strings[10] + index);
                  orphans.add(node);
               }
            }
         }
         
         // links every node to its parent group, or to the root node
         for (TreeElement node : nodes) {
            Attributes2 nodeHeader = (Attributes2) node.getAttributes().get(strings[8]);
            ((Integer) nodeHeader.get(strings[26])).intValue();
            int parentIndex = nodeHeader.containsKey(strings[17])
                    ? ((Integer) nodeHeader.get(strings[17])).intValue() : Integer.MIN_VALUE;
            TreeElement parentNode = parentIndex != Integer.MIN_VALUE ? nodeMap.get(parentIndex) : null;
            if (parentNode != null) {
               parentNode.addChild(node);
            } else {
               rootNode.addChild(node);
            }
         }
         
         PropertyBag stateMap = new PropertyBag();
         state = attachNodes(parentState, rootNode, context2, root, color,
                 importChildren, exclusive, getOptions(), stateMap);
         if (state != null) {
            state.setLoader(this);
         }
         context.put(strings[4], state);
         rootNode.setLoaded(true);
         getOptions().info(strings[39]);
         boolean counted = input.readBoolean();
         int total = counted ? input.readInt() : 0;
         int remaining = total;
         if (counted) {
            getOptions().report(ReportLevel.STATS, new Messages(strings[34], Integer.valueOf(total)));
         }
         while (counted ? remaining-- > 0 : input.available() > 0) {
            if (loadedCount.get() > limit) {
               break;
            }
            prepareRead(input, readContext, this.context, getOptions());
            Element3 element = loadNode(input, description, format, targetPath, properties.matrix, flags, sourceFile,
                    properties.zipIndex, importChildren, exclusive, null, source, nodeMap, rootNode,
                    stateMap, getOptions(), timings, attributes, loadedCount, failedCount);
            if (element == null) {
               break;
            }
         }
         getOptions().report(ReportLevel.STATS, new Messages(strings[7], loadedCount));
         for (Object item : attributes.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            int type = (Integer) entry.getKey();
            int typeCount = (Integer) entry.getValue();
            getOptions().report(ReportLevel.STATS,
                    new Messages(strings[50], Element3.typeName(type), Integer.valueOf(typeCount)));
         }
         getOptions().report(ReportLevel.STATS, new Messages(strings[9], Integer.valueOf(getFailedCount())));
         long elapsed = (System.currentTimeMillis() - startTime) / 1000L;
         long seconds = elapsed - 60L * (elapsed / 60L);
      } else {
         String firstTag = input.readUTF();
         if (!strings[30].equalsIgnoreCase(firstTag)) {
            return null;
         }
         String secondTag = input.readUTF();
         if (!strings[33].equalsIgnoreCase(secondTag)) {
            return null;
         }
         if (parentState != null) {
            parentState.setLoader(this);
         }
         state = BaseState.readScene(input, description, format, parentState,
                 isContainable ? targetName : null, rootNode.getTag(), color, root, importChildren,
                 exclusive, isContainer, targetPath, properties.matrix, flags, sourceFile, properties.zipIndex,
                 getOptions(), this.context, timings, attributes, loadedCount, failedCount, readContext);
         context.put(strings[38], state);
      }
      StateSummary summary = StateSummary.from(root.getState());
      ProjectReader reader = state.getReader();
      if (targetFile != null) {
         this.record = ImportRecord.create(targetFile.toPath(), summary, reader);
         this.record.format = ExportFormat.MSZ.toString();
         this.record.description = description;
         this.record.encoding = format;
         this.record.hasParent = hasParent;
      }
      return state;
   }
   
   /**
    * Reads one element from the stream and adds it to the scene graph.
    *
    * @param input The CacheReader instance containing the scene
    * @param encoding The scene description passed to the resource factory
    * @param location The scene format passed to the resource factory
    * @param outside The path passed to the resource factory
    * @param matrix Transform applied to the element, if any
    * @param flags Import Options
    * @param master Source file
    * @param zipMap Indexed zip entries
    * @param child Whether the reader's importer takes the element
    * @param excluded Flag passed to the importer
    * @param parent Document to attach to, or null to look it up
    * @param reader ProjectReader intercepting activity
    * @param nodeMap Nodes by group index
    * @param parent2 Node used when no group matches
    * @param attributes States and documents by node
    * @param event Receives messages
    * @param timings Accumulated timings, may be null
    * @param filter Element counts by type, may be null
    * @param progress Statistics for number of files completed
    * @param failed  Statistics for number of files failed to load
    * @return The element read, or null
    */
   @Nullable2
   @SneakyThrows
   public static Element3
         loadNode(CacheReader input,
                  String encoding,
                  String location,
                  @Nullable2 Path outside,
                  Matrix matrix,
                  ImportFlags flags,
                  File master,
                  @Nullable2 Map<String, List<ZipEntryRef>> zipMap,
                  boolean child,
                  boolean excluded,
                  Document3 parent,
                  ProjectReader reader,
                  Map<Integer, TreeElement> nodeMap,
                  TreeElement parent2,
                  PropertyBag attributes,
                  @NonNull AttemptEvent event,
                  long[] timings,
                  PropertyBag filter,
                  @NonNull AtomicInteger progress,
                  @NonNull AtomicInteger failed) {
      long stepStart = System.nanoTime();
      final int threshold = 1000;
      Element3 element;
      try {    
         element = ResourceFactory.read(input, reader, encoding,
                 location, null);
      } catch (Exception ex) {
         event.exception(ex);
         return null;
      }
      if (element == null) {
         event.log(Severity2.ERROR, 
                 strings[48]);
         failed.incrementAndGet();
         return element;
      }
      
      if (!element.isValid()) {
         event.warn(new Messages(
                 strings[31],
                 element.toString()));
         failed.incrementAndGet();
         return element;
      }
      
      if (Application2.allowedTypes != null
              && !Application2.allowedTypes.contains
                      (element.getType())) {
         event.warn(new Messages(
                 strings[22],
                 Integer.valueOf(element.getType()), element));
         return element;
      }
      
      if (timings != null) {
         timings[0] += System.nanoTime() - stepStart;
      }
      
      stepStart = System.nanoTime();
      if (matrix != null) {
         element.transform(matrix);
      }
      
      if (timings != null) {
         timings[1] += System.nanoTime() - stepStart;
      }
      
      stepStart = System.nanoTime();
      BaseState representation;
      Document3 p;
      if (parent != null) {
         representation = (p = parent).getState();
      } else {
         TreeElement input2 = nodeMap.get((int) element.getGroupIndex());
         if (input2 == null) { 
            input2 = parent2;
            Attributes2 extra = parent2.getAttributes();
            if (extra != null
                    && extra.containsKey(strings[18])
                    && parent2.hasChildren()) {
               input2 = parent2.getChild(0);
            }
         }
         
         if (timings != null) {
            timings[2] += System.nanoTime() - stepStart;
         }

         stepStart = System.nanoTime();
         representation = (BaseState) attributes.get(input2);
         p = (Document3) attributes.getSecond(input2);
         
         if (timings != null) {
            timings[3] += System.nanoTime() - stepStart;
         }
         
         stepStart = System.nanoTime();
         String nodeTitle = input2.getAttributes().getString(
                 (Object)strings[24], "");
         String identifier = input2.getAttributes().getString((Object)strings[20],
                 "");
         if (!CollectionUtil.isEmpty(nodeTitle))
            element.setProperty(strings[29], 
                    (Object) (nodeTitle + "" +
                    element.getLabel()),
                    false);
         if (!CollectionUtil.isEmpty(identifier))
            element.setProperty(strings[36], (Object) identifier, false);
      }
      
      if (timings != null) {
         timings[4] += System.nanoTime() - stepStart;
      }
      
      stepStart = System.nanoTime();
      
      int tempValue = (int) element.getPosition();
      progress.incrementAndGet();
      if (child && reader != null
              && reader.getImporter() != null) {
         reader.getImporter().importElement(element, p, flags,
                 excluded, tempValue, master, zipMap);
      }
      
      else {
         representation.addElement(element);
      }
      
      element.finishLoading();
      if (timings != null) {
         timings[5] += System.nanoTime() - stepStart;
      }
      
      if (filter != null) {
         filter.put(
                 Integer.valueOf(element.getType()),
                 Integer.valueOf(filter.getInt(Integer.valueOf(element.getType()), 0) + 1));
      }
      
      if (progress.get() % (threshold * 10) == 0)
         Log.LOGGER.debug(strings[16]
                    +  progress.get());
      return element;
   }
   
   /**
    * Counts the element about to be read and reports the read position.
    *
    * @param input The stream being read
    * @param readContext Counts the elements read
    * @param context Results of the load
    * @param options Receives the progress
    */
   private void prepareRead(CacheReader input, ReadContext readContext, Attributes2 context, ProgressListener options) {
      readContext.count++;
      reportProgress(input, progress, progressListener, options);
   }

   /**
    * Does nothing.
    * @param r Input stream
    * @throws Exception
    */
   @Override
   public void readLines(InputStreamReader r) 
           throws Exception {
      
   }
   
   /**
    * Creates documents for a node and all of its children.
    *
    * @param rep State of the parent, if any
    * @param root Node to attach
    * @param parent Application2 instance
    * @param p Parent document
    * @param color Color passed to the created documents
    * @param root2 Flag passed to the created documents
    * @param root3 Flag passed to the created documents
    * @param event Receives messages
    * @param map Receives the state and document of every node
    * @return State of the document created for the node, or null
    */
   public static BaseState attachNodes(BaseState rep, TreeElement root, 
                                       Application2 parent,
                                       Document3 p, Color color, boolean root2, 
                                       boolean root3, @NonNull AttemptEvent event, 
                                       PropertyBag map) {
      final BaseState report = rep;
      if (root == null || p == null)
         return null;
      boolean collapse = root.getAttributes().getBoolean(strings[32], false);
      boolean singleChild = root.isOnlyChild();
      if (collapse && singleChild) {
         return attachNodes(rep, (TreeElement) root.getChildren().get(0),
                 parent, p, color, root2, root3, event, map);
      }
      
      if (singleChild && root.getLabel() == null) {
         Attributes2 base1 = ((TreeElement) root.getChildren().get(0)).getAttributes();
         Attributes2 base2 = (Attributes2) base1.get(strings[27]);
         String string = null;
         if (base2 != null) { 
            string = (String) base2.get(strings[15]);
         }
         Settings settings = new Settings();
         if (string != null) {
            settings.load(string);
         }
         settings.parse(strings[25]);
         if (base2 != null) {
            base2.put((Object)strings[42],
                    (Object) settings.toLines());
         }
      }
      
      Document3 h = Document3.create(
              report, (Attributes2) root.getAttributes().get(strings[8]), parent, 
              root.getName(), root.getTag(), color, p, root2, root3);
      BaseState base = h.getState();
      root.setState(base);
      map.putPair(root, base, h);
      if (root.getChildren() != null) {
         for (Object item : root.getChildren()) {
            attachNodes(null, (TreeElement) item, parent, h, 
                    color, root2, root3, event, map);
         }
      }
      
      return base;
   }
   
   /**
    * Indexes zip entries of a file.
    *
    * @param toZip The zip file
    * @return Entries by folder name, or null
    */
   @SneakyThrows
   public static Map<String, List<ZipEntryRef>>
          indexZipEntries(@NonNull File toZip) {
      Map<String, List<ZipEntryRef>> zipMap = null;
      if (toZip == null) {
         return null;
      }
      
      ZipFile zipFile = FileUtils2.openZip(toZip);
      if (zipFile == null) {
         return null;
      }
      
      Enumeration<? extends ZipEntry> te = zipFile.entries();
      while (te.hasMoreElements()) {
         ZipEntry entry = te.nextElement();
         Path ep = Paths.get(entry.getName());
         String root = null;
         int startIndex = -1;
         for (int on = 0; on < ep.getNameCount(); on++) {
            if (
              ep.getName(on).toString().equals(strings[45])) {
               if (on < (ep.getNameCount() - 1)) {
                  root = ep.getName(on + 1).toString();
               }
               
               startIndex = on + 2; 
               break;
            }
         }
         if (startIndex == -1 || root == null) {
            continue;
         }
         Path rp = ep.subpath(startIndex, ep.getNameCount());
         List<ZipEntryRef> refs = zipMap != null
                 ? zipMap.get(root) : null;
         if (refs == null) {
            if (zipMap == null) {
              zipMap = new HashMap<>();
            }
            zipMap.put(root, refs = new ArrayList<ZipEntryRef>());
         }
         refs.add(new ZipEntryRef(entry, rp));
      }
      
      try {
         zipFile.close();
         
      }  catch (IOException e) { 
         Log.LOGGER.error(strings[43]);
         Log.LOGGER.error(Log.stackTrace(e));
      }
         
      return zipMap;
   }
   
   /**
    * Sets initialized.
    *
    * @param next the next
    */
   public static void setInitialized(boolean next) {
      initialized = next;
   }
   
   /**
    * Checks if initialized.
    *
    * @return the boolean
    */
   public static boolean isInitialized() {
      return initialized;
   }
   
   /**
    * Is uninitialized boolean.
    *
    * @return the boolean
    */
   public static boolean isUninitialized(){
      return !isInitialized();
   }

   static {
      String[] decoded = new String[51];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      setInitialized(false);
      char segmentLength = '\u0004';
      int pos = -1;
      int salt = 111;
      boolean secondPart = false;
      // each segment is prefixed by its length; the text is xor-masked
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 107;
                  break;
               case 1:
                  mask = 69;
                  break;
               case 2:
                  mask = 4;
                  break;
               case 3:
                  mask = 114;
                  break;
               case 4:
                  mask = 46;
                  break;
               case 5:
                  mask = 64;
                  break;
               default:
                  mask = 109;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (salt ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += segmentLength) < dataLength) {
            segmentLength = data.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         data = "";
         dataLength = "".length();
         segmentLength = '\u001f';
         pos = -1;
         salt = 96;
         secondPart = true;
      }
      strings = decoded;
      keyPrimary = strings[46];
      keyFlag = strings[3];
      keyFolder = strings[1];
      keyEntries = strings[12];
      keyTitle = strings[19];
   }
}
