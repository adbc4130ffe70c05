package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class ThemePanel extends JPanel {
	private static final long serialVersionUID = -6616527905946889856L;
	private AddonManager model;
	private AttributeSet2 settings = new AttributeSet2();
	private StyledShape history = new StyledShape();
	private JButton colorButton;
	private JSlider intensitySlider, sizeSlider;
	private JCheckBox enabledBox;
	private JComboBox<Attributes3> presetCombo;
	private JColorChooser colorChooser;
	private boolean updating = false;

	public static final int
			DEFAULT_SIZE = 50;
	/**
	 * Scaling factor applied to the scale value.
	 */
	public static final double
	SCALE_FACTOR = (double)1 / 5;
	@SuppressWarnings("unchecked")
	private List<Attributes3>
			presets = CollectionUtil.listOf(
					settings,
					Intensity.SMALL,
					Intensity.MEDIUM,
					Intensity.POWERFUL
			);

	private static final String[] STRINGS;

	// Decodes the packed string table
	static {
		String[] strings = new String[30];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\r';
		int offset = -1;
		int key = 35;
		boolean lastPart = false;
		while(true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch(pos % 7) {
					case 0: mask = 25; break;
					case 1: mask = 2; break;
					case 2: mask = 60; break;
					case 3: mask = 50; break;
					case 4: mask = 2; break;
					case 5: mask = 123; break;
					default: mask = 21; break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while(pos < chars.length);
			strings[count++] = new String(chars).intern();
			if((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			offset = -1;
			key = 97;
			lastPart = true;
		}
		STRINGS = strings;
	}

	public ThemePanel(AppContext2 provider) {
		this.model = provider.getAddonManager();

		setLayout(new LayoutBuilder()
				.layout(STRINGS[7])
				.columns(STRINGS[8])
				.rows(STRINGS[9])
				.build());

		add(createColorPanel());
		add(createOptionsPanel());
		reload();
	}
	private JPanel
	createColorPanel() {
		@SuppressWarnings("serial")
		ActionListener onOK = new ActionListener() {
			public void
			actionPerformed(ActionEvent e) {
				Color c = colorChooser.getColor();
				if(c != null) {
					setColor(c, true);
				}
			}
		};
		@SuppressWarnings("serial")
		ActionListener onCancel = new ActionListener() {
			public void
			actionPerformed(ActionEvent e) {
				Log.logger.info(STRINGS[14]);
			}
		};
		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new LayoutBuilder()
				.layout(STRINGS[11])
				.columns(STRINGS[6])
				.rows(STRINGS[28])
				.build());
		{
			JLabel label = new JLabel(Messages.get(STRINGS[21]));
			label.setToolTipText(Messages.get(STRINGS[25]));
			colorPanel.add(label);

			colorChooser = OptionsDialog3.buildColorChooser();
		}
		{
			colorButton = new JButton();
			colorButton.setPreferredSize(new Dimension(60, 25));
			colorButton.setToolTipText(Messages.get(STRINGS[27]));
			colorButton.setVisible(true);
			colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
			colorButton.setMargin(new Insets(0, 0, 0, 0));
			colorButton.setFocusPainted(false);
			colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
			ActionListener pickColor = event -> {
                JColorChooser.createDialog(
                        ThemePanel.this,
                        Messages.get(STRINGS[2]),
                        true,
                        colorChooser,
                        onOK,
                        onCancel
                ).setVisible(true);
            };
			colorButton.addActionListener(pickColor);
			colorPanel.add(colorButton);
		}
		return colorPanel;
	}
	private JPanel
	createOptionsPanel() {
		JPanel
		opt = new JPanel();
		// Border
		opt.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[13]),
                TitledBorder.LEADING, TitledBorder.TOP, null, null));
        opt.setLayout(new MigLayout("", STRINGS[17], STRINGS[5]));
		{// Preset Colors
			JLabel l = new JLabel(Messages.get(STRINGS[18]));
			l.setHorizontalAlignment(SwingConstants.LEFT);
			opt.add(l, STRINGS[15]);
			
			DefaultComboBoxModel<Attributes3> m = new DefaultComboBoxModel<>(
				new Vector<Attributes3>(presets));

			presetCombo = new JComboBox<>(m);

			opt.add(presetCombo, STRINGS[0]);
			// Get settings from model and create preset for combo box
			Attributes3 tempPres = new AttributeSet2(
					(int) Math.round(model.getSize()), 
					(int)(model.getIntensity() * 100), 
					model.isActive()).toPreset();
			history.copyFrom(tempPres);
			presetCombo.setSelectedItem(tempPres);
			presetCombo.addActionListener((ActionEvent e) -> {
				onPresetChanged(e);
			});
		}
		{// Intensity
			JLabel l = new JLabel(Messages.get(STRINGS[29]));
			l.setToolTipText(Messages.get(STRINGS[1]));
			l.setHorizontalAlignment(SwingConstants.LEFT);
			opt.add(l, STRINGS[20]);
			
			intensitySlider = new JSlider(-100, 100);
			intensitySlider.setValue(0);
			FormLayouts.installSliderWithLabels(
					intensitySlider, 
					(Integer value) -> {
						return (String.format(STRINGS[16], value));
					}
			);
			intensitySlider.addChangeListener((ChangeEvent e) -> {
				setIntensity(intensitySlider.getValue(), true);
			});

			opt.add(intensitySlider, STRINGS[10]);
		}
		{// Scale
			JLabel l = new JLabel(Messages.get(STRINGS[19]));
			opt.add(l, STRINGS[3]);
			
			sizeSlider = new JSlider(0x2, DEFAULT_SIZE);
			FormLayouts.installSliderWithLabels(
					sizeSlider,
					(Integer value) -> { 
						return String.format(STRINGS[23], value);
					}
			);
			sizeSlider.addChangeListener((ChangeEvent e) -> {
				setSize(sizeSlider.getValue(), true);
			});
			sizeSlider.setToolTipText(Messages.get(STRINGS[24]));
			opt.add(sizeSlider, STRINGS[22]);
		}
		{// enabledBox
			enabledBox = new JCheckBox(
				Messages.get(STRINGS[4]), 
				model.isActive());
			enabledBox.addActionListener((ActionEvent e) -> {
				setCheckedState(enabledBox.isSelected());
			});
			opt.add(enabledBox, STRINGS[12]);
		}
		return opt;
	}


	private void	onPresetChanged(ActionEvent e) {
		applyPreset(presetCombo.getItemAt(presetCombo.getSelectedIndex()));
	}
	private void	applyPreset(Attributes3 t) {
		if(updating) return;
		setCheckedState(t.isActive());
		setIntensity(t.getIntensity(), true);
		setSize(t.getSize(), true);
	}


	private void	setIntensity(int value, boolean feedback) {
		if(!updating) {
			updating = true;
			float hNew = (float)value / 100;
			settings.setIntensity(value);
			intensitySlider.setValue(value);
			if(feedback){
				presetCombo.setSelectedItem(settings.toPreset());
			}
			model.setIntensity(hNew, feedback);
			updating = false;
		}
	}
	private void	setScaleFactor(double scale, boolean feedback){
		if(updating) return;
		updating = true;
		model.setScaleFactor(scale * SCALE_FACTOR, feedback);
		updating = false;
	}
	private void	setColor(Color color, boolean feedback){
		colorButton.setBackground(color);
		if(updating) return;
		updating = true;
		model.setColor(color, feedback);
		updating = false;
	}
	public static boolean	isSupported(String[] f) {
		return false;
	}
	/**
	 * @param scale value of slider
	 * @param feedback fire feedback events if true
	 */
	private void	setSize(double scale, boolean feedback) {
		if(updating) return;
		updating = true;
		settings.setSize((int)scale);
		sizeSlider.setValue((int)scale);
		if (feedback)
			presetCombo.setSelectedItem(settings.toPreset());
		model.setSize(scale, feedback);
		updating = false;
	}
	private void	setCheckedState(boolean bool){
		if(updating) return;
		updating = true;
		settings.setActive(bool);
		enabledBox.setSelected(bool);
		presetCombo.setSelectedItem(settings.toPreset());
		model.setActive(bool ? 1 : 0, false);
		updating = false;
	}
	/**
	 * Loads settings from model
	 */
	public void
	reload() {
		try {
			updating = true;
			double v = (Double) model.getProperties().get(STRINGS[26]);
			model.setScaleFactor(v, false);
			setColor(model.getColor(), false);
			setSize(model.getSize(), false);
			setCheckedState(model.isActive());
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		} finally {
			updating = false;
		}
		syncControls();
	}
	private void
	syncControls(){
		if(updating) return;
		updating = true;
		try {
			if(intensitySlider == null)
				return;
			int h = (int)(model.getIntensity() * 100.0);
			intensitySlider.setValue(h);
			Color clr = model.getColor();
			colorButton.setBackground(clr);
			int sz = (int)Math.round((double)model.getSize());
			sizeSlider.setValue(sz);
			boolean active = model.isActive();
			enabledBox.setSelected(active);
		} finally {
			updating = false;
		}
	}



	private double
	computeFraction(int max, int tickValue) {
		double f;
		if(Sampler.getMode() == SamplerMode.LEGACY) {
			f = (double)(tickValue - 1) / (max - 1);
			f = 0 + f * f  * (1 - 0);
		} else {
			f = (double)(tickValue - 1) / (max - 1);
		}
		return f;
	}
	private int
	computeIndex(int max, double prop) {
		if(Sampler.getMode() == SamplerMode.LEGACY) {
			return 1 + (int)CollectionUtil.clamp(Math.sqrt((prop - 0) / (1 - 0)) * max, 0, 99);
		}
		int i = (int)(1 + prop * (max - 1));
		if(i < 1) i = 1;
		if(i > max) i = max;
		return i;
	}
}
