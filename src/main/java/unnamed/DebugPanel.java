package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The debug tab of the options window: it shows the state of the running program.
 */
public class DebugPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public DebugPanel() {
        // One column with as many rows as labels.
        setLayout(new GridLayout(0, 1));
        Runtime runtime = Runtime.getRuntime();
        add(new JLabel(System.getProperty("java.vm.name") + " " + System.getProperty("java.version")));
        add(new JLabel(runtime.availableProcessors() + " CPU"));
        // Used heap is total minus free, in whole MiB, read once when the panel is made.
        add(new JLabel((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) + " / "
                + runtime.maxMemory() / (1024 * 1024) + " MB"));
    }
}
