package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Provides common utilities for building property panels.
 */
public abstract class AbstractLayerPanel implements PanelSource
{
	public static final PropertyBinding	PLACEHOLDER;

	public static final int		MODE_ONE			= 1;

	public static final int		MODE_TWO			= 2;

	public static final int		MODE_THREE			= 3;

	protected static LayoutBuilder	tooltip;

	protected static int		width;

	static PanelBuilder	group;

	private static AtomicBoolean		enabledFlag;

	private static AtomicBoolean		visibleFlag;

	private static final String[] labels;

	static
	{
		final String[] decoded = new String[52];

		int count = 0;

		String data = "";

		int limit = "".length();

		char partLength = '\u000b';

		int pos = -1;

		int key = 121;

		boolean secondPart = false;

		for (;;)
			{
			  pos++;

			  final char[] ca = data.substring( pos, pos + partLength ).toCharArray();

			  int i = 0;
			  do
			    {
				  final int mask;
				  switch (i % 7)
				    {
				      case 0: mask = 1; break;
				      case 1: mask = 24; break;
				      case 2: mask = 2; break;
				      case 3: mask = 38; break;
				      case 4: mask = 71; break;
				      case 5: mask = 64; break;
				      default: mask = 94; break;
				    }
				  ca[i] = (char) ( ca[i] ^ ( key ^ mask ) );
				  i++;
			    }
			  while ( i < ca.length );

			  decoded[count++] = new String( ca ).intern();

			  if ( ( pos += partLength ) < limit )
			    {
				  partLength = data.charAt( pos );
				  continue;
			    }

			  if ( secondPart )
				  break;

			  // switch over to the second encoded block
			  data = "";
			  limit = "".length();
			  partLength = '\f';
			  pos = -1;
			  key = 3;
			  secondPart = true;
			}

		labels = decoded;

		PLACEHOLDER = new PropertyBinding(
				new Messages(
						labels[3]),
				Command2.TRANSLATE_FLAG,
				new MyObservable( null ),
				null);

		tooltip = new LayoutBuilder().setLayout(
				labels[9]);

		width = 32;

		group = new LayoutBuilder().setLayout(
				labels[28]).setColumns(
				labels[46]).setRows(
				"")
				.setConstraints(
						"");

		enabledFlag = new AtomicBoolean(false);
		visibleFlag = new AtomicBoolean(true);
	}

	@Override
	public JComponent createComponent( Command2 bo )
	{
		return ComponentUtils.buildPanel( createChildren( bo ) );
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public Action3[] createChildren( Command2 bo )
	{
		final Action3 top = new ConfigNode( null, new Action3[] { createRootGroup( bo ) } );

		final Action3 items = new ConfigNode( null, createMenuItems( bo ) );

		final Action3 name = new ConfigNode( null, new Action3[] { createNameItem( bo ) } );

		final Action3[] root = new Action3[] { top, items, name };
		return root;
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public String describe( @NonNull Command2 bo )
	{
		final List<String> options = new ArrayList<>();

		addHeaders( options );

		final String bString = bo.getSummary();
		options.add( new StringBuilder(labels[44]).append(bString).toString() );

		for ( final Action3 n : createChildren( bo ) )
		{
			n.appendDescription( options, 0 );
		}

		return String.join( "\n", options );
	}

	private static void addHeaders( List<String> options )
	{
		options.add(labels[24]);

		options.add(labels[38]);

		options.add(labels[21]);

		options.add(labels[10]);

		options.add(labels[20]);
	}

	/**
	 * Builds the root group: the base items followed by the group of extra
	 * items.
	 *
	 * @param bo The object to build the nodes for.
	 *
	 * @return the new root node.
	 *
	 */
	@Override
	public ConfigNode createRootGroup( Command2 bo )
	{
		final List<Action3> children = new ArrayList<>( 25 );

		final Messages label = new Messages(labels[14]);

		children.addAll(createBaseItems(bo));

		final List<Action3> extra = createExtraItems( bo );

		children.add( new ConfigNode( label, extra ).setToggleState( enabledFlag ) );

		final Action3[] food = children.toArray( new Action3[children.size()] );

		final ConfigNode result = new ConfigNode( null, 0, group, food );

		return result;
	}

	public List<Action3> createBaseItems(Command2 bo)
	{
		final List<Action3> items =
				createItems( bo,
						AccessState.HIDDEN,
						AccessState.HIDDEN,
						AccessState.ENABLED,
						AccessState.ENABLED,
						AccessState.ENABLED,
						AccessState.ENABLED,
						AccessState.HIDDEN,
						AccessState.ENABLED );

		return items;
	}

	public List<Action3> createItems( Command2 bo, AccessState pro,
			AccessState cap, AccessState pick,
			AccessState tags, AccessState loc,
			AccessState trans, AccessState avg,
			AccessState canRej )
	{
		final AccessSextet s = new AccessSextet( cap,
				pick,
				tags,
				loc,
				trans,
				canRej );

		final AccessPair p = new AccessPair( pro, avg );

		final List<Action3> items = new ArrayList<>();

		addDisplayGroup(bo, s, items );

		if ( bo instanceof SelectionGroup )
			return items;

		addVisibilityGroup(bo, p, items );

		addCaptionItem(bo, canRej, items );

		return items;
	}

	private  void addVisibilityGroup( Command2 bo, AccessPair p,
			List<Action3> items )
	{
		final List<Action3> pItems = createVisibilityItems( bo, p );

		final LayoutBuilder pColumns = SwingStyles.titleStyle();
		pColumns.setConstraints( "" );

		final ConfigNode your_column = new ConfigNode( null,
				1,
				pColumns,
				(Action3[]) pItems.toArray(
						new Action3[pItems.size()] ) );

		items.add( your_column );
	}

	private  void addDisplayGroup( Command2 bo, AccessSextet s,
			List<Action3> items )
	{
		final List<Action3> sItems = createDisplayItems( bo, s );

		final LayoutBuilder sColumns = SwingStyles.sectionStyle();
		sColumns.setConstraints( "" );

		final ConfigNode display_column = new ConfigNode( null,
				1,
				sColumns,
				(Action3[]) sItems.toArray(
						new Action3[sItems.size()] ) );

		items.add(display_column);
	}

	private void addCaptionItem( Command2 bo,
			AccessState avg, List<Action3> items )
	{
		final int[] flags = PanelBuilder.getSharedArray();

		if ( AccessState.HIDDEN == avg )
		{
			items.add( (BoundElement) null );
			if (null != flags)
				return;
		}

		final Messages empty = Messages.EMPTY;

		final List<String> opts = ButtonFactory.listOf(labels[42],
				labels[17],
				labels[50],
				labels[25]);

		final ButtonFactory displayOptions
		= new ButtonFactory( empty,
		empty,
		null,
		opts,
		16,
		AccessState.ENABLED,
		false,
		JToggleButton.class,
		null,
		null,
		Binding.DEFAULT_ACTION );

		final Binding value = new Binding( empty,
				empty,
				avg,
				JTextField.class,
				0,
				true );

		final LayoutBuilder label = SwingStyles.labelStyle();

		final BoundElement p = new BoundElement( new Messages(labels[51]),
				ColumnKind.NAME,
				Action2.SHOWNAME,
				bo,
				label,
				value,
				displayOptions );

		items.add(p);
	}

	protected List<Action3> createDisplayItems(Command2 bo,
			AccessSextet sextet)
	{
		final int[] flags = PanelBuilder.getSharedArray();

		final List<Action3> items = new ArrayList<>();

		if ( bo instanceof SelectionGroup )
			{
			  items.add( (Action3)null );
			  if ( null == flags)
				  items.add(createStyleItem( bo, DrawMode2.COLOR, sextet.first));
			} else
		      items.add( createStyleItem( bo, DrawMode2.COLOR, sextet.first ));

		items.add( createStyleItem( bo, DrawMode2.DRAWN, sextet.second ) );

		items.add(createStyleItem( bo, DrawMode2.DRAWN_IN_MAP, sextet.third));

		items.add(createStyleItem( bo, DrawMode2.DRAWN_IN_3D, sextet.fourth));

		if ( AccessState.HIDDEN == sextet.fifth ) {
			items.add(PLACEHOLDER);
			if (null != flags)
				return items;
		}

		items.add( createLocalizeItem( bo, sextet.fifth ) );

		return items;
	}

	private List<Action3> createVisibilityItems( Command2 bo,
			AccessPair pair )
	{
		final int[] flags = PanelBuilder.getSharedArray();

		final List<Action3> options = new ArrayList<>();

		if ( AccessState.HIDDEN == pair.second ) {
			options.add(PLACEHOLDER);
			if (null == flags)
				addTransparencyItem( bo, pair.second, options );
		} else
			addTransparencyItem( bo, pair.second, options );

		if ( AccessState.HIDDEN == pair.first )
		    {
				options.add( PLACEHOLDER );
				if (null != flags)
					return options;
			}

		addPropagateItem( bo, pair.first, options );

		return options;
	}

	private void addTransparencyItem(Command2 bo, AccessState trans,
			List<Action3> options)
	{
		if (((BaseState) bo).supportsTransparency()) {

			final Messages label = new Messages(labels[12]);

			final ButtonFactory t =
					new ButtonFactory(
							label,
							Messages.EMPTY,
							(String) null,
							0,
							trans,
							false,
							JCheckBox.class );

			final Messages lab = new Messages(labels[26]);

			final Action3 trani = new ActionItem( lab,
			ActionType.TRANPARENCY,
			bo,
			t,
			null );

			options.add( trani );
		}
	}

	private void addPropagateItem( Command2 bo, AccessState pro,
			List<Action3> options )
	{
		final Messages label = new Messages(labels[36]);

		final ButtonFactory t = new ButtonFactory(
						label,
						Messages.EMPTY,
						(String) null,
						0,
						pro,
						false,
						JCheckBox.class );

		final Messages lab = new Messages(labels[48]);

		final Action3 proi = new ActionItem( lab,
				ActionType.PROPAGATE,
				bo,
				t,
				null );

		options.add(proi);
	}

	private PropertyBinding createColorItem(
			Command2 bo,
			DrawMode2 avg,
			AccessState lab,
			Messages tip,
			Messages hint )
	{
		if ( AccessState.HIDDEN == lab )
			return PLACEHOLDER;

		switch (avg)
			{
		  		case COLOR:
          			String nameStr = bo instanceof BaseState ?
          					labels[32] :
          						labels[31];

          			return new PropertyBinding(
          					new Messages(nameStr),
          					DrawMode2.COLOR, bo, null);

		  		case DRAWN:
				{
					final List<String> options = getColorOptions();

					final ButtonFactory component =
							new ButtonFactory(
							tip,
							hint,
							options,
							width,
							lab,
							false,
							JToggleButton.class );

					final ActionItem pColor = new ActionItem( new Messages(labels[15]),
							avg,
							bo,
							component,
							null );

					return pColor;
				}

				case DRAWN_IN_3D:
				{

					final List<String> options = getTypeOptions();

					final ButtonFactory component =
							new ButtonFactory(
							tip,
							hint,
							options,
							width,
							lab,
							false,
							JToggleButton.class );

					final ActionItem type =
							new ActionItem( new Messages(labels[16]),
									avg,
									bo,
									component,
									null );

					return type;
				}

				case DRAWN_IN_MAP:
				{
					final List<String> options = getSizeOptions();

					final ButtonFactory component =
							new ButtonFactory(
							tip,
							hint,
							options,
							width,
							lab,
							false,
							JToggleButton.class );

					final ActionItem size = new ActionItem(
							new Messages(labels[13]),
							avg,
							bo,
							component,
							null );

					return size;
				}

				case HYPERLINK:
				default:
					return PLACEHOLDER;
			}
	}

	protected PropertyBinding createStyleItem(
			Command2 bo,
			DrawMode2 dm,
			AccessState lab )
	{
		return createColorItem(
				bo,
				dm,
				lab,
				Messages.EMPTY,
				Messages.EMPTY );
	}

	protected List<String> getColorOptions()
	{
		final List<String> options = ButtonFactory
				.listOf( labels[0],
						labels[40],
						labels[39] );
		return options;
	}

	protected List<String> getSizeOptions()
	{
		final List<String> options = ButtonFactory
				.listOf( labels[47],
						labels[35],
						labels[37] );
		return options;
	}

	protected List<String> getTypeOptions()
	{
		final List<String> options =
				ButtonFactory.listOf( labels[19],
						labels[33],
						labels[34] );
		return options;
	}

	public PropertyBinding createLocalizeItem( Command2 bo,
			AccessState loc )
	{
		final ShowErrorAction dialog = new ShowErrorAction(this,"");

		final List<String> options = ButtonFactory.listOf(labels[8], labels[49]);

		final ButtonFactory component = new ButtonFactory(
						Messages.EMPTY,
						Messages.EMPTY,
						null,
						options,
						width,
						loc,
						false,
						JButton.class,
						null,
						null,
						dialog );

		String labelStr = labels[1];
		if ( bo instanceof CommandTarget )
			labelStr = labels[18];

		final ActionItem lab = new ActionItem( new Messages(labelStr),
				Action2.LOCALIZE,
				bo,
				component,
				tooltip );

		return lab;
	}

	public List<Action3> createExtraItems( Command2 bo )
	{
		return this.createEmptyItems(bo,
				AccessState.ENABLED,
				AccessState.ENABLED,
				AccessState.ENABLED,
				AccessState.ENABLED);
	}

	public List<Action3> createEmptyItems( Command2 bo,
			AccessState prop, AccessState appear, AccessState usage,
			AccessState rules )
	{
		final List<Action3> items = new ArrayList<>();

		return items;
	}

	/**
	 * Builds the group of items contributed by the rule loader.
	 *
	 * @param bo The object to build the nodes for.
	 *
	 */
	@Override
	public List<Action3> createMenuItems( Command2 bo )
	{
		final List<Action3> items = new ArrayList<>();

		populateFromLayers( items, bo );

		final List<Action3> folders = new ArrayList<>();

		final Action3 loaderPanel = new ConfigNode(
				new Messages(labels[2]),
				0,
				(Action3[]) items.toArray( new Action3[0] ) ).setToggleState(visibleFlag);

		folders.add( loaderPanel );

		return folders;
	}

	public boolean populateFromLayers( List<Action3> options,
			Command2 bo )
	{
		final RuleLoader rf = RuleLoader.getInstance();
		if ( !rf.isEnabled() )
			return false;

		final Consumer<ColumnListener> consumer =
				s -> addItemsFor( (SublistWrapper) s, bo,
						options );

		if ( rf.getLevel() > 1 )
			Log.logger.debug(new StringBuilder(labels[43]).
					append(bo.getValue(ColumnKind.NAME)).toString());

		final boolean didSytle = rf.forEachRule( consumer, bo );

		return didSytle;
	}

	private boolean addItemsFor( SublistWrapper res,
			Command2 bo, List<Action3> items )
	{
	    final int[] flags = PanelBuilder.getSharedArray();

		final RuleResult rResult = RuleLoader.createPmResult(res, bo);

		if ( null == rResult || null == rResult.item)
			return false;

		final Column2 item = rResult.item;

		OFF:
		  {
			if ( Column2.ALL == item )
				{
				   Property.allProperties().
				      forEach(p->{
				    	  AccessState value = bo.getAccessState(p);
				    	  if (RuleLoader.isPmVisible(value))
				    		  {
								Action3 pv = new PropertyBinding(
											p.getLabel(),
											p,
											bo,
											SwingStyles.labelStyle());
								items.add(pv);
				    		  }
				      });
        		  if (null != flags) break OFF;
				}


			final AccessState value = bo.getAccessState(item);

			if (  RuleLoader.isPmVisible(value) )
					{
				      final Action3 pv = new PropertyBinding(
							item.getLabel(),
							item,
							bo,
							SwingStyles.labelStyle());
				      items.add(pv);
					}

		  }

		Log.logger.debug(new StringBuilder(labels[22]).
				append(item.name()).toString());

		return true;
	}

	/**
	 * Builds the row with the creator, remove and date created items.
	 */
	@Override
	public Action3 createNameItem( Command2 bo )
	{
		return createRowItem( bo,
				AccessState.READ_ONLY,
				AccessState.ENABLED,
				AccessState.READ_ONLY);
	}

	public Action3 createRowItem( Command2 bo,
			AccessState creator, AccessState remove,
			AccessState created )
	{
		final LayoutBuilder folderColumns = new LayoutBuilder(
				labels[30],
				labels[23],
				labels[27] );

		final LayoutBuilder ruleColumns = SwingStyles.labelStyle();

		final LayoutBuilder pathColumns = new LayoutBuilder(
				labels[29],
				labels[11],
				"" );

		pathColumns.setConstraints( labels[45] );

		String labels[] = new String[]
				{ AbstractLayerPanel.labels[7], AbstractLayerPanel.labels[41] };

		final List<String> options =
				ButtonFactory.listOf( labels );

		final Binding value = new Binding( Messages.EMPTY,
				Messages.EMPTY,
				creator,
				JTextField.class );

		final ButtonFactory component =
				new ButtonFactory( Messages.EMPTY,
				Messages.EMPTY,
				options,
				32,
				remove,
				false,
				JButton.class );

		final Binding cValue = new Binding( Messages.EMPTY,
				Messages.EMPTY,
				created,
				JTextField.class );

		final Action3 metaName =
				new ConfigNode( Messages.EMPTY,
						2,
						folderColumns,
						( creator == null )
								? PLACEHOLDER
								: new BoundElement(
										new Messages(AbstractLayerPanel.labels[4]),
					ColumnKind.CREATOR,
					bo,
					value,
					ruleColumns ),
					(remove == null ) ? (Action3)PLACEHOLDER : new ActionItem(
									new Messages(AbstractLayerPanel.labels[5]),
									Action2.REMOVE,
									bo,
									component,
									pathColumns ),
					(created == null) ? (Action3)PLACEHOLDER : new BoundElement(
									new Messages(AbstractLayerPanel.labels[6]),
									ColumnKind.DATE_CREATED,
									bo,
									cValue,
									ruleColumns ) );

		return metaName;
	}
}
