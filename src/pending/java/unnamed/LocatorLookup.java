package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Imports the entries of tag files into a project: it checks each entry, keeps those that pass, and counts what it
 * added, updated and skipped; the findings of the checks make the report of the last import.
 */
public class LocatorLookup {
    private final Project2 project;
    private final Map<EntryKind, Map<String, TagEntry>> entries = new EnumMap<>(EntryKind.class);
    private final List<Finding> findings = new ArrayList<>();
    private CheckRegistry registry = new CheckRegistry("");
    private boolean checkLocators = true;
    private Path path;
    private Report report;
    private int added;
    private int updated;
    private int skipped;

    /** Makes the import controller of the project; the host is the application that runs it. */
    public LocatorLookup(AppContext3 host, Project2 project) {
        this.project = project;
    }

    /** Returns the camera of the locator, or {@code null} when the application has none of that name. */
    public static Camera a(String locator, AppContext context) {
        return ActionDispatcher.getInstance().findCamera(locator);
    }

    /** The name of the file imported last, or the empty text before the first import. */
    public String getName() {
        return path == null ? "" : path.getFileName().toString();
    }

    /** The path of the file imported last. */
    public Path getPath() {
        return path;
    }

    /** The findings of the last import. */
    public FindingSet getFindingSet() {
        return new FindingSet(findings);
    }

    /** The report of the last import of files, or {@code null} before the first. */
    public Report getReport() {
        return report;
    }

    public int getAdded() {
        return added;
    }

    public int getUpdated() {
        return updated;
    }

    public int getSkipped() {
        return skipped;
    }

    /**
     * Checks the entry and, when it passes, puts it into the map under its kind, to be applied later.
     *
     * @return {@code true} when the entry passed the checks
     */
    public boolean tryImport(TagEntry entry, Project2 project, Map<EntryKind, List<TagEntry>> pending) {
        final List<Finding> checks = new ArrayList<>();
        final String name = entry.getName();
        final int line = entry.getLine();
        switch (entry.getKind()) {
            case LINE:
                checks.add(new LineStationNameCheck(name, line, entry.getStation()));
                checks.add(new LineStateMissingCheck(name, line, entry.getState()));
                break;
            case EQUIPMENT:
                checks.add(registry.createCheck(line, entry.getKind().name(), entry.getKey(), entry.getGroup()));
                break;
            case LOCATOR:
                break;
        }
        if (!entry.getLocator().isEmpty()) {
            checks.add(new LocatorNotFoundCheck(name, line, entry.getLocator(), AppContext.getInstance(), checkLocators));
        }
        boolean passed = true;
        for (final Finding check : checks) {
            findings.add(check);
            passed &= check.isIgnored();
        }
        if (passed) {
            pending.computeIfAbsent(entry.getKind(), kind -> new ArrayList<>()).add(entry);
        } else {
            skipped++;
        }
        return passed;
    }

    /**
     * Applies the entries of one kind that passed the checks: an entry of a name already imported replaces it.
     *
     * @param filter  the tag element model the entries go to
     * @param pending the entries, or {@code null} when there are none of the kind
     */
    public void applyPending(EntryKind kind, Filter filter, List<TagEntry> pending) {
        if (pending == null) {
            return;
        }
        final Map<String, TagEntry> known = entries.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        for (final TagEntry entry : pending) {
            if (known.put(entry.getName(), entry) == null) {
                added++;
            } else {
                updated++;
            }
        }
    }

    /**
     * Imports the files one after the other, and makes the report.
     *
     * @param checkLocators whether an unknown locator rejects its entry
     * @param progress      told the share of the files done, from 0 to 1
     */
    public void importAll(List<File> files, Filter filter, boolean checkLocators, Consumer<Float> progress) {
        this.checkLocators = checkLocators;
        findings.clear();
        added = 0;
        updated = 0;
        skipped = 0;
        for (int i = 0; i < files.size(); i++) {
            final File file = files.get(i);
            path = file.toPath();
            registry = new CheckRegistry(file.getName());
            final Map<EntryKind, List<TagEntry>> pending = new EnumMap<>(EntryKind.class);
            for (final TagEntry entry : TagEntry.readAll(path)) {
                if (entry == null) {
                    skipped++;
                } else {
                    tryImport(entry, project, pending);
                }
            }
            for (final EntryKind kind : EntryKind.values()) {
                applyPending(kind, filter, pending.get(kind));
            }
            progress.accept((i + 1) / (float) files.size());
        }
        report = new Report();
    }

    /** The counts of an import of files, as the main window shows them. */
    public static class Report {
        private int added;
        private int updated;
        private int skipped;

        /** Sets the counts, and logs them. */
        public void update(int added, int updated, int skipped) {
            this.added = added;
            this.updated = updated;
            this.skipped = skipped;
            Log.logger.info(added + " / " + updated + " / " + skipped);
        }
    }
}
