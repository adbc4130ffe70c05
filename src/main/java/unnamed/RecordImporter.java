/*
 * Imports record rows from a file chosen through the task's path column, turning each row into an
 * ImportedRecord and writing progress and problems to a LogStore. processMetadata clears the log,
 * runs importFile and then publishes the log as a report. importFile reads rows through RowSource,
 * rejects an empty source, checks the header against one of two layouts (8 or 21 columns), parses
 * each row by its field count and then attaches the records to a state of the active document.
 * Rows of any other length are collected into a report buffer that is logged at the end.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import geometry.IssValue;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds on AbstractTask, which supplies the file, log text and commit hooks that the two columns
 * below are wired to.
 */
public class RecordImporter extends AbstractTask {
   /**
    * When null, parseRow keeps raw coordinates and applyTargets gives every record a null target.
    */
   @Nullable2
   private ProjectReader context;
   /**
    * Always the log-text column; commit fires its change event against this column.
    */
   @NonNull
   private Column2 activeFormat;
   /**
    * Never null after construction, because the constructor substitutes a new LogStore for a null
    * argument.
    */
   @NonNull
   private LogStore log;
   /**
    * Holds the detail of each row rejected by parseRow; importFile logs it only when it is
    * non-empty.
    */
   private StringBuilder report;
   /**
    * Expected header names for the 8-field layout, in column order.
    */
   public static String[] headerNames;
   /**
    * Expected header names for the 21-field layout, in column order.
    */
   public static String[] columnNames;
   /**
    * Tied to the US locale, so anything formatted or parsed with it does not follow the default
    * locale.
    */
   public static final NumberFormat numberFormat;
   /**
    * The path column followed by the log-text column; getColumns streams them in this order.
    */
   private Column2[] formats;
   private static String reportTitle;
   private static String startMessage;
   private static String linePrefix;
   private static String statusKey;
   private static String statusValue;
   private static String mismatchKey;
   private static String errorKey;
   private static String emptyMessage;
   private static String countKey;
   private static String detailKey;
   private static final String[] strings;

   /**
    * Both columns are always ENABLED. The first reads and writes the file path. The second shows
    * the log text and writes it back through commit, so edits also fire a change event.
    */
   public RecordImporter(@Nullable2 ProjectReader context, @Nullable2 LogStore log) {
      super();
      Column2[] columns = new Column2[2];
      String[] keys = strings;
      columns[0] = ColumnFactory.create(ControlType.PATH, keys[18], AbstractTask::getFile, AbstractTask::setFile, (e) -> {
         return AccessState.ENABLED;
      });
      columns[1] = ColumnFactory.create(ControlType.STRING_LOG, keys[37], AbstractTask::getLogText, RecordImporter::commit, (e) -> {
         return AccessState.ENABLED;
      });
      this.formats = columns;
      this.context = context;
      this.report = new StringBuilder();
      this.activeFormat = this.formats[1];
      if (log != null) {
         this.log = log;
      } else {
         this.log = new LogStore();
      }

   }

   public RecordImporter() {
      this((ProjectReader)null, (LogStore)null);
   }

   /**
    * Parses rows in order and drops null results from rejected rows. A ParseException stops the
    * loop and propagates, and records added before it stay in out.
    */
   private void importRows(ProjectReader context, String[][] rows, List<ImportedRecord> out) throws ParseException {
      String[][] rowArray = rows;
      int rowNo = 0;

      for(int rowCount = rows.length; rowNo < rowCount; ++rowNo) {
         ImportedRecord record = this.parseRow(context, rowArray[rowNo]);
         if (record != null) {
            out.add(record);
         }
      }

   }

   /**
    * For each record, resolves its stored path property against the active document, removes that
    * property and sets the record's target through pickTarget. The property is removed even when
    * there is no active document. A single STRUCTURE_MODIFIED event is fired after all records,
    * not one per record.
    */
   private void applyTargets(ProjectReader context, List<ImportedRecord> imported) {
      BaseState activeState = context != null ? context.getStates().getActive() : null;
      Document3 activeDocument = activeState != null ? activeState.getDocument() : null;
      Iterator recordIterator = imported.iterator();

      while(recordIterator.hasNext()) {
         ImportedRecord record = (ImportedRecord)recordIterator.next();
         String path = (String)record.getProperty(strings[4]);
         String[] pathParts = CollectionUtil.isEmpty(path) ? new String[0] : path.split("");
         Document3 targetDocument = activeDocument != null ? activeDocument.resolve(pathParts, true, true, true, true) : null;
         record.removeProperty(strings[4], false);
         record.setTarget(this.pickTarget(activeDocument, targetDocument), (String)null);
      }

      if (activeDocument != null) {
         activeDocument.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, activeDocument, false, null);
      }

   }

   /**
    * Returns null without an active document; otherwise returns the resolved document's state,
    * falling back to the active document's own state when resolution returned null.
    */
   @Nullable2
   private BaseState pickTarget(@Nullable2 Document3 context, @Nullable2 Document3 name) {
      return context == null ? null : (name != null ? name.getState() : context.getState());
   }

   /**
    * Chooses the layout by field count. With 8 fields, the fields map in order: id, type, x, y, z,
    * note, link, description. With 21 fields, only fields 0, 2 to 5, 16, 17 and 19 are read. Any
    * other count records the row in the report and returns null.
    */
   private ImportedRecord parseRow(ProjectReader context, String[] line) throws ParseException {
      StringBuilder descBuilder = new StringBuilder();
      String id;
      String type;
      double x;
      double y;
      double z;
      String note;
      String link;
      if (line.length == 8) {
         // The id is taken from the last piece of the split first field.
         String[] parts = line[0].trim().split("");
         id = parts[parts.length - 1];
         type = line[1].trim();
         x = this.parseDouble(line[2].trim());
         y = this.parseDouble(line[3].trim());
         z = this.parseDouble(line[4].trim());
         note = line[5].trim();
         link = line[6].trim();
         descBuilder.append(line[7].trim());
      } else if (line.length == 21) {
         id = line[0].trim();
         type = line[2].trim();
         descBuilder.append(line[16].trim());
         link = line[17].trim();
         x = this.parseDouble(line[3].trim());
         y = this.parseDouble(line[4].trim());
         z = this.parseDouble(line[5].trim());
         note = line[19].trim();
      } else {
         this.appendErrorDetail(line);
         return null;
      }

      // With a context, the coordinates go through context.toPosition and the record is bound to
      // the application and the context. Without one, the raw x, y and z are used as they are.
      IssValue coordinates;
      ImportedRecord record;
      if (context != null) {
         coordinates = context.toPosition(x, y, z, true);
         record = new ImportedRecord(Application2.getInstance(), context);
      } else {
         coordinates = new IssValue(x, y, z);
         record = new ImportedRecord();
      }

      // One Date instance sets both timestamps, so a new record's created and modified times are
      // equal.
      Date now = new Date();
      record.setCreated(now);
      record.setModified(now);
      record.setName(id, false);
      record.setPosition(coordinates, null, false);
      record.setDescription(descBuilder.toString(), false, false);
      record.setLink(new ChangeSource(link, URI.class), false);
      record.setNote(note, false, true);
      // The type is kept only as a property, not as a field of the record.
      record.setProperty(strings[12], (Object)type, false);
      return record;
   }

   /**
    * Parses a single row with no project context: the coordinates stay raw and the record comes
    * from the no-argument constructor.
    */
   public ImportedRecord parseRowWithoutContext(String[] line) throws ParseException {
      return this.parseRow((ProjectReader)null, line);
   }

   /**
    * Adds a blank line, the labelled first field and then the labelled whole row to the report. It
    * reads line[0], so an empty array would throw ArrayIndexOutOfBoundsException.
    */
   private void appendErrorDetail(String[] line) {
      String full = String.join("", line);
      StringBuilder error = new StringBuilder("\n");
      error.append(Messages.format(linePrefix, new Object[0])).append(line[0].trim()).append("\n");
      error.append(Messages.format(detailKey, new Object[0])).append("\n").append(full).append("\n");
      this.report.append(error);
   }

   /**
    * Passes 0.0 as the fallback value, so a blank coordinate falls back to 0.0 in place of the
    * parsed number.
    */
   private double parseDouble(@Nullable2 String raw) {
      return ParseUtil.parseOrDefault(raw, Double.valueOf(0.0D)).doubleValue();
   }

   /**
    * Captures the old text before super.commit replaces it, so listeners of the log column receive
    * both the old and the new value. It always returns true.
    */
   @Override
   public boolean commit(String str) {
      String oldValue = this.text;
      super.commit(str);
      this.fireValueChanged(this.activeFormat, oldValue);
      return true;
   }

   /**
    * Returns false only for an empty source or a rejected header. A ParseException is logged and
    * printed, and the import carries on with the records parsed before it, so the logged count
    * covers only those records.
    */
   private boolean importFile() {
      Path file = this.getFile();
      RowSource source = RowSource.open(file);
      this.log.addEntry(Messages.format(startMessage, new Object[0]), file.toString());
      List<ImportedRecord> results = new ArrayList();
      // The empty check must come before the rows are converted and the header is read.
      if (this.checkEmpty(source)) {
         return false;
      } else {
         String[][] data = source.getRows().toArray(String[][]::new);
         List headers = source.getHeader();
         if (!this.validateColumns(headers, headerNames, columnNames, this.log)) {
            return false;
         } else {
            try {
               this.importRows(this.context, data, results);
            } catch (ParseException e) {
               this.log.addEntry(Messages.format(errorKey, new Object[0]), e.toString());
               e.printStackTrace();
            }

            if (!results.isEmpty()) {
               this.applyTargets(this.context, results);
            }

            this.log.addEntry(Messages.format(countKey, new Object[0]), Integer.toString(results.size()));
            // Report lines for rejected rows are followed by the same status entry used for failed
            // header checks.
            if (!CollectionUtil.isEmptyText(this.report)) {
               this.log.addEntry(Messages.format(reportTitle, new Object[0]), this.report.toString());
               this.log.addEntry(Messages.format(statusKey, new Object[0]), Messages.format(statusValue, new Object[0]));
            }

            return true;
         }
      }
   }

   /**
    * Picks the layout by header count. With 8 headers, the list is compared directly against the
    * headers argument. With 21 headers, a new list is built: for each expected name found anywhere
    * in the input, the input entry at that same index is copied, so with 21 headers where the name
    * expected third is present, slot 3 takes columns.get(3). A name that is absent leaves a null
    * slot at its index. Any other count logs the status entry and fails.
    */
   public boolean validateColumns(List<String> columns, String[] headers, String[] columnNames, LogStore log) {
      String[] altHeaders;
      if (columns.size() == headerNames.length) {
         altHeaders = headers;
      } else {
         if (columns.size() != RecordImporter.columnNames.length) {
            log.addEntry(Messages.format(statusKey, new Object[0]), Messages.format(statusValue, new Object[0]));
            return false;
         }

         altHeaders = new String[columnNames.length];
         String[] expected = columnNames;
         int index = 0;

         for(int count = columnNames.length; index < count; ++index) {
            String header = expected[index];
            if (columns.contains(header)) {
               altHeaders[index] = (String)columns.get(index);
            }
         }

         columns = Arrays.asList(altHeaders);
         altHeaders = columnNames;
      }

      return this.checkValues(columns, altHeaders, log);
   }

   /**
    * Compares position by position and logs every mismatched expected name, not just the first,
    * followed by one status entry. The callers' size checks guarantee headers has an entry for
    * each index.
    */
   private boolean checkValues(List<String> headers, String[] headerNames, LogStore log) {
      boolean isValid = true;
      String[] expected = headerNames;
      int index = 0;

      for(int count = headerNames.length; index < count; ++index) {
         String headerName = expected[index];
         if (!CollectionUtil.equalsText(headers.get(index), headerName, true)) {
            log.addEntry(Messages.format(mismatchKey, new Object[0]), headerName);
            isValid = false;
         }
      }

      if (!isValid) {
         log.addEntry(Messages.format(statusKey, new Object[0]), Messages.format(statusValue, new Object[0]));
      }

      return isValid;
   }

   /**
    * Logs an error entry with the empty-source message whenever the row collection is empty.
    */
   private boolean checkEmpty(RowSource source) {
      boolean empty = CollectionUtil.isEmpty(source.getRows());
      if (empty) {
         this.log.addEntry(Messages.format(errorKey, new Object[0]), Messages.format(emptyMessage, new Object[0]));
      }

      return empty;
   }

   /**
    * Clearing first keeps the published log limited to this run. publish runs whether the import
    * succeeded or failed.
    */
   @Override
   protected boolean processMetadata() {
      this.log.clear();
      boolean result = this.importFile();
      this.publish();
      return result;
   }

   /**
    * Shows the full log dump under a fixed title and group.
    */
   private void publish() {
      Messages title = new Messages(strings[22]);
      Messages groupName = new Messages(strings[5]);
      Application2.getInstance().showReport(title, groupName, this.log.dump());
   }

   /**
    * When the task is available, a single message is used. Otherwise an optional configuration or
    * file-suffix message is followed by a fixed closing message. The messages are joined with
    * newlines and committed to the log-text column, which fires its change event.
    */
   @Override
   protected void reportProblems() {
      Path file = this.getFile();
      List<Messages> messages = new ArrayList();
      if (this.isAvailable()) {
         messages.add(new Messages(strings[10]));
      } else {
         if (!this.isConfigured()) {
            messages.add(new Messages(strings[1], file));
         } else if (!ReportWriter.FILE_NAME_SUFFIX.matches(file)) {
            messages.add(new Messages(strings[31], file));
         }

         messages.add(new Messages(strings[17]));
      }

      String joined = (String)messages.stream().map(Messages::toString).collect(Collectors.joining("\n"));
      this.commit(joined);
   }

   @Override
   public Stream<Column2> getColumns() {
      return Stream.of(this.formats);
   }

   @Override
   public String getTitle() {
      return strings[2];
   }

   @Override
   protected String getHelpText() {
      return strings[40];
   }

   @Override
   protected String getLabel() {
      return strings[24];
   }

   static {
      // Fills the 49-entry table that the constructor, the text getters, the header arrays and the
      // message keys below all index into. It runs once, when the class loads.
      String[] decoded = new String[49];
      int decodedIndex = 0;
      String data = "";
      int dataLen = "".length();
      char sc = 28;
      int si = -1;
      int salt = 90;
      boolean lastPart = false;

      // each chunk is XOR-masked with its part's salt and a seven-step key
      while(true) {
         ++si;
         char[] charArray = data.substring(si, si + sc).toCharArray();
         int s = 0;

         do {
            int caseVal;
            switch (s % 7) {
               case 0:
                  caseVal = 122;
                  break;
               case 1:
                  caseVal = 78;
                  break;
               case 2:
                  caseVal = 47;
                  break;
               case 3:
                  caseVal = 13;
                  break;
               case 4:
                  caseVal = 55;
                  break;
               case 5:
                  caseVal = 99;
                  break;
               default:
                  caseVal = 12;
            }

            charArray[s] = (char)(charArray[s] ^ salt ^ caseVal);
            ++s;
         } while(s < charArray.length);

         String value = (new String(charArray)).intern();
         decoded[decodedIndex++] = value;
         si += sc;
         if (si < dataLen) {
            sc = data.charAt(si);
         } else if (lastPart) {
            break;
         } else {
            data = "";
            dataLen = "".length();
            sc = 7;
            si = -1;
            salt = 84;
            lastPart = true;
         }
      }

      strings = decoded;
      // Sized 8 and 21 to match the two row layouts that parseRow accepts and validateColumns
      // checks.
      headerNames = new String[]{strings[3], strings[19], "", "", "", strings[20], strings[16], strings[13]};
      columnNames = new String[]{strings[28], strings[38], strings[44], strings[45], strings[14], strings[47], strings[26], strings[29], strings[15], strings[27], strings[6], strings[39], strings[11], strings[30], strings[9], strings[7], strings[8], strings[23], strings[41], strings[33], strings[34]};
      numberFormat = NumberFormat.getInstance(Locale.US);
      // These keys are resolved through Messages.format each time a log entry is written.
      reportTitle = strings[36];
      startMessage = strings[0];
      linePrefix = strings[48];
      statusKey = strings[42];
      statusValue = strings[35];
      mismatchKey = strings[43];
      errorKey = strings[32];
      emptyMessage = strings[25];
      countKey = strings[21];
      detailKey = strings[46];
   }
}
