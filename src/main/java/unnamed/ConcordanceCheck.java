package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A task that applies item constraints read from a file to the document's
 * items and reports problems.
 */
public class ConcordanceCheck extends AbstractTask {
    @NonNull

    LogStore reporter;

    @Nullable2
    private final ProjectReader context;
    static private final String ITEM_KEY;
    static private final String TITLE_KEY;
    static private final String ITEM_COUNT_KEY;
    static private final String IGNORED_COUNT_KEY;
    static private final String IGNORED_ITEM_KEY;
    static private final String DUPLICATE_KEY;
    static private final String DUPLICATE_FORMAT;
    static private final String FLAGGED_COUNT_KEY;

    private Column2[] columns;

    @NonNull
    private Column2 selectedColumn;

    static {
        // Decodes the string table from two encoded blocks of
        // length-prefixed segments.
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 3;
        int position = -1;
        int key = 98;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength)
                    .toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 33;
            position = -1;
            key = 67;
            secondBlock = true;
        }
        messages = decoded;
        ITEM_KEY = new Messages(decoded[11]).toString();
        TITLE_KEY = new Messages(decoded[2]).toString();
        ITEM_COUNT_KEY = new Messages(decoded[9]).toString();
        IGNORED_COUNT_KEY = new Messages(decoded[17]).toString();
        IGNORED_ITEM_KEY = new Messages(decoded[14]).toString();
        DUPLICATE_KEY = new Messages(decoded[16]).toString();
        DUPLICATE_FORMAT = new Messages(decoded[18]).toString();
        FLAGGED_COUNT_KEY = new Messages(decoded[1]).toString();
    }

    /**
     * Initializes fields and meta objects.
     */
    public ConcordanceCheck() {
        this(null, null);
    }

    /**
     * Construct this check for a context and store reports in a different
     * store.
     * @param context context for the task or null if the context isn't known
     *                until later.
     * @param reporter the log store to report problems to, or null to use a
     *                 new one.
     */
    public ConcordanceCheck(@Nullable2 final ProjectReader context,
            @Nullable2 final LogStore reporter) {
        columns = new Column2[]{
                ColumnFactory.create(ControlType.PATH,
                        messages[4],
                        AbstractTask::getPath,
                        AbstractTask::setPath,
                        element -> AccessState.ENABLED),
                ColumnFactory.create(ControlType.STRING_LOG,
                        messages[0],
                AbstractTask::getText,
                ConcordanceCheck::onValueChanged,
                element -> AccessState.ENABLED)};
        this.context = context;
        selectedColumn = columns[1];
        if (reporter == null) {
            this.reporter = new LogStore();
        } else {
            this.reporter = reporter;
        }
    }

    @Override
    public boolean onValueChanged(final String changed) {
        String original = text;
        super.onValueChanged(changed);
        fireValueChanged(selectedColumn, original);
        return true;
    }

    @Override
    protected boolean processMetadata() {
        List<Element3> items = getItems(context.getProject().getDocument()
            .getPages());
        RowSource row = RowSource.open(getPath());
        ScanResult result = buildResult(items, row);
        if (!result.ok) {
            showError();
            return false;
        }

            for (Element3 le: result.items) {
                le.notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
            }

        report(result.getSummary(), result);

        return true;
    }

    /**
     * Collects all elements below the document's root.
     */
    private List<Element3> getItems(final Document3 root) {
        return root.getRoot().elementStream().toList();
    }

    /**
     * Build a search result with selected items and places to record
     * potential problems.
     *
     * @param items the elements from the document.
     * @param row the row source.
     *
     * @return the result of the scan.
     */
    public ScanResult buildResult(final List<Element3> items,
            final RowSource row) {
        ScanResult result = new ScanResult(this, row);

        if (!result.ok) {
            return result;
        }

        List<String[]> constraints = row.getRows();
        String[] columnNames = row.getHeader().toArray(String[]::new);

            for (String[] constraint: constraints) {
                List<Element3> elements = filterByName(items, result,
                        constraint[0]);

                for (Element3 le: elements) {
                    for (int index = 1; index < constraint.length;
                            ++index) {
                        Column2.assign(le, columnNames[index], constraint[index]);
                    }
                }

                result.items.addAll(elements);
            }

        return result;
    }

   private List<Element3> filterByName(final List<Element3> items,
    final ScanResult result,
           final String name) {
       List<Element3> elements = items.stream()
           .filter(le -> le.getName().equals(name)).toList();
       if (elements.isEmpty()) {
        result.missingNames.add(name);
       }

       return elements.stream().filter(e -> !collectFlagged(e, result
       .flaggedNames)).toList();
   }

   /**
    * @param flagged the item to flag or not.
    * @param names a place to add the item name for reporting if it's flagged.
    *
    * @return Whether an item was added that should be skipped later on.
    */
    private boolean collectFlagged(final Element3 flagged,
    final List<String> names) {
    if (flagged.isFlagged()) {
        names.add(flagged.getName());
        return true;
    } else {
        return false;
    }
   }

    /**
     * This task will log these errors:
     * <ol>
     *   <li>multiple items with the same name and their count;</li>
     *   <li>names of the item select expression used in a constraint that
     *       didn't find any matches in the document.</li>
     * </oL>
     *
     * <p>Each entry will be logged as a separate log entry.</p>
     *
     * @param mainName the name reported first.
     * @param result the results of the search to report.
     */
    private void report(final String mainName, final ScanResult result) {
        reporter.addEntry(TITLE_KEY, mainName);
        result.otherNames.forEach(otherName -> {
            if (!otherName.equals(mainName)) {
                reporter.addEntry(ITEM_KEY, otherName);
            }
        });
        reporter.addEntry(ITEM_COUNT_KEY, Integer.toString(result.items.size()));
        reporter.addEntry(IGNORED_COUNT_KEY, Integer.toString(result
            .missingNames.size()));
        result.missingNames.forEach(name -> {
            reporter.addEntry(IGNORED_ITEM_KEY, name);
        });

        Map<String, Integer> duplicates = countDuplicates(result.items);

        duplicates.entrySet().forEach(entry -> {
            reporter.addEntry(DUPLICATE_KEY, String.format(DUPLICATE_FORMAT,
                entry.getKey(),
                entry.getValue()));
        });

        reporter.addEntry(FLAGGED_COUNT_KEY, Integer.toString(result
             .flaggedNames.size()));

        showError();
    }

    /**
     * Count the items of each name that occurs two or more times.
     *
     * @param items items from a possibly non-canonical hierarchy.
     *
     * @return a map of the filtered names, keyed with the name. The value is
     *     the length of the list of items with the name. Only abundant names
     *     are returned. If a name has a singular count, the name is skipped.
     */
    private Map<String, Integer> countDuplicates(final List<Element3>
    items) {
        Map<String, Integer> data = new HashMap<>();
        Set<String> seen = new HashSet<>();

        items.forEach(item -> {
            if (!seen.add(item.getName())) {
                data.put(item.getName(), data.getOrDefault(item.getName(),
                    1) + 1);
            }
        });

        return data;
    }

    /**
     * Display an error window with a report from the log.
     */
    private void showError() {
        Messages title = new Messages(messages[13]);
        Messages description = new Messages(messages[3]);
        Application2.getUi().show(title, description, reporter.dump());
    }

    @Override
    protected void reportProblems() {
        Path concordance = getPath();
        List<Messages> count = new ArrayList<>();
        if (isAvailable()) {
            count.add(new Messages(messages[10]));
        } else {
            if (!isConfigured()) {
                count.add(new Messages(messages[8], concordance));
            } else if (!ReportWriter.FILE_NAME_SUFFIX.matches(concordance)) {
                count.add(new Messages(messages[5], concordance));
            }
            count.add(new Messages(messages[6]));
        }
        onValueChanged(count.stream().map(Messages::toString)
        .collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<Column2> getColumns() {
        return Stream.of(columns);
    }

    @Override
    public String getTitle() {
        return messages[12];
    }

    @Override
    protected String getHelpText() {
        return messages[15];
    }

    @Override
    protected String getLabel() {
        return messages[7];
    }
    private static final String[] messages;
}
