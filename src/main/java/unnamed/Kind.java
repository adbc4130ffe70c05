package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Where files are kept, with the registry of the file kinds ({@link Channel}s) kept there: models and documents in
 * the project's group, point clouds in the cloud store. The built-in formats are there from the start; plug-ins
 * register more.
 */
public enum Kind {
    GROUP, CLOUD;

    /**
     * Copy-on-write: a caller walking the list sees a snapshot while registrations add to it.
     */
    private final List<Channel> channels = new CopyOnWriteArrayList<>();
    private boolean builtInsAdded;

    public void register(Channel channel) {
        // getChannels adds the built-ins first, so a registered channel always comes after them.
        List<Channel> all = getChannels();
        // Registering the same channel twice keeps one entry.
        if (!all.contains(channel)) {
            all.add(channel);
        }
    }

    private synchronized List<Channel> getChannels() {
        // The built-ins are added once, on first use, each only to the kind that stores it.
        if (!builtInsAdded) {
            builtInsAdded = true;
            List<Channel> builtIns = new ArrayList<>(List.of(FileFormat.values()));
            builtIns.addAll(List.of(ExportFormat.values()));
            for (Channel channel : builtIns) {
                if (channel.getStorage() == this && !channels.contains(channel)) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    /**
     * @return the kind that reads files of the extension, or null when none does
     */
    public Channel converterFor(ExtensionHelper extension) {
        for (Channel channel : getChannels()) {
            // The first channel that accepts the extension wins, so built-ins are tried before
            // plug-ins.
            if (channel.accepts(extension)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * @return the format of the extension, or null when none is known here
     */
    public Channel getFormat(ExtensionHelper extension) {
        return converterFor(extension);
    }

    /**
     * The filters of the file chooser, one a kind (only active ones when saving), with a first one for all of them
     * when {@code withAll}.
     */
    public List<ExtensionFilter> getFilters(boolean forSave, boolean withAll) {
        List<ExtensionFilter> filters = new ArrayList<>();
        List<String> allPatterns = new ArrayList<>();
        for (Channel channel : getChannels()) {
            if (forSave && !channel.isActive()) {
                continue;
            }
            List<String> patterns = new ArrayList<>();
            for (ExtensionHelper extension : channel.getExtensions()) {
                patterns.add("*" + extension.getSuffix());
            }
            allPatterns.addAll(patterns);
            // Each filter is named by its type's name in capitals and matches "*" followed by each
            // suffix.
            filters.add(new ExtensionFilter(channel.getType().getName().toUpperCase(), patterns));
        }
        if (withAll && !allPatterns.isEmpty()) {
            // The all-in-one filter goes first, named by all its patterns joined with ";", such as
            // *.a;*.b.
            filters.add(0, new ExtensionFilter(String.join(";", allPatterns), allPatterns));
        }
        return filters;
    }

    /**
     * The same filters for a Swing file chooser.
     */
    public List<FileChooserFilter> getFileFilters(boolean forSave, boolean withAll) {
        List<FileChooserFilter> filters = new ArrayList<>();
        List<ExtensionHelper> all = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Channel channel : getChannels()) {
            if (forSave && !channel.isActive()) {
                continue;
            }
            filters.add(new FileChooserFilter(channel, channel.getType().getName().toUpperCase()));
            all.addAll(List.of(channel.getExtensions()));
            names.add(channel.getType().getName());
        }
        if (withAll && !all.isEmpty()) {
            // Here the all-in-one filter is named by the type names joined with commas.
            filters.add(0, new FileChooserFilter(String.join(", ", names), all.toArray(new ExtensionHelper[0])));
        }
        return filters;
    }
}
