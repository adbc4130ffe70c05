package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The frame of a {@link MainWindow}.
 */
public class MainFrame extends JFrame {
    /** The filter of the video files that can be exported. */
    public static final FileFilter videoFilter = new FileNameExtensionFilter("Video", "mp4", "avi", "mov", "mkv");

    /**
     * Frames built and not yet closed, shared by all frames.
     */
    private static final AtomicInteger OPEN = new AtomicInteger();

    public MainFrame(MainWindow window) {
        setName(window.getClass().getSimpleName());
        // Counted from construction, before the frame is shown.
        OPEN.incrementAndGet();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // windowClosed follows dispose; a frame that is only hidden stays counted.
                OPEN.decrementAndGet();
            }
        });
    }

    /** Returns how many main frames are open. */
    public static int count() {
        return OPEN.get();
    }
}
