/*
 * Wraps a Map2DPanel in a BorderLayout panel with a toolbar of four icon buttons, two on the left
 * and two on the right, each sending its action to actionPerformed. The constructor builds and
 * labels the map view, registers it with the application and lays out the toolbar. Most getters
 * and setters simply delegate to the view. actionPerformed dispatches on the action command to
 * reset the view, centre on the pick target, step the zoom, or restore the default view. Labels,
 * icon keys and command names come from a static string table filled once by the static
 * initializer.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point32;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ZoomPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private Defaults2 model;
    private JPanel panel;
    /** The map component associated with this viewer. */
    protected final Map2DPanel view;
    /**
     * Passed to ButtonFactory.createButton as the size of each of the four toolbar buttons.
     */
    private int buttonSize = 32;
    private int minZoom = 200;
    private int maxZoom = 400;
    private int zoom = 200;
    private int zoomStep = 100;
    /**
     * zoom moves by zoomDelta on each zoom action and reverses at minZoom and maxZoom; from 200
     * with step 100 the values go 300, 400, 300, 200, 300.
     */
    private int zoomDelta = 100;

    @NonNull public Map2DPanel getView() {return this.view;}

    public void setInteractive(boolean interactive) {
        this.view.setInteractive(interactive);
    }

    public void setGridVisible(boolean visible) {
        this.view.setGridVisible(visible);
    }

    public void drawScaled(Point32 point, Viewport viewport, float x, float y) {
        if (this.view == null) return;
        // Coordinates are multiplied by the view's current scale, e.g. x=10 at scale 2.0 is drawn
        // at 20.
        float scale = (float) this.view.getScale();
        this.view.draw(point, viewport, x * scale, y * scale);
    }

    public void setModel(Defaults2 model) {
        this.view.setModel(model);
    }

    public Defaults2 getModel() {
        return this.view.getModel();
    }

    public NodeCommands getSelection() {
        return this.view.getSelection();
    }

    public double getScale() {
        return this.view.getScale();
    }

    public void setSelection(NodeCommands selection) {
        this.view.setSelection(selection);
    }

    public void applyToNode(NodeCommands node) {
        int[] currentState = getState();
        if (this.view != null) {
            Object returned = this.model.getActionManager().query(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);
            Attributes2 attributes = new Attributes2();
            attributes.put(stringTable[24], this.view);
            attributes.put(stringTable[33], node);
            // The result is compared by identity with the cached Boolean.FALSE; on a match the
            // action runs on a new single-thread executor, and the method returns when the shared
            // state is non-null. Otherwise it runs on the caller's thread, with the same
            // attributes.
            if (returned == Boolean.valueOf(false)) {
                Executors.newSingleThreadExecutor().submit(() -> this.model.getActionManager().perform(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, attributes));
                if (currentState != null) return;
            }
            this.model.getActionManager().perform(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, attributes);
        }
    }

    public ZoomPanel(Application2 application, NodeCommands node, Defaults2 model) {
        int[] mapInitializationState = getState();
        // Assigned before the try block so the final field is set even when later setup throws.
        this.view = new Map2DPanel(application, RenderMode.AUTOMATIC, "");
        try {
            application.registerSource((DataSource) new Map2DPanel(application, RenderMode.AUTOMATIC, ""));
            this.view.getController().initialize();
            this.view.showNode(node, null, null);
            // With no model, table entries take the place of the plan and room names.
            String planText = (model != null) ? model.getPlanName() : stringTable[22];
            String roomText;
            if (model != null) {
                roomText = model.getRoomName();
            } else {
                roomText = stringTable[10];
            }
            this.view.setPlanLabel(stringTable[28] + planText);
            this.view.setRoomLabel(stringTable[5] + roomText);
            this.view.setLabelsVisible(true);
            application.addMapView(this.view);
            // The model field is set only at this point, so it stays null if any earlier step
            // throws.
            this.model = model;
            this.panel = this;
            Font symbolFont = new Font(stringTable[31], 0, 3);
            this.setLayout(new BorderLayout());
            JPanel overlay = new JPanel();
            overlay.setLayout(new BorderLayout(0, 0));
            JPanel leftGroup = new JPanel();
            // Left-aligned flow with 5-pixel horizontal and 2-pixel vertical gaps; the right group
            // mirrors this.
            leftGroup.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
            overlay.add(leftGroup, stringTable[15]);
            JPanel rightGroup = new JPanel();
            rightGroup.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
            overlay.add(rightGroup, stringTable[32]);
            // All four buttons are built the same way, from two resource icons, table strings and
            // buttonSize. Each gets its own mouse listener class and this panel as action
            // listener, so clicks reach actionPerformed by their action command.
            List icons = ButtonFactory.createIconList(application.getResources().getIcon((Object) stringTable[20], stringTable[6]), application.getResources().getIcon((Object) stringTable[2], stringTable[35]));
            JButton firstLeftButton = ButtonFactory.createButton(Messages.DEFAULT, icons, "", stringTable[9], null, new Messages(stringTable[21]), this.buttonSize);
            firstLeftButton.addMouseListener(new FirstLeftButtonMouseListener(this));
            firstLeftButton.addActionListener(this);
            leftGroup.add(firstLeftButton);
            List icons2 = ButtonFactory.createIconList(application.getResources().getIcon((Object) stringTable[4], stringTable[34]), application.getResources().getIcon((Object) stringTable[26], stringTable[0]));
            JButton secondLeftButton = ButtonFactory.createButton(Messages.DEFAULT, icons2, "", stringTable[27], null, new Messages(stringTable[11]), this.buttonSize);
            secondLeftButton.addMouseListener(new SecondLeftButtonMouseListener(this));
            secondLeftButton.addActionListener(this);
            leftGroup.add(secondLeftButton);
            List icons3 = ButtonFactory.createIconList(application.getResources().getIcon((Object) stringTable[36], stringTable[3]), application.getResources().getIcon((Object) stringTable[17], stringTable[29]));
            JButton firstRightButton = ButtonFactory.createButton(Messages.DEFAULT, icons3, "", stringTable[1], null, new Messages(stringTable[25]), this.buttonSize);
            firstRightButton.addMouseListener(new FirstRightButtonMouseListener(this));
            firstRightButton.addActionListener(this);
            rightGroup.add(firstRightButton);
            List icons4 = ButtonFactory.createIconList(application.getResources().getIcon((Object) stringTable[13], stringTable[38]), application.getResources().getIcon((Object) stringTable[12], stringTable[16]));
            JButton secondRightButton = ButtonFactory.createButton(Messages.DEFAULT, icons4, "", stringTable[7], null, new Messages(stringTable[18]), this.buttonSize);
            secondRightButton.addMouseListener(new SecondRightButtonMouseListener(this));
            secondRightButton.addActionListener(this);
            rightGroup.add(secondRightButton);
            this.add(overlay, stringTable[39]);
            this.add(this.view, stringTable[14]);
        }
        catch (Exception ex) {
            Log.logger.error(stringTable[23]);
            Log.logger.debug(Log.stackTrace(ex));
        }
        if (Guard.current() != null) {
            ZoomPanel.setState(new int[1]);
        }
    }

    final void showHandCursor() {
        // Uses the model's map component, not this.view, so it needs a non-null model from the
        // constructor.
        this.model.getMapComponent().setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    final void requestRefresh() {
        this.model.update(UpdateMode.REFRESH);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read from the view on every event, so it reflects setModel calls made after
        // construction, unlike the model field.
        Defaults2 mapopts = this.view.getModel();
        int[] currentState = getState();
        String command = e.getActionCommand();
        // A plain break out of the switch enters the centring step. After centring, a null state
        // falls through to zooming, and zooming with a null state falls through to the logging
        // tail. break zoomAction jumps straight to zooming, and break debugAction jumps straight
        // to the tail.
        debugAction: {
            zoomAction: {
                // the hash code selects the candidate command, the string check confirms it
                switch (command.hashCode()) {
                    case -1112098810:
                        if (!command.equals(stringTable[30])) return;
                        break zoomAction;
                    case -226246349:
                        if (!command.equals(stringTable[8])) return;
                        break debugAction;
                    case 591859729:
                        if (!command.equals(stringTable[37])) return;
                        // After the reset, control goes on into centring only when the shared
                        // state is null; otherwise the method returns.
                        this.view.resetView();
                        if (currentState == null) {
                            Guard.setInstances(new Guard[2]);
                            break;
                        }
                        return;
                    case 1360003169:
                        if (!command.equals(stringTable[19])) return;
                        break;
                    default:
                        return;
                }
                if (mapopts == null) return;
                PickMode pm = mapopts.getMapComponent().getPickMode();
                // Centring needs a model, a pick mode and a target; if centerOn returns false,
                // nothing is revalidated or refreshed.
                if (pm == null || pm.getTarget() == null || !this.view.centerOn(pm.getTarget().getX(), pm.getTarget().getY(), this.view.getScale())) {
                    return;
                }
                this.revalidate();
                this.view.refresh();
                if (currentState != null) return;
            }
            if (mapopts == null) return;
            stepDirection: {
                // At the top bound the step turns negative, and a non-null state skips the
                // lower-bound check; at the bottom bound it turns positive again.
                if (this.zoom >= this.maxZoom) {
                    this.zoomDelta = -this.zoomStep;
                    if (currentState != null) break stepDirection;
                }
                if (this.zoom <= this.minZoom) {
                    this.zoomDelta = this.zoomStep;
                }
            }
            this.zoom += this.zoomDelta;
            // The same value is passed for both arguments of setZoom.
            mapopts.setZoom(this.zoom, this.zoom);
            this.revalidate();
            if (currentState != null) return;
        }
        Log.logger.debug(command);
        // Switches the model back to its default view after logging the command.
        if (mapopts != null) {
            mapopts.setDefaultView(true);
        }
        this.revalidate();
    }

    /**
     * Static state shared by all instances. The static initializer sets it to a two-element array,
     * and the constructor replaces it with a one-element array when Guard.current() is non-null;
     * several branches depend only on whether it is null.
     */
    public static void setState(int[] newState) {
        state = newState;
    }

    public static int[] getState() {
        return state;
    }

    private static final String[] stringTable;
    private static int[] state;

    // decodes the string table
    static {
        // Fills the 40-entry table from segments of the lookup text. The first segment has length
        // 28; after each segment, the character at the next position gives the following segment's
        // length, and the position moves past it. A second text is then read the same way,
        // starting with length 26 and seed 48, and the loop ends.
        String[] strings = new String[40];
        int count = 0;
        int[] initialState = new int[2];
        ZoomPanel.setState(initialState);
        String lookup = "";
        int lookupLength = lookup.length();
        int start = 28;
        int length = -1;
        int seed = 39;
        boolean lastPart = false;
        while (true) {
            ++length;
            char[] stringChars = lookup.substring(length, length + start).toCharArray();
            int key = 0;
            do {
                int mask;
                switch (key % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                // Each character is XORed with the current seed combined with one of seven values
                // chosen by position modulo 7.
                stringChars[key] = (char) (stringChars[key] ^ (seed ^ mask));
                ++key;
            } while (key < stringChars.length);
            strings[count++] = new String(stringChars).intern();
            if ((length += start) < lookupLength) {
                start = lookup.charAt(length);
                continue;
            }
            if (lastPart) {
                break;
            }
            lookup = "";
            lookupLength = lookup.length();
            start = 26;
            length = -1;
            seed = 48;
            lastPart = true;
        }
        stringTable = strings;
    }
}
