/*
 * Builds the context menu for one tree node shown in a column controller, and refreshes that
 * controller when node events concern the same node. The constructor sets the host and node
 * fields, and every method then reads them. findValue, getNodeValue and getNodeText read from the
 * node, either through Binder or through the node's attribute set. findItems first offers the
 * host's columns a chance to supply the whole menu, and otherwise assembles entries for the node,
 * its parent, refresh, detection and known names. All menu texts and event keys come from the
 * static strings table, which the static initializer fills before any instance exists.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class NodeMenuProvider implements 
		MenuSource, Grouping, 
		TreeNode2, Invoker, NodeLike {

	/**
	 * Fallback text returned when there is no node or no attribute set.
	 */
	private static final String EMPTY = "";
	private ColumnController host;
	/**
	 * May be null, so it is checked before use, either here or, for addEntryItems, by its caller
	 * findItems.
	 */
	private Element2 node;

	public ColumnController getHost() {
		return host;
	}
	
	public Element2 getNode() {
		return node;
	}
	
	public boolean isEnabled() {
		return true;
	}

	@Exported
	public Object findValue(String query) {
		if (node == null) {
			return null;
		}
		return Binder.read(query, node);
	}

	public Object getValueText(String query) {
		// A null result becomes a new copy of EMPTY, so callers always receive text rather than
		// null.
		Object obj = findValue(query);
		if (obj == null) {
			return new String(EMPTY);
		}
		return obj.toString();
	}

	/**
	 * The path arguments are ignored; only name is looked up, through findValue.
	 */
	public Object getProperty(String name, String... path) { return findValue(name); }

	public Object getNodeValue(String name) {
		if (node == null) {
			return null;
		}
		if (node.getAttributes() == null) {
			return null;
		}
		// Returns null when either the node or its attribute set is missing.
		return node.getAttributes().getValue(name);
	}

	public String getNodeText(String name) {
		if (node == null) {
			return EMPTY;
		}
		if (node.getAttributes() == null) {
			return EMPTY;
		}
		// Same guards as getNodeValue, but it yields EMPTY and also passes EMPTY as the default to
		// getString.
		return node.getAttributes().getString(name, EMPTY);
	}

	public NodeMenuProvider(ColumnController host, Element2 node) {
		this.host = host;
		this.node = node;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MenuEntry> findItems(ClickContext _ctx) {
		int[] sharedData = ToolbarPanel.getSharedData();
		// If this Binder reads a value from the host's columns and a second Binder matches it
		// against the click context, the list returned by apply replaces the whole menu built
		// below.
		Binder query = new Binder(
			strings[10],
			host.getColumns()
		);
		if (query.read(host.getColumns()) != null) {
			Object obj = query.getValue();
			if (obj != null) {
				Binder comp = new Binder(strings[30], obj);
				if (comp.matches(obj, _ctx) != null) {
					// The unchecked cast here is the reason for the SuppressWarnings annotation.
					return (List<MenuEntry>) comp.apply(_ctx.withProvider(this));
				}
			}
		}
		// Built menu; it is returned empty when there is no node.
		List<MenuEntry> ret = new ArrayList<MenuEntry>();
		if (node == null) {
			return ret;
		}
		// A null parent skips the whole parent block.
		Element2 parent = Settings5.findElement(node);
		Application2 app = node.getApplication();
		WalkView3D wv = app.getWalkView();
		String opened = strings[3];
		String specialMenu = strings[19];
		Attributes2 attributes = new Attributes2();
		attributes.put(strings[12], node);
		Runnable open = () -> {
			app.openElement(node, null, false, SettingsManager.flagU);
		};
		MenuEntry opened_item = new SizedActionEntry(
				new Messages(opened), 
				specialMenu, 
				open);
		ret.add(opened_item);
		// Panel entries for the node are appended to the same list, so they follow the open entry.
		MenuItems.addPanelItem(node, false, ret);
		
		// The viewpoint entry, and the separator after it, appear only when the application is
		// active and has a walk view.
		if (app.isActive() && wv != null) {
			String showWalkViewPoint = strings[9];
			String viewpointMenu = strings[8];
			Runnable showViewpoint = () -> {
				app.openElement(node, wv, null);
			};
			MenuEntry show_view = new SizedActionEntry(
					new Messages(showWalkViewPoint),
					viewpointMenu,
					showViewpoint);
			ret.add(show_view);
			ret.add(new SeparatorMenuItem());
		}
		
		if (parent != null) {
			String selectParent = strings[2];
			String fromMenu = "";
			// Actions capture node, parent, app and wv now but run only when the entry is clicked.
			Runnable open_parent = () -> {
				SelectionManager.getInstance().selectObject(parent);
			};
			MenuEntry parentSelect = new SizedActionEntry(
					new Messages(
							selectParent, 
							parent.getTitle()),
					fromMenu,
					open_parent);
			ret.add(parentSelect);
			String openParentTitle = strings[13];
			String subtreeMenu = strings[28];
			Attributes2 parentAttrs = new Attributes2();
			parentAttrs.put(strings[6], parent);
			Runnable openParent = () -> {
				app.openElement(parent, null, false, SettingsManager.flagU);
			};
			MenuEntry openParentItem = new SizedActionEntry(
					new Messages(openParentTitle, parent.getTitle()), 
					subtreeMenu, 
					openParent);
			ret.add(openParentItem);
			// Panel entries for the parent are appended after the open-parent entry.
			MenuItems.addPanelItem(parent, false, ret);
			if (app.isActive() && wv != null) {
				String showParentViewPoint = strings[18];
				String parentViewpointMenu = strings[4];
				Runnable showParentViewpoint = () -> {
					app.openElement(parent, wv, null);
				};
				MenuEntry showParentItem = new SizedActionEntry(
						new Messages(showParentViewPoint, parent.getTitle()),
						parentViewpointMenu, 
						showParentViewpoint);
				ret.add(showParentItem);
			}
			// This separator closes the parent block whether or not a parent viewpoint entry was
			// added.
			ret.add(new SeparatorMenuItem());
		}
		
		// The refresh entry is offered only for editable nodes.
		if (node.canEdit()) {
			ret.add(new SizedActionEntry(
				new Messages(strings[15]), 
				strings[7], 
				() -> {
					node.refresh();
				}));
			ret.add(new SeparatorMenuItem());
		}
		
		// With the feature on, the menu gets detection entries, known-name entries and a close
		// entry; with it off, only the error item is added.
		if ( Feature.PLATINE_DETECTION.isEnabled() ) {		
			// A one-element list, so the entry can use the list form of addNodes while the direct
			// entry adds the single node.
			List<Element2> nodes = new ArrayList<Element2>();
			nodes.add(node);
			SizedActionEntry platine = new SizedActionEntry(
				new Messages(strings[1]), 
				strings[5], 
				() -> {
					host.getPanel().addNodes(nodes);
				});
			// Both detection entries take their check mark from the node's flag 2.
			platine.setChecked(node.getFlag((byte) 2));
			ret.add(platine);
			
			if (node.canEdit()) {
				SizedActionEntry platine_direct = new SizedActionEntry(
						new Messages(strings[16]),
						strings[21], 
						() -> {
							host.getPanel().addNode(node);
						});
				
				platine_direct.setChecked(node.getFlag((byte) 2));
				ret.add(platine_direct);
			}
			ret.add(new SeparatorMenuItem());
			addEntryItems(ret);
			ret.add(new SeparatorMenuItem());
			// Captured once, so a deletable node is later given setExpanded(false, true), and any
			// other node setExpanded(true, true).
			boolean flag = node.canDelete();
			Messages msg;
			// the first text is only taken while no shared data is set
			if (flag && sharedData == null) {
				msg = new Messages(strings[26]);
			} else {
				msg = new Messages(strings[17]);
			}
			Runnable end = () -> {
				node.setExpanded(!flag, true);
			};
			MenuEntry closes = new SizedActionEntry(msg, 
					(String) null, end);
			ret.add(closes);
		} else {
			addErrorItem(ret);
		}
		
		return ret;
	}
	
	/**
	 * Adds nothing when there is no node or its name is empty by CollectionUtil.isEmpty. Otherwise
	 * the text is strings[24] followed by the trimmed name, and the entry is built with the true
	 * flag and no action.
	 */
	private void addErrorItem(List<MenuEntry> ret) {
		if (node == null
		|| CollectionUtil.isEmpty(node.getName())) {
			return;
		}
		String item = strings[24];
		String addIt = node.getName().trim();
		String crit = new StringBuilder(item).append(addIt)
			.toString();
		Messages fill = new Messages(crit);
		String paintIt = strings[22];
		MenuEntry addErrorItem = new SizedActionEntry(
			fill,
			true, paintIt, (Runnable) null);
		ret.add(addErrorItem);
	}
	
	/**
	 * Appends one entry per name in Element2.knownNames; clicking an entry stores its full text as
	 * the node's value.
	 */
	private void addEntryItems(List<MenuEntry> ret) {
		int[] sharedData = ToolbarPanel.getSharedData();
		String[] names = Element2.knownNames;
		if (names != null) {
		int dig = names.length;
		int num = 0;
		// with shared data set, the first entry is taken without a bounds check and empty names are kept
		boolean checkBounds = sharedData == null;
		// The loop ends only through the return. For example, with two names and no shared data,
		// num 0 and 1 give entries and num 2 returns.
		while (true) {
			if (checkBounds && num >= dig) {
				return;
			}
			checkBounds = true;
			String envelope = names[num];
			// Empty names are skipped unless shared data is set. A name of only spaces is not
			// empty here, so it is kept and trims to nothing.
			if (!envelope.equals("") || sharedData != null) {
				String text1 = envelope.trim();
				String item = strings[29];
				String str = new StringBuilder(item).append(text1).toString();
				Messages dlgMessage;
				dlgMessage = new Messages(str);
				String iconKey = strings[27];
				boolean isTitle = false;
				// The comparison uses the prefixed text, not the bare name. A match becomes a
				// title with the other icon only if the trimmed name is non-empty.
				if (dlgMessage.toString().equals(node.getName())) {
					Log.logger.debug(strings[11], node.getName());
					if (text1.equals("") == false) {
						isTitle = true;
						iconKey = strings[23];
					}
				}
				SizedActionEntry addEntry = new SizedActionEntry(
					dlgMessage,
					isTitle, 
					iconKey,
					() -> {
						node.setValue(dlgMessage.toString());
					});
				addEntry.setChecked(node.getFlag((byte) 2));
				ret.add(addEntry);
			}
			num++;
		}
		}
	}

	@Override
	public void onNodeOpened(NodeEvent evt) {
		// The task is looked up by key in the event context. The host is refreshed only if the
		// task's attributes refer to this exact node instance, checked with != rather than equals.
		BackgroundTask task = (BackgroundTask) evt.getContext().get(strings[20]);
		if (task == null) {
			return;
		}
		Attributes2 attrs = task.getAttributes();
		if (attrs == null) {
			return;
		}
		if ((Element2) attrs.get(strings[0]) != node) {
			return;
		}
		host.refresh(node);
	}

	@Override
	public void onNodeClosed(NodeEvent evt) {
		BackgroundTask task = (BackgroundTask) evt.getContext().get(strings[20]);
		if (task == null) {
			return;
		}
		Attributes2 attrs = task.getAttributes();
		if (attrs == null) {
			return;
		}
		if ((Element2) attrs.get(strings[0]) != node) {
			return;
		}
		host.refresh(node);
	}

	@Override
	public void onNodeSelected(NodeEvent evt) {
		// Same pattern as the open and close handlers, but with the selection keys strings[14] and
		// strings[25].
		BackgroundTask task = (BackgroundTask) evt.getContext().get(strings[14]);
		if (task == null) {
			return;
		}
		Attributes2 attrs = task.getAttributes();
		if (attrs == null) {
			return;
		}
		if ((Element2) attrs.get(strings[25]) != node) {
			return;
		}
		host.refresh(node);
	}

	/**
	 * Refresh, start, stop and detach events are ignored.
	 */
	@Override
	public void onRefresh(NodeEvent evt) {
	}

	@Override
	public void onStart(NodeEvent evt) {
	}

	@Override
	public void onStop(NodeEvent evt) {
	}

	@Override
	public void onDetach(NodeEvent evt) {
	}

	@Override
	public Object invokeNodeMethod(String name, String... args) {
		// Without a node the result is EMPTY; otherwise the call is forwarded to the node.
		if (node == null) {
			return EMPTY;
		}
		return node.invoke(name, args);
	}
	
	@Override
	public boolean equals(Object o) {
		// An Element2 is equal only when it is the very node held here. Any other argument falls
		// back to Object identity.
		if (o instanceof Element2) {
			if (node == (Element2) o) {
				return true;
			}
			return false;
		}
		return super.equals(o);
	}

	// decodes the string table from two encoded blocks
	static {
		// Each chunk's length is read from the character that follows the previous chunk. Each
		// character is XORed with ix XOR a seven-value key chosen by its position in the chunk.
		// When the first block runs out, the loop restarts on the second block with its own
		// starting chunk length and ix, and it stops after that block.
		String[] decoded = new String[31];
		int num = 0;
		String str = "";
		int dig = str.length();
		char piece = 6;
		int cycle = -1;
		int ix = 41;
		boolean secondPart = false;
		while (true) {
			cycle++;
			char[] ch = str.substring(cycle, cycle + piece).toCharArray();
			int en = 0;
			do {
				int _edge;
				switch (en % 7) {
					case 0: {
						_edge = 89;
						break;
					}
					case 1: {
						_edge = 3;
						break;
					}
					case 2: {
						_edge = 28;
						break;
					}
					case 3: {
						_edge = 122;
						break;
					}
					case 4: {
						_edge = 21;
						break;
					}
					case 5: {
						_edge = 29;
						break;
					}
					default: {
						_edge = 113;
					}
				}
				ch[en] = (char) (ch[en] ^ (ix ^ _edge));
				en++;
			} while (en < ch.length);
			decoded[num++] = new String(ch).intern();
			cycle += piece;
			if (cycle < dig) {
				piece = str.charAt(cycle);
				continue;
			}
			if (secondPart) {
				break;
			}
			str = "";
			dig = str.length();
			piece = 28;
			cycle = -1;
			ix = 102;
			secondPart = true;
		}
		strings = decoded;
	}
	/**
	 * Has 31 slots, and the methods above read it only by fixed index.
	 */
	private static final String[] strings;
}
