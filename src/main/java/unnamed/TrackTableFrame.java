/*
 * Shows the points of one track in a read-only table inside an always-on-top frame, with the track
 * name above and two buttons below. A static initializer first fills a 23-entry label array, which
 * supplies the title, the MigLayout constraints, the column headers and the button captions. The
 * constructor builds the layout, adds one table row per track point and registers focus and mouse
 * listeners. Both buttons only hide the frame.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class TrackTableFrame extends JFrame implements KeyFilter, MouseListener
{
	private static String pendingArg;
	private static final String[] labels;

	// Builds the label table from its packed form
	static {
		setPendingArg("");
		// The two segments fill this array back to back: the second starts at the index the first
		// one returns.
		String[] decoded = new String[23];
		int count = decodeSegment(decoded, 0, "", 13, 15);
		decodeSegment(decoded, count, "", 9, 122);
		labels = decoded;
	}

	/**
	 * Splits the packed text into chunks and XOR-transforms each chunk into one interned string
	 * stored at out[count]. It returns the next free index. Only the first chunk's length is
	 * passed in.
	 */
	private static int decodeSegment(String[] out, int count, String packed, int firstLength, int mask) {
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the segment mask combined with a key chosen by position
				// modulo 7. For example, index 8 gives slot 1 and key 35, so with mask 15 the char
				// is XORed with 15^35 = 44.
				chars[index] = (char) (chars[index] ^ (mask ^ keyFor(index % 7)));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			// The char right after a chunk holds the length of the next chunk, and it is skipped
			// before reading that chunk.
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Slots 0 to 5 have fixed keys, and any other slot, which is only 6 under index % 7, falls to
	 * the default.
	 */
	private static int keyFor(int slot) {
		switch (slot) {
		case 0:
			return 44;
		case 1:
			return 35;
		case 2:
			return 15;
		case 3:
			return 15;
		case 4:
			return 67;
		case 5:
			return 9;
		default:
			return 60;
		}
	}

	public static void main(String[] args) {
		// The frame is not built here; only NoOpRunnableD is queued on the event dispatch thread.
		EventQueue.invokeLater(new NoOpRunnableD());
	}

	private JPanel contentPanel;
	private JTextField filterField;
	private JTable table;
	private Session session;
	private Material2 track;
	private DefaultTableModel tableModel;
	private HashMap<String, ShapeMetadata> itemsByName = new HashMap<String, ShapeMetadata>();
	private HashMap<String, Material2> tracksByName = new HashMap<String, Material2>();

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public HashMap<String, ShapeMetadata> getItemsByName() {
		return itemsByName;
	}

	public HashMap<String, Material2> getTracksByName() {
		return tracksByName;
	}

	public List<DataSource2> getPoints() {
		return session.getDataSources();
	}

	public TrackTableFrame(Session argSession, Material2 track) {
		session = null;
		this.track = null;
		setTitle(labels[22]);
		setAlwaysOnTop(true);
		// The hex sizes are 450 by 300 pixels, placed at (100, 100).
		setBounds(100, 100, 0x1c2, 0x12c);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", labels[5], labels[20]));
		// The focus listener gets the session argument directly, before the session field is
		// assigned below.
		addWindowFocusListener(new FocusDispatchListenerD(this, argSession));
		JPanel top = new JPanel();
		contentPanel.add(top, labels[3]);
		top.setLayout(new MigLayout("", labels[11], labels[7]));
		session = argSession;
		this.track = track;
		// The track must not be null here, since its name is read at once.
		JLabel title = new JLabel(this.track.getName());
		top.add(title, labels[12]);
		JScrollPane scroll = new JScrollPane();
		contentPanel.add(scroll, labels[0]);
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), "", 2, 2, null, null));
		String columns[] = {
			labels[2], labels[16], labels[15], labels[18], labels[1], labels[21], labels[14], labels[9]
		};
		tableModel = new ReadOnlyTableModelH(this, null, columns);
		table = new EntryTable(this, tableModel);
		// Each track point becomes one row whose eight values line up with the eight column
		// headers above.
		for (Iterator i$ = this.track.getTrackPoints().iterator(); i$.hasNext();) {
			TrackPoint trundle = (TrackPoint)i$.next();
			int shapeSerial = trundle.getSerial();
			double northing = trundle.getPosition().x;
			double easting = trundle.getPosition().y;
			double intendedHeight = trundle.getPosition().z;
			// Converts the bearing from radians to degrees, so π/2 becomes 90.
			double bearing = (trundle.getBearing() * 180D) / 3.1415926535897931D;
			String shapeName = trundle.getShapeName();
			long pointTime = trundle.getTime();
			String shapeLabel = trundle.getShapeLabel();
			Object nextRow[] = {
				Integer.valueOf(shapeSerial), Double.valueOf(northing), Double.valueOf(easting), Double.valueOf(intendedHeight), Double.valueOf(bearing), shapeName, CacheFormat.formatTime(pointTime), shapeLabel
			};
			tableModel.addRow(nextRow);
		}

		scroll.setViewportView(table);
		table.addMouseListener(new DialogMouseListener(this));
		JPanel bottom = new JPanel();
		contentPanel.add(bottom, labels[6]);
		JButton cancelButton = new JButton(labels[4]);
		// Hiding rather than disposing keeps the frame and its table alive, so it can be shown
		// again.
		cancelButton.addActionListener(e -> setVisible(false));
		bottom.setLayout(new MigLayout("", labels[10], labels[17]));
		bottom.add(cancelButton, labels[19]);
		JButton okButton = new JButton(labels[8]);
		okButton.addActionListener(e -> setVisible(false));
		bottom.add(okButton, labels[13]);
	}

	@Override
	public boolean acceptsKey(KeyEvent event) {
		// Both branches return true, so every key code is accepted, including 17.
		switch (event.getKeyCode()) {
		case 17: 
			return true;
		}
		return true;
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

	/**
	 * The static initializer sets this to an empty string before any instance exists.
	 */
	public static void setPendingArg(String pendingArg) {
		TrackTableFrame.pendingArg = pendingArg;
	}

	public static String getPendingArg() {
		return pendingArg;
	}

}
