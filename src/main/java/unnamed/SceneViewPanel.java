package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import geometry.DispatchEvent;
import geometry.Matrix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

/**
 * 3D scene view panel.
 */
public class SceneViewPanel extends BaseDockable
{
	/**
	 * Saved view transform of the 3D canvas. It is used to save view state
	 * when this 3D canvas is closed, and it is restored once opened again.
	 */
	private Matrix savedViewTransform = null;
	
	/**
	 * Saved view center of the 3D canvas. It is used to save view state
	 * when this 3D canvas is closed, and it is restored once opened again.
	 */
	private DispatchEvent savedViewCenter = null;
	
	/**
	 * Saved view scale of the 3D canvas. It is used to save view state when
	 * this 3D canvas is closed, and it is restored once opened again.
	 */
	private double savedScale = 20D;
	
	/**
	 * Saved lighting state of the 3D canvas. It is used to save view state
	 * when this 3D canvas is closed, and it is restored once opened again.
	 */
	private Boolean savedEnabled = true;
	
	/**
	 * Canvas displaying the 3D scene.
	 */
	private WalkView3D canvas = null;
	/**
	 * Flag whether an open or a refresh of this dockable is in progress.
	 */
	private boolean active = false;
	/**
	 * Check action toggling the canvas.
	 */
	private SimpleSelectableAction checkAction = null;
	
    /**
     * The action's icon filenames.
     */
    private String selectedIconPath, iconPath;
	
    /**
     * Decoded lookup strings.
     */
    private static final String[] lookupStrings;
	
	/* Static initializer: decodes the lookup strings. */
	static {
		final String[] decoded = new String[25];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = ',';
		int position = -1;
		chunks: while (true) {
			int key = 34;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				final char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					final int mask;
					switch (index % 7) {
						case 0:
							mask = 124;
							break;
						case 1:
							mask = 123;
							break;
						case 2:
							mask = 91;
							break;
						case 3:
							mask = 116;
							break;
						case 4:
							mask = 7;
							break;
						case 5:
							mask = 12;
							break;
						default:
							mask = 105;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				final String value = new String(chars).intern();
				if (stage == 0) {
					decoded[count++] = value;
					position += chunkLength;
					if (position < encodedLength) {
						chunkLength = encoded.charAt(position);
					} else {
						lookupStrings = decoded;
						break chunks;
					}
				} else {
					decoded[count++] = value;
					position += chunkLength;
					if (position < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue chunks;
					}
					/* Continue with the second encoded block. */
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\'';
					position = -1;
				}
				key = 83;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}
	
	@Override
	protected final DefaultDockActionSource createActionSource()
	{
		final DefaultDockActionSource actionSource =
				new DefaultDockActionSource(new LocationHint(
						LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
		
		return actionSource;
	}
	
	/**
	 * Returns the 3D canvas displayed by this dockable.
	 * 
	 * @return the canvas
	 */
	public WalkView3D getCanvas()
	{
		return this.canvas;
	}
	
	/**
	 * Returns the 3D canvas displayed by this dockable.
	 * 
	 * @return the canvas
	 */
	public WalkView3D getCanvasCopy()
	{ return getCanvas(); }
	
	/**
	 * Gets whether an open or a refresh of this dockable is in progress.
	 * 
	 * @return <code>true</code> for active, <code>false</code> otherwise
	 */
	public boolean getActive()
	{ return this.active; }
	
	/**
	 * Sets whether an open or a refresh of this dockable is in progress.
	 * 
	 * @param active <code>true</code> value sets the dockable in active
	 */
	public void setActive( boolean active )
	{ this.active = active; }
	
	/**
	 * Construct.
	 * 
	 * @param context application context
	 * @param modelId model id
	 * @param viewId view id
	 * @param ns name space
	 * @param id ID
	 */
	public SceneViewPanel(
			AppContext2 context, String modelId, String viewId, int ns, String id )
	{
		super( context, new Path(id) );
		this.iconPath = SceneViewPanel.lookupStrings[23];
		this.selectedIconPath = SceneViewPanel.lookupStrings[18];
		
		refreshIcon();
		
		final DefaultDockActionSource actionSource =
				createActionSource();
		
		setLayout(new BorderLayout());
		
		createCanvas( modelId, viewId, ns );
		addActions( actionSource );
		setActionOffers(actionSource);
	}
	
	private void addActions(DefaultDockActionSource actionSource)
	{
		/* Reset action. */
		addResetAction(actionSource);
		
		/* Checkbox action. */
		addCheckAction(actionSource);
		
		/* Refresh action. */
		addRefreshAction(actionSource);
		
		/* Add scene refresh action. */
		ActionFactory.addButtonAction(actionSource,
				SceneViewPanel.lookupStrings[15],
				SceneViewPanel.lookupStrings[2],
				18,
				(ActionListener) (ActionEvent evt) ->
				{
					canvas.refresh(true);
				});
		
		/* Add options action. */
		addInfoAction(actionSource);
	}
	
	private void addResetAction(DefaultDockActionSource actionSource) {
		/* Create object. */
		SimpleButtonAction resetAction = new SimpleButtonAction();
		
		/* Update properties. */
		resetAction.setText(
				Messages.get(
						SceneViewPanel.lookupStrings[0]));
		resetAction.setIcon(
				IconLoader.loadIconFromNames(
						/* Object id: */ "",
						/* Path: */ SceneViewPanel.lookupStrings[24],
						/* Icon size: */ 18));
		
		/* Add listener. */
		resetAction.addActionListener((ActionEvent evt) ->
			{
				getBridge().resetViews();
			});
		
		/* Add. */
		actionSource.add(
				/* Dock actions: */ resetAction );
	}
	
	private void addCheckAction(DefaultDockActionSource actionSource)
	{
		/* Create object. */
		this.checkAction = new SimpleSelectableAction.Check();
		
		/* Update properties. */
		checkAction.setText(
				Messages.get(
						SceneViewPanel.lookupStrings[17] ));
		checkAction.setIcon(
				IconLoader.loadIconFromNames(
						/* Object id: */ "",
						/* Path: */ iconPath,
						/* Icon size: */ 18));
		checkAction.setSelectedIcon(
				IconLoader.loadIconFromNames(
						/* Object id: */ "",
						/* Path: */ selectedIconPath,
						/* Icon size: */ 18));
		
		/* Add listeners. */
		checkAction.addSelectableListener(
				(source, selection) -> onCheckToggled());
		
		/* Add. */
		actionSource.add(
				/* Dock actions: */ checkAction );
	}
	
	/**
	 * Called when the checkbox enabling the 3D viewing is toggled.
	 */
	private void onCheckToggled()
	{
		this.canvas.setActive( checkAction.isSelected() );
		
		updateCheckText();
	}
	
	/**
	 * Update the text of the check action given the state of the
	 * selection.
	 */
	private void updateCheckText()
	{
		final boolean selected = checkAction.isSelected();
		
		/* Update text. */
		checkAction.setText(
				selected ? Messages.get(
								SceneViewPanel.lookupStrings[3] )
							: Messages.get(
								SceneViewPanel.lookupStrings[8] ));
	}
	
	private void addInfoAction(DefaultDockActionSource actionSource) {
		/* Create object. */
		SimpleButtonAction infoAction = new SimpleButtonAction();
		
		/* Update properties. */
		infoAction.setText(
				Messages.get(
						SceneViewPanel.lookupStrings[19]));
		infoAction.setIcon(
				IconLoader.loadIconFromNames(
						/* Object id: */ SceneViewPanel.lookupStrings[1],
						/* Path: */ SceneViewPanel.lookupStrings[21],
						/* Icon size: */ 18));
		
		/* Add listener. */
		infoAction.addActionListener((ActionEvent evt) ->
			{
				/* Toggle the options dialog on its third tab. */
				final OptionsDialog3 optionsDialog = getHost().getOptionsDialog();
				
				optionsDialog.selectTab(2);
				optionsDialog.setLocationRelativeTo(
						getController().findRootWindow() );
				optionsDialog.setVisible( !optionsDialog.isVisible() );
			});
		
		/* Add. */
		actionSource.add(
				/* Dock actions: */ infoAction );
	}
	
	private void addRefreshAction( DefaultDockActionSource actionSource )
	{
		/* Create object. */
		final SimpleButtonAction refreshAction = new SimpleButtonAction();
		
		/* Update properties. */
		refreshAction.setText(
				Messages.get(
						SceneViewPanel.lookupStrings[10] ));
		refreshAction.setIcon(
				IconLoader.loadIconFromNames(
						/* Object id: */ SceneViewPanel.lookupStrings[7],
						/* Path: */ SceneViewPanel.lookupStrings[11],
						/* Icon size: */ 18));
		
		/* Add listeners. */
		refreshAction.addActionListener( this::onRefreshAction );
		
		/* Add. */
		actionSource.add(
				/* Dock actions: */ refreshAction );
	}
	
	/**
	 * Runs the base implementation later on the event thread, then saves the
	 * view state and removes the canvas.
	 */
	@Override
	public synchronized void openAsync()
	{
		/* Check if an open or refresh is already in progress. */
		if( this.getActive() )
			return;
		
		this.setActive( true );
		
		SwingUtilities.invokeLater(() ->
		{
			/* Run the base implementation. */
			try {
				super.openAsync();
			}
			
			/* Failed somehow? */
			catch( Exception ex )
			{
				/* Log the failure. */
				Log.logger.error(
						SceneViewPanel.lookupStrings[13] );
				
				this.setActive( false );
				
				return;
			}
			
			/* Check if the canvas is rendering. */
			if( this.canvas != null && this.canvas.getCanvas().isRendererRunning() )
			{
				/* Stop rendering beforehand. */
				this.canvas.getCanvas().stopRenderer();
				
				/* Save the view transform. */
				saveViewState();
				
				/* Release the canvas. */
				this.canvas.disposeRenderer();
				
				/* Remove. */
				removeCanvas();
			}
			
			getHost().setLoaded( this, false );
			
			this.setActive( false );
		});
	}
	
	/**
	 * Save the current view state.
	 */
	public void saveViewState()
	{
		/* Get view statuses. */
		this.savedEnabled = this.canvas.isLightingEnabled();
		final Transform3D transform = this.canvas.getViewController().getViewTransform();
		this.savedViewTransform = new Matrix();
		transform.get( this.savedViewTransform );
		this.savedViewCenter = this.canvas.getViewController().getViewCenter( (Viewport) null );
		this.savedScale = this.canvas.getViewController().getScale();
	}
	
	/**
	 * Re-creates the canvas, restores its view state and loads the current
	 * storage into it.
	 */
	@Override
	public void refreshView()
	{
		/* Check if active. */
		final boolean active = this.getActive();
		
		if( !active && this.getBridge().isSceneAvailable() )
		{
			/* Set activity. */
			this.setActive( true );
			
			/* Run the base implementation. */
			super.refreshView();
			
			/* Restore the viewing on the canvas. */
			applyViewState();
			
			/* Enable the canvas. */
			canvas.getCanvas().startRenderer();
			
			ProjectReader storage =
					SelectionManager.getCurrentRoot();
			
			/* Set the storage. */
			this.getCanvas().setReader( storage );
			
			/* Focus the dockable. */
			this.focus();
			
			getHost().setLoaded( this, true );
			
			/* Force refresh. */
			this.getBridge().fireEvent( Event.UPDATE_3DVIEW, null );
			
			/* Reset activity. */
			this.setActive( false );
		}
	}
	
	/**
	 * Returns whether rendering is enabled on the 3D canvas.
	 * 
	 * @return whether rendering is enabled on the 3D canvas
	 */
	public boolean isCanvasReady()
	{ return this.canvas.getCanvas().isRendererRunning(); }
	
	@Override
	public String getDefaultTitle()
	{
		return buildTitle(
				/* Model dependent label data: */ null );
	}
	
	@Override
	public String getTitleText()
	{
		final ActionDispatcher dispatcher =
				ActionDispatcher.getInstance();
		
		/* Get project. */
		final Project project = (Project) dispatcher.getViewports( true )
		        .stream()
				.map( Viewport::getProject )
		        .filter( Objects::nonNull )
		        .findAny()
		        .orElse( null );
		
		/* Model dependent label data: */
		final List<String> modelData = this.getCanvas()
				.getTitleDetails( project != null );
		
		if( project != null )
		{
			/* Progress known? */
			if( project.isLoading() && project.hasProgress() )
				modelData.add(
						MessageFormat.format( Messages2.getPattern(
								lookupStrings[ 9 ] ),
								/* Percentage: */ project.getScale() * 100f ));
		}
		
		return buildTitle(
				/* Model dependent label data: */ modelData );
	}
	
	/**
	 * Returns the base title used for labels, tabs, etc.
	 * 
	 * @param viewData model dependent label data
	 * @return the base title used for labels, tabs, etc
	 */
	public String buildTitle( List<String> viewData )
	{
		/* Get view name. */
		final String modelName = this.getCanvas().getViewId();
		
		/* Get base label. */
		String label = ( modelName != null ? modelName
				: Messages.get( lookupStrings[16] ) );
		
		if( !CollectionUtil.isEmpty( viewData ) )
			label += lookupStrings[12]
					+ String.join( lookupStrings[6], viewData );
		
		return label;
	}
	
	@Override
	protected boolean checkSupported()
	{
		/* Check if allowed. */
		if( !super.checkSupported() )
			return false;
		
		/* Condition. */
		final boolean detailLevel = this.getBridge().getDetailLevel()
						!= DetailLevel.VERY_LOW;
		final boolean visible = this.getBridge().isSceneAvailable();
		
		if( !detailLevel || !visible )
			/* Failed. */
			return false;
		
		/* Success. */
		return true;
	}
	
	@Override
	protected boolean canLoad()
	{
		if( !this.getBridge().isSceneAvailable()
				&& FeatureManager.isInitialized() )
			/* Not possible. */
			return false;
		
		/* Success. */
		return true;
	}
	
	@Override
	protected java.nio.file.Path getDataPath()
	{
		return Paths.get(
				lookupStrings[5], lookupStrings[14] );
	}
	
	@Override
	protected String getDisabledMessage()
	{
		/* Condition. */
		final boolean detailLevel = this.getBridge()
						.getDetailLevel() != DetailLevel.VERY_LOW;
		
		/* Check for detail level. */
		if( !detailLevel )
			return Messages.get(
					SceneViewPanel.lookupStrings[22] );
		
		/* Check whether the scene is available. */
		if( !this.getBridge().isSceneAvailable()
				&& !FeatureManager.isInitialized() )
			return Messages.get(
					SceneViewPanel.lookupStrings[4],
					/* Active sequence: */ SequenceManager
							.getInstance().getActiveSequence().getName() );
		
		/* Default message. */
		return super.getDisabledMessage();
	}
	
	/**
	 * Create and configure the central 3D view canvas.
	 */
	private synchronized WalkView3D createCanvas(
			String modelId, String viewId, int ns )
	{
		/* Remove the previous canvas. */
		removeCanvas();
		
		/* Create the main canvas. */
		this.canvas = new WalkView3D(
				getBridge(), RenderMode.AUTOMATIC, true, null );
		
		this.canvas.setToolbarVisible( false );
		
		this.canvas.setOverlaysVisible( false, false );
		
		canvas.setAutoRefresh( true );
		
		canvas.setQualityOption( Quality.SCAN, true, true );
		canvas.setQualityOption( Quality.UHD, true, true );
		canvas.setQualityOption( Quality.SCANUHD, true, true );
		
		this.canvas.setNavigatorVisible( false );
		
		this.canvas.setSelectionEnabled( false );
		
		/* Set minimum size. */
		this.canvas.setMinimumSize( new Dimension( 20, 20 ) );
		
		/* Set model, view and namespace in the canvas. */
		canvas.setModelId( modelId );
		canvas.setViewId( viewId );
		canvas.setNamespace( ns );
		
		canvas.setToolbarAlignment(
				/* Alignment: */ Alignment.CENTER );
		
		/* Listen for events. */
		getBridge().addCanvas( this.canvas );
		getBridge().addListener( (BridgeListener) this.canvas );
		
		/* Activate the view controller. */
		this.canvas.getViewController().activate();
		
		/* Add the canvas. */
		add( this.canvas );
		
		return this.canvas;
	}
	
	/**
	 * Re-creates the canvas and applies the view state to it.
	 */
	public void applyViewState()
	{
		/* Positional information exists? */
		if( this.canvas != null )
		{
			/* Transformation matrix? */
			if( this.savedViewTransform == null )
				this.savedViewTransform = new Matrix();
			
			/* Get positional information. */
			this.canvas.getViewController().getViewTransform()
					.get( this.savedViewTransform );
			this.savedViewCenter = this.canvas.getViewController().getViewCenter( (Viewport) null );
			this.savedScale = this.canvas.getViewController().getScale();
		}
		
		/* Re-create the canvas. */
		createCanvas(
				/* Model id: */ this.canvas != null ? this.canvas.getModelId() : null,
				/* View id: */ this.canvas != null ? this.canvas.getViewId() : null,
				/* Namespace: */
				this.canvas != null ? this.canvas.getNamespace() : -1 );
		
		/* First, update transformation? */
		if( this.savedViewTransform != null )
			this.canvas.getViewController().setViewTransform( this.savedViewTransform, null, false );
		
		/* Second, update center. */
		if( this.savedViewCenter != null )
			this.canvas.getViewController().setViewCenter( this.savedViewCenter, null );
		
		/* Last, update scaling. */
		this.canvas.getViewController().setScale( (float)this.savedScale );
		
		/* Finally, update lighting statuses? */
		if( this.savedEnabled != null )
			this.canvas.getViewController().enqueue( true, () ->
			{
				this.canvas.setLightingEnabled( savedEnabled );
			});
	}
	
	/**
	 * Remove the current canvas.
	 * 
	 * <p>This method is useful for terminating the canvas listener
	 * registrations in the application context.</p>
	 */
	private synchronized void removeCanvas()
	{
		/* Nothing to remove? */
		if( this.canvas == null )
			return;
		
		/* Unregister from the bridge. */
		getBridge().removeCanvas( this.canvas );
		getBridge().removeListener( (BridgeListener) this.canvas );
		
		/* Deactivate the view controller. */
		this.canvas.getViewController().deactivate();
		
		try {
			this.getContentPane().removeAll();
		}
		
		/* Failed? */
		catch( Exception ex )
		{
			/* Log the failure. */
			Log.logger.error(
					SceneViewPanel.lookupStrings[20] );
		}
	}

    @Override
    public Defaults2 getDisplayable()
    {
        return this.getCanvas();
    }

    @Override
    public Component getCanvasComponent()
    {
        return this.getCanvasCopy();
    }
}
