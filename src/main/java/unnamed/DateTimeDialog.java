package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Dialog for picking a date and time.
 */
public class DateTimeDialog extends JDialog {
	/** Mode constant showing only the date picker. */
	public static final int MODE_START = 0;
	/** Mode constant showing only the time spinners. */
	public static final int MODE_END = 1;
	/** Mode constant showing both date picker and time spinners. */
	public static final int MODE_OTHER = 2;

	private boolean confirmed;
	private Calendar calendar;

	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	private JXDatePicker datePicker;
	/** The date of the dialog: setting its time sets the pickers to it, and OK sets it to the picked date. */
	private final Date date = new Date() {
		@Override
		public void setTime(long time) {
			super.setTime(time);
			if (datePicker != null) {
				calendar.setTimeInMillis(time);
				datePicker.setDate(calendar.getTime());
				hourSpinner.setValue(calendar.get(Calendar.HOUR_OF_DAY));
				minuteSpinner.setValue(calendar.get(Calendar.MINUTE));
				secondSpinner.setValue(calendar.get(Calendar.SECOND));
			}
		}
	};

	private static final String[] STRINGS;

	// decodes the class's encrypted string table
	static {
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0019';
		int position = -1;
		int key = 116;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 103;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u000f';
			position = -1;
			key = 127;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public DateTimeDialog(final int mode) {
		this(mode, new Date());
	}

	public DateTimeDialog(final int mode, final boolean visible) {
		this(mode, new Date(), visible);
	}

	public DateTimeDialog(final int mode, final Date currDate) {
		this(mode, currDate, true);
	}

	public DateTimeDialog(final int mode, final Date currDate, final boolean visible) {
		super();
		String formerTitle = EntryFrame.getSharedTitle();
		confirmed = false;
		if (mode == MODE_START) {
			setTitle(STRINGS[12]);
		}
		if (mode != MODE_START || formerTitle == null) {
			if (mode == MODE_END) {
				setTitle(STRINGS[5]);
				if (formerTitle == null) {
					setTitle(STRINGS[3]);
				}
			} else {
				setTitle(STRINGS[3]);
			}
		}
		setModal(true);
		JPanel containerPanel = new JPanel();
		containerPanel.setLayout(new MigLayout("", STRINGS[15], STRINGS[8]));
		setContentPane(containerPanel);

		JPanel dtPanel = new JPanel();
		containerPanel.add(dtPanel, STRINGS[2]);
		JButton btnCurrentDatetime = new JButton(STRINGS[9]);
		dtPanel.setLayout(new MigLayout("", STRINGS[20], STRINGS[21]));
		dtPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				STRINGS[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		calendar = Calendar.getInstance();
		calendar.setTime(currDate);
		date.setTime(currDate.getTime());
		JPanel dateTimePanel = new JPanel();
		datePicker = new JXDatePicker();
		datePicker.setDate(calendar.getTime());
		datePicker.setFormats(new DateFormat[] { new SimpleDateFormat(STRINGS[10]) });
		dateTimePanel.add(datePicker);
		if (mode != MODE_END) {
			dtPanel.add(dateTimePanel, STRINGS[14]);
		}

		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		timePanel.add(new JLabel(STRINGS[17]));
		HourModel hourModel = new HourModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hourModel);
		timePanel.add(hourSpinner);

		timePanel.add(new JLabel(STRINGS[19]));
		MinuteModel minuteModel = new MinuteModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteModel);
		timePanel.add(minuteSpinner);

		timePanel.add(new JLabel(STRINGS[4]));
		SecondModel secondModel = new SecondModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondModel);
		timePanel.add(secondSpinner);
		if (mode != MODE_START) {
			dtPanel.add(timePanel, STRINGS[6]);
		}

		JPanel controlPanel = new JPanel();
		containerPanel.add(controlPanel, STRINGS[16]);
		JButton btnOk = new JButton(STRINGS[11]);
		btnOk.addActionListener(e -> {
			confirmed = true;
			Calendar pickedDate = Calendar.getInstance();
			pickedDate.setTime(datePicker.getDate());
			calendar.set(pickedDate.get(Calendar.YEAR), pickedDate.get(Calendar.MONTH),
					pickedDate.get(Calendar.DAY_OF_MONTH), ((Number) hourSpinner.getValue()).intValue(),
					((Number) minuteSpinner.getValue()).intValue(), ((Number) secondSpinner.getValue()).intValue());
			date.setTime(calendar.getTimeInMillis());
			dispose();
		});
		controlPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[22]));
		controlPanel.add(btnOk, STRINGS[0]);
		JButton btnCancel = new JButton(STRINGS[1]);
		btnCancel.addActionListener(e -> {
			confirmed = false;
			dispose();
		});
		controlPanel.add(btnCancel, STRINGS[13]);

		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(visible);
		if (Flag.current() != null) {
			EntryFrame.setSharedTitle("");
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Date getDate() {
		return date;
	}

	public Date getSelectedDate() {
		return calendar.getTime();
	}
}
