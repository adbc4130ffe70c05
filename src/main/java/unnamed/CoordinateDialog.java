/*
 * A Swing dialog that lets the user move, resize, offset and scale a model object, or pick file
 * format and length-unit settings when it is opened for import or export. The constructor builds
 * five bordered panels and a button row, and the DialogKind passed in decides modality, which
 * controls are enabled and which buttons show. Button and key actions go through apply,
 * saveChanges and the OK handler, each of which hands a matrix and an attribute set to the owner's
 * applyTransform. The field current holds the attributes after the last preview and backup those
 * of the last commit. Every label and layout constraint is read from a static table that the
 * static initializer fills.
 */
package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Positionable;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class CoordinateDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = -2448291289378697311L;

	/**
	 * Set once by the static initializer to strings[8], the same table entry the scale labels use.
	 */
	private static final String tag;

	private PositionedControl vectorPanel;
	private JRadioButton relativeRadio;
	private JTextField sizeXField;
	private JTextField sizeYField;
	private JTextField sizeZField;
	private JLabel sizeXLabel;
	private JLabel sizeYLabel;
	private JLabel sizeZLabel;
	private JTextField offsetXField;
	private JTextField offsetYField;
	private JTextField offsetZField;
	private JRadioButton absoluteRadio;
	private JRadioButton relativeScaleRadio;
	private JRadioButton uniformScaleRadio;
	private JTextField scaleXField;
	private JTextField scaleYField;
	private JTextField scaleZField;
	private JLabel scaleXLabel;
	private JLabel scaleYLabel;
	private JLabel scaleZLabel;
	private JComboBox<FileFormat> exportFormatBox;
	private JComboBox<FileFormat> importFormatBox;
	private JComboBox<LengthUnit> sourceUnitBox;
	private JComboBox<LengthUnit> targetUnitBox;
	/**
	 * Starts as CANCEL_OPTION and changes only in the OK handler, apply and commit. Closing by
	 * Escape or the first button leaves it unchanged, so a caller sees cancel unless one of those
	 * ran first.
	 */
	private int state = JOptionPane.CANCEL_OPTION;
	private JLabel sourceUnitLabel;
	private JLabel targetUnitLabel;
	private ModelObject owner;
	/**
	 * Updated after each apply from owner.getParentAttributes(); saveChanges resets it to backup.
	 */
	private Attributes2 current;
	/**
	 * Replaced only by commit; saveChanges applies it again to return the owner to its last
	 * committed state.
	 */
	private Attributes2 backup;
	private Project2 context;
	private DialogKind mode;
	/**
	 * Runs saveAndClose on Escape, so Escape restores backup before disposing instead of just
	 * hiding the window.
	 */
	ActionListener escapeAction = e -> saveAndClose();
	private JButton applyButton;
	private JButton okButton;

	public CoordinateDialog(Window parent, ModelObject object, Project2 m, final DialogKind option) {

		// FREE dialogs are modeless so the user can preview changes in the main window; every
		// other kind blocks the application until it is disposed.
		super(parent, (option == DialogKind.FREE) ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		this.mode = option;
		if (option == DialogKind.FREE) {
			setType(Type.UTILITY);
		}
		this.context = m;
		// With a null object, owner, current and backup stay null: apply returns early,
		// saveChanges does nothing and resetPosition shows the origin.
		if (object != null) {
			this.owner = object;
			current = object.getParentAttributes();
			backup = object.getParentAttributes();
		}
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The object's name plus the separator in strings[30] goes before the title only when both
		// the object and its name are non-null.
		final String targetName = (object == null || object.getName() == null) ? "" : object.getName() + strings[30];
		final String text = Messages.get(strings[38]);
		this.setTitle(targetName + text);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowCloseHandler(this));

		JPanel panel = new JPanel();
		getContentPane().setLayout(new BorderLayout());

		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[12]);
		panel.setLayout(new MigLayout("", strings[21], strings[17]));

		// The order matters: createModePanel may call refreshState, which reads relativeRadio and
		// the size labels, so createTypePanel must run before it.
		panel.add(createPositionPanel(), strings[55]);
		panel.add(createTypePanel(), strings[6]);
		panel.add(createVectorPanel(), strings[18]);
		panel.add(createModePanel(), strings[41]);
		panel.add(createUnitPanel(), strings[74]);

		JPanel buttonPanel = createButtonPanel();
		getContentPane().add(buttonPanel, strings[5]);

		// Runs after every panel exists, so the scale fields and unit boxes match the radio button
		// that starts selected.
		refreshState();
		pack();
		if (DialogKind.getCheckFlag() != 0) {
			ArrayUtil.mark(new ArrayUtil[1]);
		}
	}

	private JPanel createUnitPanel() {
		final JPanel panel = new JPanel();
		String title = strings[27];
		// @formatter:off
        JLabel titleLabel = new JLabel(title);
        titleLabel.setOpaque(true);
        panel.setBorder(new TitledEtchedBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
        // @formatter:on  
		panel.setLayout(new MigLayout("", strings[73], strings[44]));

		final JLabel exportLabel = new JLabel(Messages.get(strings[62]));
		panel.add(exportLabel, strings[4]);
		// In EXPORT mode the export format box is disabled, and in IMPORT mode the import box is
		// disabled.
		final boolean skipExport = mode == DialogKind.EXPORT;
		final boolean skipImport = mode == DialogKind.IMPORT;
		exportFormatBox = ComboFactory.createFormatBox();
		exportFormatBox.setEnabled(!skipExport);
		panel.add(exportFormatBox, strings[84]);

		JLabel importLabel = new JLabel(Messages.get(strings[54]));
		panel.add(importLabel, strings[34]);
		importFormatBox = ComboFactory.createFormatBox();
		importFormatBox.setEnabled(!skipImport);
		panel.add(importFormatBox, strings[32]);

		// If the project has no file format, both boxes are disabled whatever the mode; otherwise
		// both start on that format.
		FileFormat fileFormat = context.getFileFormat();
		if (fileFormat != null) {
			setExportFormat(fileFormat);
			setImportFormat(fileFormat);
		} else {
			exportFormatBox.setEnabled(false);
			importFormatBox.setEnabled(false);
		}
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("", strings[23], strings[67]));
		// The first button's label depends on the mode, and only non-FREE dialogs give it an icon;
		// in every mode it runs saveAndClose.
		String number = (mode == DialogKind.FREE) ? strings[14] : strings[66];
		JButton workaroundButton = new JButton(Messages.get(number));
		if (mode != DialogKind.FREE) {
			workaroundButton.setIcon(IconLoader.loadIconFromNames(strings[60], strings[85], 16));
		}

		workaroundButton.addActionListener(event -> saveAndClose());
		buttonPanel.add(workaroundButton, strings[43]);
		applyButton = new JButton(Messages.get(strings[70]));
		applyButton.setIcon(IconLoader.loadIconFromNames(strings[20], strings[56], 16));
		// saveChanges applies backup again, so this button undoes the uncommitted preview; it
		// shows only in FREE mode.
		applyButton.addActionListener(event -> saveChanges());
		applyButton.setVisible(mode == DialogKind.FREE);
		buttonPanel.add(applyButton, strings[61]);

		// The local variable is reused for a second button that previews through applyChanges. It
		// is visible only in FREE mode.
		workaroundButton = new JButton(Messages.get(strings[69]));
		workaroundButton.setIcon(IconLoader.loadIconFromNames(strings[20], strings[80], 24));
		workaroundButton.addActionListener(event -> applyChanges());
		buttonPanel.add(workaroundButton, strings[71]);
		workaroundButton.setVisible(mode == DialogKind.FREE);

		okButton = new JButton(Messages.get((mode == DialogKind.FREE) ? strings[68] : strings[2]));
		okButton.setIcon(IconLoader.loadIconFromNames(strings[20], strings[37], 16));
		// Sets state to OK, then in FREE mode with an owner applies a default matrix together with
		// current, with the last flag false. Any failure is printed, and dispose runs either way.
		okButton.addActionListener(event -> {
			try {
				try {
					state = JOptionPane.OK_OPTION;
					if (mode == DialogKind.FREE && owner != null) {
						Matrix4d stateMatrix = TransformUtil.defaultMatrix();
						owner.applyTransform(stateMatrix, current, false, true, false);
					}
				} catch (Exception e) {
					throw wrapError(e);
				}

			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
			dispose();
		});

		buttonPanel.add(okButton, strings[91]);
		// Makes Enter trigger OK.
		this.getRootPane().setDefaultButton(okButton);
		// In FREE mode both Apply and OK start disabled until a preview enables them; in other
		// modes only Apply is touched and OK stays enabled.
		setButtonsEnabled(false);
		return buttonPanel;
	}

	private JPanel createPositionPanel() {
		JPanel panel = new JPanel();
		String title = strings[65];
		new JLabel(Messages.get(title)).setOpaque(true);
		panel.setToolTipText(Messages.get(title + strings[50]));
		panel.setLayout(new MigLayout(strings[28], strings[77], strings[16]));

		// The position editor can be edited only in FREE mode and is read-only otherwise.
		final AccessState visibility = (mode == DialogKind.FREE) ? AccessState.ENABLED : AccessState.READ_ONLY;
		vectorPanel = new PositionedControl(new Messages(title), true, ControlType.POSITION3, visibility, null);
		resetPosition();

		panel.add(vectorPanel, strings[75]);
		return panel;
	}

	private void resetPosition() {
		// Outside FREE mode the editor always shows the origin and ignores the owner.
		if (mode != DialogKind.FREE) {
			vectorPanel.setValue((Positionable) new Point32());
			return;
		}
		final Point32 point = owner == null ? new Point32() : owner.getBounds().getPosition();
		// The owner's bounds position is converted through the project, using the current
		// selection model, before it is shown.
		final Point32 result = context.convertPoint(point.x, point.y, point.z, SelectionManager.getInstance().getSelectionModel());
		vectorPanel.setValue((Positionable) result);
	}

	private JPanel createTypePanel() {
		JPanel panel = new JPanel();
		String title = strings[87];
		// @formatter:off
        JLabel titleLabel = new JLabel(Messages.get(title));
        titleLabel.setOpaque(true);
        panel.setBorder(new TitledEtchedBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
        // @formatter:on 
		panel.setLayout(new MigLayout("", strings[7], strings[78]));

		// This radio starts selected and shares a group with relativeRadio, so buildTransform sees
		// relative as false until the user picks relativeRadio.
		JRadioButton dummyRadio;
		dummyRadio = new JRadioButton(Messages.get(strings[58]));
		dummyRadio.addActionListener((event) -> refreshState());
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(dummyRadio);
		dummyRadio.setSelected(true);
		panel.add(dummyRadio, strings[22]);

		relativeRadio = new JRadioButton(Messages.get(strings[59]));
		relativeRadio.addActionListener((event) -> refreshState());
		// The relative choice is offered only in FREE mode.
		relativeRadio.setEnabled(mode == DialogKind.FREE);
		buttonGroup.add(relativeRadio);
		relativeRadio.setSelected(false);
		panel.add(relativeRadio, strings[1]);

		sizeXLabel = new JLabel("");
		panel.add(sizeXLabel, strings[34]);
		sizeXField = new JTextField("");
		panel.add(sizeXField, strings[49]);

		sizeYLabel = new JLabel("");
		panel.add(sizeYLabel, strings[19]);
		sizeYField = new JTextField("");
		panel.add(sizeYField, strings[11]);

		sizeZLabel = new JLabel("");
		panel.add(sizeZLabel, strings[88]);
		sizeZField = new JTextField("");
		panel.add(sizeZField, strings[57]);
		return panel;
	}

	private JPanel createVectorPanel() {
		JPanel panel = new JPanel();
		final String title = strings[33];
		// @formatter:off
        JLabel titleLabel = new JLabel(Messages.get(title));
        titleLabel.setOpaque(true);
        panel.setBorder(new TitledEtchedBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
        // @formatter:on 
		panel.setLayout(new MigLayout("", strings[35], strings[40]));
		JLabel label = new JLabel(Messages.get(strings[46]));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(label, strings[72]);
		label = new JLabel(strings[26]);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(label, strings[31]);

		label = new JLabel("");
		panel.add(label, strings[81]);
		offsetXField = new JTextField();
		offsetXField.setText("");
		panel.add(offsetXField, strings[82]);

		label = new JLabel("");
		panel.add(label, strings[89]);
		offsetYField = new JTextField();
		offsetYField.setText("");
		panel.add(offsetYField, strings[36]);

		label = new JLabel("");
		panel.add(label, strings[42]);
		offsetZField = new JTextField();
		offsetZField.setText("");
		panel.add(offsetZField, strings[48]);
		// In EXPORT mode the whole offset panel, its title included, is disabled, so the offset
		// fields keep their empty text.
		if (mode == DialogKind.EXPORT) {
			titleLabel.setEnabled(false);
			SwingStyles.setEnabledRecursive(panel, false);
		}
		return panel;
	}

	private JPanel createModePanel() {
		JPanel panel = new JPanel();
		final String title = strings[90];
		// @formatter:off
        JLabel titleLabel = new JLabel(Messages.get(title));
        titleLabel.setOpaque(true);
        panel.setBorder(new TitledEtchedBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
        // @formatter:on 
		panel.setLayout(new MigLayout("", strings[25], strings[78]));

		// The three radios are exclusive. Absolute shows only the X factor, relative scaling adds
		// Y and Z, and uniform disables X and instead fills it from the unit boxes (see
		// refreshState).
		ButtonGroup buttonGroup = new ButtonGroup();
		absoluteRadio = new JRadioButton(Messages.get(strings[86]));
		absoluteRadio.addActionListener((event) -> refreshState());
		absoluteRadio.setSelected(true);
		panel.add(absoluteRadio, strings[83]);
		buttonGroup.add(absoluteRadio);

		relativeScaleRadio = new JRadioButton(Messages.get(strings[45]));
		relativeScaleRadio.addActionListener((event) -> refreshState());
		panel.add(relativeScaleRadio, strings[9]);
		buttonGroup.add(relativeScaleRadio);

		uniformScaleRadio = new JRadioButton(Messages.get(strings[13]));
		uniformScaleRadio.addActionListener((event) -> refreshState());
		panel.add(uniformScaleRadio, strings[9]);
		buttonGroup.add(uniformScaleRadio);

		scaleXLabel = new JLabel(Messages.get(strings[8], ""));
		panel.add(scaleXLabel, strings[63]);
		// X starts with the text in strings[15], and Y and Z with strings[64].
		scaleXField = new JTextField(strings[15]);
		panel.add(scaleXField, strings[0]);

		scaleYLabel = new JLabel(Messages.get(strings[8], ""));
		panel.add(scaleYLabel, strings[29]);
		scaleYField = new JTextField(strings[64]);
		panel.add(scaleYField, strings[52]);

		scaleZLabel = new JLabel(Messages.get(strings[8], ""));
		panel.add(scaleZLabel, strings[3]);
		scaleZField = new JTextField(strings[64]);
		panel.add(scaleZField, strings[10]);

		sourceUnitLabel = new JLabel(Messages.get(strings[24]));
		panel.add(sourceUnitLabel, strings[47]);
		sourceUnitBox = new JComboBox<>();
		sourceUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		// Both boxes start on METRE, so the derived uniform factor starts at the conversion of one
		// metre into metres.
		sourceUnitBox.setSelectedItem(LengthUnit.METRE);
		sourceUnitBox.addActionListener(e -> updateResult());
		panel.add(sourceUnitBox, strings[39]);

		targetUnitLabel = new JLabel(Messages.get(strings[79]));
		panel.add(targetUnitLabel, strings[51]);
		targetUnitBox = new JComboBox<>();
		targetUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		targetUnitBox.setSelectedItem(LengthUnit.METRE);
		targetUnitBox.addActionListener(event -> updateResult());
		// The source unit is locked in EXPORT mode and the target unit in IMPORT mode.
		sourceUnitLabel.setEnabled(mode != DialogKind.EXPORT);
		sourceUnitBox.setEnabled(mode != DialogKind.EXPORT);
		targetUnitLabel.setEnabled(mode != DialogKind.IMPORT);
		targetUnitBox.setEnabled(mode != DialogKind.IMPORT);
		panel.add(targetUnitBox, strings[53]);
		// Non-FREE dialogs are forced into uniform scaling with the choice locked, and
		// refreshState then fills the X factor from the units.
		if (mode != DialogKind.FREE) {
			absoluteRadio.setEnabled(false);
			relativeScaleRadio.setEnabled(false);
			uniformScaleRadio.setSelected(true);
			refreshState();
		}
		return panel;
	}

	/**
	 * Converts one source unit into the target unit and writes the number into the X factor field,
	 * which computeFactor later reads. If the conversion returns 100, the field shows "100.0".
	 */
	private void updateResult() {
		final LengthUnit fromUnit = (LengthUnit) sourceUnitBox.getSelectedItem();
		final LengthUnit toUnit = (LengthUnit) targetUnitBox.getSelectedItem();
		Quantity temp = new Quantity<>(fromUnit, 1.0D);
		final Quantity result = temp.convertTo(toUnit);
		scaleXField.setText(Double.toString(result.doubleValue()));
	}

	private void refreshState() {
		final boolean rel = relativeRadio.isSelected();
		final String prefix = rel ? "" : "";
		sizeXLabel.setText(prefix + "");
		sizeYLabel.setText(prefix + "");
		sizeZLabel.setText(prefix + "");
		// scaleX is true for relative (per-axis) scaling and makes the Y and Z rows visible; scale
		// is true for uniform scaling.
		boolean scaleX = relativeScaleRadio.isSelected();
		boolean scale = uniformScaleRadio.isSelected();
		scaleXField.setEnabled(!scale);
		scaleXLabel.setEnabled(!scale);
		scaleYField.setVisible(scaleX);
		scaleYLabel.setVisible(scaleX);
		scaleZField.setVisible(scaleX);
		scaleZLabel.setVisible(scaleX);
		sourceUnitLabel.setVisible(scale);

		sourceUnitBox.setVisible(scale);
		targetUnitLabel.setVisible(scale);
		targetUnitBox.setVisible(scale);
		// In uniform mode the X field is disabled, so it is refilled here from the selected units.
		if (scale) {
			updateResult();
		}
		// The X label takes strings[8] in relative mode, the same text as the Y and Z labels, and
		// strings[76] otherwise.
		scaleXLabel.setText(Messages.get(scaleX ? strings[8] : strings[76], ""));
	}

	@Override
	public void setVisible(boolean visible) {
		// When shown, the dialog registers with the application context and centres on the main
		// window; when hidden, it unregisters. Both happen before Swing changes visibility.
		if (visible) {
			AppContext2.getInstance().register(this);
			setLocationRelativeTo(AppContext2.getInstance().getMainWindow());
		} else {
			AppContext2.getInstance().unregister(this);
		}
		super.setVisible(visible);
	}

	/**
	 * For modal dialogs, read this after setVisible(true) returns to learn whether OK, apply or
	 * commit ran.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Previews the transform: the buttons stay enabled and backup is not replaced.
	 */
	protected void applyChanges() {
		apply(true);
	}

	/**
	 * Applies an identity matrix with backup, last flag true, and sets current to backup. If
	 * applyTransform throws, the message is printed and the buttons keep their state, because
	 * setButtonsEnabled is skipped.
	 */
	protected void saveChanges() {

		try {
			Matrix4d stateMatrix = new Matrix4d();
			try {
				stateMatrix.setIdentity();
				if (owner != null) {
					owner.applyTransform(stateMatrix, backup, false, true, true);
					current = backup;
				}
			} catch (Exception e) {
				throw wrapError(e);
			}
			setButtonsEnabled(false);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * OK is enabled or disabled here only in FREE mode; in other modes only Apply changes.
	 */
	private void setButtonsEnabled(boolean enabled) {
		applyButton.setEnabled(enabled);
		if (mode == DialogKind.FREE) {
			okButton.setEnabled(enabled);
		}
	}

	protected void saveAndClose() {
		saveChanges();
		dispose();
	}

	/**
	 * Runs a non-preview apply, which commits, and then disposes.
	 */
	protected void cancel() {
		apply(false);
		dispose();
	}

	/**
	 * Sets state to OK even when there is no owner. It builds the matrix, applies it with current,
	 * and reads current back from the owner. After a preview the buttons stay enabled; a
	 * non-preview call commits. Any exception is printed and the steps after it are skipped.
	 */
	private void apply(final boolean preview) {
		try {
			state = JOptionPane.OK_OPTION;
			if (owner == null) {
				return;
			}
			Matrix4d stateMatrix = buildTransform();
			try {
				owner.applyTransform(stateMatrix, current, false, true, preview);
				current = owner.getParentAttributes();
				setButtonsEnabled(preview);
				if (!preview) {
					commit();
				}
			} catch (Exception e) {
				throw wrapError(e);
			}
			// After a relative move the position editor reloads the owner's new position, so a
			// second relative apply starts from where the object now is.
			if (relativeRadio.isSelected()) {
				resetPosition();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Makes current the new restore point for saveChanges and disables the buttons until the next
	 * preview.
	 */
	protected void commit() {
		backup = current;
		state = JOptionPane.OK_OPTION;
		setButtonsEnabled(false);
	}

	/**
	 * Gathers the relative flag, position, size, offset and scale factor and passes them with the
	 * project and both selected formats to PointFactory.
	 */
	protected Matrix4d buildTransform() {
		final boolean relative = relativeRadio.isSelected();
		final Point32 position = readPosition();
		final Vector3 size = readSize();
		final Vector3 offset = readOffset();
		final Vector3 factor = computeFactor();
		Matrix4d state = PointFactory.buildPlacementMatrix(relative, position, size, offset, factor, context, getImportFormat(), getExportFormat());
		return state;
	}

	protected Point32 readPosition() {
		return vectorPanel.getPoint();
	}

	public void setSize(Vector3 size) {
		sizeXField.setText(Double.toString(size.x));
		sizeYField.setText(Double.toString(size.y));
		sizeZField.setText(Double.toString(size.z));
	}

	/**
	 * Each axis is parsed on its own, and a null from LengthUnit.parse becomes 0. For example,
	 * "2", "" and "x" give (2, 0, 0) if parse returns null for the last two.
	 */
	public Vector3 readSize() {
		final Vector3 result = new Vector3();
		final Double x = LengthUnit.parse(sizeXField.getText());
		result.x = (x == null) ? 0 : x.doubleValue();
		final Double y = LengthUnit.parse(sizeYField.getText());
		result.y = (y == null) ? 0 : y.doubleValue();
		final Double z = LengthUnit.parse(sizeZField.getText());
		result.z = (z == null) ? 0 : z.doubleValue();
		return result;
	}

	public void setOffset(Vector3 offset) {
		offsetXField.setText(Double.toString(offset.x));
		offsetYField.setText(Double.toString(offset.y));
		offsetZField.setText(Double.toString(offset.z));
	}

	/**
	 * Parsed like readSize, with 0 for any axis whose text parse returns null.
	 */
	public Vector3 readOffset() {
		Vector3 result = new Vector3();
		int flag = DialogKind.getFlag();
		final Double x = LengthUnit.parse(offsetXField.getText());
		result.x = (x == null) ? 0 : x.doubleValue();
		final Double y = LengthUnit.parse(offsetYField.getText());
		result.y = (y == null) ? 0 : y.doubleValue();
		final Double z = LengthUnit.parse(offsetZField.getText());
		result.z = (z == null) ? 0 : z.doubleValue();
		// DialogKind's flag is incremented only when ArrayUtil.current() is non-null; the returned
		// offset does not depend on it.
		if (ArrayUtil.current() != null) {
			DialogKind.setFlag(++flag);
		}
		return result;
	}

	public FileFormat getExportFormat() {
		return (FileFormat) exportFormatBox.getSelectedItem();
	}

	public FileFormat getImportFormat() {
		return (FileFormat) importFormatBox.getSelectedItem();
	}

	public void setExportFormat(FileFormat format) {
		exportFormatBox.setSelectedItem(format);
	}

	public void setImportFormat(FileFormat format) {
		importFormatBox.setSelectedItem(format);
	}

	public LengthUnit getSourceUnit() {
		return (LengthUnit) sourceUnitBox.getSelectedItem();
	}

	public LengthUnit getTargetUnit() {
		return (LengthUnit) targetUnitBox.getSelectedItem();
	}

	public void setSourceUnit(LengthUnit sourceUnit) {
		sourceUnitBox.setSelectedItem(sourceUnit);
	}

	public void setTargetUnit(LengthUnit targetUnit) {
		targetUnitBox.setSelectedItem(targetUnit);
	}

	/**
	 * A missing X factor becomes 1. Outside relative scaling, Y and Z copy X, and a missing Y or Z
	 * becomes 1. For example, X "2" in absolute mode gives (2, 2, 2), while relative mode with
	 * "2", "" and "-3" gives (2, 1, -3). That vector is converted through Command2.convertScale
	 * using the selection model and project, and the signs are then dropped.
	 */
	private Vector3 computeFactor() {
		final Double scaleX = LengthUnit.parse(scaleXField.getText());
		Double f1 = (scaleX == null) ? Double.valueOf(1) : scaleX;
		final Double f2 = relativeScaleRadio.isSelected() ? LengthUnit.parse(scaleYField.getText()) : f1;
		final Double scaleY = (f2 == null) ? Double.valueOf(1) : f2;
		final Double f3 = relativeScaleRadio.isSelected() ? LengthUnit.parse(scaleZField.getText()) : f1;
		final Double scaleZ = (f3 == null) ? Double.valueOf(1) : f3;
		final ImportSource source = SelectionManager.getInstance().getSelectionModel();
		Vector3 factor = Command2.convertScale(new Vector3(f1.doubleValue(), scaleY.doubleValue(), scaleZ.doubleValue()), source, context);
		factor.x = Math.abs(factor.x);
		factor.y = Math.abs(factor.y);
		factor.z = Math.abs(factor.z);
		return factor;
	}

	@Override
	public boolean acceptsKey(KeyEvent event) {
		return isActive();
	}

	/**
	 * Returns the same exception, so each rethrow reaches the enclosing catch, which prints the
	 * message.
	 */
	private static Exception wrapError(Exception e) {
		return e;
	}

	// @formatter:off
    private static final String[] strings;

    // Decodes the packed string table
    static {
        // Holds 92 entries, enough for index 91, the highest one the dialog reads.
        String[] decoded = new String[92];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length comes from this character; each later length is the character
        // just after the previous chunk.
        char chunkLength = '\r';
        int offset = -1;
        decode: while (true) {
            // Each packed string uses its own seed: 90 for the first and 14 for the second (set
            // further down).
            int seed = 90;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentSeed = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = currentSeed;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int end = limit;
                            // Stage -1 handles the first packed string and, when it runs out,
                            // moves on to the second with stage 0. When the second runs out, the
                            // table and tag are published and the loop exits.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    tag = CoordinateDialog.strings[8];
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u001f';
                                    offset = -1;
                                    break;
                            }
                            seed = 14;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keySeed = currentSeed;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int mixSeed = keySeed;
                        char original = target[targetIndex];
                        int mask;
                        // The mask cycles through seven values by character position, and each
                        // character is XORed with the seed combined with that mask.
                        switch (position % 7) {
                            case 0:
                                mask = 38;
                                break;
                            case 1:
                                mask = 78;
                                break;
                            case 2:
                                mask = 105;
                                break;
                            case 3:
                                mask = 110;
                                break;
                            case 4:
                                mask = 10;
                                break;
                            case 5:
                                mask = 57;
                                break;
                            default:
                                mask = 1;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (mixSeed ^ mask));
                        position++;
                        if (currentSeed != 0) {
                            pending = 1;
                            break;
                        }
                        keySeed = currentSeed;
                        target = buffer;
                        targetIndex = currentSeed;
                    }
                }
            }
        }
    }
    // @formatter:on
}
