package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

@SuppressWarnings("serial")
public class DocumentPanel extends BaseDockable implements ContextListener, ComponentProvider {

	private static final String EMPTY_PREFIX = "";
	private static final String EMPTY_SUFFIX = "";
	private static final String FORWARD_LABEL;
	private static final String BACK_LABEL;
	private static final String EXTRA_TEXT;
	private static final String SPARE_TEXT;
	private static final String[] STRINGS;

	// Decodes the string table: two blocks of length-prefixed chunks, each chunk xor-masked
	static {
		String[] decoded = new String[42];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\t';
		int position = -1;
		int key = 126;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 2;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			length = "".length();
			chunkLength = '\u0007';
			position = -1;
			key = 33;
			secondBlock = true;
		}
		STRINGS = decoded;
		FORWARD_LABEL = STRINGS[27];
		EXTRA_TEXT = STRINGS[20];
		SPARE_TEXT = STRINGS[3];
		BACK_LABEL = STRINGS[4];
	}

	@Nullable
	private PovPanel model = null;

	@Nullable
	private SimpleSelectableAction autoAction = null;

	private boolean editable = false, checked = false, allowed = false,
			toggled = false, hidden = true;
	private String name;

	boolean updating = false;
	SimpleSelectableAction checkAction = null, toggleAction = null,
			inverseAction = null;

	private SimpleButtonAction nextButton, previousButton;

	private Camera currentDocument;

	public DocumentPanel(final @NonNull AppContext2 handler, final int i,
			String name) {
		super(handler, new Path(STRINGS[2]
				+ Integer.valueOf(i).toString()));
		this.name = name;
		setLayout(new BorderLayout());
		initContent();
		
		final DefaultDockActionSource actionSource = createActionSource();
		addActions(actionSource);
		setActionOffers(actionSource);
		attachContext(getContext());
	}

	private void addActions(final DefaultDockActionSource actionSource) {
		if (Feature.TOUCH_SCREEN.isEnabled())
			return;
		addFirstCheck(actionSource);
		addAutoAction(actionSource);
		addExtraAction(actionSource);
		addNamedAction(actionSource);
		addButtonAction(actionSource);
		addNavigationButtons(actionSource);
	}

	@Override
	protected final DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(new LocationHint(
				LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
	}

	public void reloadDocument() {
		if (!hasModel()) {
			Log.logger.error(STRINGS[17]);
		} else {
			currentDocument = getModel().getCurrentLocator();
			getModel().setCurrentLocator((Camera) null);
		}
		runOnEdt();
	}

	public void setModel(@Nullable PovPanel model) {
		if (hasModel()) {
			getModel().detach(this);
		}
		if (model != null) {
			model.attach(this);
			add(model);
		}
		this.model = model;
		updateTitle();
		refresh();
	}

	protected boolean hasModel() {
		if (getModel() != null) {
			return true;
		}
		return false;
	}

	@Nullable
	public PovPanel getModel() {
		return model;
	}

	public void updateTitle() {
		if (!hasModel()) {
			setTitleText(EMPTY_PREFIX);
			return;
		}
		final Camera locator = getModel().getCurrentLocator();
		if (locator == null) {
			setTitleText(getModel().getLabel() + STRINGS[10] + EMPTY_PREFIX);
		} else {
			final NodeCommands archive = locator.getTarget()
					.getNode();
			String counter = archive.getLabel()
					+ STRINGS[25]
					+ locator.getName();
			if (ActionDispatcher.isActive()) {
				counter = ActionDispatcher
						.forItem((Object) locator).getLabel() + STRINGS[31]
						+ counter;
			}

			final String prefix = getModel().getLabel() + STRINGS[6] + counter;
			final Object title = locator
					.getProperty(ItemKeys.TITLE);
			String suffix = EMPTY_PREFIX;
			if (getModel().isMarked()) {
				suffix = EMPTY_SUFFIX;
			}
			if (title != null) {
				setTitleText(prefix + STRINGS[23] + title.toString()
						+ EMPTY_PREFIX + " " + suffix);
			} else {
				setTitleText(prefix + " " + suffix);
			}
		}
	}

	private void undo() {
		if (hasModel()) {
			getModel().moveHistory(-1);
		}
	}

	private void redo() {
		if (hasModel()) {
			getModel().moveHistory(1);
		}
	}

	public void refreshState() {
		PovPanel modelLocal = getModel();
		if (modelLocal == null) {
			return;
		}
		Camera nodeLocal = modelLocal.getCurrentLocator();
		if (nodeLocal == null) {
			return;
		}
		boolean notLocked = modelLocal.isNotLocked();
		allowed = nodeLocal.hasLevel(Anchor.DEFAULT, false)
				&& !notLocked;
		checked = isAllowed() && modelLocal.isColorMode();
		if (checkAction != null) {
			checkAction.setEnabled(isAllowed());
		}
		if (inverseAction != null) {
			hidden = !modelLocal.isInteractive();
		}
		toggled = modelLocal.isRendering();
		editable = nodeLocal.hasLevel(Anchor.AUTO, false)
				&& !notLocked;
		if (autoAction != null) {
			autoAction.setEnabled(isEditable());
		}
	}

	public void refresh() {
		updating = true;
		try {
			if (!Feature.TOUCH_SCREEN.isEnabled()) {
				refreshState();
				syncSelections();
			}
			updateTitle();
		} catch (final Exception e) {
			Log.logger.error(e.getStackTrace());
		}
		updating = false;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isAllowed() {
		return allowed;
	}

	private void syncSelections() {
		if (autoAction != null) {
			autoAction.setSelected(isAutoSelected());
		}
		if (checkAction != null) {
			checkAction.setSelected(checked);
		}
		if (inverseAction != null) {
			inverseAction.setSelected(!hidden);
		}
		if (toggleAction != null) {
			toggleAction.setSelected(toggled);
		}
	}

	private void addNavigationButtons(
			final DefaultDockActionSource actionSource) {
		previousButton = ActionFactory.createButton(actionSource, STRINGS[1], STRINGS[5], 18,
				e -> undo());
		nextButton = ActionFactory.createButton(actionSource, STRINGS[9], STRINGS[34], 18,
				e -> redo());

	}

	private void addExtraAction(final DefaultDockActionSource actionSource) {
		ActionFactory.createButton(actionSource, STRINGS[26], STRINGS[16], 18,
				e -> getModel()
						.triggerAction());
	}

	private void addNamedAction(final DefaultDockActionSource actionSource) {
		ActionFactory.createButton(
				actionSource,
				getContext().getSettings().getText((Object) STRINGS[19], STRINGS[29]), STRINGS[39], 18,
				e -> showCurrentLocator());
	}

	private void showCurrentLocator() {
		PovPanel modelLocal = getModel();
		final Camera nodeLocal = (modelLocal != null) ? modelLocal
				.getCurrentLocator() : null;
		if (nodeLocal != null) {
			getContext().show(nodeLocal, true, true);
		}
	}

	private void addAutoAction(final DefaultDockActionSource actionSource) {

		this.autoAction = new SimpleSelectableAction.Check();
		autoAction.setText(Messages.get(STRINGS[12]));
		autoAction
				.setIcon(IconLoader.loadIconFromNames(STRINGS[7], STRINGS[32], 18));
		autoAction.setSelectedIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[21], 18));
		updating = true;
		autoAction.setSelected(false);
		updating = false;
		autoAction.addSelectableListener((action, dockables) -> {
			if (!updating) {
				applyState(autoAction.isSelected());
			}
		});
		actionSource.add(autoAction);
	}

	private void applyState(boolean newState) {
		if (newState && !isEditable())
			return;
		if (getModel().isNotLocked()) {
			refresh();
			return;
		}

		Anchor state = getModel().getAnchor();
		if (state == null) {
			Log.logger.error(STRINGS[30]);
			state = Anchor.DEFAULT;
		}
		Anchor nextAuto = state.withAuto(newState);
		refresh();
		if (nextAuto != null) {
			getModel().setAnchor(nextAuto);
		}
	}

	public void toggleAutoAction() {
		applyState(getModel().getAnchor() == null || !getModel().getAnchor()
				.isAuto());
	}

	private boolean isAutoSelected() {
		if (model != null
				&& model.isAutoEnabled()) {
			return true;
		}
		return false;
	}

	private void addFirstCheck(final DefaultDockActionSource actionSource) {
		this.checkAction = new SimpleSelectableAction.Check();

		checkAction.setText(Messages.get(STRINGS[37]));
		checkAction.setIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[41], 18));
		checkAction.setSelectedIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[33], 18));
		checkAction.addSelectableListener(new CheckListener(this));
		actionSource.add(checkAction);
	}

	public void setChecked(boolean newState) {
		if (newState && !isAllowed())
			return;
		if (getModel().isNotLocked()) {
			refresh();
			return;
		}
		Anchor state = getModel().getAnchor();
		if (state == null) {
			Log.logger.error(STRINGS[38]);
			state = Anchor.DEFAULT;
		}
		if (newState && state.isChecked())
			return;
		Anchor nextCheck = state.toggleChecked();
		refresh();
		if (nextCheck != null) {
			getModel().setAnchor(nextCheck);
		}
	}

	public void toggleChecked() {
		setChecked(getModel().getAnchor() != null && !getModel().getAnchor()
				.isChecked());
	}

	private void addToggleAction(final DefaultDockActionSource actionSource) {
		toggleAction = new SimpleSelectableAction.Check();
		toggleAction.setText(Messages.get(STRINGS[36]));
		toggleAction.setIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[14], 18));
		toggleAction.setSelectedIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[40], 18));
		toggleAction.addSelectableListener(new ToggleListener(this));
		actionSource.add(toggleAction);
	}

	public void setToggled(boolean newState) {
		getModel().setMarkerVisible(newState);
		refresh();
	}

	public void toggleToggled() {
		setToggled(!toggled);
	}

	private void addInverseAction(final DefaultDockActionSource actionSource) {
		inverseAction = new SimpleSelectableAction.Check();
		inverseAction.setText(Messages.get(STRINGS[22]));
		inverseAction.setIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[8], 18));
		inverseAction.setSelectedIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[0], 18));
		inverseAction.addSelectableListener(new InverseListener(this));
		actionSource.add(inverseAction);
	}

	private void addButtonAction(final DefaultDockActionSource actionSource) {
		final SimpleButtonAction selectAction = new SimpleButtonAction();

		selectAction.setText(Messages.get(STRINGS[15]));
		selectAction.setIcon(IconLoader.loadIconFromNames(STRINGS[28],
				STRINGS[18], 18));
		selectAction.addActionListener(this::onSelectAction);
		actionSource.add(selectAction);
	}

	private void onSelectAction(ActionEvent e) {
		PovPanel modelLocal = getModel();
		Camera nodeLocal = (modelLocal != null) ? modelLocal.getCurrentLocator() : null;
		if (nodeLocal != null) {
			SelectionManager.getInstance().select((Object) nodeLocal);
		}
	}

	public void setHidden(boolean newState) {
		hidden = newState;
		getModel().setInteractive(!hidden);
		refresh();
	}

	public void toggleHidden() {
		setHidden(!hidden);
	}

	@Override
	public synchronized void deactivate() {
		super.deactivate();
		if (hasModel() && getModel().isActive()) {
			getModel().setActive(false);
			getModel().release();
		}
	}

	@Override
	public void activate() {
		open(true);
	}

	public synchronized boolean open(boolean ensureFirst) {
		Camera nodeLocal = null;
		if (currentDocument != null) {
			nodeLocal = currentDocument;
		} else if (ensureFirst) {
			// no remembered document: fall back to the first available one
			nodeLocal = ActionDispatcher.current().findFirst(true);
			if (nodeLocal == null) {
				Log.logger.error(STRINGS[24]);
				return false;
			} else {
				Log.logger.warn(STRINGS[11]
						+ nodeLocal.getName());
			}
		}

		super.activate();
		getModel().setActive(true);
		getDockParent().setFrontDockable(this);
		getContext().fire(Event.SHOW_POV_WINDOW,
				this);
		if (ensureFirst) {
			getModel().setCurrentLocator(nodeLocal);
		}
		return true;
	}

	@Override
	public void onEvent(final EventContext context) {
		final String forwardLabel = Messages.get(FORWARD_LABEL);
		final String backLabel = Messages.get(BACK_LABEL);
		final PovPanel localModel;

		switch (context.getType()) {
		case EVT_TYPE_IMAGE_OK:
		case EVT_TYPE_FINISHED:
			localModel = getModel();
			if (localModel != null) {
				localModel.redrawRenderer();
				refresh();
			}
			break;

		case EVT_TYPE_HISTORY_CHANGE:
			if (getModel() == null || previousButton == null) {
				break;
			}
			final String[] backHistory = getModel().getBackHistory();
			if (backHistory.length == 0) {
				previousButton.setEnabled(false);
				previousButton.setText(backLabel);
				previousButton.setTooltip(null);
			} else {
				previousButton.setEnabled(true);
				previousButton.setText(backLabel
						+ STRINGS[6] + backHistory[0]);
				previousButton.setTooltip(backLabel
						+ STRINGS[6] + backHistory[0]);
			}
			final String[] forwardHistory = getModel().getForwardHistory();
			if (forwardHistory.length == 0) {
				nextButton.setEnabled(false);
				nextButton.setText(forwardLabel);
				nextButton.setTooltip(null);
			} else {
				nextButton.setEnabled(true);
				nextButton.setText(forwardLabel
						+ STRINGS[6] + forwardHistory[0]);
				nextButton.setTooltip(forwardLabel
						+ STRINGS[6] + forwardHistory[0]);
			}
			break;

		default:
			break;
		}
	}

	public boolean readState(Element branch, BackgroundTask task) {
		PovPanel localModel = getModel();
		if (localModel == null) {
			return false;
		}
		localModel.loadFromXml(branch, task);
		updateTitle();
		refresh();
		if (localModel.isActive()) {
			open(false);
			return true;
		}
		runOnEdt();
		return true;
	}

	private void runOnEdt() {
		if (SwingUtilities.isEventDispatchThread()) {
			deactivate();
		} else {
			try {
				SwingUtilities.invokeAndWait(() -> deactivate());
			} catch (InvocationTargetException e) {
				Log.logger.error(e.toString());
			} catch (InterruptedException e) {
				Log.logger.error(e.toString());
				Thread.currentThread().interrupt();
			}
		}
	}

	public String getTitle() {
		PovPanel modelLocal = getModel();
		if (modelLocal != null && modelLocal.getCurrentLocator() != null) {
			String capContents = modelLocal.getCurrentLocator()
					.getName();
			return STRINGS[13] + capContents + EMPTY_PREFIX;
		} else {
			return EMPTY_PREFIX;
		}
	}

	@Override
	protected java.nio.file.Path getPathSuggestion() {
		Object item = getContext().getSettings()
				.getValue(getName() + STRINGS[35]);
		if (item == null) {
			return null;
		}
		return Paths.get(item.toString());
	}

	private String getName() {
		return this.name;
	}

	@Override
	public Defaults2 getDocument() {
		return getModel();
	}

	@Override
	public Component getView() {
		return getCurrentModel();
	}

	public PovPanel getCurrentModel() {
		return getModel();
	}

}
