/*
 * Extends EntryFrame with a table of reminders kept in the task's notes list: the constructor
 * gives the inherited input and options panels titled borders and then calls buildUi. buildOptions
 * puts offset fields, a flag checkbox and start/end picker buttons on the options panel, plus a
 * submit button. Submit builds a Reminder from those inputs, appends it to task.getNotes() and
 * adds a matching row to tableModel. fillRows loads one row per existing note, and both paths fill
 * the six columns in the order columnNames returns. The task, tableModel, flagBox and both pickers
 * are inherited fields shared by these methods.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import net.miginfocom.swing.MigLayout;

public class EntryTablePanel extends EntryFrame {

	public EntryTablePanel(String label, MainWindow2 main, Item5 task) {
		super(label, main, task);
		this.inputPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[5],
				TitledBorder.CENTER, TitledBorder.TOP, null,
				null));
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[12],
				TitledBorder.CENTER, TitledBorder.TOP, null,
				null));
		buildUi();
	}

	@Override
	protected void buildOptions() {

		// The task resource's transform seeds the offset fields, and submit later reads the
		// fields' own transform as the reminder's location.
		Matrix4 m = task.getResource().getTransform();

		// The counter's current value is spliced between table strings into the MigLayout
		// constraints below, so every placement depends on its value at the moment it is read.
		AtomicInteger counter = new AtomicInteger(5);

		OffsetFields entryFields = CacheFormat.createFields(optionsPanel,
				strings[25], strings[17], m, counter);
		entryFields.reset();
		entryFields.setRequired(true);
		entryFields.setEnabled(true);

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new MigLayout("", strings[13], strings[4]));

		JLabel H1 = new JLabel(strings[2]);

		optionsPanel.add(H1, new StringBuilder(strings[3]).append(counter)
				.append(strings[18]).toString());

		H1.setToolTipText(buildHelpText());

		flagBox = new JCheckBox(strings[8], true);
		optionsPanel.add(flagBox,
				new StringBuilder(strings[22]).append(counter)
						.append(strings[11]).toString());

		flagBox.addActionListener(new ToggleListener(this, btnPanel, counter));

		JButton StartBtn = new JButton(strings[26]);

		// The picker fields are read when the button is clicked, not when the listener is built.
		StartBtn.addActionListener( event -> {
				startPicker.setVisible(true);
		});

		btnPanel.add(StartBtn, strings[15]);

		JButton endBtn = new JButton(strings[16]);

		endBtn.addActionListener( event -> {
				endPicker.setVisible(true);
		});

		btnPanel.add(endBtn, strings[7]);

		JButton SubmitBtn = new JButton(strings[6]);

		SubmitBtn.addActionListener( event -> {
						String text = entryFields.textField.getText();
						boolean flag = flagBox.isSelected();
						Date start = startPicker.getSelectedDate();
						Date end = endPicker.getSelectedDate();

						Matrix4 loc = entryFields.transform;
						// The id is one more than the note count before adding, so with three
						// notes the new reminder gets id "4".
						Reminder e = new Reminder(
								"" + (task.getNotes().size() + 1), text, loc,
								task.getGeometry().getTimeInMillis(), flag, start
										.getTime(), end.getTime());
						task.getNotes().add(e);
						tableModel.addRow(new Object[] { e.getId(),
								e.getText(), e.getType().toString(),
								CacheFormat.format(e.getFlag()),
								DateTimes.formatDate(new Date(e.getStart()),
										strings[23]),
								DateTimes.formatDate(new Date(e.getEnd()),
										strings[0]) });
					});

		// Raises the counter by two, for example from n to n+2, so the submit button's constraint
		// uses a later value than the checkbox and label.
		counter.set(counter.get() + 2);

		optionsPanel.add(SubmitBtn, new StringBuilder(strings[19]).append(
				counter).append(strings[14]).append(counter).append(
				strings[11]).toString());

	}

	@Override
	protected Object[] columnNames() {
		return new Object[] { strings[21], strings[1], strings[24],
				strings[10], strings[20], strings[9] };
	}

	@Override
	protected void fillRows() {
		String title = getSharedTitle();

		if (this.task.getNotes().size() > 0) {
			// Each note is cast to Reminder, so the notes list must hold only Reminders.
			Iterator iter = this.task.getNotes().iterator();
			// Without a shared title the first row is added before checking for more.
			if (title != null && !iter.hasNext())
				return;
			do {
				Reminder entry = (Reminder) iter.next();
				tableModel.addRow(new Object[] {
						entry.getId(),
						entry.getText(),
						entry.getType().toString(),
						CacheFormat.format(entry.getFlag()),
						DateTimes.formatDate(new Date(entry.getStart()),
								strings[0]),
						DateTimes.formatDate(new Date(entry.getEnd()),
								strings[0]) });

			} while (iter.hasNext());
		}
	}

	private static final String[] strings;

	// Decodes the string table: two packed blocks of length-prefixed parts,
	// each character XOR-ed with the block key and a seven-entry mask.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0013';
		int offset = -1;
		int key = 96;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 49;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			// The character after each part gives the next part's length. Once the offset passes
			// the end of the block, the second block is loaded with its own key and first length,
			// and the loop stops after that block is done.
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			partLength = '\r';
			offset = -1;
			key = 7;
			lastBlock = true;
		}
		strings = decoded;
	}
}
