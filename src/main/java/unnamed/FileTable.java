package unnamed;

import annotations.Indexed;
import annotations.NonNull;
import annotations.Nullable2;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class FileTable {

  static ResourceLocator services;
  List<FileAttempt> entries = new CopyOnWriteArrayList<>();
  private final ItemTableModel tableModel = new ItemTableModel(entries);
  public JXTable table = new JXTable(tableModel);
  public AttemptStatus currentState;
  public TableRowSorter<ItemTableModel> sorter = new TableRowSorter<>(tableModel);
  public static final String defaultTitle;
  private final Map<FileAttempt, List<WeakReference<AttemptEvent>>> listenerMap = new HashMap<>();
  ActionHandler autoFilter;
  @NonNull
  private final Application2 owner;
  @NonNull
  private final Input settings;
  final RowFilter<ItemTableModel, Object> entryFilter = new EntryRowFilter(this);
  public static final FileTask exportOptions;
  private static final String[] strings;
  private static int[] ordinalCache;

  static int[] getOrdinalCache() {
    return ordinalCache;
  }

  @NonNull
  public Input getSettings() {
    return this.settings;
  }

  public FileTable(@NonNull Application2 owner, @NonNull Input settings) {
    this.owner = Objects.requireNonNull(owner);
    this.settings = Objects.requireNonNull(settings);
    this.table.addMouseListener(new TableMouseListener(this));
    this.table.setRowSorter(this.sorter);
    TableColumnModel columnModel = this.table.getColumnModel();
    columnModel.getColumn(ColumnId.selectionColumn.getIndex()).setCellRenderer(new SelectionRenderer());
    columnModel.getColumn(ColumnId.stateColumn.getIndex()).setCellRenderer(new StateCellRenderer());
    columnModel.getColumn(ColumnId.fileNameColumn.getIndex()).setCellRenderer(new PathCellRenderer());
    columnModel.getColumn(ColumnId.dateColumn.getIndex()).setCellRenderer(new DateCellRenderer());
  }

  public void deleteFile(FileAttempt entry) {
    try {
      Files.delete(Paths.get(entry.getPathString()));
    } catch (IOException ex) {
      if (Log.logger != null) {
        Log.logger.error(strings[37] + entry.getPathString() + "\n" + ex.toString());
      }
    }
  }

  public void refreshEntry(FileAttempt entry) {
    boolean noOutcome;
    BaseState current = SelectionManager.getCurrentPoint();
    FileResult preMode = current != null ? current.getResult() : null;
    Document2 preHandle = entry.getDocument(true);
    if (preHandle == null) {
      return;
    }
    BaseState handle = preHandle.getState();
    if (handle == null) {
      return;
    }
    if (handle.getViewport() == null) {
      return;
    }
    handle.setDirty(true);
    noOutcome = entry.getOutcome() == null;
    FileResult mode = noOutcome ? FileResult.Subscriptions : FileResult.ValidationProcess;
    BaseState newHandle = new BaseState(handle.getViewport().getNodes().getLayer(mode));
    newHandle.setFileName(entry.getPath().toString());
    entry.c(false);
    try {
      Files.delete(entry.getPath());
    } catch (IOException ex) {
      if (Log.logger != null) {
        Log.logger.error(strings[2] + entry.getPathString() + "\n" + ex.toString());
      }
    }
    newHandle.setDirty(true);
    if (newHandle.getParent().isReadOnly()) {
      return;
    }
    newHandle.apply(handle.getResponse(), preMode);
  }

  public void setEntries(@NonNull List<FileAttempt> newEntries) {
    WatchedFileHandler fileHandler = Application2.getInstance().getFileHandler();
    this.autoFilter = fileHandler.getValidator();
    this.entries.clear();
    Iterator entryIterator = newEntries.iterator();
    while (entryIterator.hasNext()) {
      FileAttempt entry = (FileAttempt) entryIterator.next();
      this.addEntry(entry);
    }
  }

  public void showPendingActions() {
    this.refreshEntries(false);
    int removed = 0;
    List<FileAttempt> autoList = new ArrayList<>();
    for (FileAttempt entry : this.entries) {
      if (entry.b(false)) {
        continue;
      }
      ActionHandler validator = this.autoFilter;
      if (entry.getOutcome() != null) {
        boolean autoAction = entry.getOutcome() == AttemptOutcome.PENDING && validator != null && validator.isAllowed(entry) && validator.isValidationMode();
        if (autoAction) {
          autoList.add(entry);
        }
        continue;
      }
      ++removed;
    }
    WatchedFileHandler handler = Application2.getInstance().getFileHandler();
    if (removed > 0) {
      EventDispatcher2 dispatcher = this.owner.getDispatcher();
      dispatcher.addItem(dispatcher.createButtonItem(Messages.a(strings[7], removed), Messages.a(strings[30], new Object[0]), Messages.a(strings[22], new Object[0]), event -> this.owner.getSubscriptionManager().reload()));
    }
    if (!autoList.isEmpty()) {
      EventDispatcher2 dispatcher = this.owner.getDispatcher();
      ActionListener al = event -> {
        for (FileAttempt entry : autoList) {
          if (entry.getOutcome() == AttemptOutcome.PENDING) {
            handler.processAttempt(entry, false);
          }
        }
      };
      dispatcher.addItem(dispatcher.createButtonItem(Messages.a(strings[35], autoList.size()), Messages.a(strings[11], new Object[0]), Messages.a(strings[26], new Object[0]), al));
    }
  }

  public void refreshEntries(boolean isLoading) {
    Iterator entryIterator = this.entries.iterator();
    while (entryIterator.hasNext()) {
      FileAttempt entry = (FileAttempt) entryIterator.next();
      Document2 preHandle = entry.getDocument(false);
      if (preHandle == null || GroupSyncHelper.getStringValue(preHandle) != null) continue;
      BaseState handle = preHandle.getState();
      if (handle == null) continue;
      handle.set(strings[38], (Object) entry.getPath().toString(), false);
    }
    if (isLoading) {
      this.updateAllAsync();
    }
    this.scanSubscriptions();
    this.countByState(false);
  }

  public CompletableFuture<Boolean> updateAllAsync() {
    List<CompletableFuture<Void>> futures = new LinkedList<>();
    AtomicBoolean overallSuccess = new AtomicBoolean(true);
    int i = this.getCount() - 1;
    while (i >= 0) {
      FileAttempt fileAttempt = this.getEntry(i);
      if (this.sorter.convertRowIndexToView(i) > -1) {
        Log.logger.debug(strings[24]);
        futures.add(this.updateEntryAsync(fileAttempt, fileAttempt.getStatus()).thenAccept(b -> {
          if (!b.booleanValue()) {
            overallSuccess.set(false);
          }
        }));
      }
      --i;
    }
    this.clearTable();
    return CompletableFuture.allOf((CompletableFuture[]) futures.toArray(new CompletableFuture[0]))
      .thenApply(v -> overallSuccess.get());
  }

  public void reportAndPrune() {
    int i = this.getCount() - 1;
    while (i >= 0) {
      FileAttempt entry = this.getEntry(i);
      if (entry.getStatus() == AttemptStatus.DELETED) {
        this.removeEntry(i);
      }
      --i;
    }
    Viewport target = ActionDispatcher.getInstance().getCurrentViewport();
    this.writeReport(this.getSettings().getReportPath(target, false).resolve(strings[10]), exportOptions);
  }

  private void writeReport(@NonNull Path reportFile, @NonNull FileTask options) {
    boolean quiet = options.quiet;
    boolean force = options.force;
    Path path = options.path;
    try (PrintWriter writer = new PrintWriter(new FileWriter(reportFile.toFile()))) {
      String delim = strings[29];
      writer.println(strings[41]);
      writer.println(strings[20] + delim + this.getSettings().getUserName());
      Calendar calendar = Calendar.getInstance();
      writer.println(strings[1] + delim + calendar.getTimeInMillis());
      writer.println(strings[34] + delim + path);
      writer.println(strings[40] + delim + force);
      writer.println(strings[5] + delim + quiet);
      writer.println(strings[3]);
      writer.println(strings[21]);
      int rowCount = this.getCount();
      for (int i = 0; i < rowCount; ++i) {
        FileAttempt attempt = this.getEntry(i);
        if (attempt.getStatus() == AttemptStatus.DELETED || attempt.getCommand().i() != FileResult.Subscriptions)
          continue;
        writer.println(attempt.i(delim));
      }
      writer.println(strings[14]);
    } catch (IOException e) {
      Log.logger.error(strings[4] + Log.describe(e));
    }
  }

  public void hideColumn(int columnId) {
    if (this.tableModel == null) {
      return;
    }
    this.table.getColumnModel().getColumn(columnId).setPreferredWidth(0);
    this.table.getColumnModel().getColumn(columnId).setMinWidth(0);
    this.table.getColumnModel().getColumn(columnId).setMaxWidth(0);
  }

  public void clearTable() {
    if (this.tableModel == null) {
      return;
    }
    this.tableModel.refresh();
  }

  public void addEntry(FileAttempt newEntry) {
    Log.logger.info(strings[31], newEntry.getOrigin(), newEntry.getModified(false), newEntry.getPath());
    int index = this.entries.size();
    boolean isReplaced = false;
    FileAttempt preReplaced = this.findEntry(newEntry.getPath());
    if (preReplaced != null) {
      newEntry.setStatus(AttemptStatus.OUTDATED);
      index = this.entries.indexOf(preReplaced);
      this.entries.remove(preReplaced);
      isReplaced = true;
    }
    if (newEntry.D()) {
      this.entries.add(newEntry);
      if (isReplaced) {
        this.tableModel.fireTableRowsUpdated(index, index);
      } else {
        this.tableModel.fireTableRowsInserted(index, index);
      }
    }
  }

  @Nullable2
  public FileAttempt findEntry(@Nullable2 Path path) {
    if (path == null) {
      return null;
    }
    Iterator entryIterator = this.entries.iterator();
    while (entryIterator.hasNext()) {
      FileAttempt entry = (FileAttempt) entryIterator.next();
      if (!entry.getPath().equals(path)) continue;
      return entry;
    }
    return null;
  }

  @Deprecated
  public FileAttempt findEntryByPathString(String fileName) {
    return this.findEntry(Paths.get(fileName).toAbsolutePath());
  }

  public FileAttempt getEntry(int index) {
    return this.entries.get(index);
  }

  public int getCount() {
    return this.entries.size();
  }

  public void clearEntries() {
    int size = this.entries.size();
    this.entries.clear();
    this.tableModel.fireTableRowsDeleted(0, size);
  }

  public void applyFilter(String uuid, String name, boolean showUnlinked) {
    List<RowFilter<ItemTableModel, Object>> filters = new ArrayList<>(3);
    RowFilter<ItemTableModel, Object> uuidFilter = null;
    RowFilter<ItemTableModel, Object> nameFilter = null;
    if (!uuid.isEmpty()) {
      String regex;
      if (showUnlinked) {
        regex = strings[13] + uuid + strings[9] + uuid + strings[25];
      } else {
        regex = uuid;
      }
      uuidFilter = RowFilter.regexFilter(Pattern.compile(regex, 2).toString(), ColumnId.originColumn.getIndex());
    }
    if (!name.isEmpty()) {
      String fullRegex = showUnlinked ?
        name :
        strings[23] + name + strings[17];
      nameFilter = RowFilter.regexFilter(fullRegex, ColumnId.nameColumn.getIndex());
    }
    if (uuidFilter != null) {
      filters.add(uuidFilter);
    }
    if (nameFilter != null) {
      filters.add(nameFilter);
    }
    filters.add(this.entryFilter);
    RowFilter<ItemTableModel, Object> allFilters = RowFilter.andFilter(filters);
    this.sorter.setRowFilter(allFilters);
  }

  public void updateHiddenFlags() {
    int i = 0;
    while (i < this.entries.size()) {
      FileAttempt entry = this.entries.get(i);
      entry.d(this.sorter.convertRowIndexToView(i) == -1);
      ++i;
    }
  }

  public void removeEntry(int index) {
    if (index < this.entries.size()) {
      this.entries.remove(index);
      this.tableModel.fireTableRowsDeleted(index, index);
    }
  }

  public void removeIfPresent(FileAttempt existing) {
    if (this.entries.contains(existing)) {
      this.removeEntry(this.entries.indexOf(existing));
    }
  }

  @Indexed
  public int[] countByState(boolean ignoreIgnored) {
    int[] result = new int[AttemptStatus.values().length];
    Iterator entryIterator = this.entries.iterator();
    while (entryIterator.hasNext()) {
      FileAttempt entry = (FileAttempt) entryIterator.next();
      if (entry.s()) continue;
      AttemptStatus status = entry.getStatus();
      ++result[status.b()];
      if (!ignoreIgnored) continue;
      switch (status) {
        case UNDEFINED:
        case UP_TO_DATE:
        case DELETED:
        case ERROR:
          entry.c(false);
          break;
        case NEW:
        case OUTDATED:
          entry.c(true);
          break;
        default:
          break;
      }
    }
    return result;
  }

  @NonNull
  public static List<FileAttempt> loadEntries(@NonNull File file, @Nullable2 Viewport target) {
    ArrayList<FileAttempt> result = new ArrayList<FileAttempt>();
    if (!file.exists()) {
      return result;
    }
    String delim = strings[42];
    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      String part = "";
      // Each section header line is followed by its entries; the line that ends a section is processed again as a header.
      while (part != null) {
        String type = part.split(delim)[0];
        if (type.equals(strings[0])) {
          while ((part = reader.readLine()) != null && !(type = part.split(delim)[0]).equals(strings[39])) {
            FileAttempt attempt = FileAttempt.parse(part, target);
            if (attempt == null) continue;
            result.add(attempt);
          }
          continue;
        }
        if (type.equals(strings[32])) {
          while ((part = reader.readLine()) != null && !type.equals(strings[16])) {
            type = part.split(delim)[0];
          }
          continue;
        }
        part = reader.readLine();
      }
    } catch (Exception e) {
      Log.logger.error(strings[36] + Log.describe(e));
    }
    return result;
  }

  public List<WeakReference<AttemptEvent>> getListeners(FileAttempt attempt) {
    return listenerMap.get(attempt);
  }

  public void addListener(FileAttempt attempt, AttemptEvent listener) {
    List<WeakReference<AttemptEvent>> listeners = this.listenerMap.get(attempt);
    if (listeners == null) {
      listeners = new ArrayList<>();
      this.listenerMap.put(attempt, listeners);
    }
    listeners.add(new WeakReference<>(listener));
  }

  public void notifyListeners(FileAttempt attempt) {
    if (this.getListeners(attempt) == null) {
      return;
    }
    Iterator refIterator = this.getListeners(attempt).iterator();
    while (refIterator.hasNext()) {
      WeakReference weakRef = (WeakReference) refIterator.next();
      AttemptEvent listener = (AttemptEvent) weakRef.get();
      if (listener == null) continue;
      Application2.getInstance().getDispatcher().removeItem(listener, true);
    }
  }

  public void logEntries() {
    System.out.println(strings[12]);
    Iterator entryIterator = this.entries.iterator();
    while (entryIterator.hasNext()) {
      FileAttempt entry = (FileAttempt) entryIterator.next();
      Log.logger.debug(entry.getPath() + strings[6] + entry.getOutcome() + strings[8] + entry.getStatus() + strings[8] + entry.getAction());
    }
  }

  @Nullable2
  FileAttempt upsertEntry(@NonNull Path attemptPath, @Nullable2 FileResult mode) {
    FileAttempt attempt = this.findEntry(attemptPath);
    if (!attemptPath.toFile().exists()) {
      if (attempt != null) {
        attempt.setStatus(AttemptStatus.DELETED);
      }
      return attempt;
    }
    if (mode == null) {
      mode = this.classifyPath(attemptPath);
    }
    FileAttempt newAttempt = FileAttempt.create(attemptPath, mode);
    if (attempt == null) {
      newAttempt.setStatus(AttemptStatus.NEW);
      newAttempt.setViewport(ActionDispatcher.getInstance().getCurrentViewport());
      return newAttempt;
    }
    if (attempt.b(false)) {
      this.processStateChange(newAttempt, attempt);
      return attempt;
    }
    attempt.b(newAttempt);
    attempt.setStatus(AttemptStatus.NEW);
    return attempt;
  }

  @NonNull
  private FileResult classifyPath(@Nullable2 Path attemptPath) {
    if (attemptPath == null) {
      return FileResult.NULL;
    }
    if (this.isInSubscriptions(attemptPath)) {
      return FileResult.Subscriptions;
    }
    return this.isInAutoload(attemptPath) ? FileResult.AutoloadFiles : FileResult.NULL;
  }

  private boolean isInSubscriptions(Path attemptPath) {
    if (attemptPath.startsWith(Input.getInstance().getWatchRoot())) {
      Log.logger.info(strings[28], attemptPath);
      return true;
    }
    return false;
  }

  private boolean isInAutoload(Path newPath) {
    ActionDispatcher currentVp = ActionDispatcher.getInstance();
    if (currentVp == null) {
      return false;
    }
    Iterator viewportIterator = currentVp.getViewports().iterator();
    while (viewportIterator.hasNext()) {
      Viewport vp = (Viewport) viewportIterator.next();
      Iterator pathIterator = (vp.getWorkPath() == null ? List.of() : List.of(vp.getWorkPath())).iterator();
      while (pathIterator.hasNext()) {
        Path path = (Path) pathIterator.next();
        if (!newPath.startsWith(path)) continue;
        Log.logger.info(strings[15], newPath);
        return true;
      }
    }
    return false;
  }

  public void processStateChange(FileAttempt newEntry, FileAttempt entry) {
    Date preDate = newEntry.getModified(false);
    Date postDate = entry.getModified(false);
    boolean sameAction = entry.getOutcome() == newEntry.getOutcome();
    int diff = preDate.compareTo(postDate);
    if (diff == 0 && newEntry.getOutcome() != null && sameAction) {
      entry.setStatus(AttemptStatus.UP_TO_DATE);
    } else if (diff > 0 || newEntry.getOutcome() != null && !sameAction) {
      entry.b(newEntry);
      entry.setStatus(AttemptStatus.OUTDATED);
    } else {
      entry.setStatus(AttemptStatus.UP_TO_DATE);
    }
  }

  void scanSubscriptions() {
    ExtensionHelper extension = ReportWriter.DEFAULT_HELPER;
    Path includePath = Input.getInstance().getWatchRoot();
    if (includePath == null || !includePath.toFile().exists()) {
      return;
    }
    PatternFileVisitor fileSearch = new PatternFileVisitor(strings[33] + extension.getName());
    try {
      Files.walkFileTree(includePath, fileSearch);
    } catch (IOException ex) {
      Log.logger.error(Log.describe(ex));
    }
    Iterator matchIterator = fileSearch.matches.iterator();
    while (matchIterator.hasNext()) {
      String fileName = (String) matchIterator.next();
      this.upsertEntry(Paths.get(fileName), FileResult.Subscriptions);
    }
  }

  public FileAttempt findEntryByHandle(@Nullable2 BaseState handle) {
    if (handle == null) {
      return null;
    }
    Iterator attemptIterator = this.entries.iterator();
    while (attemptIterator.hasNext()) {
      FileAttempt attempt = (FileAttempt) attemptIterator.next();
      if (attempt.getState(true) != handle) continue;
      return attempt;
    }
    return null;
  }

  @NonNull
  public List<FileAttempt> filterEntries(@Nullable2 Viewport target, boolean onlyPending, boolean onlyImport) {
    ArrayList<FileAttempt> result = new ArrayList<FileAttempt>();
    Iterator attemptIterator = this.entries.iterator();
    while (attemptIterator.hasNext()) {
      FileAttempt attempt = (FileAttempt) attemptIterator.next();
      if (attempt.isIgnored()) continue;
      if (attempt.getViewport() != target) continue;
      if (onlyImport && !attempt.z()) continue;
      if (onlyPending && attempt.b(true)) continue;
      result.add(attempt);
    }
    return result;
  }

  public boolean applyAction(FileAttempt attempt, SubscriptionState action) {
    if (!FileTable.isActionAllowed(attempt, action)) {
      return false;
    }
    switch (action) {
      case IGNORE: {
        attempt.setIgnored(true);
        attempt.c(false);
        GroupSyncHelper.deleteItemGroup(attempt, attempt.getPath(), true);
        return true;
      }
      case SUBSCRIBE:
      case UPDATE: {
        attempt.c(true);
        attempt.setIgnored(false);
        if (!attempt.v()) {
          attempt.setStatus(AttemptStatus.NEW);
        }
        this.updateEntryAsync(attempt, AttemptStatus.NEW);
        return true;
      }
      default: {
        return false;
      }
    }
  }

  public static boolean isActionAllowed(FileAttempt attempt, SubscriptionState action) {
    Command command = attempt.getCommand();
    if (command == null) {
      return false;
    }
    boolean isAutoloadContext = command.i() == FileResult.AutoloadFiles;
    return !isAutoloadContext || action != SubscriptionState.IGNORE || attempt.getStatus() == AttemptStatus.DELETED;
  }

  public CompletableFuture<Boolean> updateEntryAsync(FileAttempt attempt, AttemptStatus state) {
    boolean deleteGroup = false;
    boolean refresh = false;
    boolean removePresent = false;
    switch (state) {
      case NEW:
      case OUTDATED: {
        deleteGroup = true;
        refresh = true;
        break;
      }
      case DELETED: {
        deleteGroup = true;
        removePresent = true;
        break;
      }
      default: {
        Log.logger.debug(strings[18] + state);
      }
    }
    if (attempt.isIgnored()) {
      deleteGroup = true;
    }
    if (deleteGroup) {
      boolean forceFromSubs = true;
      GroupSyncHelper.deleteItemGroup(attempt, attempt.getPath(), forceFromSubs);
    }
    if (removePresent) {
      this.removeIfPresent(attempt);
      return CompletableFuture.completedFuture(true);
    }
    if (refresh) {
      attempt.reload();
      Date rdate = attempt.getModified(false);
      if (rdate != null && !CollectionUtil.b(rdate, new Date(0L))) {
        return GroupSyncHelper.runWithProgress(GroupSyncHelper.getItem(attempt), attempt, this.owner);
      }
      Log.logger.warn(strings[19], attempt.getPath());
      return CompletableFuture.completedFuture(false);
    }
    return CompletableFuture.completedFuture(false);
  }

  public void markOutdated(@Nullable2 BaseState handle, @NonNull Response response) {
    FileAttempt attempt = this.findEntryByHandle(handle);
    if (attempt == null) {
      return;
    }
    attempt.setStatus(AttemptStatus.OUTDATED);
    if (handle.getNotes() != "") {
      handle.setResponse(response, true);
    }
    handle.setValue((Column2) ActionType.SHARE, (Object) null);
  }

  public void forEachEntry(@NonNull Consumer<FileAttempt> action) {
    Iterator entryIterator = this.entries.iterator();
    while (entryIterator.hasNext()) {
      action.accept((FileAttempt) entryIterator.next());
    }
  }

  static {
    // Decodes the packed string table: chunks prefixed by their length, XOR-masked per position.
    String[] decoded = new String[43];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\r';
    int pos = -1;
    int key = 22;
    boolean secondPart = false;
    while (true) {
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      char[] chars = chunk.toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 77;
            break;
          case 1:
            mask = 21;
            break;
          case 2:
            mask = 87;
            break;
          case 3:
            mask = 96;
            break;
          case 4:
            mask = 74;
            break;
          case 5:
            mask = 6;
            break;
          default:
            mask = 41;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0006';
      pos = -1;
      key = 114;
      secondPart = true;
    }
    strings = decoded;
    defaultTitle = strings[27];
    services = new ResourceLocator();
    exportOptions = new FileTask();
  }
}
