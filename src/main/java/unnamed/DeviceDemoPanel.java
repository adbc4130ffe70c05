/*
 * Builds a settings panel with two bordered sections: a combo box for choosing the OpenCL device
 * held by the shared ClContext, and a group of buttons that open PatchDialog for four ImageMask
 * kinds. The constructor takes the Config, ClContext and AppState singletons, then fills the
 * device list before building the buttons, because buildButtons reads that list to decide whether
 * to disable its section. When the context is unavailable the list is empty and both sections are
 * disabled. Labels and layout constraints come from the static texts table, some of them passed
 * through Messages.get.
 */
package unnamed;

import bench.ClContext;

import scene.Config;
import scene.ImageMask;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DeviceDemoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	ClContext deviceManager;
	Config config;
	AppState session;
	
	/**
	 * Devices in the same order as the combo entries, so a combo index maps straight to a device;
	 * set to a non-null list by buildDeviceList, and transient so it is not serialized with the
	 * panel.
	 */
	private transient List<CLDevice> devices;

	public DeviceDemoPanel() {
		setLayout(new MigLayout(texts[23], texts[18], texts[20]));

		this.config = Config.getInstance();
		this.deviceManager = ClContext.getInstance();
		this.session = AppState.getInstance();
		buildDeviceList();
		buildButtons();
	}

	private void buildDeviceList() {
		final int[] ll = FlowGuard.state();
		// Stays -1 when no listed device is the context's selected one, which leaves the combo
		// with no selection.
		int selected = -1;

		if (deviceManager.isAvailable()) {
			this.devices = deviceManager.getDevices();
		} else {
			this.devices = new ArrayList<CLDevice>();
		}

		Vector<String> deviceListStrings = new Vector<String>();
		// The skip flag makes every other pass an empty one, and the first pass too when the state
		// array is non-null; j advances only on the non-empty passes, so each device is still
		// added once, in order.
		boolean skip = (ll != null);
		int j = 0;
		while (j < this.devices.size()) {
			if (skip) {
				skip = false;
				continue;
			}
			deviceListStrings.add(this.devices.get(j).getName());
			// Compared by reference, so only the very object the context reports as selected
			// counts as a match.
			if (this.devices.get(j) == deviceManager.getSelectedDevice()) {
				selected = j;
			}
			j += 1;
			skip = true;
		}

		JPanel deviceSelectPanel = new JPanel();
		deviceSelectPanel.setBorder(new TitledBorder(null, texts[28], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		deviceSelectPanel.setLayout(new MigLayout("", texts[0], texts[22]));
		add(deviceSelectPanel, texts[24]);
		{
			String clVersion = "";

			deviceSelectPanel.add(new JLabel(Messages.get(texts[29]) + clVersion), texts[19]);
			{
				JComboBox<String> deviceSelectCombo = new JComboBox<String>(deviceListStrings);
				deviceSelectPanel.add(deviceSelectCombo, texts[9]);
				// Set before the listener is attached, so this initial selection does not trigger
				// a device switch.
				deviceSelectCombo.setSelectedIndex(selected);
				deviceSelectCombo.addActionListener(e -> {
					final int[] jj = FlowGuard.state();
					if (!deviceManager.isAvailable())
						return;
					int index = deviceSelectCombo.getSelectedIndex();
					// Rejects -1 (no selection) and any index past the end of the device list.
					if (!(index >= 0 && index < DeviceDemoPanel.this.devices.size()))
						return;
					AddonManager inst = AddonManager.getInstance();
					// On success the render view is reset; the warning below is reached when
					// selectDevice returns false, and also after a success when the state array is
					// non-null.
					if (deviceManager.selectDevice(DeviceDemoPanel.this.devices.get(index))) {
						inst.getView().getSceneManager().resetRenderView();
						if (jj == null) {
							return;
						}
					}
					JOptionPane.showMessageDialog(inst.getFrame(),
							texts[5], texts[6],
							JOptionPane.WARNING_MESSAGE);
				});
				// With no devices the whole section, label and combo alike, is disabled.
				if (this.devices.isEmpty()) {
					SwingStyles.setEnabledRecursive(deviceSelectPanel, false);
				}
			}
		}

	}

	/**
	 * Lays out four label and button rows, each button opening PatchDialog on the enclosing window
	 * with a different ImageMask; the first three buttons follow Feature.DEMOL_EDIT, while the
	 * last row is disabled whatever the feature says.
	 */
	private void buildButtons() {
		JPanel patch_1_51 = new JPanel();
		patch_1_51.setBorder(new TitledBorder(null, Messages.get(texts[16]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(patch_1_51, texts[2]);
		patch_1_51.setLayout(new MigLayout("", texts[15], texts[22]));
		String patchVersion = "";
		patch_1_51.add(new JLabel(Messages.get(texts[11]) + patchVersion), texts[25]);
		JButton b = new JButton(Messages.get(texts[26]) + texts[10]);
		patch_1_51.add(b, texts[13]);
		// getWindowAncestor runs at click time, so the dialog is parented to whatever window holds
		// the panel when the button is pressed.
		b.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), ImageMask.DEMO_PATCH, true));
		JButton patch_1_52 = new JButton(Messages.get(texts[14]) + texts[8]);
		patch_1_51.add(patch_1_52, texts[1]);
		patch_1_52.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), ImageMask.DEMO_HQ_FLATTEN, true));
		final boolean editor = Feature.DEMOL_EDIT.isEnabled();
		b.setEnabled(editor);
		patch_1_52.setEnabled(editor);

		patch_1_51.add(new JLabel(Messages.get(texts[3]) + ""), texts[27]);
		JButton butt_1_2_2 = new JButton(Messages.get(texts[4]) + texts[8]);
		butt_1_2_2.setEnabled(editor);

		patch_1_51.add(butt_1_2_2, texts[21]);
		butt_1_2_2.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), ImageMask.VIRTUAL, false));

		JLabel legacy52 = new JLabel(Messages.get(texts[17]) + "");
		patch_1_51.add(legacy52, texts[7]);
		JButton butt_1_2 = new JButton(Messages.get(texts[12]) + texts[8]);
		patch_1_51.add(butt_1_2, texts[30]);
		butt_1_2.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), ImageMask.AUGMENT, false));
		// This row is disabled unconditionally, independent of the feature check.
		legacy52.setEnabled(false);
		butt_1_2.setEnabled(false);

		// Relies on devices already set by buildDeviceList; with none, every control in this
		// section is disabled, overriding the feature check above.
		if (this.devices.isEmpty()) {
			SwingStyles.setEnabledRecursive(patch_1_51, false);
		}
	}

	private static final String[] texts;
	// Decodes the string table from two packed, length-prefixed strings
	static {
		final String[] t = new String[31];
		int idx = 0;
		String enc = "";
		int encLen = enc.length();
		char key = (char) 6;
		int i = -1;
		int xor = 121;
		boolean lastPart = false;
		// Each pass takes key characters after the current index, XORs each with xor combined with
		// a mask that cycles every seven positions, and interns the result; the character right
		// after a chunk gives the next chunk's length. When the first packed string runs out, the
		// second is read with its own starting length and xor, and the loop stops after it.
		while (true) {
			i++;
			final char[] chars = enc.substring(i, i + key).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 10;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (xor ^ mask));
				pos++;
			} while (pos < chars.length);
			t[idx++] = new String(chars).intern();
			if ((i += key) < encLen) {
				key = enc.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}
			enc = "";
			encLen = enc.length();
			key = (char) 36;
			i = -1;
			xor = 23;
			lastPart = true;
		}
		texts = t;
	}

}
