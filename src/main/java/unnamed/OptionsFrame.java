package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * A frame with optional top, middle and bottom panels that forwards some listener events
 * to its registered listeners.
 */
public class OptionsFrame extends JFrame implements KeyFilter, MouseListener, GameListener {

	private static final String[] strings;
	protected JPanel contentPanel;

	protected MainWindow2 context;
	protected Session settings = null;
	protected Application2 preferences = null;

	/* The top panel */
	protected JPanel topPanel = new JPanel();

	/* The middle panel */
	protected JPanel middlePanel = new JPanel();

	/* Buttons that need to be near each other */
	protected JPanel bottomPanel = new JPanel();

	protected static final byte FLAG_TOP = 0x01;
	protected static final byte FLAG_MIDDLE = 0x02;
	protected static final byte FLAG_BOTTOM = 0x04;

	protected byte flags = 0;

	protected JButton confirmButton;
	protected JButton cancelButton;

	private final EventListenerList listeners = new EventListenerList();

	private JScrollPane scrollPane;

	static {
		// Decodes the packed string table: two blocks of length-prefixed chunks,
		// each chunk XOR-ed with the block's seed and a 7-value key
		final String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001b';
		int seed = 54;
		int pos = -1;
		boolean secondBlock = false;

		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 -> mask = 94;
					case 1 -> mask = 66;
					case 2 -> mask = 41;
					case 3 -> mask = 17;
					case 4 -> mask = 124;
					case 5 -> mask = 50;
					default -> mask = 90;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}

			if (secondBlock) {
				break;
			}

			// switch to the second block
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			seed = 121;
			pos = -1;
			secondBlock = true;
		}

		strings = decoded;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new NoOpRunnable());
	}

	public MainWindow2 getContext() {
		return context;
	}

	public Session getSettings() {
		return settings;
	}

	public Application2 getPreferences() {
		return preferences;
	}

	protected boolean hasFlag(byte flag) {
		return ((flags & flag) != 0);
	}

	public void addListener(GameListener listener) {
		listeners.add(GameListener.class, listener);
	}

	public void removeListener(GameListener listener) {
		listeners.remove(GameListener.class, listener);
	}

	public GameListener[] getListeners() {
		return listeners.getListeners(GameListener.class);
	}

	/**
	 * A basic window...
	 *
	 * @param context an instance of a master window frame
	 */
	public OptionsFrame(String title, MainWindow2 context, byte flags) {
		// setup basic data
		this.context = context;
		settings = this.context.getController();
		preferences = settings.getApplication();

		setTitle(title);
		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);

		// set flags
		this.flags = flags;

		// request focus listener
		registerFocusListener();
	}

	public void initLayout() {
		this.contentPanel = new JPanel();

		// scroller
		scrollPane = new JScrollPane(contentPanel);

		setContentPane(scrollPane);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[7], strings[15]));
		if (hasFlag(FLAG_TOP)) {
			initTopPanel();
		}

		if (hasFlag(FLAG_MIDDLE)) {
			initMiddlePanel();
		}

		if (hasFlag(FLAG_BOTTOM)) {
			initBottomPanel();
		}
		validate();
		repaint(50);
	}

	protected void initTopPanel() {
		topPanel.setLayout(new MigLayout("", strings[7], strings[16]));
		contentPanel.add(topPanel, strings[4]);

		afterTopPanel();
	}

	protected void afterTopPanel() {
		// NOP
	}

	protected void initMiddlePanel() {
		middlePanel.setLayout(new MigLayout("", strings[21], strings[3]));
		contentPanel.add(middlePanel, strings[20]);

		afterMiddlePanel();
	}

	protected void afterMiddlePanel() {
		// NOP
	}

	protected void initBottomPanel() {
		// 'bottom' buttons
		bottomPanel.setLayout(new MigLayout("", strings[13], strings[9]));
		contentPanel.add(bottomPanel, strings[0]);

		addBottomButtons();
		addExtraButton();
	}

	protected void addBottomButtons() {
		addConfirmButton();
		addCancelButton();
	}

	private void addConfirmButton() {
		confirmButton = new JButton(strings[5]);
		confirmButton.addActionListener(event -> {
	        onConfirm();
	        // proceed
	        setVisible(false);
		});

		bottomPanel.add(confirmButton, strings[19]);
	}

	protected void onConfirm() {
		// Subclasses may override this.
	}

	protected void addCancelButton() {
		cancelButton = new JButton(strings[17]);
		cancelButton.addActionListener(event -> {
	        onCancel();
	        // proceed
	        setVisible(false);
		});

		bottomPanel.add(cancelButton, strings[11]);
	}

	protected void onCancel() {
		// Subclasses may override this.
	}

	private void addExtraButton() {
		String button_label = strings[6];
		String button_tip = strings[2];
		Messages messages = new Messages(null, buildTitle());

		JButton btn = ButtonFactory.createButton((Messages) null, button_label, button_label, button_label, button_label, button_tip, null, new NoOpOptionsAction(OptionsFrame.this, ""), messages, 32);
		btn.setSelected(false);

		bottomPanel.add(btn, strings[14]);
	}

	/**
	 * Builds the text passed to the extra button.
	 */
	public String buildTitle() {
		String title = null;

		String detail = strings[8];
		title = strings[1];
		title += strings[10];

		if (detail != null) {
			title += strings[18];
			title += detail;

			title += strings[22];
		}

		title += strings[12];
		
		return title;
	}

	/**
	 * Adds a focus listener...
	 */
	private void registerFocusListener() {
		WindowFocusHandler focusHandler = new WindowFocusHandler(OptionsFrame.this);

		addWindowFocusListener(focusHandler);
	}

	/**
	 * Handles key events...
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		// get key and use a switch
		int key = event.getKeyCode();
		switch (key) {
		default:
			break;
		case KeyEvent.VK_CONTROL:
			break;
		}

		return true;
	}

	/**
	 * Handles mouse events...
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// NOP
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// NOP
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// NOP
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// NOP
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// NOP
	}

	@Override
	public void onGameStart(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onGameStop(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onRoundStart(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onRoundEnd(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onTurnStart(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onTurnEnd(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onPlayerJoin(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onPlayerLeave(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onScoreChange(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onLevelUp(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onLevelDown(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onPause(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void dispatchM(AttributeHolderA object) {
		GameListener[] listeners = null;
		GameListener listener = null;

		int i = 0;

		int limit = 0;

		String sharedTitle = EntryFrame.getSharedTitle();

		listeners = getListeners();
		limit = listeners.length;

		// without a shared title the first listener is notified before the bounds check
		boolean checked = sharedTitle != null;

		while (true) {
			if (checked) {
				if (i >= limit) {
					break;
				}

				checked = false;
				continue;
			}

			listener = listeners[i];
			listener.dispatchM(object);

			i++;
			checked = true;
		}
	}

	@Override
	public void onSave(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void dispatchO(AttributeHolderA object) {
		GameListener[] listeners = null;
		GameListener listener = null;

		int i = 0;
		int limit = 0;

		String sharedTitle = EntryFrame.getSharedTitle();

		listeners = getListeners();
		limit = listeners.length;

		// without a shared title the first listener is notified before the bounds check
		boolean checked = sharedTitle != null;

		while (true) {
			if (checked) {
				if (i >= limit) {
					break;
				}

				checked = false;
				continue;
			}

			listener = listeners[i];
			listener.dispatchO(object);

			i++;
			checked = true;
		}
	}

	@Override
	public void dispatchP(AttributeHolderA object) {
		String baseTitle = EntryFrame.getSharedTitle();
		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		GameListener[] listeners = null;
		GameListener listener = null;

		int i = 0;
		int limit = 0;

		listeners = getListeners();
		limit = listeners.length;

		boolean checked = baseTitle != null;

		while (true) {
			if (checked) {
				if (i >= limit) {
					break;
				}

				checked = false;
				continue;
			}

			listener = listeners[i];
			listener.dispatchP(object);

			i++;
			checked = true;
		}
	}

	@Override
	public void onReset(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void dispatchR(AttributeHolderA object) {
		String baseTitle = EntryFrame.getSharedTitle();

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		GameListener[] listeners = null;
		GameListener listener = null;

		int i = 0;
		int limit = 0;

		listeners = getListeners();
		limit = listeners.length;

		boolean checked = baseTitle != null;

		while (true) {
			if (checked) {
				if (i >= limit) {
					break;
				}

				checked = false;
				continue;
			}

			listener = listeners[i];
			listener.dispatchR(object);

			i++;
			checked = true;
		}
	}

	@Override
	public void onTimerTick(AttributeHolderA attributeHolderA) {
		// NOP
	}

	@Override
	public void onError(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onWarning(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onInfo(AttributeHolderA object) {
		// NOP
	}

	@Override
	public void onDebug(AttributeHolderA object) {
		// NOP
	}

}
