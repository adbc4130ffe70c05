/*
 * Exports a project as a report: it builds a text header of name/value entries, runs the export on
 * a background task, writes or generates the payload into a working folder named after the source
 * file, and copies external files into that folder. Diagnostics.verify then checks the folder
 * against the header, and the result is moved next to the source file. export() is the entry
 * point, and prepareHeader must fill the header before runAsync starts, because doExport reads it
 * back through getHeader at the end. The header, payload and path map are instance state shared by
 * the setters, the header helpers and the background task.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix4d;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ReportExporter2
{
   /**
    * Assigned once in the static block from table entry 36 and passed to collectInto as the
    * temporary location for every element.
    */
   public static final Path tempDir;


   public Input context;
   public @NonNull File sourceFile;
   /**
    * Output directory.
    */
   public @Nullable File outputDir;
   /**
    * Supplies most header fields and the content to export; doExport returns false at once when it
    * is null.
    */
   public Action2 project;
   /**
    * Settings to store in the header, optional.
    */
   public Viewport settings;
   /**
    * Optional callback to track progress.
    */
   @Deprecated
   public BiConsumer<Float, String> progressListener;
   public boolean includeLogs;
   public @Nullable String label;
   public String author;
   /**
    * The constructors with arguments overwrite this default with their version argument, even when
    * that argument is null.
    */
   public String version = ConfigHolder.getDefaultVersion();
   public String buildName;
   /**
    * Date to store, the current date if null.
    */
   public Date date;
   /**
    * Optional notes to dump into meta data.
    */
   public String notes;
   /**
    * Only read by doExport, which forwards it to NodeReader.build.
    */
   private boolean includeSubfolders;
   public @Nullable Matrix4d metadata;
   /**
    * Lazily built by prepareHeader. Entries are written as name, the strings[33] separator, value
    * and the strings[7] terminator.
    */
   private String header;
   public boolean overwrite = false;
   /**
    * Callback for status and error messages.
    */
   public @NonNull ProgressListener3 callback;
   /**
    * When null at export time, NodeReader.build generates it; otherwise these bytes are written to
    * the working folder unchanged.
    */
   private byte[] payload;
   /**
    * Set to true by the no-argument constructor, which every constructor runs, so external files
    * are always gathered.
    */
   private boolean remapPaths;
   private boolean replaceExisting;
   /**
    * Keys are absolute source files; doExport uses only the parent of each value as the target
    * subfolder, so a value of a/b/img.png places the copy under a/b.
    */
   private Map<Path, Path> pathMap = new HashMap<>();
   private static final String[] strings;

   // Decodes the string table.
   static
   {
      // Fills a 38-slot table at class load. Each chunk of characters is XORed with the block key
      // combined with one of seven masks chosen by the character's position modulo 7.
      String[] decoded = new String[38];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // Length of the first chunk. After each chunk, the next length is read from the character
      // that follows it.
      char chunkLength = '\u0017';
      int position = -1;
      int key = 34;
      boolean firstBlock = true;
      while(true)
      {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch(index % 7)
            {
               case 0:
                  mask = 88;
                  break;
               case 1:
                  mask = 65;
                  break;
               case 2:
                  mask = 104;
                  break;
               case 3:
                  mask = 52;
                  break;
               case 4:
                  mask = 68;
                  break;
               case 5:
                  mask = 39;
                  break;
               default:
                  mask = 55;
                  break;
            }
            // XOR with the same key and mask is its own inverse, so each character maps back one
            // to one.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if(position < dataLength)
         {
            chunkLength = data.charAt(position);
            continue;
         }
         // There are two blocks. When the first runs out, the loop resets position and data,
         // switches the key and chunk length, and reads the second block.
         if(!firstBlock)
            break;
         firstBlock = false;
         data = "";
         dataLength = "".length();
         chunkLength = '\b';
         position = -1;
         key = 7;
      }
      strings = decoded;
      // tempDir depends on the table, so it can only be set after decoding finishes.
      tempDir = Paths.get(strings[36]);
   }

   public void setCallback(ProgressListener3 value)
   {
      this.callback = value;
   }


   public byte[] getPayload()
   {
      return payload;
   }


   public void setPayload(byte[] payload)
   {
      this.payload = payload;
   }

   /**
    * A second mapping for the same absolute path replaces the first. If the map is not empty,
    * doExport copies only these files and skips collectPathMappings.
    */
   public void addPathMapping(@NonNull Path absolutePath, Path relativeFolder)
   {
      pathMap.put(absolutePath, relativeFolder);
   }


   public ReportExporter2()
   {
      // Every constructor starts with this default listener from EventDispatcher2, so callback is
      // non-null unless it is replaced later.
      callback = (ProgressListener3) EventDispatcher2.getListener(null, strings[25], -1f);
      remapPaths = true;
      replaceExisting = true;
   }

   public ReportExporter2(Action2 project, Input context,
         File sourceFile, File outputDir, Viewport settings, BiConsumer<Float, String> progressListener,
         boolean includeLogs, String label, String version, String author,
         String buildName, Date date, String notes, boolean includeSubfolders, Matrix4d metadata)
   {
      // Runs first so the default callback and flags exist before the arguments are stored.
      this();

      this.project = project;
      this.context = context;
      // Fails immediately with NullPointerException instead of failing later in doExport.
      this.sourceFile = Objects.requireNonNull(sourceFile);
      this.outputDir = outputDir;
      this.settings = settings;
      this.progressListener = progressListener;
      this.includeLogs = includeLogs;
      this.label = label;
      this.version = version;
      this.author = author;
      this.buildName = buildName;
      this.date = date;
      this.notes = notes;
      this.setIncludeSubfolders(includeSubfolders);
      this.metadata = metadata;
   }

   /**
    * This variant takes no author or includeSubfolders argument, so those keep their defaults of
    * null and false.
    */
   public ReportExporter2(Action2 project, byte[] payload, Input context,
         File sourceFile, File outputDir, Viewport settings, BiConsumer<Float, String> progressListener,
         boolean includeLogs, String label, String version, String buildName, Date date, String notes,
         Matrix4d metadata)
   {
      this();

      this.project = project;
      this.payload = payload;
      this.context = context;
      this.sourceFile = Objects.requireNonNull(sourceFile);
      this.outputDir = outputDir;
      this.settings = settings;
      this.progressListener = progressListener;
      this.includeLogs = includeLogs;
      this.label = label;
      this.version = version;
      this.buildName = buildName;
      this.date = date;
      this.notes = notes;
      this.metadata = metadata;
   }

   /**
    * Blocks the caller until the background export ends. It returns false on failure, interruption
    * or an exception thrown inside doExport, and reports each case to callback when one is set.
    */
   public boolean export()
   {

      // Gives a BaseState project a fresh counter that starts at zero before each run.
      if(project instanceof BaseState)
      {
         ((BaseState) project).setCounter(new AtomicLong(0), 1);
      }
      prepareHeader();


      // Runs the export on another thread and waits for its result.
      CompletableFuture<Boolean> future = runAsync();

      boolean result = false;

      try
      {
         // Any exception thrown inside doExport arrives here wrapped in an ExecutionException.
         result = future.get();
         if(this.callback != null)
         {
            if(result)
               this.callback.info(strings[18]);
            else
               this.callback.info(strings[3]);
         }
      }
      catch(InterruptedException ex)
      {
         String trace = Arrays.toString(ex.getStackTrace());
         if(this.callback != null)
            this.callback.error(trace);
         // Restores the interrupt status that get() cleared, so callers higher up can still see
         // it.
         Thread.currentThread().interrupt();
      }
      catch(ExecutionException ex)
      {
         if(this.callback != null)
            this.callback.error(Log.stackTrace(ex));
      }

      return result;
   }

   /**
    * The first call builds the whole header and appends the matrices. Later calls only re-run
    * decorate, so fields changed after the first export do not reach the header.
    */
   private void prepareHeader()
   {
      if(header == null)
      {
         header = generateContent();
         this.appendMetadata();
      }
      else
         header = decorate(header, project);

   }


   /**
    * Sets a flag when the project is an Element2, or a BaseState with at least one Element2 child.
    * It then writes the strings[12] entry through replaceEntry, which replaces an existing entry
    * or appends a new one.
    */
   public static String decorate(@NonNull String header, Action2 project)
   {

      // A mutable holder is needed because the lambda below may capture only effectively final
      // locals.
      CancelFlag           flag      = new CancelFlag(false);

      if(project instanceof BaseState)
      {
         ((BaseState)project).forEachChild((child) ->
         {
            // forEachChild still visits the remaining children, but once the flag is set each of
            // them returns early.
            if(flag.isSet())
               return;
            if(child instanceof Element2)
            {
               flag.set(true);
            }
         });
      }
      else if(project instanceof Element2)
      {
         flag.set(true);
      }
      
      return ReportExporter2.replaceEntry(header, strings[12], flag.isSet() ? "" : "");
   }

   /**
    * Each appendToHeader goes through setHeader, which runs decorate again, so the strings[12]
    * entry is rewritten on every append.
    */
   public void appendMetadata()
   {
      Matrix4d        transform = settings != null ? settings.getTransform(false) : null;
      if(transform != null)
      {
         this.appendToHeader(strings[30] + CloudUtils.formatMatrix(transform) + strings[7]);
      }
      if(metadata != null)
      {
         this.appendToHeader(strings[26] + CloudUtils.formatMatrix(metadata) + strings[7]);
      }
   }

   /**
    * Creates and stores a default Input when none was given, so later calls reuse it.
    */
   private @NonNull String generateContent()
   {
      if(context == null)
         this.context = Input.createDefault();
      return ReportExporter2.decorate(buildInfo(), project);
   }

   /**
    * In debug mode, the name replaces both the title and the build name, and host info replaces
    * the notes.
    */
   protected String buildInfo()
   {
      String name = context.getName();
      String title = Debug.isDebugMode() ? name : context.getTitle();
      // A null date means the export time, taken freshly on each call.
      Date exportDate = date == null ? new Date() : date;
      String dateString = DateFormatting.format(exportDate, strings[8]);
      StringBuilder builder = new StringBuilder();
      builder.append(strings[27]).append(Debug.isDebugMode() ? getHostInfo() : notes)
            .append(strings[33]).append(ConfigHolder.getApplicationName()).append(strings[7]);
      builder.append(strings[35]).append(RuntimeInfo.current().describe()).append(strings[7]);
      builder.append(strings[28]).append(name).append(strings[7]);
      builder.append(strings[4]).append(Debug.isDebugMode() ? name : buildName).append(strings[7]);
      builder.append(strings[32]).append(title).append(strings[7]);
      builder.append(strings[15]).append(dateString).append(strings[7]);
      if(settings != null)
      {
         builder.append(strings[24]).append(settings.getName()).append(strings[7]);
         builder.append(strings[13]).append(settings.format(true)).append(strings[7]);
      }
      builder.append(strings[14]).append(project.getName()).append(strings[7]);
      builder.append(strings[37]).append(project.getType()).append(strings[7]);
      Date now = new Date();
      Date modified = project.getModificationDate();
      // Missing modification or creation dates fall back to the current time. Dates are written as
      // epoch milliseconds through getTime.
      Date modifiedOrNow = modified != null ? modified : now;
      builder.append(strings[34]).append(modifiedOrNow.getTime()).append(strings[7]);
      Date created = project.getCreationDate() != null ? project.getCreationDate() : now;
      builder.append(strings[31]).append(created.getTime()).append(strings[7]);
      builder.append(strings[6]).append(SharingMode.Sharing2All.getValue()).append(strings[7]);
      // A null label is written as strings[5].
      builder.append(strings[23]).append(label != null ? label : strings[5]).append(strings[7]);
      builder.append(strings[1]).append(version).append(strings[7]);
      return builder.toString();
   }

   private String getHostInfo()
   {
      return strings[16].concat(Debug.getBuildId());
   }


   /**
    * supplyAsync without an executor runs doExport on the common fork-join pool.
    */
   private CompletableFuture<Boolean> runAsync()
   {
      return CompletableFuture.supplyAsync(()->{
         return doExport();
      });
   }

   private boolean doExport()
   {
      if(this.project == null)
         return false;
      Application2 application = Application2.current();
      // The listener field accepts the callback, so ProgressListener3 serves as both progress and
      // message sink.
      if(this.progressListener == null)
         this.progressListener = this.callback;

      ExtensionHelper              type = ReportWriter.DEFAULT_HELPER;
      // Base name without extension, for example plan for plan.rep, used to name the working
      // folder.
      String cloudName    = FilenameUtils.getBaseName(sourceFile.getName());
      // An extensionless source file gets the default extension through sanitize. cloudName was
      // taken before this, so the folder name does not change.
      if(CollectionUtil.isEmpty(FilenameUtils.getExtension(sourceFile.getName())))
         sourceFile = new File(sourceFile.getParentFile(), ReportWriter.DEFAULT_EXTENSION.sanitize(sourceFile.getName(), false));
      File parent = sourceFile.getParentFile();
      // A non-empty outputDir overrides the source file's folder as the parent of the working
      // folder.
      if(this.outputDir != null && !this.outputDir.getAbsolutePath().equals(""))
         parent = this.outputDir;

      File dir = new File(parent, cloudName);
      FileUtils2.prepareDirectory(dir.toPath(), false);

      if(this.payload == null)
      {
         boolean isCoupled = this.project instanceof Element3;



         this.payload = NodeReader.build(this.project, true, isCoupled, application != null ? application.getDefaultLocale() : "",
                  dir.toPath(), cloudName, type, this.version,
                  this.author, application, this.includeLogs, this.progressListener, overwrite, this.isIncludeSubfolders(), false);


         // A null result from build ends the export with false before any files are copied.
         if(this.payload == null)
         {
            if(this.callback != null)
               this.callback.error(strings[11]);
            Log.logger.error(strings[21]);
            return false;
         }
      }
      else
      {
         File target = new File(dir, type.resolveName(cloudName, false));

         // Write failures are logged and reported, but the export goes on to copying and
         // moveReport.
         try(FileOutputStream output = new FileOutputStream(target))
         {
            output.write(this.payload);
         }
         catch(FileNotFoundException ex)
         {
            if(this.callback != null)
               this.callback.error(strings[29]);
            Log.logger.error(Log.stackTrace(ex));
         }
         catch(IOException ex)
         {
            if(this.callback != null)
               this.callback.error(strings[17]);
            Log.logger.error(Log.stackTrace(ex));
         }
      }

      // Copy externe Elemente:
      try
      {
         if(remapPaths)
         {
            if(pathMap.size()>0)
            {
               for(Map.Entry<Path, Path> entry : pathMap.entrySet())
               {
                  Path externalInputFile = entry.getKey();
                  Path externalOutputFolder = entry.getValue().getParent();
                  // Copies each mapped file into dir under the parent folder of its mapped
                  // relative path.
                  copyFileKeepingPath(externalInputFile, dir.toPath(), externalOutputFolder);
               }
            }
            else
            {
               // Lets the project's elements gather their external files relative to dir and
               // tempDir.
               ReportExporter2.collectPathMappings(project, this.sourceFile, dir, replaceExisting);
            }
         }
         
         // Any exception from copying or unpacking ends the export with false after it is
         // reported.
         NodeReader.unpack(project, dir);
      }
      catch(Exception ex)
      {
         if(this.callback != null)
         {
            this.callback.error(strings[20]);
         }
         Log.logger.error(Log.stackTrace(ex));
         return false;
      }


      // Verify report:
      return ReportExporter2.moveReport(this.sourceFile, this.getHeader(), dir, this.callback);
   }

   /**
    * Returns the copy's path relative to outputFolder, or null when the input file does not exist.
    * For input img.png and folder a/b, it creates outputFolder/a/b and copies the file to
    * outputFolder/a/b/img.png. A failed copy is only logged, and the relative path is still
    * returned.
    */
   public static Path copyFileKeepingPath(@NonNull Path externalInputFile, @NonNull Path outputFolder, Path externalOutputFolder)
   {
      Path result = null;
      File file = externalInputFile.toFile();
      if(file.exists())
      {
         String filename = file.getName();
         result = externalOutputFolder != null
               ? externalOutputFolder.resolve(filename)
               : Paths.get(filename);
         Path outputFolderOfCloud = externalOutputFolder != null
               ? outputFolder.resolve(externalOutputFolder)
               : outputFolder;
         Path targetCopy = outputFolder.resolve(result);
         try
         {
            FileUtils2.createDirectories(outputFolderOfCloud);
            FileUtils.copyFile(file, targetCopy.toFile());
         }
         catch(Exception ex)
         {
            Log.logger.error(strings[0] +
                  externalInputFile + strings[9] + targetCopy);
         }
      }
      return result;
   }


   /**
    * Dispatches on the project type. An Element3 collects for itself, and a BaseState has each
    * child collect into the same map.
    */
   private static Map<Path, Path> collectPathMappings(@NonNull Action2 project, @NonNull File file,
         @NonNull File dir, boolean replaceExisting)
   {
      HashMap<Path, Path> fileRemaps = new HashMap<>();
      if(project instanceof Element3)
      {
         ((Element3) project).collectInto(fileRemaps, file, dir.toPath(), tempDir,
               replaceExisting);
      }
      else if(project instanceof BaseState)
      {
         ((BaseState)project).forEachChild((element)->
         {
            element.collectInto(fileRemaps, file, dir.toPath(),
                  tempDir, replaceExisting);
         });
      }
      return fileRemaps;
   }

   /**
    * Verifies dir against the header, cleans dir, then moves the file whose path is dir's absolute
    * path followed by the extension's text into the source file's folder, replacing any file
    * already there.
    */
   public static boolean moveReport(@NonNull File sourceFile, String header, @NonNull File dir,
         ProgressListener3 callback)
   {
      boolean result = true;

      FileExtension               sourceFileExt = new FileExtension(FilenameUtils.getExtension(sourceFile.getName()));
      // A source file without an extension uses the default report extension.
      if(CollectionUtil.isBlank(sourceFileExt.getName()))
         sourceFileExt = ReportWriter.DEFAULT_EXTENSION;
      File parent = sourceFile.getParentFile();

      try
      {
         Boolean moved = Diagnostics.verify(dir.toPath().toAbsolutePath(), header, sourceFileExt, callback != null);

         // Cleaning happens before the verify result is checked, so it runs on failure too.
         if(dir.exists())
            FileUtils2.clean(dir.toPath(), true);
         if(!moved)
         {
            if(callback != null)
               callback.error(strings[19] + dir);
            return false;
         }

         File outputTarget = new File(dir.getAbsolutePath() + sourceFileExt);
         // When no output file exists, the method still returns true without moving anything.
         if(outputTarget.exists())
         {
            File finalTarget = new File(parent, outputTarget.getName());
            try
            {
               Files.move(outputTarget.toPath(), finalTarget.toPath(),
                     StandardCopyOption.REPLACE_EXISTING);
            }
            catch(IOException ex)
            {
               result = false;
               if(callback != null)
                  callback.error(strings[22] + finalTarget.toPath());
               Log.logger.error(Log.stackTrace(ex));
            }
         }

      }
      catch(IOException ex)
      {
         // IOException from verify or clean becomes unchecked. Inside export it reaches the caller
         // as an ExecutionException.
         throw new RuntimeException(ex);
      }

      return result;
   }

   public boolean isIncludeSubfolders()
   {
      return includeSubfolders;
   }


   public void setIncludeSubfolders(boolean includeSubfolders)
   {
      this.includeSubfolders = includeSubfolders;
   }

   public String getHeader()
   {
      return header;
   }

   /**
    * When a project is set, the stored text is passed through decorate, so the strings[12] entry
    * stays in step with the project.
    */
   public void setHeader(String header)
   {
      this.header = header;
      if(project != null)
         this.header = ReportExporter2.decorate(this.header, project);
   }


   /**
    * Lines split on strings[7] and then on strings[33] into exactly two parts match when the
    * trimmed first part equals name. With separator S and terminator T, replacing b in aS1TbS2T
    * with 3 gives aS1T, then b, S, a space, 3 and T. Every matching line is replaced. A line whose
    * value contains S has more than two parts and never matches, so a second entry is appended
    * instead.
    */
   public static String replaceEntry(String header, @NonNull String name, @NonNull String value)
   {
      final String inl       = strings[7];
      String       fmt       = name + strings[33] + " " + value + inl;
      boolean      inserted = true;// Append new key=value, only false, when an existing entry was replaced.

      if(CollectionUtil.isEmpty(header))
         return fmt;

      String[] lines = header.split(inl);
      if(lines == null || lines.length == 0)
      {
         return header + fmt;
      }

      String result = "";

      for(String line : lines)
      {
         String[] parts = line.split(strings[33]);

         if(name.equals(parts != null && parts.length == 2 ? parts[0].trim() : null))
         {
            result = result + fmt;
            inserted = false;
         }
         else
            result = result + line + inl;
      }

      if(inserted)
         result = result + fmt;

      return result;
   }


   public static String extractValue(String header, String name)
   {
      if(header != null && name != null)
      {
         // Uses entries 2 and 10 as line and name separators. Extra parts are joined back with
         // strings[33], and parts[1] is returned untrimmed.
         String[] lines = header.split(strings[2]);
         for(String line : lines)
         {
            String[] parts = line.split(strings[10]);
            if(parts != null && parts.length > 1)
            {
               if(!name.equals(parts[0].trim()))
                  continue;

               String val = parts[1];
               for(int i = 2; i < parts.length; i++)
               {
                  val += strings[33] + parts[i];
               }
               // Returns the first match, or null when nothing matches or either argument is null.
               return val;
            }
         }
      }
      return null;
   }


   /**
    * String concatenation turns a null header into the text null followed by content, and
    * setHeader then decorates the result.
    */
   public void appendToHeader(String content)
   {
      this.setHeader(this.getHeader() + content);
   }

}
