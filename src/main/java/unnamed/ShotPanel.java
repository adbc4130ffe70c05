package unnamed;

import geometry.Matrix3f;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;

import d.F;

import annotations.Nullable;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for editing the properties of an individual gantt task.
 */
public class ShotPanel extends JPanel implements GameListener, TreeEventListener, DataSource {
	private static final String[] stringTable;

	static {
		// Unpacks the string table: two packed blocks of length-prefixed, XOR-masked strings.
		String[] strings = new String[84];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u000e';
		int key = 74;
		boolean lastBlock = false;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 117;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = 'M';
			offset = -1;
			key = 52;
			lastBlock = true;
		}
		stringTable = strings;
	}

	/**
	 * Program entrypoint.
	 * 
	 * @param args command line args
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new ShotPanelLauncher());
	}

	public Item5 getSource() {
		return this.source;
	}

	private ModelObject getSelectedObject() {
		ModelObject modelObject;
		if (this.source == null) {
			modelObject = null;
		} else {
			ModelObject modelObject2 = this.source.getResource();
			if (this.source.getResource() != null) {
				modelObject = modelObject2;
			} else {
				modelObject2 = this.findSelectedObject();
				modelObject = modelObject2;
			}
		}

		return modelObject;
	}

	private ModelObject findSelectedObject() {
		String selectedName = (String) this.objectCombo.getSelectedItem();
		return this.service.findObject(selectedName);
	}

	protected OptionsFrame host = null;
	protected MainWindow2 manager;
	protected Session service = null;
	protected Application2 registry = null;
	protected FileNode2 document;
	protected Item5 source;
	private ItemDialog dialog = null;
	private HashMap<String, Feature2> itemsByName = new HashMap<>();
	private JTextField xInput;
	private JTextField yInput;
	private JTextField zInput;
	private Material2 selected = null;
	private JComboBox objectCombo;
	private JComboBox groupCombo;
	JComboBox itemCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	private Point32 baseOffset = new Point32();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private Point32 position = new Point32();
	private Point32 delta = new Point32();
	private JCheckBox listCheckBox;
	private JPanel topPanel;
	JPanel contentPanel;
	private JCheckBox enableCheckBox;

	/**
	 * Create the gui panel.
	 * 
	 * @param parentFrame
	 * @param task
	 */
	public ShotPanel(OptionsFrame parentFrame, @Nullable Item5 task) {
		this.host = parentFrame;
		if (this.host != null) {
			this.manager = parentFrame.getContext();
			this.service = parentFrame.getSettings();
			this.registry = parentFrame.getPreferences();
			this.source = task;
			this.document = task.getProject();

			if (this.source != null && this.manager != null && this.service != null) {

				this.setBounds(100, 100, 450, 300);
				String[] stringTable = ShotPanel.stringTable;

				this.setLayout(new MigLayout("", stringTable[78], stringTable[8]));
				this.setBorder(new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), stringTable[69],
						TitledBorder.CENTER, TitledBorder.TOP, null, null));
				if (!this.source.getConstraintItems().isEmpty()) {

					this.dialog = new ItemDialog(stringTable[49], this.service, this.source);
				}

				Matrix4 matrix = this.document.getTransform();
				Viewport viewport = SelectionManager.getCurrentSite().getViewport();
				if (matrix != null) {

					this.baseOffset = viewport.toViewPoint(matrix.m03, matrix.m13, matrix.m23, true);
				}

				this.buildPanels();
				this.refreshValues();
			}
		}

	}

	/**
	 * Reset the displayed values to reflect the source data of this panel.
	 */
	private void refreshValues() {
		if (this.source != null) {
			if (this.source.getResource() != null) {
				this.objectCombo.setSelectedItem(this.source.getResource().getObjectName());
			}

			if (this.source.getMaterial() != null) {
				this.groupCombo.setSelectedItem(this.source.getMaterial().getMaterialName());
			}
			Material2 group = this.source.getMaterial();
			if (group != null) {
				this.selected = group;
			}

			long lag = this.source.getLag();
			DurationUnit unit = CacheFormat.unitFor(lag);
			double sValue = lag / DurationUnit.convert(Integer.valueOf(1), unit);

			this.valueField.setText(sValue + "");
			this.unitCombo.setSelectedItem(unit);

			Matrix4 transform = this.source.getTransform();
			Matrix4 updateMat = this.source.getOffsetTransform();

			Viewport worldViewport = SelectionManager.getCurrentSite().getViewport();
			if (transform != null) {

				this.position = worldViewport.toViewPoint(transform.getM03(), transform.getM13(),
						transform.getM23(), true);
			}
			Point32 updateVec = new Point32();
			if (updateMat != null) {
				updateVec = worldViewport.toViewPoint(updateMat.getM03(), updateMat.getM13(),
						updateMat.getM23(), true);
			}

			this.delta = updateVec;
			this.xInput.setText(transform != null ? CacheFormat.format(this.position.x) + "" : "");
			this.yInput.setText(transform != null ? CacheFormat.format(this.position.y) + "" : "");
			this.zInput.setText(transform != null ? CacheFormat.format(this.position.z) + "" : "");

			String[] stringTable = ShotPanel.stringTable;
			this.xLabel.setText(stringTable[26] + (updateVec.x >= 0 ? stringTable[1] : "")
					+ CacheFormat.format(updateVec.x) + "");
			stringTable = ShotPanel.stringTable;
			this.yLabel.setText(stringTable[55] + (updateVec.y >= 0 ? stringTable[1] : "")
					+ CacheFormat.format(updateVec.y) + "");
			stringTable = ShotPanel.stringTable;
			this.zLabel.setText(stringTable[13] + (updateVec.z >= 0 ? stringTable[1] : "")
					+ CacheFormat.format(updateVec.z) + "");
			if (this.source.hasGeometry()) {

				this.itemCombo.setSelectedItem(this.source.getGeometryName());
			}
		}
	}

	/**
	 * Creates the inner panels of this panel.
	 */
	protected void buildPanels() {
		this.topPanel = new JPanel();
		String[] stringTable = ShotPanel.stringTable;

		this.topPanel.setLayout(new MigLayout("", stringTable[53], stringTable[15]));
		this.add(this.topPanel, stringTable[56]);

		this.enableCheckBox = new JCheckBox(stringTable[27]);
		this.add(this.enableCheckBox, stringTable[73]);
		this.enableCheckBox.addActionListener(new EnableToggleListener(this));

		this.contentPanel = new ShotContentPanel(this);

		this.contentPanel.setLayout(new MigLayout("", stringTable[53], stringTable[51]));

		this.buildAllRows();

		this.setControlsEnabled(true);

		this.validate();
		this.repaint(50L);
	}

	private void buildNameRow() {
		JLabel nameLabel = new JLabel(stringTable[67]);
		String[] stringTable = ShotPanel.stringTable;
		this.topPanel.add(nameLabel, stringTable[20]);

		this.nameField = new JTextField();
		this.nameField.setText(this.source != null ? this.source.getName() : "");
		this.nameField.setColumns(10);
		this.topPanel.add(this.nameField, stringTable[45]);
	}

	private void buildAllRows() {
		this.buildNameRow();
		this.buildObjectRow();
		this.buildGroupRow();
	}

	private void setControlsEnabled(boolean enable) {
		this.buildUnitControls(enable);
		this.buildListControls(enable);
		this.buildPositionRow(enable);
		this.buildPositionControls(enable);
	}

	private void buildPositionControls(boolean enable) {
		Consumer<Action2> parseAction = item -> {
			String sept17 = SequenceEditor.getTag();
			if (item instanceof Element3) {
				Element3 element = (Element3) item;
				this.service.getActionEditor().openElement(element, this.host);
				if (sept17 == null) {
					return;
				}
			}
			if (item instanceof GfxPlayAction) {
				GfxPlayAction gpa = (GfxPlayAction) item;
				this.service.getActionEditor().openGfxPlay(gpa, this.host);
			}
		};

		String[] stringTable = ShotPanel.stringTable;
		JLabel positionLabel = new JLabel(stringTable[42]);
		positionLabel.setEnabled(enable);
		this.contentPanel.add(positionLabel, stringTable[59]);

		this.buildItemCombo(enable);

		JButton posOptionsButton = new JButton(stringTable[76]);
		posOptionsButton.setEnabled(true);

		posOptionsButton.addActionListener(event -> {
			ModelObject modelObject = this.findSelectedObject();
			if (modelObject instanceof Action2) {
				Action2 action = (Action2) modelObject;
				parseAction.accept(action);
			}
		});
		posOptionsButton.setEnabled(enable);
		contentPanel.add(posOptionsButton, stringTable[44]);

	}

	private void buildUnitControls(boolean enable) {
		String[] stringTable = ShotPanel.stringTable;
		JLabel valueLabel = new JLabel(stringTable[40]);
		valueLabel.setEnabled(enable);
		this.contentPanel.add(valueLabel, stringTable[83]);

		this.valueField = new JTextField();
		this.valueField.setEnabled(enable);
		this.contentPanel.add(this.valueField, stringTable[0]);

		this.valueField.setColumns(10);
		this.valueField.setText("");

		this.unitCombo = new JComboBox(DurationUnit.values());

		this.unitCombo.setEnabled(enable);
		this.contentPanel.add(this.unitCombo, stringTable[66]);
	}

	private void buildGroupRow() {
		String[] stringTable = ShotPanel.stringTable;
		JLabel groupLabel = new JLabel(stringTable[43]);
		topPanel.add(groupLabel, stringTable[46]);
		this.buildGroupCombo();
		JButton manageGroupsButton = new JButton(stringTable[47]);
		manageGroupsButton.addActionListener(e -> new TrackTableFrame(service, selected).setVisible(true));
		topPanel.add(manageGroupsButton, stringTable[65]);
	}

	private void buildListControls(boolean enable) {
		if (this.source.getConstraintItems().size() != 0) {

			String[] stringTable = ShotPanel.stringTable;
			this.listCheckBox = new JCheckBox(stringTable[52]);
			final JButton manageListButton = new JButton(stringTable[38]);

			manageListButton.setEnabled(false);
			if (!this.source.getConstraintItems().isEmpty()) {

				manageListButton.setEnabled(true);
				this.listCheckBox.setSelected(true);
			}

			this.listCheckBox.addActionListener(event -> {
				manageListButton.setEnabled(((JCheckBox) event.getSource()).isSelected());
			});
			this.listCheckBox.setEnabled(enable);

			this.contentPanel.add(this.listCheckBox, stringTable[2]);
			manageListButton.addActionListener(e -> {
				this.dialog.setVisible(true);
				this.dialog.pack();
			});
			this.contentPanel.add(manageListButton, stringTable[14]);
		}
	}

	@Deprecated
	private void buildPositionRow(boolean enable) {
		String[] stringTable = ShotPanel.stringTable;
		JLabel positionLabel = new JLabel(stringTable[12]);
		positionLabel.setEnabled(enable);
		this.contentPanel.add(positionLabel, stringTable[34]);
		this.buildCoordinateFields(enable);

		JButton setButton = new JButton(stringTable[30]);
		setButton.addActionListener(event -> {

			Viewport worldSpace = SelectionManager.getCurrentSite().getViewport();

			Matrix4 modelspace = CloudUtils.identity();

			modelspace.setTranslation(new F(
					TransformUtils.flipPointInPlaceAlt(this.position)));
			ModelObject selectedObject = this.getSelectedObject();
			if (selectedObject != null) {

				Attributes2 parentXfm = selectedObject.getParentAttributes();
				Matrix4 currentWorld = GanttTask.computeTransform(parentXfm, selectedObject);

				Matrix3f rot3 = new Matrix3f();
				currentWorld.getRotationScale(rot3);
				modelspace.setRotation(rot3);

				Log.logger.error(stringTable[25]);
				selectedObject.setTransform(new Matrix4d(modelspace), parentXfm, true, true);
				MainWindow2.handleEvent(selectedObject);
			}
		});

		setButton.setEnabled(enable);
		this.contentPanel.add(setButton, stringTable[36]);
	}

	private void buildObjectRow() {
		String[] stringTable = ShotPanel.stringTable;
		JLabel objectLabel = new JLabel(stringTable[16]);

		topPanel.add(objectLabel, stringTable[64]);
		buildObjectCombo();

		JButton chooseObjectButton = new JButton(stringTable[62]);
		chooseObjectButton.addActionListener(event -> {
			ModelObject modelObject = this.getSelectedObject();
			if (modelObject != null) {
				Attributes2 parentXformUnsized = modelObject.getParentAttributes();

				Matrix4d modelspace = new Matrix4d();
				modelspace.setIdentity();
				modelObject.applyTransform(modelspace, parentXformUnsized, true, true, true);
				MainWindow2.handleEvent(modelObject);
			}
		});
		topPanel.add(chooseObjectButton, stringTable[17]);
	}

	public void applyChanges() {
		this.applyValues(this.source);
	}

	/**
	 * Set the values present in this panel onto the object provided.
	 * 
	 * @param source
	 */
	public void applyValues(Item5 source) {
		double lagValue = Double.parseDouble(this.valueField.getText());
		DurationUnit lagUnit = (DurationUnit) this.unitCombo.getSelectedItem();
		long lagTime = (long) DurationUnit.convert(Double.valueOf(lagValue), lagUnit);

		Viewport worldspace = SelectionManager.getCurrentSite().getViewport();
		String selectedName = (String) this.itemCombo.getSelectedItem();
		Feature2 dataField = this.itemsByName.get(selectedName);
		if (source != null) {

			ModelObject object = this.getSelectedObject();
			ArrayList list = this.listCheckBox != null
					&& this.listCheckBox.isSelected() ? this.dialog.getItems() : null;
			Attributes2 parentXform = object != null
					? object.getParentAttributes()
					: null;
			Matrix4d modelTransform = CloudUtils.newTransform();

			source.initialize(lagTime, this.nameField.getText(), this.selected, (Content) object,
					parentXform, modelTransform, list);
		}

		FileNode2 dataSource2;
		if (source != null) {
			dataSource2 = source.getProject();
			this.service.update(dataSource2);
		}
	}

	private void buildItemCombo(boolean enable) {

		String jan23 = SequenceEditor.getTag();

		ModelObject modelObject = this.getSelectedObject();
		List<Feature2> items = modelObject != null ? this.getSelectedObject().getFeatures() : null;
		String[] actionItems = null;
		if (items != null) {
			actionItems = new String[items.size()];
			// with a mode set, the first pass runs before the bound is checked
			for (int i = 0; (jan23 != null && i == 0) || i < items.size(); i++) {
				Feature2 actionItem = items.get(i);
				actionItems[i] = actionItem.getFeatureName();
				this.itemsByName.put(actionItem.getFeatureName(), actionItem);
			}
		}

		if (actionItems != null && actionItems.length > 0) {
			this.itemCombo = new JComboBox(actionItems);
			if (jan23 == null) {
				this.itemCombo.setEnabled(enable);
				this.contentPanel.add(this.itemCombo, stringTable[61]);
				return;
			}
		}

		this.itemCombo = new JComboBox();
		this.itemCombo.setEnabled(enable);
		this.contentPanel.add(this.itemCombo, stringTable[61]);
	}

	private void buildCoordinateFields(boolean enable) {
		this.xInput = new JTextField();
		this.xInput.setEnabled(enable);
		this.contentPanel.add(this.xInput, stringTable[37]);

		this.xInput.setColumns(10);
		this.xInput.setText(
				this.getSelectedObject() != null ? CacheFormat.format(this.position.x) + "" : "");
		ChangeListener isclServlet = event -> {

			try {
				this.position.x = Float.parseFloat(this.xInput.getText());
			} catch (NumberFormatException e) {
				return;
			}
			this.delta.x = this.position.x - this.baseOffset.x;
			this.xLabel.setText(stringTable[39] + (this.delta.x >= 0 ? stringTable[1] : "")
					+ CacheFormat.format(this.delta.x) + "");

		};

		SwingStyles.addChangeListener(this.xInput, isclServlet);

		String[] stringTable = ShotPanel.stringTable;
		this.xLabel = new JLabel(stringTable[35] + (this.delta.x >= 0 ? stringTable[1] : "")
				+ CacheFormat.format(this.delta.x) + "");
		this.xLabel.setEnabled(enable);

		this.contentPanel.add(this.xLabel, stringTable[6]);

		this.yInput = new JTextField();
		this.yInput.setEnabled(enable);
		this.contentPanel.add(this.yInput, stringTable[70]);

		this.yInput.setColumns(10);
		this.yInput.setText(
				this.getSelectedObject() != null ? CacheFormat.format(this.position.y) + "" : "");
		ChangeListener isclJsp = event -> {

			try {
				this.position.y = Float.parseFloat(this.yInput.getText());
			} catch (NumberFormatException e) {
				return;
			}
			this.delta.y = this.position.y - this.baseOffset.y;
			this.yLabel.setText(stringTable[5] + (this.delta.y >= 0 ? stringTable[1] : "")
					+ CacheFormat.format(this.delta.y) + "");
		};
		SwingStyles.addChangeListener(this.yInput, isclJsp);

		this.yLabel = new JLabel(stringTable[57] + (this.delta.y >= 0 ? stringTable[1] : "")
				+ CacheFormat.format(this.delta.y) + "");

		this.yLabel.setEnabled(enable);
		this.contentPanel.add(this.yLabel, stringTable[22]);

		this.zInput = new JTextField();
		this.zInput.setEnabled(enable);
		this.contentPanel.add(this.zInput, stringTable[28]);

		this.zInput.setColumns(10);
		this.zInput.setText(
				this.getSelectedObject() != null ? CacheFormat.format(this.position.z) + "" : "");
		ChangeListener isclSrv = event -> {

			try {
				this.position.z = Float.parseFloat(this.zInput.getText());
			} catch (NumberFormatException e) {
				return;
			}
			this.delta.z = this.position.z - this.baseOffset.z;
			this.zLabel.setText(stringTable[77] + (this.delta.z >= 0 ? stringTable[58] : "")
					+ CacheFormat.format(this.delta.z) + "");
		};

		SwingStyles.addChangeListener(this.zInput, isclSrv);

		this.zLabel = new JLabel(stringTable[10] + (this.delta.z >= 0 ? stringTable[1] : "")
				+ CacheFormat.format(this.delta.z) + "");

		this.zLabel.setEnabled(enable);
		this.contentPanel.add(this.zLabel, stringTable[54]);

	}

	private void buildGroupCombo() {


		String may9 = SequenceEditor.getTag();
		List<Material2> groups = this.service.getMaterials();
		String[] groupList = null;
		if (groups != null) {
			groupList = new String[groups.size()];
			int i = 0;
			while ((may9 != null && i == 0) || i < groups.size()) {
				Material2 group = groups.get(i);
				groupList[i++] = group.getMaterialName();
			}
		}

		if (groupList != null && groupList.length > 0) {

			this.groupCombo = new JComboBox(groupList);
			if (may9 != null) {
				this.groupCombo = new JComboBox();
			}
		}
		else {

			this.groupCombo = new JComboBox();

		}
		String string = (String) this.groupCombo.getSelectedItem();
		this.selected = this.service.findMaterial(string);
		this.groupCombo.addActionListener(event -> {
			String selectedName = (String) this.groupCombo.getSelectedItem();
			this.selected = this.service.findMaterial(selectedName);
		});
		this.topPanel.add(this.groupCombo, stringTable[24]);
	}

	private void buildObjectCombo() {
		String may9 = SequenceEditor.getTag();
		List<? extends ModelObject> objects = this.service.getObjects();
		String[] items = null;
		if (objects != null) {
			items = new String[objects.size()];
			int i = 0;
			while ((may9 != null && i == 0) || i < objects.size()) {
				ModelObject object = objects.get(i);
				items[i++] = object.getObjectName();
			}
		}
		if (items != null && items.length > 0) {

			this.objectCombo = new JComboBox(items);
			if (may9 != null) {
				this.objectCombo = new JComboBox();
			}
		}
		else {

			this.objectCombo = new JComboBox();

		}
		this.topPanel.add(this.objectCombo, stringTable[48]);
		this.objectCombo.addActionListener(event -> {

			String flag = SequenceEditor.getTag();
			ModelObject object = this.findSelectedObject();
			this.nameField.setText(object != null ? object.getObjectName() : "");
			Matrix4 transform = object != null ? object.getLocalTransform() : null;

			Viewport worldSpace = SelectionManager.getCurrentSite().getViewport();
			if (transform != null) {

				this.position = worldSpace.toViewPoint(transform.getM03(), transform.getM13(),
						transform.getM23(), true);
			}

			this.xInput.setText(object != null ? CacheFormat.format(this.position.x) + "" : "");
			this.yInput.setText(object != null ? CacheFormat.format(this.position.y) + "" : "");
			this.zInput.setText(object != null ? CacheFormat.format(this.position.z) + "" : "");
			List<Feature2> items2 = object != null
					? object.getFeatures()
					: null;
			String[] actionItems2 = new String[0];
			this.itemsByName.clear();
			if (items2 != null) {
				actionItems2 = new String[items2.size()];
				int i2 = 0;
				while ((flag != null && i2 == 0) || i2 < items2.size()) {
					Feature2 actionItem2 = items2.get(i2);
					actionItems2[i2] = actionItem2.getFeatureName();
					this.itemsByName.put(actionItem2.getFeatureName(), actionItem2);
					i2++;
				}
			}

			this.itemCombo.setModel(new DefaultComboBoxModel(actionItems2));
		});
	}

	public String buildDescription() {
		String[] stringTable = ShotPanel.stringTable;
		String itemName = stringTable[7];
		String description = stringTable[31] + stringTable[71];

		if (itemName != null) {
			description = description + stringTable[18] + itemName + stringTable[79];
		}

		description = description + stringTable[9];

		description = description + stringTable[68];
		description = description + stringTable[80];
		description = description + stringTable[23];
		description = description + stringTable[19];
		description = description + stringTable[81];
		description = description + stringTable[82];
		description = description + stringTable[72];
		description = description + stringTable[29];
		description = description + stringTable[63];
		description = description + stringTable[75];
		description = description + stringTable[72];
		description = description + stringTable[50];
		description = description + stringTable[74];
		description = description + stringTable[41];
		description = description + stringTable[72];
		description = description + stringTable[21];
		description = description + stringTable[11];
		description = description + stringTable[72];
		description = description + stringTable[33];
		description = description + stringTable[3];

		return description;
	}

	public void resetObjectTransforms() {


		List<? extends ModelObject> objects = this.service.getObjects();
		String flag = SequenceEditor.getTag();
		for (int i = 0; (flag != null && i == 0) || i < objects.size(); i++) {
			ModelObject object = objects.get(i);
			Attributes2 xform = object.getParentAttributes();
			Matrix4d refTransform = new Matrix4d();
			refTransform.setIdentity();
			object.applyTransform(refTransform, xform, true, true, true);
		}
	}

	private void refreshObjectCombo() {
		List<? extends ModelObject> domContents = this.service.getObjects();

		String[] items = null;
		String sept17 = SequenceEditor.getTag();
		if (domContents != null) {
			items = new String[domContents.size()];
			int i = 0;
			while ((sept17 != null && i == 0) || i < domContents.size()) {
				ModelObject domModel = domContents.get(i);
				items[i++] = domModel.getObjectName();
			}
		}
		String selectedItem = (String) this.objectCombo.getSelectedItem();
		this.objectCombo.setModel(new DefaultComboBoxModel(items));
		this.objectCombo.setSelectedItem(selectedItem);
	}

	private void refreshGroupCombo() {
		String may9 = SequenceEditor.getTag();
		List<Material2> groups = this.service.getMaterials();
		String[] groupList = null;
		if (groups != null) {
			groupList = new String[groups.size()];
			int i = 0;
			while ((may9 != null && i == 0) || i < groups.size()) {
				Material2 group = groups.get(i);
				groupList[i++] = group.getMaterialName();
			}
		}
		String selectedItem = (String) this.groupCombo.getSelectedItem();
		this.groupCombo.setModel(new DefaultComboBoxModel(groupList));
		this.groupCombo.setSelectedItem(selectedItem);
	}

	@Override
	public void onSelectionChanged(AttributeHolderA event) {

		String[] stringTable = ShotPanel.stringTable;
		Session session2 = (Session) event.getAttribute(stringTable[32]);
		Element3 changedObject = (Element3) event.getAttribute(stringTable[4]);
		if (this.getSelectedObject() == changedObject) {
			Matrix4 transform = this.getSelectedObject().getWorldTransform();

			this.position = SelectionManager.getCurrentSite().getViewport().toViewPoint(transform.getM03(),
					transform.getM13(), transform.getM23(), true);
			this.xInput.setText(CacheFormat.format(this.position.x) + "");
			this.yInput.setText(CacheFormat.format(this.position.y) + "");
			this.zInput.setText(CacheFormat.format(this.position.z) + "");
		}
	}

	@Override

	public void onGameStart(AttributeHolderA event) {

	}

	@Override

	public void onGameStop(AttributeHolderA event) {

	}

	@Override

	public void onRoundStart(AttributeHolderA event) {

	}

	@Override

	public void onRoundEnd(AttributeHolderA event) {

	}

	@Override

	public void onTurnEnd(AttributeHolderA event) {

	}

	@Override

	public void onPlayerJoin(AttributeHolderA event) {

	}

	@Override

	public void onPlayerLeave(AttributeHolderA event) {

	}

	@Override

	public void onScoreChange(AttributeHolderA event) {

	}

	@Override

	public void onLevelUp(AttributeHolderA event) {

	}

	@Override

	public void onLevelDown(AttributeHolderA event) {

	}

	@Override

	public void onPause(AttributeHolderA event) {

	}

	@Override

	public void dispatchM(AttributeHolderA event) {
		this.refreshGroupCombo();
	}

	@Override

	public void onSave(AttributeHolderA event) {

	}

	@Override

	public void dispatchO(AttributeHolderA event) {
		this.refreshGroupCombo();
	}

	@Override

	public void dispatchP(AttributeHolderA event) {
		this.refreshObjectCombo();
	}

	@Override

	public void onReset(AttributeHolderA event) {

	}

	@Override

	public void dispatchR(AttributeHolderA event) {
		this.refreshObjectCombo();
	}

	@Override

	public void onTimerTick(AttributeHolderA event) {

	}

	@Override

	public void onError(AttributeHolderA event) {

	}

	@Override

	public void onWarning(AttributeHolderA event) {

	}

	@Override

	public void onInfo(AttributeHolderA event) {

	}

	@Override

	public void onDebug(AttributeHolderA event) {

	}

	@Override

	public void nodeAdded(AttributeHolderE event) {

	}

	@Override

	public void nodeRemoved(AttributeHolderE event) {

	}

	@Override

	public void nodeMoved(AttributeHolderE event) {

	}

	@Override

	public void structureChanged(AttributeHolderE event) {

	}

	@Override

	public void nodesReloaded(AttributeHolderE event) {

	}

	@Override

	public void nodeEdited(AttributeHolderE event) {
		String[] stringTable = ShotPanel.stringTable;
		Point32 newPoint = (Point32) event.getValue(stringTable[60]);
		this.baseOffset = newPoint;
		this.xInput.setText(CacheFormat.format(this.baseOffset.x + this.delta.x) + "");
		this.yInput.setText(CacheFormat.format(this.baseOffset.y + this.delta.y) + "");
		this.zInput.setText(CacheFormat.format(this.baseOffset.z + this.delta.z) + "");
	}

	@Override
	public void onGroupEvent(GroupEvent event) {
		String may9 = SequenceEditor.getTag();
		ChangeType eventType = event.getType();
		switch (eventType) {
		case SPECIFIC_DATA_MODIFIED: {
			Element3 modifiedFields = event.getElement();
			List<Feature2> featuresForObject = modifiedFields != null && this.getSelectedObject() == modifiedFields
					? modifiedFields.getFeatures()
					: null;
			String[] actionItems = new String[0];
			this.itemsByName.clear();
			if (featuresForObject != null) {
				actionItems = new String[featuresForObject.size()];
				int i = 0;
				while ((may9 != null && i == 0) || i < featuresForObject.size()) {
					Feature2 actionItem = featuresForObject.get(i);
					actionItems[i] = actionItem.getFeatureName();
					this.itemsByName.put(actionItem.getFeatureName(), actionItem);
					i++;
				}
			}

			this.itemCombo.setModel(new DefaultComboBoxModel(actionItems));
		}
			break;
		default:
			break;
		}
	}
}
