package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Imports the tags of tag files into a project's model of tag elements: it looks up the locator that each tag names,
 * keeps the tags that pass, and counts what it added, updated and skipped; the findings of the look-ups make the
 * report of the last import.
 */
public class LocatorLookup {
    private final Project2 project;
    /**
     * Tags are keyed by name, and this map is never cleared. A name from an earlier import counts
     * as updated, not added, in a later one.
     */
    private final Map<String, Filter> tags = new HashMap<>();
    /**
     * Cleared at the start of each importAll, so only the last import's findings remain.
     */
    private final List<Finding> findings = new ArrayList<>();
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
        // The context is not used; the look-up goes through the dispatcher's shared instance.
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
        // Returns a new set on each call, built from the findings of the last import.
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
     * Looks up the locator that the tag names, where locators are checked, and, when the tag passes, puts it into the
     * map under its kind, to be applied later.
     *
     * @return {@code true} when the tag passed
     */
    public boolean tryImport(TagEntry entry, Project2 project, Map<EntryKind, List<TagEntry>> pending) {
        boolean passed = true;
        // With checking off, every tag passes and no finding is recorded.
        if (checkLocators) {
            final Finding check = new LocatorNotFoundCheck(entry.getName(), entry.getLine(), entry.getName(),
                    AppContext.getInstance());
            findings.add(check);
            // The finding is kept whether or not the tag passes. The tag passes only where its
            // finding is ignored.
            passed = check.isIgnored();
        }
        if (passed) {
            // Every entry goes under TAG, whatever its own kind.
            pending.computeIfAbsent(EntryKind.TAG, kind -> new ArrayList<>()).add(entry);
        } else {
            // Only tags refused by the check count as skipped.
            skipped++;
        }
        return passed;
    }

    /**
     * Puts the tags that passed into the model of tag elements: each one as an element of its name; a tag of a name
     * already imported replaces it.
     *
     * @param filter  the tag element model the tags go to
     * @param pending the tags, or {@code null} when there are none of the kind
     */
    public void applyPending(EntryKind kind, Filter filter, List<TagEntry> pending) {
        if (pending == null) {
            return;
        }
        for (final TagEntry entry : pending) {
            // A name seen before, in this file or in an earlier one, reuses its element, which
            // gets new content and counts as updated.
            Filter element = tags.get(entry.getName());
            if (element == null) {
                element = new Filter(filter.getStore());
                filter.addChild(element);
                tags.put(entry.getName(), element);
                added++;
            } else {
                updated++;
            }
            // Each tag gets content built from the filter's content and renamed to the tag.
            final BinaryContent content = new BinaryContent(filter.getContent());
            content.setName(entry.getName(), false);
            element.setContent(content);
        }
    }

    /**
     * Imports the files one after the other, and makes the report.
     *
     * @param checkLocators whether a tag whose locator is unknown is skipped
     * @param progress      told the share of the files done, from 0 to 1
     */
    public void importAll(List<File> files, Filter filter, boolean checkLocators, Consumer<Float> progress) {
        // The counts and findings start over, but tags keeps the names from earlier imports.
        this.checkLocators = checkLocators;
        findings.clear();
        added = 0;
        updated = 0;
        skipped = 0;
        for (int i = 0; i < files.size(); i++) {
            path = files.get(i).toPath();
            // A fresh map per file, so each file's tags are applied before the next file is read.
            final Map<EntryKind, List<TagEntry>> pending = new EnumMap<>(EntryKind.class);
            for (final TagEntry entry : TagEntry.readAll(path)) {
                tryImport(entry, project, pending);
            }
            // A kind with no entries gives null, which applyPending skips.
            for (final EntryKind kind : EntryKind.values()) {
                applyPending(kind, filter, pending.get(kind));
            }
            // With 4 files this reports 0.25, 0.5, 0.75 and 1. An empty list reports nothing and
            // keeps the earlier path.
            progress.accept((i + 1) / (float) files.size());
        }
        // Made after all files are read. It holds none of the counts itself.
        report = new Report();
    }

    /** The counts of an import of files, as the main window hands them on. */
    public static class Report {
        /** Logs the counts. */
        public void update(int added, int updated, int skipped) {
            Log.logger.info(added + " / " + updated + " / " + skipped);
        }
    }
}
