/*
 * A Swing panel for picking a path, where radio buttons choose a project, application or custom
 * base and a text field with a browse dialog holds the path itself. Any button action, browse
 * result or accepted edit ends in refresh. Refresh rebuilds the field text from the selected base
 * and default name, then calls validatePath to set the status icon and text colour. It then stores
 * the resulting Path and notifies the registered change listeners. Edits pass through registered
 * transformers, and a changed result is written back with setPath. A static saved-path value, null
 * or not, switches branches in several methods.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	public static final int TIMEOUT_MS = 2000;
	private boolean advancedVisible = false;
	private Component parentComponent = null;
	private JPanel borderPanel;
	/**
	 * refresh does nothing until the constructor sets this at its end, so button setup before the
	 * whole tree is built cannot trigger it.
	 */
	private boolean initialized = false;
	/**
	 * Guards refresh against running inside itself, for example when a change listener or a
	 * setPath call reaches refresh again during an update.
	 */
	private boolean updating = false;
	private JPanel contentPanel;
	private JPanel optionsPanel;
	private File applicationDir = null;
	private File projectDir = null;
	private JRadioButton applicationButton;
	private JRadioButton projectButton;
	JRadioButton customButton;
	private JTextField pathField;
	private JButton browseButton;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private String basePath;
	private JPanel pathPanel;
	private JLabel statusLabel;
	private boolean checkExists;
	private boolean checkWritable;
	private static String OK_ICON_PATH;
	private static String WARNING_ICON_PATH;
	private static String ERROR_ICON_PATH;
	private boolean relative;
	/**
	 * Overwritten by every refresh that gets past its guard, either with DEFAULT_PATH or with the
	 * rebuilt base and suffix.
	 */
	private Path path = FileUtils2.DEFAULT_PATH;
	private String defaultName = "";
	private String title = "";
	private String toolTip = "";
	private JLabel infoLabel;
	private String customPath = "";
	private String applicationPath;
	private String projectPath = "";
	private boolean appendName = false;
	private JLabel hintLabel;

public TitledBorder titledBorder;

	/**
	 * An empty path, as judged by CollectionUtil.isEmpty, is reported missing without touching the
	 * file system.
	 */
	public boolean pathExists()
	{
		if (CollectionUtil.isEmpty(getPath()) == true)
			return false;

		return Files.exists(getPath());
	}

	/**
	 * True only for an existing directory whose listing has zero entries; files, missing paths and
	 * non-empty directories all give false.
	 */
	public boolean isEmptyDirectory()
	{
		Path path = getPath();

		if (CollectionUtil.isEmpty(path) == false)
		{
			File file = path.toFile();

			if (file.isDirectory() == true)
			{
				int length = file.list().length;

				if (length == 0)
					return true;
			}
		}

		return false;
	}

	public boolean isRelative()
	{
		return relative;
	}

	public void setAppendName(boolean b)
	{
		appendName = b;
	}

	/**
	 * A null argument keeps the previous directory; nothing is refreshed, so the field changes
	 * only on the next refresh.
	 */
	public void setDirectories(String appDir, String projDir)
	{
		if (appDir != null)
			applicationDir = new File(appDir);

		if (projDir != null)
			projectDir = new File(projDir);
	}

	public Path getPath()
	{
		return path;
	}

	/**
	 * Parses with Paths.get, refreshes, then clears the static saved path to an empty string
	 * whenever Guard.get returns a value.
	 */
	@Deprecated
	public void setPath(String path)
	{
		String savedPath = getSavedPath();

		this.path = Paths.get(path);
		pathField.setText(path);
		refresh();

		if (Guard.get() != null)
			setSavedPath("");
	}

	/**
	 * refresh rebuilds the stored path from the selected button and field, so the value set here
	 * lasts only until refresh replaces it.
	 */
	public void setPath(@NonNull Path path)
	{
		this.path = path;
		pathField.setText(this.path.toString());
		refresh();
	}

	/**
	 * Compares the field text with the last application and project paths built by refresh. Before
	 * refresh has built applicationPath it is null, so equals fails and the application case
	 * cannot match. Any other text, including a typed copy that differs only in case, counts as
	 * CUSTOM.
	 */
	public PathType getPathType()
	{
		if (pathField.getText().equals(applicationPath) == true)
			return PathType.APPLICATION;
		else if (pathField.getText().equals(projectPath) == true)
			return PathType.PROJECT;
		else
			return PathType.CUSTOM;
	}
	
	private Path getFieldPath()
	{
		return Paths.get(pathField.getText());
	}

	/**
	 * setSelected on a radio button fires no action event, so none of the button actions runs and
	 * no refresh follows. With a non-null saved path the method returns right after APPLICATION or
	 * PROJECT; otherwise it falls through to checks that cannot match.
	 */
	public void setPathType(PathType value)
	{
		String savedPath = getSavedPath();

		if (value.equals(PathType.APPLICATION) == true)
		{
			applicationButton.setSelected(true);

			if (savedPath != null)
				return;
		}

		if (value.equals(PathType.PROJECT) == true)
		{
			projectButton.setSelected(true);

			if (savedPath != null)
				return;
		}

		if (value.equals(PathType.CUSTOM) == true)
			customButton.setSelected(true);
	}

	public void addPathChangeListener(EventHandler2 listener)
	{
		// Change listeners and transformers share the component's listenerList, kept apart by
		// their class keys.
		listenerList.add(EventHandler2.class, listener);
	}

	public void removePathChangeListener(EventHandler2 listener)
	{
		listenerList.remove(EventHandler2.class, listener);
	}

	public void addPathConverter(PathTransformer converter)
	{
		listenerList.add(PathTransformer.class, converter);
	}

	public void removePathConverter(PathTransformer converter)
	{
		listenerList.remove(PathTransformer.class, converter);
	}

	public EventHandler2[] getPathChangeListeners()
	{
		return listenerList.getListeners(EventHandler2.class);
	}

	/**
	 * Runs on the event dispatch thread through invokeLater, so it may be called from any thread.
	 * The border is recoloured only when the constructor made one, which requires a non-empty
	 * title.
	 */
	public void updateStatus(boolean valid, String borderTitle, String toolTip)
	{
		EventQueue.invokeLater(() ->
		{
			try
			{
				String iconPath = (valid == true) ? OK_ICON_PATH : ERROR_ICON_PATH;
ImageIcon icon1 = new ImageIcon(ResourceLocator.getPrefixedUrl(iconPath));
				
				statusLabel.setIcon(icon1);
				statusLabel.setToolTipText(toolTip);

				TitledBorder titledBorder = (TitledBorder)borderPanel.getBorder();

				if (titledBorder != null)
				{
					Color color = (valid == true) ? Color.GREEN.darker() : Color.RED;

					titledBorder.setTitle(borderTitle);
					titledBorder.setTitleColor(color);
				}

				borderPanel.validate();
				borderPanel.updateUI();
			}
			catch (Exception e)
			{
				Log.logger.error(e);
			}
		});
	}

	private void onPathEdited(ChangeEvent e)
	{
		// After a refresh that produced a relative path, the stored base plus suffix is converted
		// instead of the raw field text.
		Path fieldPath = (relative == true) ? path : getFieldPath();
		Path convertPath = convertPath(fieldPath);

		// setPath is called only when a transformer actually changes the path, so an unchanged
		// result does not start another write and refresh.
		if (convertPath.equals(fieldPath) == false)
		{
			setPath(convertPath);
		}
	}

	private static String savedPath;

	/**
	 * Builds nested panels: a bordered panel holding a hidden options row with the three radio
	 * buttons and a path row with status label, field and browse button. Any exception is logged
	 * and leaves the panel partly built, with initialized false.
	 */
	public PathChooserPanel(Component parent, String applicationDirectory, String projectDirectory, String borderTitle, String defaultName, String toolTip, boolean allowApplicationDir, boolean checkExists, boolean checkWritable)
	{
		try
		{
			borderPanel = new JPanel();

			if (applicationDirectory != null)
				applicationDir = new File(applicationDirectory);

			if (projectDirectory != null)
				projectDir = new File(projectDirectory);

			this.parentComponent = parent;
			this.defaultName = defaultName;
			this.title = borderTitle;
			this.toolTip = toolTip;
			this.checkExists = checkExists;
			this.checkWritable = checkWritable;

			setLayout(new MigLayout(labels[26], labels[16], labels[23]));
			setPreferredSize(new Dimension(425, 58));

			if (title.equals("") == false)
			{
				titledBorder = new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
				borderPanel.setBorder(titledBorder);
			}

			borderPanel.setLayout(new MigLayout(labels[28], labels[11], labels[9]));
			add(borderPanel, labels[14]);

			contentPanel = new JPanel();
			borderPanel.add(contentPanel, labels[39]);
			contentPanel.setLayout(new MigLayout(labels[28], labels[11], labels[33]));

			optionsPanel = new JPanel();
			optionsPanel.setBorder(null);
			contentPanel.add(optionsPanel, labels[12]);
			optionsPanel.setLayout(new MigLayout(labels[28], labels[0], labels[9]));

			infoLabel = new JLabel("");
			optionsPanel.add(infoLabel, labels[1]);

			customButton = new JRadioButton(Messages2.get(labels[31]));
			// Both custom and project are selected, but in the ButtonGroup the later project
			// selection wins, so the panel starts on the project path.
			customButton.setSelected(true);
			buttonGroup.add(customButton);
			customButton.addActionListener(e ->
			{
				// Switching back to custom restores the last custom text rather than keeping the
				// application or project path that refresh wrote.
				if (customPath.equals("") == false)
					pathField.setText(customPath);

				refresh();
			});
			// Disabled only until the first refresh, which enables all three buttons.
			customButton.setEnabled(false);

			applicationButton = new JRadioButton(Messages2.get(labels[37]));
			buttonGroup.add(applicationButton);
			applicationButton.addActionListener(e ->
			{
				refresh();
			});
			applicationButton.setVisible(allowApplicationDir);

			projectButton = new JRadioButton(Messages2.get(labels[13]));
			projectButton.setSelected(true);
			buttonGroup.add(projectButton);
			projectButton.addActionListener(e ->
			{
				refresh();
			});

			optionsPanel.add(projectButton, labels[20]);
			optionsPanel.add(applicationButton, labels[10]);
			customButton.setAlignmentX(0.5f);
			optionsPanel.add(customButton, labels[32]);

			hintLabel = new JLabel(Messages2.get(labels[4]));
			optionsPanel.add(hintLabel, labels[27]);

			optionsPanel.setVisible(advancedVisible);

			pathPanel = new JPanel();
			contentPanel.add(pathPanel, labels[38]);
			pathPanel.setLayout(new MigLayout(labels[28], labels[17], labels[9]));

			statusLabel = new JLabel(labels[34]);
			pathPanel.add(statusLabel, labels[24]);

			pathField = new JTextField();
			pathPanel.add(pathField, labels[18]);
			pathField.setColumns(10);
			SwingStyles.addChangeListener(pathField, this::onPathEdited);

			pathField.addKeyListener(new PathKeyListener(this));
			
			pathField.setToolTipText(this.toolTip);
			pathField.setFont(new Font(labels[36], Font.PLAIN, 11));
			pathField.setColumns(10);

			browseButton = new JButton();
			browseButton.setIcon(IconLoader.loadIconFromNames(labels[21], labels[19], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);

			pathPanel.add(browseButton, labels[7]);
			browseButton.addActionListener(e ->
			{
				// The dialog opens at the field's current text, resolved against the working
				// directory when relative.
				File file = new File(pathField.getText());
				FileChooserDialog fileChooser = new FileChooserDialog();

				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				fileChooser.setCurrentDirectory(file.getAbsoluteFile());
				fileChooser.setSelectedFile(file.getAbsoluteFile());
				fileChooser.setDialogTitle(Messages2.get(labels[25]));
				fileChooser.setApproveButtonText(Messages2.get(labels[35]));

				int result = fileChooser.showOpenDialog(parent);

				if (parent != null)
					parent.requestFocus();

				switch (result)
				{
				case JFileChooser.APPROVE_OPTION:
					if (fileChooser.getSelectedFile() != null)
					{
						// A selection that does not exist is replaced by its parent: choosing
						// /data/new when only /data exists writes /data.
						File selectedFile = (fileChooser.getSelectedFile().exists()) ? fileChooser.getSelectedFile() : new File(fileChooser.getSelectedFile().getParent());
						pathField.setText(selectedFile.getAbsolutePath());
						customPath = pathField.getText();
					}
					break;
				}

				fileChooser.removeAll();
				fileChooser = null;

				// Custom is selected even when the dialog was cancelled, and refresh always runs
				// after the dialog closes.
				if (customButton.isSelected() == false)
					customButton.setSelected(true);

				refresh();
			});

			initialized = true;

			refresh();
		}
		catch (Exception e)
		{
			Log.logger.error(e);
		}
	}

	/**
	 * Returns true, false or null: null when the parent of the checked path is not writable or has
	 * no parent, or when an exception was logged. Passing empty text makes the field text the
	 * source.
	 */
	public static Boolean validatePath(JTextField field, JLabel label, String text, String requiredEnding, boolean exists, boolean writable)
	{
		String savedPath = getSavedPath();
		Boolean valid = null;

		try
		{
			boolean checkEnding = true;

			if (text.equals("") == true)
			{
				text = field.getText();
				// A trailing separator is cut off: field text /tmp/out/ becomes /tmp/out, and the
				// ending step below then runs only when the saved path is null.
				checkEnding = text.endsWith(File.separator);

				if (checkEnding == true)
				{
					text = text.substring(0, text.lastIndexOf(File.separator));
					checkEnding = (savedPath == null);
				}
			}

			if (checkEnding == true)
			{
				File file = new File(text);

				if (file.exists() == false)
				{
					if (requiredEnding != null)
					{
						try
						{
							// An empty ending always satisfies endsWith, so text is cut to its
							// parent only for a non-empty ending: /a/b with ending /b becomes /a.
							// Text without a separator makes substring throw, which is logged and
							// yields null.
							if (requiredEnding.equals("") == false || text.endsWith(requiredEnding) == false)
							{
								text = text.substring(0, text.lastIndexOf(File.separator));
							}
						}
						catch (Exception e)
						{
							throw wrapException(e);
						}
					}
				}
			}

			File file = new File(text);
			String tooltip = "";
			String iconPath = "";

			label.setText("");

			if (exists == true)
			{
				// The existence check reads the field text, not the trimmed text.
				File existsFile = new File(field.getText());
				
				if (existsFile.exists() == true)
				{
					valid = true;
					iconPath = OK_ICON_PATH;
					tooltip = Messages2.get(labels[30]);
					field.setForeground(label.getForeground());
				}
				else
				{
					valid = false;
					iconPath = ERROR_ICON_PATH;
					tooltip = Messages2.get(labels[40]);
					field.setForeground(Color.RED);
				}
			}
			else
			{
				// The writability check uses the trimmed text's parent; an existing field path is
				// then valid, and a missing one is false with a warning icon.
				if (file.toString().equals("") == false && file.getParent() != null && new File(file.getParent()).canWrite() == true)
				{
					if (new File(field.getText()).exists() == true)
					{
						valid = true;
						iconPath = OK_ICON_PATH;
						tooltip = Messages2.get(labels[6]);
						field.setForeground(Color.BLACK);
					}
					else
					{
						valid = false;
						iconPath = WARNING_ICON_PATH;
						tooltip = Messages2.get(labels[22]);
						field.setForeground(Theme.WARNING_COLOR);
					}
				}
				else
				{
					iconPath = ERROR_ICON_PATH;
					tooltip = Messages2.get(labels[15]);
					field.setForeground(Color.RED);
				}
			}

			label.setIcon(IconLoader.loadIconFromNames(labels[2], iconPath, 14));
			label.setToolTipText(tooltip);
		}
		catch (Exception e)
		{
			Log.logger.error(Log.format(e));
		}

		return valid;
	}

	/**
	 * Rebuilds field text, base and suffix from the selected button, validates them, stores the
	 * path and notifies listeners, all under the updating guard.
	 */
	final void refresh()
	{
		String savedPath = getSavedPath();

		try
		{
			if (initialized == true && updating == false)
			{
				updating = true;
				relative = false;
				Boolean pathExists = (Boolean)false;

				applicationButton.setEnabled(true);
				projectButton.setEnabled(true);
				customButton.setEnabled(true);

				String pathSuffix = "";
				// With appendName, the project directory's name is appended. For example, default
				// name /out and project dir demo give /out/demo, but a null saved path reverts to
				// /out. Only the application branch uses this name.
				String defaultName2 = (appendName == true) ? defaultName+File.separator+projectDir.getName() : defaultName;
				defaultName2 = (savedPath == null) ? defaultName : defaultName2;

				if (applicationButton.isSelected() == true)
				{
					pathSuffix = defaultName2;
					basePath = applicationDir.getAbsolutePath();
					// Base and name are joined without a separator: base /home/p and name /cfg
					// give /home/p/cfg.
					applicationPath = basePath + pathSuffix;
					pathField.setText(applicationPath);
				}

				if (projectButton.isSelected() == true)
				{
					pathSuffix = defaultName;
					basePath = projectDir.getAbsolutePath();
					projectPath = basePath + pathSuffix;
					pathField.setText(projectPath);
				}

				if (customButton.isSelected() == true)
				{
					customPath = pathField.getText();
					basePath = pathField.getText();

					// A custom path under the application dir, compared case-insensitively, is
					// split. For example, /opt/app/data becomes base /opt/app and suffix /data,
					// and a null saved path drops the suffix.
					if (applicationDir != null && basePath.toLowerCase().startsWith(applicationDir.getAbsolutePath().toLowerCase()) == true)
					{
						pathSuffix = basePath.substring(applicationDir.getAbsolutePath().length());
						basePath = applicationDir.getAbsolutePath();
						
						if (savedPath == null)
							pathSuffix = "";
					}
					else
						pathSuffix = "";
				}

				Boolean valid = validatePath(pathField, statusLabel, basePath, pathSuffix, this.checkExists, this.checkWritable);

				// with the existence check only a positive result counts, otherwise any result does
				boolean invalid = (checkExists == true) ? valid == false : valid == null;

				if (invalid == true)
				{
					path = FileUtils2.DEFAULT_PATH;
					relative = false;
				}

				// With a null saved path this runs even after an invalid result, replacing
				// DEFAULT_PATH. Paths.get(/opt/app, /data) gives /opt/app/data.
				if (invalid == false || savedPath == null)
				{
					path = Paths.get(basePath, pathSuffix);
					relative = true;
				}

				pathField.setToolTipText(pathField.getText());

				EventData eventData = null;

				for (EventHandler2 listener : getPathChangeListeners())
				{
					// The event object is created lazily, only when at least one listener exists,
					// and that one object is shared by all listeners.
					if (eventData == null)
						eventData = new EventData(this);

					listener.handle(eventData);
				}

				updating = false;
			}
		}
		catch (Exception e)
		{
			Log.logger.error(labels[3] + e.getMessage());
		}

		// Also reached after an exception, so a failed update does not leave refresh blocked.
		updating = false;
	}

	/**
	 * Feeds the path through every registered transformer in the order listenerList returns them,
	 * each receiving the previous result.
	 */
	private Path convertPath(Path path)
	{
		String savedPath = getSavedPath();
		PathTransformer[] transformers = listenerList.getListeners(PathTransformer.class);
		int index = 0;

		// without a saved path the first transformer is applied unchecked
		if (savedPath == null)
			path = transformers[index++].transform(path);

		for (; index < transformers.length; index++)
			path = transformers[index].transform(path);

		return path;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * Needs the border the constructor creates only for a non-empty title.
	 */
	public void setTitle(String title)
	{
		this.title = title;
		titledBorder.setTitle(title);
	}

	public String getDefaultName()
	{
		return defaultName;
	}

	/**
	 * Takes effect at the next refresh.
	 */
	public void setDefaultName(String defaultName)
	{
		this.defaultName = defaultName;
	}
	
	/**
	 * Static, so every panel in the process sees the same value; most branches test only null
	 * versus non-null.
	 */
	public static void setSavedPath(String savedPath) { PathChooserPanel.savedPath = savedPath; }
	
	public static String getSavedPath() { return savedPath; }
	/**
	 * Holds 41 strings used by index for layout constraints, message keys, fonts and icon paths.
	 */
	private static final String[] labels;

	/**
	 * The saved path starts as an empty string, not null. The table must be filled here before the
	 * icon paths and the static constants below are read, because static initializers run in
	 * textual order.
	 */
	static
	{
		setSavedPath("");

		String[] decoded = new String[41];
		// The first call fills from index 0 and returns the next free slot, where the second call
		// continues.
		int count = decodeChunks(decoded, 0, "", '@', 123);

		decodeChunks(decoded, count, "", '$', 99);
		labels = decoded;

		OK_ICON_PATH = labels[5];
		WARNING_ICON_PATH = labels[8];
		ERROR_ICON_PATH = labels[29];
	}

	// Every chunk after the first is preceded by a character holding its length
	private static int decodeChunks(String[] target, int count, String data, int firstLength, int key)
	{
		// index starts at -1 so the first increment gives 0. Afterwards it points at the length
		// character, and the increment skips past it to the chunk's first character.
		int chunkLength = firstLength;
		int index = -1;

		while (true)
		{
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int position = 0;

			do
			{
				// Each character is XORed with the key combined with a position-dependent value.
				// The do-while assumes each chunk has at least one character.
				chars[position] = (char)(chars[position] ^ (key ^ mask(position)));
				position++;
			}
			while (position < chars.length);

			target[count++] = new String(chars).intern();
			index += chunkLength;

			// Reading stops once a chunk ends at or past the end of data, and the filled count is
			// returned.
			if (index >= data.length())
				return count;

			chunkLength = data.charAt(index);
		}
	}

	/**
	 * Cycles through seven fixed values by position modulo 7, so positions 1 and 8 get the same
	 * value.
	 */
	private static int mask(int position)
	{
		switch (position % 7)
		{
		case 0:
			return 125;
		case 1:
			return 64;
		case 2:
			return 80;
		case 3:
			return 51;
		case 4:
			return 122;
		case 5:
			return 102;
		default:
			return 88;
		}
	}

	/**
	 * Returns the same exception unchanged.
	 */
	private static Exception wrapException(Exception e) { return e; }
	/**
	 * Must stay after the static block, since labels is still null until that block runs.
	 */
	private static final String COLUMN_CONSTRAINTS = labels[11];
	private static final String LAYOUT_CONSTRAINTS = labels[28];
}
