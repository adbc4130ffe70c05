/*
 * Builds a graphics settings panel of sliders for quality, detail level, two size limits and
 * scale, plus export and reset buttons. One shared listener rebuilds the working settings from the
 * sliders on every change. It also toggles the two size sliders by level, stores changed limits,
 * rescales projects, and applies the settings to all views. Export copies the working settings
 * into the saved copy and writes them to a config file. Reset loads the stored settings into both
 * copies, writes them out, and moves the sliders while the listener is suppressed. When an
 * override is active, the panel is disabled and shows only a label.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	@NonNull
	protected final AppContext2 host;
	private SliderPanel2 qualityCombo;
	private SliderPanel2 levelCombo;
	private SliderPanel2 distanceSpinner;
	private SliderPanel2 depthSpinner;
	private SliderPanel2 scaleSpinner;
	private JButton exportButton;
	private JButton resetButton;
	/**
	 * defaultSettings holds the live slider edits; settings is the copy that export and reset
	 * write to the file.
	 */
	GraphicsSettings defaultSettings;
	GraphicsSettings settings;

	public SettingsPanel(final @NonNull AppContext2 host2) {
		super();
		host = Objects.requireNonNull(host2);
		buildPanel();
	}

	public final JPanel buildPanel() {
		// The export target lies in the user config directory, named by table entry 4.
		final Path userFolder = AppSettings.getCurrent().getConfigDir();
		final File file = userFolder.resolve(strings[4]).toFile();
		settings = GraphicsSettings.create();
		defaultSettings = GraphicsSettings.create();

		String[] values = { Quality.NONE.getLabel().toString(), Quality.MEDIUM.getLabel().toString(),
				Quality.HIGH.getLabel().toString() };
		// The list is cut to the allowed maximum: an ordinal of 1 keeps only the first two labels.
		if (GraphicsSettings.highQuality.ordinal() < Quality.HIGH.ordinal()) {
			values = Arrays.copyOfRange(values, 0, GraphicsSettings.highQuality.ordinal() + 1);
		}
		qualityCombo = new SliderPanel2(Messages2.getString(strings[0]), values, settings.getQuality().ordinal());

		String[] levels = { Messages2.getString(strings[9]), Messages2.getString(strings[10]), Messages2.getString(strings[11]) };
		// Same trimming as for quality: an ordinal of 0 leaves a single level label.
		if (GraphicsSettings.fallbackLevel.ordinal() < DetailLevel.MEDIUM.ordinal()) {
			levels = Arrays.copyOfRange(levels, 0, GraphicsSettings.fallbackLevel.ordinal() + 1);
		}
		levelCombo = new SliderPanel2(Messages2.getString(strings[13]), levels, settings.getLevel().ordinal());

		distanceSpinner = new SliderPanel2(Messages2.getString(strings[6]), 1, SliderRange.maximum,
				Limits.get(false));

		depthSpinner = new SliderPanel2(Messages2.getString(strings[8]), 1, SliderRange.maximum, Limits.get(true));
		scaleSpinner = new SliderPanel2(Messages2.getString(strings[12]), 1, 15, 50);

		// Held in an AtomicBoolean so the lambdas can share and change it; reset sets it so its
		// own slider moves don't re-run the update listener.
		final AtomicBoolean updateProhibited = new AtomicBoolean(false);
		distanceSpinner.setEnabled(levelCombo.getValue().intValue() > 1);
		depthSpinner.setEnabled(levelCombo.getValue().intValue() > 0);

		exportButton = new JButton(Messages.format(strings[3], new Object[0]));

		exportButton.setToolTipText(strings[7]);
		resetButton = new JButton(Messages.format(strings[16], new Object[0]));
		resetButton.setToolTipText(strings[14]);

		final ActionListener updateListener = event -> {
			if (updateProhibited.get()) {
				return;
			}
			// Every change rebuilds defaultSettings from all four sliders, whichever slider fired
			// the event.
			defaultSettings.assign(Quality.fromOrdinal(qualityCombo.getValue().intValue()),
					DetailLevel.fromOrdinal(levelCombo.getValue().intValue()), false, distanceSpinner.getValue()
							.intValue(), depthSpinner.getValue().intValue());
			final Integer level = levelCombo.getValue();
			// After a change, distance is enabled at level ordinal 1 or above and depth at 2 or
			// above.
			distanceSpinner.setEnabled(level > 0);
			depthSpinner.setEnabled(level > 1);
			boolean triggerRefresh = false;
			// Only distance and depth changes are written to Limits and trigger a redraw.
			if (event.getSource() == distanceSpinner) {
				triggerRefresh = true;
				Limits.set(false, distanceSpinner.getValue().intValue());
			}
			if (event.getSource() == depthSpinner) {
				triggerRefresh = true;
				Limits.set(true, (depthSpinner.getValue()).intValue());
			}
			// A scale change is pushed to each project, and each project is refreshed.
			if (event.getSource() == scaleSpinner) {
				for (final Defaults2 defaults : getModel().getProjects()) {
					defaults.setScale(scaleSpinner.getValue().intValue());
					defaults.refresh(false);
				}
			}
			if (triggerRefresh) {
				// Redraws now and once more after 2000 ms; the non-repeating Swing Timer fires on
				// the event thread.
				final Runnable refresh = getModel()::redraw;
				getModel().redraw();
				// redraw once more after a delay
				final Timer timer = new Timer(2000, event1 -> refresh.run());
				timer.setRepeats(false);
				timer.start();
			}
			refreshViews(defaultSettings);
			exportButton.setEnabled(canEdit());
		};
		levelCombo.addActionListener(updateListener);
		qualityCombo.addActionListener(updateListener);
		distanceSpinner.addActionListener(updateListener);
		depthSpinner.addActionListener(updateListener);
		scaleSpinner.addActionListener(updateListener);
		// Export first commits the live edits into settings, then writes that copy to the file.
		exportButton.addActionListener(event -> {
			settings.copyFrom(defaultSettings);
			exportSettings(settings, file);
		});
		resetButton.addActionListener(event -> {

			// The stored settings overwrite both copies and are applied and written before the
			// sliders are moved to match.
			final GraphicsSettings car = GraphicsSettings.getSavedSettings();
			settings.copyFrom(car);
			defaultSettings.copyFrom(car);
			refreshViews(defaultSettings);
			exportSettings(settings, file);
			// The finally block always clears the flag, even if a setter throws; otherwise every
			// later slider change would be ignored.
			try {
				updateProhibited.set(true);
				levelCombo.setSliderValue(settings.getLevel().ordinal());
				qualityCombo.setSliderValue(settings.getQuality().ordinal());
				distanceSpinner.setValue(settings.textureSize);
				depthSpinner.setSliderValue(settings.shadowMapSize);
			} finally {
				updateProhibited.set(false);
			}
		});

		setLayout(new MigLayout(strings[2], strings[15], ""));

		// Under an override, no slider or button is added and only the table's message label
		// appears.
		if (!GraphicsSettings.isOverrideActive()) {
			add(qualityCombo);
			add(levelCombo);
			add(distanceSpinner);
			add(depthSpinner);
			add(exportButton);
			add(resetButton);
			exportButton.setEnabled(canEdit());
			addComponentListener(new SettingsPanelListener(this));
		} else {
			setEnabled(false);
			add(new JLabel(strings[1]));
		}

		return this;
	}

	/**
	 * Always true, so the export button stays enabled.
	 */
	private boolean canEdit() {
		return true;
	}

	@Override
	public void doLayout() {
		levelCombo.doLayout();
		qualityCombo.doLayout();
		distanceSpinner.doLayout();
		depthSpinner.doLayout();
		scaleSpinner.doLayout();
		super.doLayout();
	}

	@NonNull
	private AddonManager getModel() {
		return host.getAddonManager();
	}

	/**
	 * PrintWriter truncates the file. Failure to open it is only logged at debug level, so a
	 * failed export gives the user no feedback.
	 */
	private void exportSettings(final GraphicsSettings settings2, final File file) {
		try (PrintWriter out = new PrintWriter(file)) {
			settings2.dump(out);
		} catch (final IOException e) {
			Log.logger.debug(strings[5]);
			Log.logger.debug(Log.describe(e));
		}

	}

	/**
	 * Applies the settings, then flags every view for update so each one refreshes on its next
	 * pass.
	 */
	private void refreshViews(final GraphicsSettings settings2) {
		settings2.apply(true);

		for (final Defaults2 defaults : getModel().getAllViews()) {
			defaults.setNeedsUpdate(true);
		}
	}

	private static final String strings[];
	// decodes the string table, read in two parts of length-prefixed chunks
	static {
		final String as[] = new String[17];
		int i = 0;

		String data = "";
		int dataLength = data.length();
		int chunkLength = 38;
		int pos = -1;
		int key = 37;
		boolean lastPart = false;
		// Same chunk-and-XOR scheme as above: the first part starts with length 38 and key 37, the
		// second with length 12 and key 6.
		while(true){
			pos++;
			final char ac[] = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do{
				final int mask;
				switch(k % 7){
				case 0:
					mask = 15;
					break;

				case 1:
					mask = 14;
					break;

				case 2:
					mask = 66;
					break;

				case 3:
					mask = 68;
					break;

				case 4:
					mask = 8;
					break;

				case 5:
					mask = 99;
					break;

				default:
					mask = 26;
					break;
				}
				ac[k] = (char)(ac[k] ^ (key ^ mask));
				k++;
			}while(k < ac.length);
			as[i++] = new String(ac).intern();
			pos += chunkLength;
			if(pos < dataLength){
				chunkLength = data.charAt(pos);
				continue;
			}
			if(lastPart)
				break;
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 12;
			pos = -1;
			key = 6;
		}

		strings = as;
	}
}
