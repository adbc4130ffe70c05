package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

/**
 * A tool window of the main window: a dockable with a tool bar over its content, which shows the viewer and, beside
 * it, the list of the layers that the viewer draws; a click on a layer of the list shows or hides it.
 */
public abstract class BaseToolWindow extends DefaultDockable {

	private final CommandHandler mainWindow;
	private final JPanel contentPanel = new JPanel();
	private final DefaultDockActionSource actions = new DefaultDockActionSource();

	/** The panel that the layers are drawn in. */
	protected final ImagePanel viewer = new ImagePanel(null, "", "");
	protected JToolBar toolBar;
	protected LayerList layerList;

	/** The subclass lays the window out, handing {@code attributes} to {@link #createLayerList(Attributes2)}. */
	protected BaseToolWindow(CommandHandler mainWindow, Path id, Attributes2 attributes) {
		this.mainWindow = mainWindow;
	}

	/** @return the path of the window's icon */
	protected abstract java.nio.file.Path getDefaultPath();

	/** @return the name of the window, shown in its title */
	public abstract String getDisplayName();

	public CommandHandler getMainWindow() {
		return mainWindow;
	}

	/** @return the panel of the viewer (first) and the layer list (second) */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	/** Puts the content under the tool bar, the viewer first, and the window's title and icon. */
	protected void initLayout() {
		setLayout(new BorderLayout());
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.LINE_AXIS));
		contentPanel.add(viewer);
		add(contentPanel, BorderLayout.CENTER);
		setTitleText(getDisplayName());
		setTitleIcon(IconLoader.loadIconForPath(getDefaultPath(), AbstractDockable.SMALL_ICON_SIZE));
	}

	/** Sets up the action of the window's title: the one that shows the viewer at its first scale and place. */
	protected void initActions() {
		SimpleButtonAction reset = new SimpleButtonAction();
		reset.setText(getDisplayName());
		reset.setIcon(IconLoader.loadIconForPath(getDefaultPath(), AbstractDockable.SMALL_ICON_SIZE));
		reset.addActionListener(event -> {
			// Zoom 1 and offset 0, 0 restore the first scale and place.
			viewer.setZoomAndOffset(1, 0, 0);
			viewer.repaint();
		});
		actions.add(reset);
	}

	/** @return a tool bar, put over the content, to which subclasses add their buttons */
	protected JToolBar createToolBar() {
		JToolBar bar = new JToolBar();
		// The bar cannot be dragged out and stays at the top of the window.
		bar.setFloatable(false);
		add(bar, BorderLayout.NORTH);
		return bar;
	}

	/** @return the list of layers; a layer whose class name maps to false in {@code attributes} starts hidden */
	protected LayerList createLayerList(Attributes2 attributes) {
		return new LayerList(viewer, attributes);
	}

	/** Draws the viewer anew each second while it is shown, so that its layers show what is current. */
	protected void registerListeners() {
		// The timer is not kept, so it cannot be stopped from here, and each call starts another
		// one. It fires on the Swing thread.
		new Timer(1000, event -> {
			// Repaints are skipped while the viewer is not on screen.
			if (viewer.isShowing()) {
				viewer.repaint();
			}
		}).start();
	}

	/** @return the actions that the window's title offers */
	protected DockActionSource createActionOffers() {
		return actions;
	}

	/** The layers of a viewer, each with the overlay that draws it there, in the order drawn. */
	public static class LayerList {

		private static class Entry {
			final Object layer;
			final Overlay adapter;
			boolean visible;

			Entry(Object layer, Overlay adapter, boolean visible) {
				this.layer = layer;
				this.adapter = adapter;
				this.visible = visible;
			}
		}

		private final ImagePanel viewer;
		private final Attributes2 attributes;
		private final DefaultListModel<Entry> model = new DefaultListModel<>();
		private final JList<Entry> list = new JList<>(model);

		public LayerList(ImagePanel viewer, Attributes2 attributes) {
			this.viewer = viewer;
			this.attributes = attributes;
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// One check box draws every row, so each of its properties is set anew for each cell.
			JCheckBox box = new JCheckBox();
			list.setCellRenderer((l, entry, index, selected, focus) -> {
				box.setText(entry.layer.toString());
				box.setSelected(entry.visible);
				box.setBackground(selected ? l.getSelectionBackground() : l.getBackground());
				return box;
			});
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// locationToIndex gives -1 only for an empty list; a click below the last row
					// maps to the nearest row.
					int index = list.locationToIndex(e.getPoint());
					if (index >= 0) {
						// The toggle alone changes nothing on screen; update rebuilds what the
						// viewer draws.
						model.get(index).visible ^= true;
						update();
					}
				}
			});
		}

		/** Adds {@code layer}, drawn in {@code target} by {@code adapter}, in place of the layer of its class. */
		public void add(Object layer, ImagePanel target, Overlay adapter) {
			// Attributes may be null. Only Boolean.FALSE hides a layer: a missing entry or the
			// string "false" leaves it shown.
			Object shown = attributes != null ? attributes.get(layer.getClass().getSimpleName()) : null;
			Entry entry = new Entry(layer, adapter, !Boolean.FALSE.equals(shown));
			// There is one entry per exact class. A new layer of that class takes the old one's
			// place in the order, and its visibility is read from the attributes again.
			for (int i = 0; i < model.size(); i++) {
				if (model.get(i).layer.getClass() == layer.getClass()) {
					model.set(i, entry);
					return;
				}
			}
			model.addElement(entry);
		}

		/** @return the layer selected in the list, or null */
		public Object getCurrent() {
			Entry entry = list.getSelectedValue();
			return entry != null ? entry.layer : null;
		}

		/** Draws the layers shown in the viewer, in order. */
		public void update() {
			// The shown layers are collected once here, so a later toggle needs another update.
			// The overlays paint in list order.
			List<Overlay> shown = new ArrayList<>();
			for (int i = 0; i < model.size(); i++) {
				if (model.get(i).visible) {
					shown.add(model.get(i).adapter);
				}
			}
			viewer.setOverlay((Graphics2D graphics, AffineTransform transform) -> shown
					.forEach(overlay -> overlay.paint(graphics, transform)));
			list.repaint();
			viewer.repaint();
		}

		public JComponent getComponent() {
			// Each call wraps the list in a new scroll pane. A Swing component has one parent, so
			// an earlier pane loses the list.
			return new JScrollPane(list);
		}
	}
}
