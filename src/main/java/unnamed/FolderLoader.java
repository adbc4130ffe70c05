package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

/**
 * Scans a folder for entries and reports the state on a label.
 */
public class FolderLoader {
	public FolderLoader(File directory, JLabel label, String blacklist, ProgressPanel panel) {
		this.folder = directory;
		this.statusLabel = label;
		this.listener = panel;
		this.nameFilter = null;
		if (blacklist != null) {
			this.nameFilter = blacklist.toLowerCase();
		}
		this.model = new ArrayList<SettingsFile>();
	}
	
	private List<SettingsFile> model = null;
	public FolderModel getModel(){
		return entries;
	}
	
	public void setEntries(List<SettingsFile> files) {
		this.model = files;
	}
	
	public List<SettingsFile> getEntries() {
		return model;
	}
	
	
	public int count = 0;
	JLabel statusLabel = null;
	FolderModel entries = null;
	private File folder = null;
	private String nameFilter = null;
	ProgressPanel listener = null;
	boolean ready = false;
	
	final List<SettingsFile> collectFiles(File folder, List<SettingsFile> entries, BiConsumer<Float, Integer> listener) {
		if (listener == null) {
			listener = (progress, numberOfImages) -> {};
		}
		
		if (entries == null) {
			entries = new ArrayList<>();
		}
		
		File[] tempFiles = folder.listFiles(ImageFiles.FILE_FILTER);
		
		int counter = 0;
		
		for (File tempFile: tempFiles) {
			counter++;
			
			if (tempFile.isDirectory()) {
				if ((nameFilter != null && tempFile.getName().equalsIgnoreCase(nameFilter))
						|| tempFile.getName().equalsIgnoreCase(strings[4]) ) {
					continue;
				} else { 
					entries = collectFiles(tempFile, entries, listener);
					continue;
				}
			}
			
			entries.add(new SettingsFile(tempFile));
			
			listener.accept((float) counter / tempFiles.length, entries.size());
		}
		return entries;
	}
	
	
	public void loadFolder(File f) {
		this.statusLabel.setText(strings[2]);
		this.statusLabel.setFont(new Font(strings[3], Font.BOLD, 12));
		this.statusLabel.setForeground(Color.ORANGE);
		if (f!= null && f.isDirectory()) {
			
			new ScanWorker(this, model, f).execute();
			
		} else {
			this.statusLabel.setText(strings[0]);
			this.statusLabel.setFont(new Font(strings[1], Font.BOLD, 12));
			this.statusLabel.setForeground(Color.RED);	
		}
	}
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[5];

		int length = 0;
		String data = "";
		int dataLength = data.length();
		char step = '\u0017';
		int offset = -1;

		outer:
		while (true) {
			int key = 39;

			offset++;

			String segment = data.substring(offset, offset + step);

			int state = -1;

			while (true) {
				char[] decodedSegment = segment.toCharArray();

				int y = 0;
				// XOR each character with the key and a seven-step pattern
				do {
					decodedSegment[y] ^= key ^ (y % 7 == 0 ? 36
							: y % 7 == 1 ? 110 : y % 7 == 2 ? 102 : y % 7 == 3 ? 126 : y % 7 == 4 ? 21
									: y % 7 == 5 ? 83 : 118);
					y++;
				} while (y < decodedSegment.length);

				decoded[length++] = new String(decodedSegment).intern();

				offset += step;
				if (offset < dataLength) {
					step = data.charAt(offset);
					if (state != 0) {
						continue outer;
					}
				} else if (state == 0) {
					break outer;
				} else {
					data = "";
					dataLength = data.length();
					step = '\u0006';
					offset = -1;
				}
				key = 4;

				offset++;
				segment = data.substring(offset, offset + step);
				state = 0;
			}
		}
		strings = decoded;
	}
}
