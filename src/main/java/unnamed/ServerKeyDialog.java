/*
 * A modal dialog where the user picks a ConnectMode from a combo box and then sees either a
 * key-entry panel or a server panel for that mode. The combo listener stores the choice in mode
 * and calls updateVisibility, which swaps the panels and repacks the dialog. The OK button, the
 * Enter key, the Cancel button and Escape all end in confirm or cancel, which record result and
 * hide the dialog. After the blocking setVisible(true) returns, the caller reads getResult and
 * getEnteredKey. Layout constraints, message keys and resource names all come from the STRINGS
 * table, which is filled once when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ServerKeyDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel selectPanel;
	private HeaderPanel headerPanel;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel keyPanel;
	private JPanel serverPanel;
	private JComboBox<ConnectMode> modeCombo;
	/**
	 * Stays null until the first updateVisibility copies the combo's selection into it; after that
	 * only the combo listener changes it.
	 */
	private ConnectMode mode = null;
	
	/**
	 * Holds CANCEL_OPTION unless confirm runs, so any close that skips confirm reads as a cancel.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	JButton okButton;
	JTextField keyField;
	/**
	 * Only confirm overwrites this, and only in ENTER_KEY mode; otherwise it keeps its last value,
	 * which starts empty.
	 */
	private String enteredKey = "";
	private JTextField hostField;
	private JTextField portField;

	private static final String[] STRINGS;

	static {
		// There are 59 slots; the second call starts writing at the index the first call returned,
		// so the two runs fill consecutive ranges.
		String[] strings = new String[59];
		int count = decodeChunks(strings, 0, "", 4, 76);
		decodeChunks(strings, count, "", 8, 114);
		STRINGS = strings;
	}

	/**
	 * Decodes a packed string into the table. The first chunk has the given
	 * length, every further chunk is preceded by a char holding its length.
	 */
	private static int decodeChunks(String[] table, int index, String packed, int firstLength, int key) {
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			// Position k counts from zero again in every chunk, so the mask cycle restarts with
			// each chunk; for k = 8, mask gives 97, and with key 76 each char is XORed with 76 ^
			// 97 = 45.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
			}
			// Interning makes every table entry the canonical pooled instance of its text.
			table[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packed.length()) {
				return index;
			}
			// After the first chunk, the char value itself gives the next chunk's length, so pos
			// moves past that char before the next substring is taken.
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * The mask depends only on position modulo 7, so it repeats every seven chars.
	 */
	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 48;
			case 1:
				return 97;
			case 2:
				return 96;
			case 3:
				return 63;
			case 4:
				return 117;
			case 5:
				return 59;
			default:
				return 124;
		}
	}
	
	public int getResult() {
		return result;
	}

	public String getEnteredKey() {
		return enteredKey;
	}
	
	/**
	 * Sets up the modal dialog.
	 * @param aOwner the owner window
	 */
	public ServerKeyDialog(Window aOwner) {
		// Because the dialog is application-modal, setVisible(true) blocks the caller until
		// confirm or cancel hides it.
		super(aOwner, ModalityType.APPLICATION_MODAL);
		// The order matters, because updateVisibility dereferences keyPanel, serverPanel,
		// selectPanel and okButton, which only layoutComponents creates.
		this.configureWindow(aOwner);
		this.layoutComponents();
		
		this.updateVisibility();
		
	}
	
	private void configureWindow(Window aOwner) {
		this.setResizable(false);
        KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        // cancelListener is a field initializer, so it has already run after super and is non-null
        // here; Escape anywhere in the window cancels.
        this.getRootPane().registerKeyboardAction( this.cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
		java.awt.image.BufferedImage img = IconLoader.loadImage(STRINGS[38]);
		// The window icon is set only when the loader returns an image; otherwise the default
		// stays.
		if ( img!=null) {
			this.setIconImage(img);
		}
		this.addWindowListener( new DialogWindowListener2( this ) );
		this.setTitle( Messages.format(STRINGS[16], new Object[] {}) );
		this.setSize(509, 339);
		this.getContentPane().setLayout(new MigLayout("", STRINGS[42], STRINGS[28]));
		
		this.headerPanel = new HeaderPanel();
		this.getContentPane().add(this.headerPanel, STRINGS[58]);

		this.setLocationRelativeTo(aOwner);
		// pack replaces the size set above with the preferred size, and updateVisibility packs
		// again once the panels are chosen.
		this.pack();
	}
	
	private void layoutComponents() {
		this.mainPanel = new JPanel();
		this.mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.getContentPane().add(this.mainPanel, STRINGS[21]);
		this.mainPanel.setLayout(new MigLayout("", STRINGS[29], STRINGS[54]));
		
		this.buildModePanel();
		this.buildButtonPanel();
		this.getContentPane().add(this.buttonPanel, STRINGS[18]);
		
		// okButton is assigned in buildButtonPanel just above, so Enter triggers confirm.
		this.getRootPane().setDefaultButton(okButton);
	}

	private void buildModePanel() {

		this.selectPanel = new JPanel();
		this.mainPanel.add(this.selectPanel, STRINGS[52]);
		this.selectPanel.setLayout(new MigLayout(STRINGS[51], STRINGS[41], STRINGS[53]));

		// Label
		JLabel lModeSelection = new JLabel( Messages.format(STRINGS[15], new Object[] {}) );
		this.selectPanel.add(lModeSelection, STRINGS[44]);

		// Combo
		this.modeCombo = new JComboBox<ConnectMode>();
		this.modeCombo.addActionListener(event -> {
			// Each selection records the new mode and rebuilds the panel visibility.
			mode = (ConnectMode) modeCombo.getSelectedItem();
			updateVisibility();
		});
		this.modeCombo.setModel(new DefaultComboBoxModel<ConnectMode>(ConnectMode.values()));
		this.selectPanel.add( this.modeCombo, STRINGS[39] );
		
		this.buildKeyPanel();
		this.mainPanel.add( this.keyPanel, STRINGS[11] );
		
		this.buildServerPanel();
		this.mainPanel.add(this.serverPanel, STRINGS[4]);
		
	}
	
	private void buildKeyPanel() {
		this.keyPanel = new JPanel();
		this.keyPanel.setLayout(new MigLayout("", STRINGS[23], STRINGS[33]));
		
		JLabel lKeyEntry = new JLabel( Messages.format(STRINGS[2], new Object[] {}) );
		this.keyPanel.add(lKeyEntry, STRINGS[27]);
		
		this.keyField = new JTextField();
		this.keyField.addFocusListener(new FocusHandler(this));
		this.keyField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		this.keyField.setHorizontalAlignment(SwingConstants.CENTER);
		// The DocumentChangeListener is registered before this, so it is notified of the document
		// change that setText makes.
		this.keyField.setText(STRINGS[12]);
		this.keyField.setFont(new Font(STRINGS[5], Font.PLAIN, 11));
		this.keyPanel.add(this.keyField, STRINGS[26]);
		this.keyField.setColumns(10);
	}
	
	private void buildServerPanel() {
		this.serverPanel = new JPanel();
		this.serverPanel.setLayout(new MigLayout("", STRINGS[48], STRINGS[0]));
		
		JLabel lServerAddress = new JLabel( Messages.format(STRINGS[9], new Object[] {}) );
		this.serverPanel.add(lServerAddress, STRINGS[1]);
		
		this.hostField = new JTextField();
		this.serverPanel.add(this.hostField, STRINGS[19]);
		this.hostField.setColumns(10);
		
		JLabel lServerPort = new JLabel( STRINGS[10] );
		this.serverPanel.add(lServerPort, STRINGS[43]);
		
		this.portField = new JTextField();
		this.portField.setHorizontalAlignment(SwingConstants.CENTER);
		this.portField.setText(STRINGS[8]);
		this.portField.setColumns(10);
		this.serverPanel.add(this.portField, STRINGS[17]);
		
		JLabel lServerPassword = new JLabel( Messages.format(STRINGS[56], new Object[] {}) );
		this.serverPanel.add(lServerPassword, STRINGS[57]);
		
		JLabel lTimezone = new JLabel( Messages.format(STRINGS[45], new Object[] {}) );
		this.serverPanel.add(lTimezone, STRINGS[37]);
		
		// Neither timezone combo is kept in a field; this code reaches them only through
		// serverPanel.getComponents in updateVisibility.
		JComboBox<Object> timezoneCombo = new JComboBox<Object>();
		this.serverPanel.add(timezoneCombo, STRINGS[31]);
		
		JLabel lTimezoneTicks = new JLabel( Messages.format(STRINGS[25], new Object[] {}) );
		this.serverPanel.add(lTimezoneTicks, STRINGS[7]);
		
		JComboBox<Object> timezoneDeltaCombo = new JComboBox<Object>();
		this.serverPanel.add(timezoneDeltaCombo, STRINGS[36]);
		
	}
	
	private void buildButtonPanel() {
		this.buttonPanel = new JPanel();
		this.buttonPanel.setBorder(null);
		this.buttonPanel.setLayout(new MigLayout(STRINGS[34], STRINGS[20], STRINGS[47]));
		
		JPanel panel_2 = new JPanel();
		this.buttonPanel.add(panel_2, STRINGS[3]);
		panel_2.setLayout(new MigLayout(STRINGS[51], STRINGS[6], STRINGS[24]));
		
		// Both buttons load their icon from this same first name and differ only in the second
		// name passed.
		final String iconName = STRINGS[32];
		
		JButton btnCancel = new JButton( Messages.format(STRINGS[55], new Object[] {}) );
		btnCancel.setActionCommand(STRINGS[30]);
		btnCancel.setIcon( IconLoader.loadIconFromNames(iconName, STRINGS[13], 16) );
		btnCancel.addActionListener( event -> {
			cancel();
		});
		panel_2.add( btnCancel, STRINGS[49] );
		
		okButton = new JButton( Messages.format(STRINGS[50], new Object[] {}) );
		okButton.setFont(new Font(STRINGS[22], Font.BOLD,11));
		okButton.setActionCommand( STRINGS[46] );
		okButton.setIcon( IconLoader.loadIconFromNames(iconName, STRINGS[40], 16) );
		okButton.addActionListener( event -> {
			confirm();
		});
		panel_2.add(okButton, STRINGS[14]);
	}
	
	ActionListener cancelListener = event -> {
		this.cancel();
	};
	
	private void updateVisibility() {
		// The return value is not used here.
		LicenseManager3.getConfigSlots();
		
		this.keyPanel.setVisible(false);
		this.serverPanel.setVisible(false);
		this.selectPanel.setVisible(true);
		
		// when dialog is first shown, mode will be null
		if ( mode == null ) {
			// DefaultComboBoxModel built from a non-empty array selects its first element, so on
			// the first call mode becomes the first ConnectMode constant.
			mode = (ConnectMode) this.modeCombo.getSelectedItem();
		}
		
		// OK is disabled on every call, including each mode switch; this method never re-enables
		// it.
		this.okButton.setEnabled(false);
		// For ENTER_KEY only the key panel shows, for QUERY_SERVER only the server panel, and for
		// any other constant neither panel shows.
		this.keyPanel.setVisible( mode == ConnectMode.ENTER_KEY );
		this.serverPanel.setVisible( mode == ConnectMode.QUERY_SERVER );
		
		if ( mode == ConnectMode.QUERY_SERVER ) {
			// every field of the server panel is disabled
			for( Component l : this.serverPanel.getComponents() ) {
				// This disables labels and both timezone combos as well as the text fields, and
				// nothing in this class enables them again.
				l.setEnabled(false);
			}
		}

		this.pack();
	}
	
	private void confirm() {
		this.result = JOptionPane.OK_OPTION;
		this.setVisible(false);
		// In other modes the key field is ignored, so getEnteredKey returns whatever value was
		// stored before.
		if ( mode == ConnectMode.ENTER_KEY ) {
			this.enteredKey = this.keyField.getText();
		}
	}
	
	/**
	 * Both the Escape binding and the Cancel button call this; it leaves enteredKey unchanged.
	 */
	final void cancel() {
		this.result = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
	}
}
