package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public abstract class AbstractExporter {
   protected static boolean suppressOutput;
   
   @NonNull
   protected Location context;
   protected int totalCount;
   protected int skippedCount;
   public boolean verbose = false;
   public boolean complete = false;
   
   protected Style style = null;
   protected BiConsumer<Long, Long> progressListener;
   
   public AbstractExporter(Location importer) {
      super();   
      totalCount = 0;
      skippedCount = 0;      
      progressListener = AbstractSceneLoader.defaultProgressListener;
      context = importer;
   }
   
   public void setStyle(Style style) {
      this.style = style;
   }
   
   public File getOutputFile() {
      return getContext().getOutputFile();
   }
   
   public Project2 getRootNode() {
      return getContext().getRootNode();
   }
   
   public AppContext2 getSettings() {
      return getContext().getApplication();
   }
   
   @NonNull
   public Location getContext() {
      return context;
   } 
   
   public int getTotalCount() {
      return this.totalCount;
   }
   
   public int getSkippedCount() {
      return this.skippedCount;
   }
   
   public Context getWriter() {
      return getContext().getWriter();
   }
   
   public Notifier getOutput() {
      return getContext().getOutput();
   }
   
   public boolean isCancelled() {
      return false;
   }
   
   protected void initProgress(Location context) {
      Task currentTask = context.getTask();
      if (currentTask != null) {
         setProgressListener((current, total) -> currentTask.setProgress((int) (100.0F * current.longValue() / total.longValue())));
      }
   }
   
   void setProgressListener(BiConsumer<Long, Long> value) {
      boolean primary = RuntimeChecks.isPrimary();
      if (value != null) {
         progressListener = value;
         if (primary) {
            return;
         }
      }
      progressListener = AbstractSceneLoader.defaultProgressListener;
   }
   
   public abstract BaseState buildRootNode();
   
   protected void logStatistics() {
      String str = Severity2.WARN.getCode();
      log(str, new Messages(STRINGS[6]).toString() + totalCount);
      log(Severity2.WARN.getCode(), new Messages(STRINGS[13]).toString() + 
         (totalCount - skippedCount));
      log(Severity2.WARN.getCode(), new Messages(STRINGS[8]).toString() + 
         skippedCount);
   }
   
   protected static BinaryContent createNode(SceneNode currentNode, BinaryContent parentNode, Context inst, PropertyBag propertyBag) {
      boolean flag = RuntimeChecks.isSecondary();
      if (currentNode == null) return null;
      Settings bag = currentNode.getAttributes();
      int sequence = (Integer)bag.getObject(STRINGS[1]);
      BinaryContent station = new BinaryContent(null);
      station.setName(currentNode.getName(), false);
      station.setNumber((long) sequence);
      Color color = (Color)currentNode.getAttributes().getObject(STRINGS[18]);
      if (color != null) {
         station.setColor(color);
      } 
      if (parentNode != null) {
         parentNode.addChild(station);
      } 
      propertyBag.put(currentNode.getAttributes().get(STRINGS[10]), station);
      if (currentNode.getChildren() != null) {
         Iterator<?> children = currentNode.getChildren().iterator();
         boolean check = !flag;
         while (!check || children.hasNext()) {
            createNode((SceneNode) children.next(), station, inst, propertyBag);
            check = true;
         }
      } 
      return station;
   }
   
   protected static Filter buildEntries(SceneNode currentNode, ObjectStore container, Filter parentFilter, Color color, Context instance, PropertyBag propertyBag, int[] sequence, int increment) {
      boolean flag = RuntimeChecks.isPrimary();
      if (currentNode == null) return null;
      BinaryContent script = new BinaryContent(null);
      script.setName(currentNode.getName(), false);
      int number = sequence[0] + increment;
      script.setNumber((long) number);
      sequence[0] = number;
      if (color != null) {
         script.setColor(color);
         if (!flag) {
            script.setStyle(Style.DEFAULT);
         }
      } else {
         script.setStyle(Style.DEFAULT);
      } 
      Date date = new Date();
      script.setFlags(0);
      script.setCreated(date);
      script.setModified(date, false);
      if (parentFilter != null) {
         parentFilter.getContent().addChild(script);
      } 
      Filter safeFilter = new Filter(container);
      safeFilter.setContent(script);
      if (parentFilter != null) {
         parentFilter.addChild(safeFilter);
      } 
      propertyBag.putPair(currentNode, script, safeFilter);
      if (currentNode.getChildren() != null) {
         Iterator<?> children = currentNode.getChildren().iterator();
         boolean check = flag;
         while (!check || children.hasNext()) {
            buildEntries((SceneNode) children.next(), container, safeFilter, color, instance, propertyBag, sequence, increment);
            check = true;
         }
      } 
      return safeFilter;
   }
   
   public static ObjectStore buildDocument(SceneNode model, Color color, Context context, PropertyBag propertyBag, int[] sequence, int increment) {
      ObjectStore container = new ObjectStore(false, null);
      if (model == null) return null;
      buildEntries(model, container, container.getRoot(), color, context, propertyBag, sequence, increment);
      return container;
   }
   
   public static void writeToFile(BinaryContent rootNode, String outputPath) throws IOException {
      Log.logger.info(STRINGS[7]);
      ArchiveWriter.write(rootNode, new File(outputPath));
   }
   
   public BaseState export(Application2 root, TreeElement model, Document3 parentFilter, Color color, boolean flag, boolean flag2, @NonNull Notifier writer, int[] sequences, boolean treeFieldIndex, Channel options) {
      Log.logger.debug(STRINGS[4]);
      boolean flag3 = RuntimeChecks.isPrimary();
      PropertyBag propertyBag = new PropertyBag();
      boolean shouldSkip = flag3;
      Command2 command = AppContext4.forFilter(parentFilter);
      BaseState rootNode = TreeLoader.attachNodes(null, model, root, parentFilter, color, flag, flag2, writer, propertyBag);
      if (flag) {
         Log.logger.debug(STRINGS[5]);
         if (!shouldSkip) {
            Log.logger.debug(STRINGS[21]);
         } 
      } else {
         Log.logger.debug(STRINGS[21]);
      }      
      PropertyBag counter = new PropertyBag();
      AtomicInteger totalProcessed = new AtomicInteger(0);
      model.forEachDescendant(node -> {
         boolean isContinue = RuntimeChecks.isSecondary();
         List<Element3> nodes = node.getNodes();
         if (nodes == null) return;
         BaseState entry;
         Document3 safeFilter;
         if (!AbstractExporter.suppressOutput) {
            entry = (BaseState)propertyBag.get(node);
            safeFilter = (Document3)propertyBag.getSecond(node);
            if (isContinue) {
               entry = rootNode;
               safeFilter = entry.getDocument();
            } 
         } else {
            entry = rootNode;
            safeFilter = entry.getDocument();
         }
         Iterator<Element3> iterator = nodes.iterator();
         boolean check = !isContinue;
         while (!check || iterator.hasNext()) {
            Element3 text = iterator.next();
            int currentCount = totalProcessed.incrementAndGet();
            if (!flag || command == null || command.getHandler() == null) {
               entry.addElement(text);
            } else {
               command.getHandler().handle(text, safeFilter, options, flag2, -1, null);
               if (isContinue) {
                  entry.addElement(text);
               }
            }            
            counter.put(Integer.valueOf(text.getType()), Integer.valueOf(((Integer)counter.getInt(Integer.valueOf(text.getType()), 0)).intValue() + 1));
            if (currentCount % 5000 == 0) {
               Log.logger.debug(currentCount + STRINGS[2]);
            } 
            check = true;
         }
      });
      if (sequences != null) {
         log(Severity2.WARN.getCode(), new Messages(STRINGS[15]).toString() + STRINGS[9] + sequences[0]);
         int n = 1;
         boolean continueFlag = shouldSkip;
         while (!continueFlag || n < sequences.length) {
            if (sequences[n] > 0) {
               log(Severity2.WARN.getCode(), new Messages(STRINGS[12]).toString() + STRINGS[0] + n + STRINGS[17] + sequences[n]);
            } 
            n++;
            continueFlag = true;
         } 
      } 
      log(Severity2.WARN.getCode(), new Messages(STRINGS[11]).toString() + STRINGS[3] + totalProcessed.get());
      Iterator<?> entryIterator = counter.entries().iterator();
      boolean countersFlag = shouldSkip;
      while (!countersFlag || entryIterator.hasNext()) {
         Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryIterator.next();
         int id = (Integer)entry.getKey();
         int count = (Integer)entry.getValue();
         log(Severity2.WARN.getCode(), new Messages(STRINGS[20]).toString() + STRINGS[14] + Element3.typeName(id) + STRINGS[16] + count);
         countersFlag = true;
      } 
      return rootNode;
   }
   
   public static void waitForEnter() {
      Console console = System.console();
      if (console != null) {
         console.format(STRINGS[19], new Object[0]);
         console.readLine();
      }
   }
   
   private static final String[] STRINGS;
   
   public void log(String loggerName, String message) {
      getOutput().send(loggerName, message);
   }
   
   // Decodes the string table from two length-prefixed blocks, each with its own mask
   static {
      String[] strings = new String[22];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      char segmentLength = '\u0002';
      int index = -1;
      int mask = 1;
      
      while (true) {
         index++;
         char[] buf = blob.substring(index, index + segmentLength).toCharArray();
         int pos = 0;
         do {
            int key;
            switch (pos % 7) {
            case 0:  key = 108; break;
            case 1:  key = 45; break;
            case 2:  key = 55; break;
            case 3:  key = 113; break;
            case 4:  key = 121; break;
            case 5:  key = 50; break;
            
            default:  key = 109;
            } 
            buf[pos] = (char)(buf[pos] ^ (mask ^ key));
            pos++;
         } while (pos < buf.length);
         strings[count++] = (new String(buf)).intern();
         index += segmentLength;
         if (index < blobLength) {
            segmentLength = blob.charAt(index);
            continue;
         }
         if (mask != 1) {
            break;
         }
         blob = "";
         blobLength = blob.length();
         segmentLength = '\u0016';
         index = -1;
         mask = 34;
      }
      STRINGS = strings;
      suppressOutput = false;
   }
}
