package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryFrame2 extends JFrame implements KeyFilter, MouseListener {


	private JPanel panel;

	private Session appState = null;

	private DateTimeDialog timeSpinner;

	FileNode2 store = null;
	
	private EditableReminder entry = null;
	

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater( new NoOpRunnableA() );
	}

	/**
	 * Create the GUI needed to create or edit an entry.
	 * @param appState application state information.
	 * @param store receives the created or edited entry.
	 */
	public EntryFrame2(Session appState, FileNode2 store) {
		setTitle(strings[9]);
		panel = new JPanel();
		
		this.appState = appState;
		this.store = store;
		if( this.store == null) return;
		
		JPanel topPanel = new JPanel();
		panel.setLayout(new MigLayout("", strings[20], strings[21]));
		panel.add(topPanel, strings[19]);
		setContentPane(panel);

		addWindowFocusListener(new FocusDispatchListenerA(this,appState));
		
		if( this.store.getType() == 1)
			entry = (EditableReminder) this.store.getEntry();

		topPanel.setLayout(new MigLayout("", strings[13], strings[15]));
		topPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[14],
				TitledBorder.CENTER, TitledBorder.TOP, null,
				null));

		JLabel lblEnterTextHere = new JLabel(strings[4]);

		topPanel.add(lblEnterTextHere, strings[26]);

		JTextField txtEnterTextHere = new JTextField();
		txtEnterTextHere.setText(entry != null ? entry.getText() : "");
		txtEnterTextHere.setColumns(10);

		topPanel.add(txtEnterTextHere, strings[0]);

		JLabel lblTime = new JLabel(strings[24]);

		topPanel.add(lblTime, strings[17]);

		JButton startTimeBtn = new JButton(strings[1]);

		startTimeBtn.addActionListener( event -> {
				timeSpinner = new DateTimeDialog(
						2,
						entry != null? entry.getStart().getTime(): new Date());
		});

		topPanel.add(startTimeBtn, strings[29]);

		JPanel northPanel = new JPanel();
		panel.add(northPanel, strings[27]);

		JButton submitBtn = new JButton(strings[10]);
		submitBtn.addActionListener( event -> {
						String text1 = txtEnterTextHere.getText();
						
						if( entry == null ) entry = new  EditableReminder();
						entry.setText(text1);
						if (timeSpinner != null) {
							entry.getStart().setTime( timeSpinner.getSelectedDate());
							entry.getEnd().setTime( timeSpinner.getSelectedDate());
						}
						
						store.addReminder(entry);
						
						setVisible(false);
		});

		northPanel.setLayout(new MigLayout("", strings[36], strings[8]));
		northPanel.add(submitBtn, strings[11]);

		JButton cancelBtn = new JButton(strings[6]);
		cancelBtn.addActionListener( event -> {
					setVisible(false);
			});

		northPanel.add(cancelBtn, strings[18]);

		Messages summary = new Messages(buildSummary());

		JButton btnExport = ButtonFactory.create(null, strings[16], strings[16],
				strings[16], strings[16], strings[33], null,
				new NoOpSecondEntryAction(this, ""), summary, 32);
		btnExport.setSelected(false);

		northPanel.add(btnExport, strings[35]);

		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}


	public String buildSummary() {

		String title = strings[31];

		String buffer = strings[3] + strings[7];
		if (title != null) {
			buffer += strings[28] + title + strings[22];
		}
		buffer += strings[25];
		buffer += strings[32];
		buffer += strings[12];
		buffer += strings[34];
		buffer += strings[30];
		buffer += strings[2];
		buffer += strings[23];
		buffer += strings[5];

		return buffer;
	}


	@Override
	public boolean handleKeyPress(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		
	}
	@Override
	public void mouseEntered(MouseEvent event) {
		
	}
	@Override
	public void mouseExited(MouseEvent event) {
		
	}
	@Override
	public void mousePressed(MouseEvent event) {
		
	}
	@Override
	public void mouseReleased(MouseEvent event) {
		
	}

	private static final String[] strings;

	// Decodes the string table: two packed blocks of length-prefixed parts,
	// each character XOR-ed with the block key and a seven-entry mask.
	static {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u000e';
		int offset = -1;
		int key = 77;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 87;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 77;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			partLength = '\u001f';
			offset = -1;
			key = 74;
			lastBlock = true;
		}
		strings = decoded;
	}
}
