package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class ControlFrame extends JFrame {

	private JPanel rootPanel;
	private JPanel groupsPanel;
	private JPanel actionPanel;
	private JPanel axisPanel;
	private JPanel timePanel;

	Session project;
	GanttTask sceneNode;
	Vector3	offset = new Vector3();
	double xValue = 0.0;
	double yValue = 0.0;
	double zValue = 0.0;
	Vector3 origin = Geometry2.defaultOrigin();
	double time = 0.0;
	double offsetA = 0.0;
	double offsetB = 0.0;
	double offsetC = 0.0;

	private JSlider sliderA;
	private JSlider sliderB;
	private JSlider sliderC;
	private JSlider sliderD;
	private JSlider sliderE;
	private JSlider sliderF;
	private JSlider timeSlider;

	private static final String[] STRINGS;

	// Decodes the class's string table from two encoded blocks.
	static {
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\u000f';
		int key = 28;
		boolean lastBlock = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 123;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < length) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) break;
			data = "";
			length = data.length();
			partLength = '\u0006';
			key = 60;
			position = -1;
			lastBlock = true;
		}
		STRINGS = decoded;
	}
	
	public ControlFrame(MainWindow2 parent, GanttTask data) {

		if (data == null) return;

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700, 700));

		rootPanel = new JPanel();
		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(rootPanel);
		rootPanel.setLayout(new MigLayout("", STRINGS[31], STRINGS[14]));
		setAlwaysOnTop(true);

		project = parent.getController();
		sceneNode = data;
		ModelObject model = sceneNode.getResource();
		if (model == null) return;
		if (sceneNode == null) return;

		groupsPanel = new JPanel();
		groupsPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[0]));
		rootPanel.add(groupsPanel, STRINGS[24]);

		actionPanel = new JPanel();
		actionPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[21]));
		actionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[15],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		groupsPanel.add(actionPanel, STRINGS[20]);

		JLabel objectLabel = new JLabel(STRINGS[8]);
		actionPanel.add(objectLabel, STRINGS[17]);
		JLabel objectValue = new JLabel(model.getLabel());
		actionPanel.add(objectValue, STRINGS[3]);

		JButton applyButton = new JButton(STRINGS[27]);
		applyButton.addActionListener(e -> {
			Matrix4d baseTransform = new Matrix4d();
			baseTransform.setIdentity();
			model.applyTransform(baseTransform, model.getAttributes(), true, true, true);
			MainWindow2.handleEvent(model);
		});
		actionPanel.add(applyButton, STRINGS[1]);

		JButton resetButton = new JButton(STRINGS[30]);
		resetButton.addActionListener(e -> resetSliders());
		actionPanel.add(resetButton, STRINGS[11]);

		axisPanel = new JPanel();
		axisPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[21]));
		axisPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[13],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		groupsPanel.add(axisPanel, STRINGS[22]);

		AxisValue axisA = sceneNode.getExtras().x;
		AxisValue axisB = sceneNode.getExtras().y;
		AxisValue axisC = sceneNode.getExtras().z;
		AxisValue axisD = sceneNode.getExtras().roll;
		AxisValue axisE = sceneNode.getExtras().pitch;
		AxisValue axisF = sceneNode.getExtras().yaw;
		Counter2 count = new Counter2(0);
		sliderA = createParamSlider(axisA, count);
		sliderB = createParamSlider(axisB, count);
		sliderC = createParamSlider(axisC, count);
		sliderD = createParamSlider(axisD, count);
		sliderE = createParamSlider(axisE, count);
		sliderF = createParamSlider(axisF, count);

		timePanel = new JPanel();
		timePanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[21]));
		timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[19],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		groupsPanel.add(timePanel, STRINGS[26]);

		if (sceneNode.getRange() != null) {
			Attributes2 displayData = sceneNode.getDisplayData();
			sceneNode.setAltDisplayData(displayData);
			timeSlider = createTimeSlider();
		}

		sceneNode.updateDisplay();

		if (sceneNode.getRange() != null) {
			sceneNode.resetRange();
		}

		resetSliders();

	}
	
	@Deprecated
	private void resetSliders() {

		offset.set(0.0f, 0.0f, 0.0f);
		time = 0.0f;

		if (sliderA != null) {
			int value = (sliderA.getMaximum() + sliderA.getMinimum()) / 2;
			sliderA.setValue(value);
		}

		if (sliderB != null) {
			int value = (sliderB.getMaximum() + sliderB.getMinimum()) / 2;
			sliderB.setValue(value);
		}

		if (sliderC != null) {
			int value = (sliderC.getMaximum() + sliderC.getMinimum()) / 2;
			sliderC.setValue(value);
		}

		if (sliderD != null) {
			int value = (sliderD.getMaximum() + sliderD.getMinimum()) / 2;
			sliderD.setValue(value);
		}

		if (sliderE != null) {
			int value = (sliderE.getMaximum() + sliderE.getMinimum()) / 2;
			sliderE.setValue(value);
		}

		if (sliderF != null) {
			int value = (sliderF.getMaximum() + sliderF.getMinimum()) / 2;
			sliderF.setValue(value);
		}

		if (timeSlider != null) {
			timeSlider.setValue(0);
		}

		refreshView(true, true);

	}

	private JSlider createTimeSlider() {

		JLabel label = new JLabel(STRINGS[28]);
		timePanel.add(label, STRINGS[20]);
		long startTime = sceneNode.getStartCalendar().getTimeInMillis();
		long endTime = sceneNode.getFinishTime().getTimeInMillis();
		long duration = (endTime - startTime) / 1000;
		JSlider slider = new JSlider(0, 0, (int) duration, 0);
		slider.addChangeListener(new SeekSliderListener(this, startTime));
		slider.setMajorTickSpacing((int) duration / 10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		timePanel.add(slider, STRINGS[7]);

		return slider;

	}

	@Deprecated
    private JSlider createParamSlider(AxisValue axis, Counter2 count) {

		String sharedTitle = EntryFrame.getSharedTitle();
		JSlider slider = null;

		if (axis.enabled && axis.visible) {

			JLabel label = new JLabel(axis.label);
			axisPanel.add(label, STRINGS[6] + count.getValue() + STRINGS[16]);
			int tick = (int) (axis.minimum + axis.maximum) / 2;
			slider = new JSlider(0, (int) axis.minimum, (int) axis.maximum, tick);
			checks: {
				if (axis.label.equals(STRINGS[5])) {
					xValue = tick;
					if (sharedTitle != null) break checks;
				}
				if (axis.label.equals(STRINGS[25])) {
					yValue = tick;
					if (sharedTitle != null) break checks;
				}
				if (axis.label.equals(STRINGS[10])) {
					zValue = tick;
					if (sharedTitle != null) break checks;
				}
				if (axis.label.equals(STRINGS[2])) {
					offsetA = tick;
					if (sharedTitle != null) break checks;
				}
				if (axis.label.equals(STRINGS[32])) {
					offsetB = tick;
					if (sharedTitle != null) break checks;
				}
				if (axis.label.equals(STRINGS[23])) {
					offsetC = tick;
				}
			}
			slider.addChangeListener(new ParamChangeListener(this, tick, axis));
			slider.setMajorTickSpacing((int) axis.tickSpacing);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			axisPanel.add(slider, STRINGS[18] + count.getValue() + STRINGS[12]);
			count.setValue(count.getValue() + 1);

		}

		return slider;

	}

	@Deprecated
	void refreshView(boolean drag, boolean rangeSwitch) {

		Viewport viewport = SelectionManager.getCurrentSite().getViewport();
		Vector3 translation = viewport.mapPoint(offset, true);
		Vector3 scale = viewport.mapPoint(new Vector3(1.0, 1.0, 1.0), true);
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);

		Matrix4 cameraMatrix = new Matrix4();
		cameraMatrix.setIdentity();

		Matrix4d transform = CloudUtils.buildMatrix(
				translation.x,
				translation.y,
				translation.z,
				time,
				origin.x,
				origin.y,
				origin.z,
				cameraMatrix.m03,
				cameraMatrix.m13,
				cameraMatrix.m23,
				scale.x,
				scale.y,
				scale.z
		);

		ModelObject model = sceneNode.getResource();
		if (model == null) return;
		Attributes2 rangeNow = null;
		if (rangeSwitch) {
			rangeNow = sceneNode.getDisplayData();
		} else {
			rangeNow = model.getAttributes();
		}
		model.applyTransform(transform, rangeNow, true, drag, true);

		Matrix4d currentTransform = new Matrix4d(GanttTask.computeTransform(rangeNow, model));

		applyTransformTree(sceneNode, transform, currentTransform, drag);

	}

	@Deprecated
	private void applyTransformTree(Item5 task, Matrix4d transform, Matrix4d currentTransform, boolean drag) {

		String sharedTitle = EntryFrame.getSharedTitle();

		ArrayList<Item5> children = task.getChildren();
		if (children != null && children.size() > 0) {
			BoundingBox2 baseBounds = task.getResource().getBounds();
			Matrix4d matrix = new Matrix4d();
			for (Item5 child : children) {
				Booking booking = (Booking) child.getLinks().get(0);
				boolean synced = booking.isPending();
				ModelObject model = child.getResource();
				if (synced) {
					BoundingBox2 bounds = model.getBounds();
					Point32 position = bounds.getPosition();
					if (baseBounds.distanceTo(position.x, position.y, position.z) > 0.1 && sharedTitle != null) {
						continue;
					}
					if (booking.isPending()) {
						int result = JOptionPane.showConfirmDialog(
								this,
								STRINGS[9],
								STRINGS[29],
								JOptionPane.YES_NO_OPTION
						);
						if (result == JOptionPane.YES_OPTION) booking.setPending(false);
					}
				}
				matrix.setIdentity();
				Attributes2 range = model.getAttributes();
				Matrix4d worldTransform = new Matrix4d(GanttTask.computeTransform(range, model));
				matrix.mul(currentTransform);
				matrix.mul(transform);
				Matrix4d brain = new Matrix4d(currentTransform);
				brain.invert();
				if (brain != null) matrix.mul(brain);
				applyTransformTree(child, matrix, currentTransform, drag);
				matrix.mul(worldTransform);
				model.applyTransform(matrix, range, drag, true);
			}
		}

	}

}
