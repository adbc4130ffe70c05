package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import geometry.Point3f;
import scene.Anchor;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Stream;

/**
 * ConfigurableNode is a node that carries an isolation mode
 *
 */
public class ConfigurableNode extends AbstractNode {
	protected Anchor isolationMode = Anchor.NONE;
	public static final int TYPE_ID = 3427;
	protected static final String typeName;
	private boolean locked = false;
	private static final String[] strings;

	public ConfigurableNode() {
		super();
	}

	@Override
	public Stream<Column2> getProperties() {
		return Stream.concat(super.getProperties(), Stream.of(IsolationFlag.values()));
	}

	/**
	 * Load the node using a provided parent Element3
	 * @param app - application context
	 * @param parent - owner
	 */
	public ConfigurableNode(final @Deprecated @Nullable2 Application2 app, final @Nullable2 Element3 parent) {
		super(app, parent == null ? null : parent.getView());

		if (parent == null) {
			return;
		}

		initFrom(parent);
	}

	/**
	 * Get the node type id for the configurable node
	 * @return type identifier
	 */
	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * Restore data from the options map
	 * @param options - the options map from node data
	 * @param context - the application context
	 */
	@Override
	public void fromLines(final List<String> options, final AppContext context) {
		for (final var iterator = options.iterator(); iterator.hasNext();) {
			final var optionName = iterator.next();
			final var option = optionName.split(strings[13]);

			// the isolation mode, parsed by the Anchor class
			if (option[0].equals(strings[4])) {
				isolationMode = Anchor.fromString(option[1].trim());
			}
		}

		// process remaining options
		super.fromLines(options, context);
	}

	/**
	 * Enable or disable this node
	 * @param enable - true to enable the node
	 */
	@Override
	public void setRegistered(final boolean enable) {
		super.setRegistered(enable);

		// register the node with the current scene
		if (enable) {
			final var scene = Object3D.getCurrentScene();

			if (scene != null) {
				scene.register(this);
			}
		}
	}

	/**
	 * List all options specific to this node, for the properties table
	 * @return list of option descriptions
	 */
	@Override
	public List<String> toLines() {
		final var options = super.toLines(); // add options from base class

		// Add our options to the base class options
		options.add(new StringBuilder(strings[0]).append(isolationMode.toString()).toString());

		return options;
	}

	@Override
	public boolean applyHandle(final TransformHandle handle, final Appearance2 appearance2) {
		return false;
	}

	@Override
	public Point3f getVertex(final int id, final boolean selected) {
		return null;
	}

	/**
	 * Retrieve the default drawing layer
	 * @return layer ID
	 */
	@Override
	public int getDefaultLayer() {
		return 0;
	}

	/**
	 * Get the key of this node
	 * @return key string
	 */
	@Override
	public String getKey() {
		return strings[9];
	}

	/**
	 * Get the current isolation mode
	 * @return isolation mode enum
	 */
	public Anchor getIsolationMode() {
		return isolationMode;
	}

	/**
	 * Read the node lock
	 * @return true if the node is locked
	 */
	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public int getMarginTop() {
		return layout == null ? 0 : layout.getMarginTop();
	}

	@Override
	public int getMarginRight() {
		return layout == null ? 0 : layout.getMarginRight();
	}

	@Override
	public int getMarginBottom() {
		return layout == null ? 0 : layout.getMarginBottom();
	}

	@Override
	public int getMarginLeft() {
		return layout == null ? 0 : layout.getMarginLeft();
	}

	/**
	 * Attach this node to the given export options
	 * @param om - the export options
	 */
	@Override
	public void attach(final @NonNull ExportOptions om) {
		super.attach(om);
	}

	/**
	 * Overridden from AbstractNode<br>
	 * Read a single entry from binary data
	 * @param dis - reader
	 * @param entryNameString - node entry
	 * @param entryDataString - node entry value
	 * @return read success
	 */
	@Override
	public boolean readEntry(final DataInputStream dis, final String entryNameString, final String entryDataString) {
		return super.readEntry(dis, entryNameString, entryDataString);
	}

	@Override
	public GroupBuilder buildGeometry(final boolean editable, final boolean dynamic, final double length, final int lod, final double mass, final boolean visible,
			final boolean react) {
		return null;
	}

	/**
	 * Get the node read-only state
	 * @return false if writes are allowed to it
	 */
	@Override
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Create a new configurable node as a child of a node object<br>
	 * @param parent - owner object
	 * @param nodeClass - node to create
	 * @return new configurable node
	 */
	@Nullable2
	public static <C extends ConfigurableNode> C createFromParent(final @Nullable2 Element3 parent, final @Nullable2 Class<C> nodeClass) {
		if (parent != null && nodeClass != null && parent.getTree() != null) {
			// get the state to apply, falling back to the default one while the found state is being edited
			BaseState author = parent.getTree().findState(true);

			if (author == null || author.isEditing()) {
				author = parent.getTree().createDefault();
			}

			if (author == null) {
				return null;
			}

			final var child = NodeUtils.createChild(parent, parent.getNodeName() + strings[2]);
			parent.getTree().addChild(child, true);

			final C newNode = initialize(child, nodeClass, parent.getBaseName() + strings[6], author);
			parent.refresh(false, true);

			// set the node selected
			final var selectionManager = SelectionManager.getInstance();
			selectionManager.selectObject(newNode);

			return newNode;
		}

		return null;
	}

	/**
	 * Instantiate and set up a new configurable node and notify that it was added
	 * @param parent - the owning node
	 * @param nodeClass - the type of the node to add to the parent
	 * @param prefix - preset node name prefix
	 * @param author - state to apply to the configurable node
	 * @return new configurable node
	 */
	public static <C extends ConfigurableNode> C initialize(final Element3 parent, final Class<C> nodeClass, final String prefix, final BaseState author) {
		final var newNode = instantiate(parent, nodeClass);

		if (newNode == null) {
			return newNode;
		}

		newNode.setName(prefix, false);
		newNode.addTo(author, null, true, false, false, true);
		newNode.finish();
		newNode.finishLoading();

		Log.logger.debug(strings[5] + parent.getName());

		Log.logger.debug(strings[11] + newNode.getName());

		// get the application context and the event dispatcher for notifying that an item was added
		final EventDispatcher2 dispatcher = author.getContext().getDispatcher();
		dispatcher.dispatch(ChangeType.ITEM_ADDED, author.getContext(), false, newNode);

		return newNode;
	}

	/**
	 * Instantiate a new node of the given class for a parent<br>
	 * @param parent - the parent node
	 * @param nodeClass - type of node
	 * @return new node, or null if it could not be created
	 */
	@Nullable2
	@SuppressWarnings("unchecked")
	public static <C extends ConfigurableNode> C instantiate(final Element3 parent, final Class<C> nodeClass) {
		try {
			final ConfigurableNode newNode = nodeClass.getConstructor(Application2.class, Element3.class).newInstance(Application2.getApplication(), parent);

			newNode.finish();
			newNode.finishLoading();

			return (C) newNode;
		} catch (final Exception e) {
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
	}

	@Override
	public void refreshControls() {
		super.refreshControls();

		if (layout != null) {
			layout.setLabelsVisible(isLocked() && showLabels(), false);
			layout.setTicksVisible(isLocked() && showTicks(), false);
			layout.setGridVisible(isLocked() && showGrid(), false);
		}
	}

	@Override
	public void onChanged(final @NonNull DrawMode2 mode, final boolean pause, final boolean ensure) {
		super.onChanged(mode, pause, ensure);

		if (layout == null) {
			return;
		}

		switch (mode) {
		case DRAWN:
			layout.setGridVisible(isLocked() && showGrid(), ensure);
			break;

		case DRAWN_IN_3D:
			layout.setLabelsVisible(isLocked() && showLabels(), ensure);
			break;

		case DRAWN_IN_MAP:
			layout.setTicksVisible(isLocked() && showTicks(), ensure);
			break;

		default:
			break;
		}
	}

	/**
	 * Unregister this configurable node from the current scene, then detach it
	 */
	@Override
	public void detach(final boolean cancel) {
		final var scene = Object3D.getCurrentScene();

		if (scene != null) {
			scene.unregister(this);
		}

		super.detach(cancel);
	}

	/**
	 * Create a configurable node for a parent, optionally on a new child of it
	 * @param parent - the parent node
	 * @param asChild - true to create a new child node of the parent first
	 * @param flag - the isolation mode to set
	 * @return new configurable node
	 */
	public static ConfigurableNode createCopy(final @NonNull Element3 parent, final boolean asChild, final Anchor flag) {
		Element3 tmp = parent;

		if (asChild) {
			tmp = NodeUtils.createChild(parent, parent.getNodeName() + strings[7]);
		}

		final var name = parent.getBaseName() + strings[10];
		final var copy = new ConfigurableNode(null, tmp);
		copy.setIsolationMode(flag);
		copy.setName(name, false);
		copy.finish();

		return copy;
	}

	/**
	 * Set the isolation node type value
	 * @param newState - an {@link Anchor} instance
	 */
	public void setIsolationMode(final Anchor newState) {
		isolationMode = newState;
		markStale(false);
	}

	@Override
	public AccessState getAccess(final Column2 key, final Object scope) {
		final var isolationFlag = key.getProperty(IsolationFlag.class);

		if (isolationFlag != null) {
			switch (isolationFlag) {
			case ISOLATE:
			case EXCLUDE:
			case IGNORE:
			default:
				return isEditing() ? AccessState.READ_ONLY : AccessState.ENABLED;
			}
		}

		return super.getAccess(key, scope);
	}

	@Override
	public boolean setValue(final Column2 key, final Object value, final boolean useValue) {
		final var isolationFlag = key.getProperty(IsolationFlag.class);

		if (isolationFlag == null) {
			return super.setValue(key, value, useValue);
		}

		final var savedValue = getValue(key);
		boolean valueApplied = false;

		switch (isolationFlag) {
		case ISOLATE:
		case EXCLUDE:
		case IGNORE:
			final var mode = isolationFlag == IsolationFlag.IGNORE ? Anchor.NONE : Anchor.valueOf(isolationFlag.name());
			if (Boolean.TRUE.equals(value)) {
				setIsolationMode(mode);
			} else if (isolationMode == mode) {
				setIsolationMode(Anchor.NONE);
			}
			valueApplied = true;
			break;

		default:
			Log.logger.error(strings[12] + getClass().getSimpleName() + strings[3] + key + "");
		}

		if (valueApplied) {
			fireValueChanged(key, savedValue, true, useValue, useValue);
		}

		return valueApplied;
	}

	/**
	 * Read the control value for the current state
	 * @param state - the state to read
	 * @return value for property, depending on the state type
	 */
	@Override
	public Object getValue(final Column2 state) {
		final var isolationFlag = state.getProperty(IsolationFlag.class);

		if (isolationFlag == null) {
			return super.getValue(state);
		}

		switch (isolationFlag) {
		case ISOLATE:
			return getIsolationMode() == Anchor.ISOLATE ? true : false;

		case EXCLUDE:
			return getIsolationMode() == Anchor.EXCLUDE ? true : false;

		case IGNORE:
			return getIsolationMode() == Anchor.NONE ? true : false;

		default:
			Log.logger.error(strings[8] + getClass().getSimpleName() + strings[14] + state + "");
			return null;
		}
	}

	/**
	 * Get the hidden state<br>
	 * Configurable nodes are never hidden
	 * @return true if hidden
	 */
	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	/**
	 * Read the setting enabled state from the application
	 * @return true if the setting is enabled, false when no application answers
	 */
	@Override
	public boolean isEnabledInSettings() {
		return (Boolean) Application2.lookup(app -> app.isSettingEnabled(), false);
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public int getPriority() {
		return 3;
	}

	@Override
	public boolean writeShapeData(final ByteBuffer buffer) {
		buffer.putFloat((float) bounds.getWidth() / 2f).putFloat((float) bounds.getDepth() / 2f).putFloat((float) bounds.getHeight() / 2f);

		return true;
	}

	@Override
	public boolean supportsExport() {
		return true;
	}

	static {
		final String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;

		outer : while (true) {
			int key = 101;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int mode = -1;

			while (true) {
				final int currentMode = mode;
				final char[] chars = chunk.toCharArray();
				int index = 0;
				final int limit = chars.length;
				final int chunkKey = key;
				int decodeFlag;

				if (chars.length <= 1) {
					decodeFlag = 0;
				} else {
					decodeFlag = 1;
				}

				while (true) {
					if (decodeFlag != 0) {
						if (limit <= index) {
							final String value = new String(chars).intern();

							switch (currentMode) {
							case 0:
								decoded[count++] = value;

								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									break;
								}

								strings = decoded;
								typeName = strings[1];
								break outer;

							default:
								decoded[count++] = value;

								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									continue outer;
								}

								packed = "";
								packedLength = "".length();
								chunkLength = '\u0002';
								offset = -1;
								break;
							}

							key = 110;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}

						decodeFlag = 0;
						continue;
					}

					// xor one character with the chunk key and a position-dependent salt
					int xorKey = chunkKey;
					int position = index;

					while (true) {
						final char original = chars[position];
						final int salt;

						switch (index % 7) {
						case 0:
							salt = 101;
							break;

						case 1:
							salt = 24;
							break;

						case 2:
							salt = 61;
							break;

						case 3:
							salt = 49;
							break;

						case 4:
							salt = 31;
							break;

						case 5:
							salt = 10;
							break;

						default:
							salt = 28;
							break;
						}

						chars[position] = (char) (original ^ (xorKey ^ salt));
						index++;

						if (chunkKey != 0) {
							decodeFlag = 1;
							break;
						}

						xorKey = chunkKey;
						position = chunkKey;
					}
				}
			}
		}
	}
}
