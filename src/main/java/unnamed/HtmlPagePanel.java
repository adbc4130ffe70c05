package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import geometry.Point32;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Panel with either HTML editor or node scene viewport.
 */
public class HtmlPagePanel implements NodeModelListener
{
	/** Active flag. */
	private boolean active = false;

	/**
	 * Set active state.
	 * 
	 * @param active - active flag
	 */
	public void setActive(final boolean active)
	{
		this.active = active;
	}

	/** @return the active */
	public boolean getActive()
	{
		return active;
	}

	/** Application model. */
	private @NonNull Application2 model;

	/** @return the model */
	public @NonNull Application2 getModel()
	{
		return model;
	}

	/** Node shown in this panel. */
	private @Nullable2 NodeCommands node;

	/** @return the node */
	public @Nullable2 NodeCommands getNode()
	{
		return node;
	}

	/** HTML editing and viewing html */
	private @NonNull HtmlEditor htmlView = null;

	/** Scene view-port for the assigned node. */
	private @NonNull Map2DPanel sceneView = null;

	/** Whatever is showing at this moment (active widget): htmlView or sceneView. */
	private @Nullable2 JComponent currentView = null;

	/** Page URL. */
	private @Nullable2 URL url = null;

	/** Show the node again in the scene view when the observed node changes. */
	private void onNodeChanged(final Observable o, final Object msg)
	{
		sceneView.showNode(node, null, null);
	}

	/** Node change observer. */
	private Observer nodeObserver = this::onNodeChanged;

	/** @return Visible swing view into html or model view. */
	public @Nullable2 JComponent getCurrentView()
	{
		return currentView;
	}

	/** Get visible URL path. */
	public @NonNull String getUrlString()
	{
		return url == null ? "" : url.toString();
	}

	/** Assign this panel URL path. */
	protected void setUrl(final @Nullable2 URL url)
	{
		this.url = url;
	}

	/** @return Visible panel is model scene view (currentView is interpret as sceneView). */
	public boolean isSceneView()
	{
		return currentView instanceof Map2DPanel;
	}

	/** @return Visible panel is HTML (currentView is interpret as htmlView). */
	public boolean isHtmlView()
	{
		return currentView instanceof HtmlEditor;
	}

	/** @return Scene view into model objects. */
	public @NonNull Map2DPanel getSceneView()
	{
		return sceneView;
	}

	/** @return HTML view/editor. */
	public @NonNull HtmlEditor getHtmlView()
	{
		return htmlView;
	}

	/**
	 * Re-read the file of the current node, forcing the document to reload.
	 */
	public void reload()
	{
		reloadCurrent(true);
	}

	/**
	 * Create panel with HTML editor and scene view.
	 * 
	 * @param url for this panel, null if using node link instead
	 * @param app - main model instance where running all commands
	 */
	@SuppressWarnings("nls")
	public HtmlPagePanel(final @Nullable2 URL url, final @NonNull Application2 app)
	{
		model = Objects.requireNonNull(app, textTable[5]);
		this.url = url;
		final Guard[] guards = getSharedCache();

		htmlView = new HtmlEditor(this);
		htmlView.setDoubleBuffered(true);

		// view for node with 3d model
		sceneView = new Map2DPanel(model, RenderMode.AUTOMATIC, "");
		sceneView.setStyleName(textTable[12]);
		sceneView.setLayerName(textTable[28]);

		model.addDataSource((DataSource) sceneView);
		model.registerListener(sceneView);
		sceneView.resetView();

		sceneView.setInteractive(true);
		sceneView.setMinimumSize(new Dimension(20, 20));

		if (guards == null)
		{
			Guard.setGuards(new Guard[3]);
		}
	}

	/** Load scene context into attached map editor. */
	@SuppressWarnings("nls")
	public void attachScene(final @Nullable2 Viewport view, final @Nullable2 NodeCommands selection,
		@Nullable2 Point32 sceneCenter)
	{
		final Guard[] guards = getSharedCache();

		if (view == null)
		{
			Log.logger.warn(textTable[11]);
			return;
		}

		if (this.node == selection)
		{
			if (sceneCenter != null)
			{
				getSceneView().centerOn(sceneCenter, (Viewport) null, -1.0);
			}
			else
			{
				// same selection object with keep current view
			}
			return;
		}

		// remove old
		if (this.node != null)
		{
			this.node.removePropertyObserver(NodeProperty.IMAGE_PATH, nodeObserver);
		}

		// take the selection only if the view can show it
		if (ActionDispatcher.canShow(view, selection))
		{
			this.node = selection;
			if (guards == null)
			{
				this.node = null;
			}
		}
		else
		{
			this.node = null;
		}

		// fall back to the anchor node of the view, or its only child
		if (this.node == null)
		{
			NodeCommands n = view.getContext().getAnchorNode();
			if (n.getChildren().size() == 1)
			{
				n = n.getChildren().get(0);
			}
			this.node = n;
		}

		// html or scene file?
		if (this.node == null)
		{
			Log.logger.error(textTable[6]);
		}
		else if (this.node.hasScene())
		{
			// with 3D content object
			sceneView.showNode(this.node, sceneCenter, null);
			currentView = sceneView;
			getSceneView().zoomToFit(-1);
			if (guards == null)
			{
				reloadCurrent(false);
			}
		}
		else
		{
			reloadCurrent(false);
		}
		
		// add changing node observers
		if (this.node != null)
		{
			this.node.addPropertyObserver(NodeProperty.IMAGE_PATH, nodeObserver);
		}
	}

	/**
	 * Read the file of the current node; the node is dropped if reading fails.
	 * 
	 * @param clearCache - on demand, forcing to read new file
	 * @return False if needed file is empty string or not readable
	 */
	private boolean reloadCurrent(final boolean clearCache)
	{
		if (CollectionUtil.isEmpty(node.getFileName()))
		{
			return false;
		}

		final boolean res = readFile(node.getBaseDir().resolve(node.getFileName()), clearCache);
		if (!res)
		{
			node = null;
		}
		return res;
	}

	/**
	 * Read html from file into the HTML view. Errors are logged.
	 * 
	 * @param filePath - file to read
	 * @param clearCache - on demand, forcing to read new file data into document
	 * @return False if the method has failed (file not found, not readable, not html, etc)
	 */
	private boolean readFile(final Path filePath, final boolean clearCache)
	{
		currentView = getHtmlView();

		final File file = filePath.toFile();
		if (!file.exists() || file.isDirectory())
		{
			// drop this node only - not whole scene
			return false;
		}

		try
		{
			// clear document property before reading the same file again
			final URI fileUri = file.toURI();
			if (clearCache && getHtmlView().getPage() != null && fileUri.equals(getHtmlView().getPage().toURI()))
			{
				((HTMLDocument) getHtmlView().getDocument()).putProperty(textTable[14], null);
			}

			try (BufferedReader bufferReader =
				new BufferedReader(new InputStreamReader(new FileInputStream(file), textTable[9])))
			{
				getHtmlView().read(bufferReader, fileUri.toURL());
				getHtmlView().scrollTo(-1);
				getHtmlView().revalidate();
				return true;
			}
		}
		catch (Exception e)
		{
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Show html file content. Return false if file was not found or was loaded with any errors. */
	public boolean loadFile(final Path filePath)
	{
		node = null;

		return readFile(filePath, true);
	}

	/**
	 * Ask the model to open the node (or the resolved default node) in this panel.
	 * 
	 * @param node - node to open, null for the anchor node of the selected viewport
	 * @return False if no node could be resolved
	 */
	public boolean openNode(final @Nullable2 NodeCommands node, final Point32 mousePointerScreenPoint,
		final Viewport view, final boolean seenIntoSelectedWindow)
	{
		final NodeCommands n2 = resolveNode(node);
		if (n2 == null)
		{
			Log.logger.error(textTable[23]);
			return false;
		}

		final SceneLoadSpec data = new SceneLoadSpec(this, n2, n2.getKey(), seenIntoSelectedWindow, mousePointerScreenPoint,
			view);

		getModel().fireEvent(Event.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, data);

		return true;
	}

	/** Return the given node, or else the anchor node of the selected viewport. */
	public static NodeCommands resolveNode(final @Nullable2 NodeCommands node)
	{
		if (node != null)
		{
			return node;
		}
		else
		{
			// get page node from viewport
			Viewport view = ActionDispatcher.getInstance().getSelectedViewport();
			if (view == null)
			{
				Log.logger.info(textTable[25]);
				return null;
			}
			
			final AppContext m = view.getContext();
			if ((m == null) || (m.getAnchorNode() == null))
			{
				Log.logger.error(textTable[24]);
				return null;
			}
			
			NodeCommands ret = m.getAnchorNode();
			
			if (Feature.TOUCH_SCREEN.isEnabled())
			{
				ret = ret.getPageNode();
			}
			
			return ret;
		}
	}

	public void refreshView()
	{
		if (getCurrentView() == null)
		{
			return;
		}
		
		getCurrentView().revalidate();
		getCurrentView().repaint();
	}

	private void clearSceneIfNode(final NodeCommands n)
	{
		if (sceneView == null)
		{
			return;// nothing
		}
		// node a host for scene of items?
		if (sceneView.getNodeCommands() == n)
		{
			sceneView.clearScene();
		}
		else
		{
			// other node - ignore
		}
	}

	// ModelListener

	/**
	 * Remove scene when its node is about to be deleted.
	 */
	@Override
	public void nodeDeleting(final ModelEvent e)
	{
		final NodeCommands n = (NodeCommands) e.getTarget();
		clearSceneIfNode(n);
	}

	/**
	 * Remove scene when its node is detached.
	 */
	@Override
	public void nodeDetaching(final ModelEvent e)
	{
		final NodeCommands n = (NodeCommands) e.getTarget();
		clearSceneIfNode(n);
	}

	/**
	 * Remove scene when its node is deleted.
	 */
	@Override
	public void nodeDeleted(final ModelEvent e)
	{
		final NodeCommands n = (NodeCommands) e.getTarget();
		clearSceneIfNode(n);
	}

	/**
	 * Remove scene when its node is removed.
	 */
	@Override
	public void nodeRemoving(final ModelEvent e)
	{
		final NodeCommands n = (NodeCommands) e.getTarget();
		clearSceneIfNode(n);
	}

	/**
	 * Remove scene when its node is about to be modified.
	 */
	@Override
	public void nodeChanging(final ModelEvent e)
	{
		final NodeCommands n = (NodeCommands) e.getTarget();
		clearSceneIfNode(n);
	}

	@Override
	public void nodeAdded(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeInserted(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeSelected(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeDeselected(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeRenamed(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeMoved(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeExpanded(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeCollapsed(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeAttached(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeRestored(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void nodeLoaded(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void modelOpened(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void modelSaved(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void modelClosed(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	@Override
	public void modelReset(final ModelEvent e)
	{
		/* Not interested in this event. */
	}

	// State management

	/**
	 * Restore layout / active state.
	 */
	public void restoreState(final Element element)
	{
		if (element == null)
		{
			return;
		}

		final String viewMode = XmlUtils.getChildText(element, textTable[17]);
		final String active = XmlUtils.getChildText(element, textTable[2]);

		new Attributes2().register(textTable[22], this);
		final NodeCommands n = ActionDispatcher.getInstance().readNode(element);
		if (n != null)
		{
			openNode(n, null, null, true);

			if (textTable[15].equals(viewMode) && (getSceneView() instanceof Map2DPanel))
			{
				final float zoom = Float.parseFloat(XmlUtils.getChildText(element, textTable[8]));
				final String[] pointStr = XmlUtils.getChildText(element, textTable[18]).split(" ");
				final double x = Double.parseDouble(pointStr[0].trim());
				final double y = Double.parseDouble(pointStr[1].trim());
				final double z = Double.parseDouble(pointStr[2].trim());
				getSceneView().setView(new Point32(x, y, z), null, zoom);
			}
		}

		final String name = XmlUtils.getChildText(element, textTable[19]);
		if (name != null)
		{
			model.setModelName(name, true);
		}

		// change state
		setActive(active.equals(textTable[20]));
	}

	/**
	 * Save layout / active state.
	 */
	public void saveState(final Document document, final Element element)
	{
		final Guard[] guards = getSharedCache();

		final Element cad = document.createElement(textTable[7]);
		element.appendChild(cad);

		// store node
		final NodeCommands n = this.node;

		ActionDispatcher.getInstance().writeNode(cad, n);

		// store active state
		final String active = getActive() ? textTable[13] : textTable[26];
		final Element state = document.createElement(textTable[3]);
		state.appendChild(document.createTextNode(active));
		cad.appendChild(state);

		// store view mode and data
		final String viewMode = ((getCurrentView() instanceof Map2DPanel) && (guards != null)) ? textTable[16] : textTable[10];
		final Element mode = document.createElement(textTable[1]);
		mode.appendChild(document.createTextNode(viewMode));
		cad.appendChild(mode);

		if (getCurrentView() instanceof Map2DPanel)
		{
			// stringify 3d view range
			final Map2DPanel viewportPanel = (Map2DPanel) getCurrentView();
			final float zoom = Math.round(viewportPanel.getScale() * 1000.0) / 1000.0f;
			final Point32 ref = viewportPanel.getCenter();
			final float refX = Math.round(ref.x * 1000.0) / 1000.0f;
			final float refY = Math.round(ref.y * 1000.0) / 1000.0f;
			final float refZ = Math.round(ref.z * 1000.0) / 1000.0f;
			final Element zoom3D = document.createElement(textTable[4]);
			zoom3D.appendChild(document.createTextNode(String.valueOf(zoom)));
			cad.appendChild(zoom3D);
			final Element ref3D = document.createElement(textTable[27]);
			ref3D.appendChild(document.createTextNode(String.valueOf(refX) + " " + String.valueOf(refY) + " "
				+ String.valueOf(refZ)));
			cad.appendChild(ref3D);
		}

		// store model
		final String modelName = model.getModelName();
		if (modelName != null && !modelName.equals(""))
		{
			final Element nm = document.createElement(textTable[21]);
			nm.appendChild(document.createTextNode(String.valueOf(modelName)));
			cad.appendChild(nm);
		}

		if (Guard.getGuards() != null)
		{
			setSharedCache(new Guard[2]);
		}
	}

	/**
	 * Get name of the linked node, prefixed with its viewport name in client mode, or empty name if there is no node.
	 * 
	 * @return node name or ""
	 */
	@SuppressWarnings("nls")
	public @NonNull String getTitle()
	{
		final NodeCommands n = getNode();

		if (n == null)
		{
			return "";
		}
		else
		{
			final String nodeName = n.getName();

			if (ActionDispatcher.isClientMode())
			{
				final Viewport view = ActionDispatcher.findViewport((Object) n);
				final String rootName = view.getDisplayName();

				return String.format(textTable[0], rootName, nodeName);
			}
			else
			{
				return nodeName;
			}
		}
	}

	// cache

	/** Shared guard array, set during class initialization. */
	private static Guard[] sharedCache = null;

	public static void setSharedCache(final Guard[] sh)
	{
		sharedCache = sh;
	}

	public static Guard[] getSharedCache()
	{
		return sharedCache;
	}

	// encoded texts

	private static final String[] textTable;
	static
	{
		final String[] texts = new String[29];
		setSharedCache(new Guard[5]);
		int index = 0;
		String encoded = "";
		int encodedLength = ""
			.length();
		char chunkLength = '\u0007';
		int position = -1;
		int key = 37;
		boolean secondPart = false;
		while (true)
		{
			// each chunk is followed by the length of the next chunk
			position++;
			final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int k = 0;
			do
			{
				final int mask;
				switch (k % 7)
				{
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 50;
						break;
					case 2:
						mask = 71;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 14;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 60;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			}
			while (k < chars.length);
			texts[index++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			secondPart = true;
			encoded = "";
			encodedLength = ""
				.length();
			chunkLength = '\u000b';
			position = -1;
			key = 84;
		}
		textTable = texts;
	}
}
