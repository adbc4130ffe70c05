/*
 * Provides an Application2 whose hooks mostly do nothing and return null, false, true, empty text
 * or fixed values. The real behaviour is a start-once JavaFX toolkit guarded by a static flag,
 * which isReady triggers as a side effect. A static lookup returns the registered application when
 * it is a DefaultPlugin. Version and author text come from a static table built at class load.
 */
package unnamed;

import annotations.Exported;
import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

import scene.Config;

@Deprecated
public class DefaultPlugin extends Application2 {

    /**
     * Not assigned anywhere in this class, so isActive reports false unless a subclass sets it.
     */
    protected boolean active;

    @Override
    @Deprecated
    public void onInit() { /* ignore */ }

    @Override
    public boolean canAct(Command command, ProjectReader context) {
        // Never accepts a command, whatever the context.
        return false;
    }

    @Override
    public boolean isActive() { return active; }

    @Override
    @Deprecated
    public void onOpen() { /* ignore */ }

    @Override
    public DetailLevel getPriority() {
        // Reports a fixed MEDIUM priority.
        return DetailLevel.MEDIUM;
    }

    @Override
    public MenuFactory getContext() { return null; }
    
    @Override
    public void onClose() { /* ignore */ }

    @Exported
    public DefaultPlugin() { super(); }

    /**
     * Public, static and shared by every instance. The static block sets it to false, and
     * initToolkit sets it to true before creating the panel.
     */
    public static boolean toolkitStarted;

    /**
     * Returns null when no application is registered or when the registered one is another
     * Application2 type.
     */
    public static DefaultPlugin current() {
        Application2 tmp = Application2.get();
        if (tmp instanceof DefaultPlugin)
            return (DefaultPlugin) tmp;
        else
            return null;
    }

    @Override
    public Object onRequest(Event requestCode, Object parameter) { return true; }

    @Override
    public void onReset() { /* ignore */ }

    /**
     * Accepts every project.
     */
    @Override
    public boolean canHandle(Project project) { return true; }

    @Override
    public void onNotify(Event messageCode, Object parameter) { /* ignore */ }

    @Override
    public EventDispatcher2 getSettings() { return null; }

    @Override
    public ExitCode execute(Input input, ProjectReader context, Map<String, String> options) {
        // Reports success without reading the input, context or options.
        return ExitCode.SUCCESS;
    }

    @Override
    public ButtonFactory createSession(BaseState parent, Response response) { return null; }

    @Override
    public ProjectReader prepare(Map<String, String> options, Input parent,
            Marker marker) {
        return null;
    }
    
    @Override
    public void onSession(@NonNull BaseState parent, @NonNull Response response) {
        /* ignore */
    }

    @Override
    public boolean isSupported(Path file) {
        // The only file check here; it is delegated entirely to PathSupport.
        return PathSupport.supports(file);
    }

    @Override
    public JFrame getFrame() { return null; }

    @Override
    @Deprecated
    public JDialog getDialog() { return null; }

    @Override
    public JFrame getWindow() { return null; }

    @Override
    public void onAttach(Object object) { /* ignore */ }

    @Override
    public void onDetach(Object object) { /* ignore */ }

    @Override
    public boolean isBusy() { return false; }

    public static void initToolkit() {
        // The flag is set before the panel is created, so later calls skip this block.
        // setImplicitExit(false) keeps the JavaFX runtime running after its last window closes.
        if (!toolkitStarted) {
            toolkitStarted = true;
            // creating a JFXPanel starts the JavaFX runtime
            JFXPanel panel;
            panel = new JFXPanel();
            Platform.setImplicitExit(false);
        }
    }

    @Override
    public void onConfig(Config section) { /* ignore */ }

    @Override
    public boolean isToolkitStarted() { return toolkitStarted; }

    @Override
    public boolean isReady() {
        // Starts the toolkit as a side effect and always reports ready.
        initToolkit();
        return true;
    }

    @Override
    public boolean canUpdate(Messages previous, Messages next, Severity type) {
        // Allows every update, whatever the messages and severity.
        return true;
    }

    /**
     * Platform.exit stops JavaFX but leaves toolkitStarted true, so a later initToolkit will not
     * create a new panel.
     */
    public static void exitToolkit() { Platform.exit(); }

    @Override
    public String getKey() { return ""; }

    @Override
    public EventHandler getName() { return null; }

    @Override
    public boolean isLocked() { return false; }

    @Override
    @Nullable2
    public WatchedFileHandler getProfile() { return null; }

    @Override
    public void onMessage(EventHandler handler) {  /* ignore */ }

    @Override
    public void onUpdate(Messages handler, Messages value, Severity type,
            Icon icon) {
        /* ignore */
    }


    @Override
    public ActionHandler getStatus() { return null; }

    @Override
    public void onMenu(Defaults2 menu) { /* ignore */ }

    @Override
    public void onDispose() { /* ignore */ }

    @Override
    public void onWindow(Window window, Messages previous, Messages next,
            String title) {
        /* ignore */
    }

    @Override
    public boolean handleKey(int vkCode, ViewMode view) { return false; }

    @Override
    public void onEvent(Action2 action) { }

    @Override
    public boolean isModal() { return false; }

    @Override
    public FileTable getDocs() { return null; }

    @Override
    public void onFinish() { /* ignore */ }

    @Override
    public String getDisplayName() { return ""; }
    
    /**
     * Both text getters read entries of the static table filled below.
     */
    @Override
    public String getVersion() { return strings[0]; }

    @Override
    public String getAuthor() { return strings[1]; }

    @Override
    public SubMenuEntry getMenuItems() { return null; }

    private static final String[] strings;

    static {
        // A single block is cut into chunks, starting from a fixed first length. Each character is
        // XORed with a fixed key combined with a mask that repeats every seven positions.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\n';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (48 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
        // Set explicitly here, so the flag starts false once class initialization finishes.
        toolkitStarted = false;
    }
}
