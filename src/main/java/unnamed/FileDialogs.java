package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The file dialogs of the program. A mode names what the user picks: one file to open ({@code OPEN_ONE}), several
 * ({@code OPEN_MULTIPLE}), or one file to save ({@code SAVE_ONE}); the filters may be the program's
 * {@link ExtensionFilter}s or JavaFX extension filters.
 */
public class FileDialogs {

	/** Lets the user pick one file or folder from {@code start}; null where the dialog is cancelled. */
	public static File choose(Enum<?> mode, File start, Messages title) {
		// The filter map is thrown away here, since no filters are given.
		JFileChooser chooser = createChooser(mode, start, null, Collections.emptyList(), null, title, new HashMap<>());
		// Set after createChooser, so folders as well as files can be picked.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// This is always an open dialog with no parent window, whatever the mode.
		return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public static ChooserResult choose(Enum<?> mode, File start, String name, List<?> filters, Object selected,
			Messages title) {
		return show(mode, start, name, filters, selected, title);
	}

	public static ChooserResult show(Enum<?> mode, File start, List<?> filters) {
		return show(mode, start, null, filters, null, null);
	}

	/** Shows the dialog of {@code mode} at {@code start}, proposing the file {@code name}, with the filters given. */
	public static ChooserResult show(Enum<?> mode, File start, String name, List<?> filters, Object selected,
			Messages title) {
		Map<FileFilter, Object> given = new HashMap<>();
		JFileChooser chooser = createChooser(mode, start, name, filters, selected, title, given);
		// The mode is matched by constant name, so any enum with a SAVE_ONE constant works; other
		// names show an open dialog, and a null mode throws.
		boolean save = "SAVE_ONE".equals(mode.name());
		int answer = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		if (answer != JFileChooser.APPROVE_OPTION) {
			return new ChooserResult(false, Collections.emptyList(), null);
		}
		List<File> files = chooser.isMultiSelectionEnabled() ? Arrays.asList(chooser.getSelectedFiles())
				: Collections.singletonList(chooser.getSelectedFile());
		// The chosen Swing filter is mapped back to the object the caller passed; the all-files
		// filter has no entry, so it gives null.
		Object filter = given.get(chooser.getFileFilter());
		return new ChooserResult(true, files, filter);
	}

	/** Lets the user pick where to save, in {@code folder}, the file {@code suggested} of one of the extensions. */
	public static ChooserResult showSaveDialog(Enum<?> mode, File folder, String suggested, List<String> extensions) {
		List<Object> filters = new ArrayList<>();
		// A null or empty list adds no filter beyond the all-files one.
		if (extensions != null && !extensions.isEmpty()) {
			filters.add(new ExtensionFilter(extensions.toArray(new String[0])));
		}
		return show(mode, folder, suggested, filters, null, null);
	}

	private static JFileChooser createChooser(Enum<?> mode, File start, String name, List<?> filters, Object selected,
			Messages title, Map<FileFilter, Object> given) {
		JFileChooser chooser = new JFileChooser(start);
		chooser.setMultiSelectionEnabled("OPEN_MULTIPLE".equals(mode.name()));
		if (title != null) {
			chooser.setDialogTitle(title.toString());
		}
		if (name != null && !name.isEmpty()) {
			// With a null start folder the name stays relative.
			chooser.setSelectedFile(new File(start, name));
		}
		if (filters != null) {
			for (Object filter : filters) {
				FileFilter converted = toFileFilter(filter);
				if (converted != null) {
					given.put(converted, filter);
					chooser.addChoosableFileFilter(converted);
					// The all-files filter is the first choice, so a length of 2 means this is the
					// first filter added, and it becomes the default. A later filter identical to
					// selected takes over: for [A, B] with B selected, A is set, then B.
					if (filter == selected || chooser.getChoosableFileFilters().length == 2) {
						chooser.setFileFilter(converted);
					}
				}
			}
		}
		return chooser;
	}

	private static FileFilter toFileFilter(Object filter) {
		if (filter instanceof ExtensionFilter) {
			ExtensionFilter extensions = (ExtensionFilter) filter;
			return new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Folders always pass so the user can move through them.
					return file.isDirectory() || extensions.accept(file.getParentFile(), file.getName());
				}

				@Override
				public String getDescription() {
					return extensions.getDescription();
				}
			};
		}
		if (filter instanceof javafx.stage.FileChooser.ExtensionFilter) {
			javafx.stage.FileChooser.ExtensionFilter fx = (javafx.stage.FileChooser.ExtensionFilter) filter;
			return new FileFilter() {
				@Override
				public boolean accept(File file) {
					String fileName = file.getName().toLowerCase(Locale.ROOT);
					// "*" and "*.*" accept every file. Other patterns lose their stars and are
					// compared without regard to case: "*.TXT" becomes ".txt" and matches
					// "notes.txt".
					return file.isDirectory() || fx.getExtensions().stream()
							.anyMatch(pattern -> "*".equals(pattern) || "*.*".equals(pattern)
									|| fileName.endsWith(pattern.replace("*", "").toLowerCase(Locale.ROOT)));
				}

				@Override
				public String getDescription() {
					return fx.getDescription();
				}
			};
		}
		// Filters of other kinds give null, and the caller leaves them out.
		return null;
	}
}
