/*
 * Shows a message in a small popup window owned by a parent window and keeps it near the mouse
 * pointer. The constructor builds the window around a JToolTip and fills it through setContent,
 * which also resizes the window. show registers a toolkit-wide mouse listener and places the popup
 * 10 pixels right of and below the pointer if the pointer is over the parent; the listener then
 * follows the pointer inside the parent and hides the popup once the pointer leaves it. hide
 * removes that listener and hides the window.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class TooltipPopup {

    private JWindow window;

    protected JToolTip toolTip;

    /**
     * Runs for mouse events from the whole application, so it first checks that the event's
     * component lies inside the owner before moving the popup.
     */
    private final AWTEventListener eventListener = event -> {
        Window owner = window.getOwner();
        Point parentLocation;

        switch (event.getID()) {
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_ENTERED:
            case MouseEvent.MOUSE_DRAGGED:
                MouseEvent mouseEvent = (MouseEvent) event;
                if (owner.isAncestorOf(mouseEvent.getComponent())) {
                    Point screenLocation = mouseEvent.getLocationOnScreen();
                    window.setLocation(screenLocation.x + 10, screenLocation.y + 10);
                    window.setVisible(true);
                }

                break;

            case MouseEvent.MOUSE_EXITED:

                mouseEvent = (MouseEvent) event;

                // Converts the exit point into the owner's coordinates, so leaving a child
                // component while still inside the owner does not hide the popup.
                parentLocation = SwingUtilities.convertPoint(mouseEvent.getComponent(),
                        mouseEvent.getPoint(), owner);


                if (!owner.contains(parentLocation)) {
                    window.setVisible(false);
                }

                break;
        }

    };

    public TooltipPopup(Messages message, Window parentWindow) {
        if (message == null) {
            throw new IllegalArgumentException(nullMessage);
        }
        window = new JWindow(parentWindow);
        window.setBackground(new Color(1.0f, 1.0f, 1.0f, 0.0f));
        window.setType(Window.Type.POPUP);
        // Non-focusable, so showing the popup does not take focus from the parent.
        window.setFocusableWindowState(false);

        toolTip = new JToolTip();

        window.getContentPane().add(toolTip);

        setContent(message);
    }

    public void show() {
        Window parentWindow = window.getOwner();

        parentWindow.getToolkit().addAWTEventListener(eventListener,
                AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        // Null when the pointer is not over the parent, in which case the popup stays hidden until
        // the listener sees a move inside.
        Point parentLocation = parentWindow.getMousePosition();

        if (parentLocation != null) {
            SwingUtilities.convertPointToScreen(parentLocation, parentWindow);
            window.setLocation(parentLocation.x + 10, parentLocation.y + 10);

            window.setVisible(true);
        }
    }

    public void hide() {
        window.getOwner().getToolkit().removeAWTEventListener(eventListener);
        window.setVisible(false);
    }

    public void setContent(Messages message) {
        toolTip.setTipText(message.toString());
        window.pack();
    }

    private static final String nullMessage;

    static {
        // decodes the message used when no content is given
        char[] chars = ("").toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (61 ^ mask));
            i++;
        } while (i < chars.length);
        nullMessage = new String(chars).intern();
    }
}
