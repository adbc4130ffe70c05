/*
 * Builds an undecorated, draggable frame that shows the application's name, label and version, the
 * mods folder, target file and configuration file, the locale's language and build details, with a
 * status line and progress bar at the bottom. Callers then drive it through setStatus, setProgress
 * and hideWindow. Layout constraints, font names and message keys all come from the texts table,
 * which the static initializer fills when the class loads, so the constructor depends on that
 * table being complete. Missing settings, or an IllegalArgumentException or SecurityException
 * during construction, end the process.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Window for reporting the progress of long running operations.
 *
 */
public class ProgressWindow extends JFrame implements ProgressView, KeyFilter
{
	private static final long serialVersionUID = 1L;

	private AppSettings model;
	static ResourceLocator resources;
	static boolean safeModeActive;

	private ProgressPanel progressBar;
	private JLabel statusLabel;
	/**
	 * Static, so every instance shares it; the constructor resets it to null before attaching the
	 * drag listeners.
	 */
	static Point dragOrigin;

	@Override
	public void setStatus(String status)
	{
		// String.valueOf turns a null status into the text "null", and a trailing space is
		// appended to every status.
		statusLabel.setText(new StringBuilder(String.valueOf(status)).append(" ").toString());
	}

	@Override
	public void setProgress(double percentage)
	{
		int maximum = this.progressBar.getProgressBar().getMaximum();
		int minimum = this.progressBar.getProgressBar().getMinimum();
		// Maps a fraction onto the bar's range: with minimum 0 and maximum 100, 0.425 gives 42
		// because the int cast truncates; this method does not clamp values outside 0 to 1.
		int progress = (int) (minimum + (maximum - minimum) * percentage);
		this.progressBar.getProgressBar().setValue(progress);
	}

	@Override
	public void hideWindow()
	{
		setVisible(false);
	}

	public ProgressWindow(AppSettings model, String title, ApplicationSettings settings)
	{
		try
		{
			setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));
			this.model = model;
			final Container contentPane = getContentPane();
			// Closing this window exits the whole JVM.
			setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

			setTitle(title);
			// Undecoration has to be set before the frame becomes displayable, which is why it
			// comes before pack.
			setUndecorated(true);

			dragOrigin = null;

			addMouseListener(new DragStartListener(this)); // Capture starting point when clicking
			addMouseMotionListener(new DragListener(this)); // Update location while dragging

			Container collectionPane = getContentPane();
			final String[] texts = ProgressWindow.texts;
			// Constraints are read from fixed indexes in texts, so reordering that table changes
			// every layout.
			collectionPane.setLayout(new MigLayout("", texts[25], texts[34]));

			final JPanel contentPanel = new JPanel();
			contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			contentPanel.setBackground(UIManager.getColor(texts[17]));
			contentPane.add(contentPanel, texts[21]);
			contentPanel.setLayout(new MigLayout("", texts[26], texts[5]));

			final JPanel namePanel = new JPanel();
			{
				contentPanel.add(namePanel, texts[12]);
				namePanel.setLayout(new MigLayout("", texts[29], texts[15]));

				// The check comes before settings is first dereferenced, so a null settings exits
				// with status 1 instead of throwing further down.
				if (settings == null)
				{
					Log.logger.error(texts[6]);
					// terminate the process when no settings instance is available
					System.exit(1);
				}
			}

			final JLabel majorVersionLabel = new JLabel(settings.getName());
			namePanel.add(majorVersionLabel, texts[13]);
			majorVersionLabel.setHorizontalAlignment(SwingConstants.CENTER);
			majorVersionLabel.setFont(new Font(texts[1], Font.BOLD, 14));

			// Text is the settings label, a separator from texts, then the version.
			final JLabel minorVersionLabel = new JLabel(
					new StringBuilder(String.valueOf(settings.getLabel())).append(texts[27])
							.append(settings.getVersion())
							.toString());
			namePanel.add(minorVersionLabel, texts[37]);
			minorVersionLabel.setHorizontalAlignment(SwingConstants.CENTER);
			minorVersionLabel.setFont(new Font(texts[46], Font.BOLD, 14));

			final JLabel gameVersionLabel = new JLabel(
					new StringBuilder(String.valueOf(Messages2.get(texts[42]))).append(
							texts[16])
							.append(settings.getVersion())
							.toString());
			namePanel.add(gameVersionLabel, texts[49]);
			gameVersionLabel.setHorizontalAlignment(SwingConstants.CENTER);
			gameVersionLabel.setFont(new Font(texts[46], Font.BOLD, 14));

			final JPanel detailPanel = new JPanel();
			contentPanel.add(detailPanel, texts[47]);
			detailPanel.setLayout(new MigLayout("", texts[48], texts[14]));
			{
				final JLabel modsFolderLbel = new JLabel(Messages2.get(texts[20]));
				detailPanel.add(modsFolderLbel, texts[22]);
				modsFolderLbel.setFont(new Font(texts[41], Font.PLAIN, 10));

				final JLabel modsFolderLabel = new JLabel(this.model.getModsFolder());
				detailPanel.add(modsFolderLabel, texts[9]);
				modsFolderLabel.setFont(new Font(texts[38], Font.PLAIN, 10));
				{
					final JLabel targetInfoLabel = new JLabel(Messages2.get(texts[10]));
					detailPanel.add(targetInfoLabel, texts[18]);
					targetInfoLabel.setFont(new Font(texts[38], Font.PLAIN, 10));

					final JLabel targetLabel = new JLabel(settings.getTargetFile().getName());
					detailPanel.add(targetLabel, texts[33]);
					targetLabel.setToolTipText(targetLabel.getText());

					targetLabel.setFont(new Font(texts[38], Font.PLAIN, 10));
					// Width is capped at 430 so a long file name cannot widen the frame; the
					// tooltip still shows the full name.
					targetLabel.setMaximumSize(new Dimension(430, 20));

					// Attaches an open-on-click action for the target file's path.
					SwingStyles.addOpenOnClick(this, targetLabel, settings.getTargetFile().toPath());
				}

				final JLabel configFileInfoLabel = new JLabel(Messages2.get(texts[28]));
				detailPanel.add(configFileInfoLabel, texts[35]);
				configFileInfoLabel.setFont(new Font(texts[38], Font.PLAIN, 10));
				{
					Path configurationFile = this.model.getConfigurationFile(settings, false);
					final JLabel configFileLabel = new JLabel(configurationFile.toString());
					detailPanel.add(configFileLabel, texts[0]);
					configFileLabel.setToolTipText(configFileLabel.getText());
					configFileLabel.setFont(new Font(texts[38], Font.PLAIN, 10));
					configFileLabel.setMaximumSize(new Dimension(430, 20));

					SwingStyles.addOpenOnClick(this, configFileLabel, configurationFile);
				}
			}

			final JPanel panel = new JPanel();
			panel.setBorder(null);
			getContentPane().add(panel, texts[7]);
			panel.setLayout(new MigLayout("", texts[23], texts[39]));

			final JLabel iconLabel = new JLabel("");
			iconLabel.setIcon(ResourceLocator.getVariantIcon(false));
			panel.add(iconLabel, texts[36]);

			final Locale locale = Messages2.getLocale();
			// The language name is rendered in that same locale, so a German locale shows
			// "Deutsch".
			final String displayLanguage = locale.getDisplayLanguage(locale);

			final JLabel languageLabel = new JLabel();
			languageLabel.setText(displayLanguage);
			languageLabel.setHorizontalAlignment(SwingConstants.LEFT);
			languageLabel.setFont(new Font(texts[46], Font.ITALIC, 9));

			// language label
			panel.add(languageLabel, texts[3]);

			final JLabel buildInfoLabel = new JLabel();
			// Joins a formatted message, the platform name, the version and the build date, with a
			// separator from texts between the last three.
			String displayText = new StringBuilder(String.valueOf(
					Messages.format(texts[2], new Object[0])))
							.append(this.model.getSystemInfo().getPlatform().getName())
							.append(texts[43])
							.append(BuildInfo.getVersionInfo())
							.append(texts[43]).append(BuildInfo.getBuildDate())
							.toString();
			// In safe mode, one more separator and message are appended to the build text.
			if (Feature.SafeMode.isEnabled())
			{
				displayText = new StringBuilder(String.valueOf(displayText)).append(texts[30])
						.append(Messages.format(texts[45], new Object[0]))
						.append("")
						.toString();
			}
			buildInfoLabel.setText(displayText);
			buildInfoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			final String[] texts2 = ProgressWindow.texts;
			buildInfoLabel.setFont(new Font(texts2[46], Font.ITALIC, 9));
			// version info label
			panel.add(buildInfoLabel, texts2[11]);
			// bottom area
			final JPanel statusPanel = new JPanel();
			getContentPane().add(statusPanel, texts2[32]);
			statusPanel.setLayout(new MigLayout(texts2[8], texts2[40], texts2[24]));

			this.statusLabel = new JLabel(texts2[44]);
			this.statusLabel.setFont(new Font(texts2[38], Font.ITALIC, 10));

			statusPanel.add(this.statusLabel, texts2[19]);

			progressBar = new ProgressPanel();
			progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressBar.getProgressBar().setBounds(10, 260, 348, 18);
			statusPanel.add(progressBar.getProgressBar(), texts2[4]);
			// pack then resizes the frame to its preferred size; centering comes after pack so it
			// uses the final size.
			this.setSize(508, 375);
			pack();
			setLocationRelativeTo(null);

			// On touch screens the frame is kept above other windows and raised immediately.
			if (Feature.TOUCH_SCREEN.isEnabled())
			{
				this.setAlwaysOnTop(true);
				this.toFront();
			}
		}
		catch (IllegalArgumentException | SecurityException e)
		{
			// Only these two exception types are caught; they are logged and the process exits
			// with status 0, unlike the status 1 used for missing settings.
			Log.logger.error(e.getMessage());
			Log.logger.info(texts[31]);

			System.exit(0);
		}
	}

	@Override
	public boolean acceptKey(KeyEvent key)
	{
		// Every key event is accepted.
		return true;
	}

	/**
	 * Filled once by the static initializer below, with fifty slots that the constructor reads by
	 * fixed index.
	 */
	private final static String[] texts;
	static
	{
		// Decodes the packed text tables; each chunk is preceded by its length
		final String[] decoded = new String[50];

		int textOffset = 0;
		String t = "";
		int length = t.length();
		int sequence = 14;
		int state = -1;
		int key = 101;
		boolean secondTable = false;

		// Each pass decodes one chunk into the next slot; once the first source is used up, the
		// loop switches once to a second source with key 9 and a first chunk length of 19.
		while (true)
		{
			state++;
			char[] buffer = t.substring(state, state + sequence).toCharArray();
			for (int current = 0; current < buffer.length; current++)
			{
				int mask;
				switch (current % 7)
				{
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 20;
						break;
					default:
						mask = 19;
						break;
				}
				// The mask cycles every 7 positions, so position 9 uses case 2 (102); with key 101
				// that character is XORed with 101 ^ 102 = 3.
				buffer[current] = (char) (buffer[current] ^ (key ^ mask));
			}
			decoded[textOffset++] = new String(buffer).intern();

			// state moves past the chunk; if characters remain, the next one gives the following
			// chunk's length.
			if ((state += sequence) < length)
			{
				sequence = t.charAt(state);
				continue;
			}
			// Only the second table ends the loop, so the first table triggers exactly one switch.
			if (secondTable)
				break;

			t = "";
			length = t.length();
			sequence = 19;
			state = -1;
			key = 9;
			secondTable = true;
		}
		texts = decoded;

		// resources is assigned only after the texts table has been stored.
		ProgressWindow.resources = new ResourceLocator();
	}
};
