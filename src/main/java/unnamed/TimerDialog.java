package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The view class for the timer.
 */
public class TimerDialog extends JFrame {
    /**
     * Launches the timer dialog.
     */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new TimerDialogLauncher());
    }

    /**
     * Initializes the timer dialog.
     *
     * @param controller
     *            The <b>TimerController</b> object which controls the timer in
     *            this dialog.
     * @param s
     *            The window title for this dialog.
     * @param labels
     *            The submitted button labels.
     * @param tooltips
     *            The submitted tooltip messages.
     */
    public TimerDialog(@NonNull final TimerController controller, final String s,
            final Map<String, String> labels,
            final Map<String, String> tooltips) {
        // Initializes the class fields.
        this.labelPrefix = strings[43];
        this.labelSuffix = strings[38];
        this.controller = controller;
        this.labels = labels;
        this.tooltips = tooltips;

        // Ensures that the timer remains on top.
        setAlwaysOnTop(true);

        setTitle(s);
        addWindowCloseListener();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(this.contentPanel);
        this.contentPanel.setLayout(new MigLayout("", strings[48], strings[14]));

        {
            final JPanel textPanel = new JPanel();
            this.contentPanel.add(textPanel, strings[32]);
            textPanel.setLayout(new MigLayout("", strings[20], strings[26]));
        }
        {
            // Creates the tool bar which controls the timer.
            final JToolBar toolBar = createToolBar();
            this.toolBarPanel.add(toolBar);
            this.contentPanel.add(this.toolBarPanel, strings[22]);
        }

        /*
         * Creates a list of units.
         */
        // Creates a list of the units available for use in the timer.
        final DurationUnit[] units = DurationUnit.values();

        // Creates an array of strings of equal length to the units array.
        final String[] unitNames = new String[units.length];

        // Iterates through all of the units present in the units array.
        for (int i = 0; i < units.length; i++) {
            // Stores the name of the unit at position (i) in the names array.
            unitNames[i] = units[i].name();
        }

        /*
         * Creates the slider panels.
         */
        // Creates a slider panel to define the duration amount.
        this.valueSpinner = new SliderPanel2(strings[16],
                TIME_START_VALUE, TIME_DEVISOR_SECONDS, 1);

        // Adds an action listener to the spinner.
        this.valueSpinner.addActionListener(e -> {
            // Gets the current value from the spinner.
            final int newValue = this.valueSpinner.getValue();

            // Passes the new value to the controller.
            controller.setValue(newValue);

            // Updates the status label to reflect the change made in the value
            // spinner.
            this.statusLabel
                    .setText(new StringBuilder(strings[43])
                            .append(this.unitSpinner.getValue()
                                    .intValue() == 0
                                            ? newValue / 1000.0
                                            : newValue)
                            .append(" ").append(getUnitText()).append(" ")
                            .append(strings[38]).toString());
        });
        // Adds the value spinner to the content panel.
        this.contentPanel.add(this.valueSpinner, strings[9]);

        // Creates a slider panel to define the duration unit.
        this.unitSpinner = new SliderPanel2(strings[24], unitNames,
                DurationUnit.SECONDS.ordinal());

        // Sends the controller the message that the timer is in seconds.
        this.controller.setUnit(DurationUnit.SECONDS);

        // Adds an action handler to the unit spinner.
        this.unitSpinner.addActionListener(e -> {
            // Gets the value of the unit spinner.
            final DurationUnit newUnit = units[this.unitSpinner.getValue()
                    .intValue()];

            // Resets the value spinner to begin at 1.
            this.valueSpinner.setSliderValue(TIME_START_VALUE);

            /*
             * Limits the maximum value of the duration spinner to the range
             * of the new unit.
             */
            if (newUnit == DurationUnit.MILLISECONDS) {
                // Limits the values to one thousand for milliseconds.
                this.valueSpinner
                        .setMaximum(TIME_DEVISOR_MILLISECONDS);
            } else if (newUnit == DurationUnit.SECONDS) {
                // Limits the values to sixty for seconds.
                this.valueSpinner.setMaximum(TIME_DEVISOR_SECONDS);
            } else if (newUnit == DurationUnit.MINUTES) {
                // Limits the values to sixty for minutes.
                this.valueSpinner.setMaximum(TIME_DEVISOR_MINUTES);
            } else if (newUnit == DurationUnit.HOURS) {
                // Limits the values to twenty-four for hours.
                this.valueSpinner.setMaximum(TIME_DEVISOR_HOURS);
            } else if (newUnit == DurationUnit.DAY) {
                // Limits the values to thirty-one for days.
                this.valueSpinner.setMaximum(TIME_MAXIMUM_DAYS);
            }
            // Sends the controller the new unit value.
            controller.setUnit(newUnit);

            // Creates the new status label text.
            final StringBuilder newStatusText = new StringBuilder(strings[10]);

            // Adds the appropriate label based on the current time value.
            newStatusText.append(this.unitSpinner.getValue()
                    .intValue() == 0
                            ? this.valueSpinner.getValue()
                                    .intValue() / MILLISECOND_DURATION
                            : this.valueSpinner.getValue().intValue())
                    .append(" ").append(getUnitText()).append(" ")
                    .append(strings[1]);
            // Updates the text of the status label.
            this.statusLabel.setText(newStatusText.toString());
        });
        // Adds the unit spinner to the content panel.
        this.contentPanel.add(this.unitSpinner, strings[0]);

        /*
         * Creates the status label.
         */
        // Creates a status label and adds the status label to the contentpane.
        this.statusLabel = new JLabel(strings[37]);
        this.contentPanel.add(this.statusLabel, strings[17]);
        {
            final JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, strings[31]);
            {
                final JButton okButton = new JButton(strings[44]);
                okButton.setActionCommand(strings[41]);
                okButton.addActionListener(e -> {
                    // Hides the timer's dialog.
                    setVisible(false);
                });
                buttonPane.add(okButton);
                getRootPane().setDefaultButton(okButton);
            }
            {
                final JButton cancelButton = new JButton(strings[21]);
                cancelButton.setActionCommand(strings[15]);
                cancelButton.addActionListener(e -> {
                    // Hides the timer's dialog.
                    setVisible(false);
                });
                buttonPane.add(cancelButton);
            }
        }
    }

    /**
     * Adds a window close listener for the dialog.
     */
    protected void addWindowCloseListener() {
        addWindowListener(new WindowCloseHandler(this));
    }

    /**
     * Creates the tool bar which controls the timer.
     *
     * @return Returns a JToolBar which contains all of the controls for the
     *         timer.
     */
    private JToolBar createToolBar() {
        /*
         * Creates the tool bar.
         */
        // Creates the tool bar.
        final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);

        // Declares the size passed to every button.
        final int buttonSize = 32;

        // Creates the first button and adds it to the tool bar.
        {
            // Gets the label and tooltip for the first button.
            final String label = this.labels.get(strings[27]);
            final String tooltip = this.tooltips.get(strings[19]);

            // Creates the first button from the factory class.
            final JButton first = ButtonFactory.create(null, label, label,
                    label, label, tooltip, null,
                    new SelectFirstModeAction(this, ""),
                    new Messages(strings[23]), buttonSize);

            // Sets the button's selected value to false.
            first.setSelected(false);

            // Adds the first button to the tool bar.
            toolBar.add(first);

            // Assigns the first button.
            this.firstButton = first;
        }
        // Creates the second button and adds it to the tool bar.
        {
            // Gets the label and tooltip for the second button.
            final String label = this.labels.get(strings[33]);
            final String tooltip = this.tooltips.get(strings[34]);

            // Creates the second button from the factory class.
            final JButton second = ButtonFactory.create(null, label, label,
                    label, label, tooltip, null,
                    new SelectSecondModeAction(this, ""),
                    new Messages(strings[30]), buttonSize);

            // Sets the button's selected value to false.
            second.setSelected(false);

            // Adds the second button to the tool bar.
            toolBar.add(second);

            // Assigns the second button.
            this.secondButton = second;
        }
        // Creates the third button and adds it to the tool bar.
        {
            // Gets the label and tooltip for the third button.
            final String label = this.labels.get(strings[39]);
            final String tooltip = this.tooltips.get(strings[45]);

            // Creates the third button from the factory class.
            final JButton third = ButtonFactory.create(null, label, label,
                    label, label, tooltip, null,
                    new SelectThirdModeAction(this, ""),
                    new Messages(strings[46]), buttonSize);

            // Sets the button's selected value to false.
            third.setSelected(false);

            // Adds the third button to the tool bar.
            toolBar.add(third);

            // Assigns the third button.
            this.thirdButton = third;
        }
        // Creates the fourth button and adds it to the tool bar.
        {
            // Gets the label and tooltip for the fourth button.
            final String label = this.labels.get(strings[5]);
            final String tooltip = this.tooltips.get(strings[8]);

            // Creates the fourth button from the factory class.
            final JButton fourth = ButtonFactory.create(null, label, label,
                    label, label, tooltip, null,
                    new SelectFourthModeAction(this, ""),
                    new Messages(strings[13]), buttonSize);

            // Sets the button's selected value to false.
            fourth.setSelected(false);

            // Adds the fourth button to the tool bar.
            toolBar.add(fourth);

            // Assigns the fourth button.
            this.fourthButton = fourth;
        }

        /*
         * Creates a fifth mode button and adds it to the tool bar.
         */
        // Gets the label and tooltip for the fifth button.
        final String label = this.labels.get(strings[25]);
        final String tooltip = this.tooltips.get(strings[40]);

        // Creates the fifth button from the factory class.
        final JButton fifth = ButtonFactory.create(null, label, label, label,
                label, tooltip, null, new ClearModeAction(this, ""),
                new Messages(strings[35]), buttonSize);

        // Sets the button's selected value to true.
        fifth.setSelected(true);

        // Adds the fifth button to the tool bar.
        toolBar.add(fifth);

        // Assigns the fifth button.
        this.fifthButton = fifth;

        /*
         * Creates a sixth button and adds it to the tool bar.
         */
        // Gets the label and tooltip for the sixth button.
        final String sixthLabel = labels.get(strings[6]);
        final String sixthTooltip = tooltips.get(strings[42]);

        // Creates the sixth button from the factory class.
        final JButton sixth = ButtonFactory.create(null, sixthLabel,
                sixthLabel, sixthLabel, sixthLabel, sixthTooltip, null,
                new SnapshotAction(this, ""),
                new Messages(strings[3]), buttonSize);

        // Sets the button's selected value to false.
        sixth.setSelected(false);

        // Adds the sixth button to the tool bar.
        toolBar.add(sixth);

        // Assigns the sixth button.
        this.sixthButton = sixth;

        // Returns the tool bar.
        return toolBar;
    }

    /**
     * Returns the unit text on the current state of the unit spinner.
     */
    public String getUnitText() {
        // Starts with an empty string.
        String unitText = "";

        // Determines when the string should be displayed singular or plural.
        if (this.unitSpinner.getValue().intValue() == 0)
            unitText = (this.valueSpinner.getValue().intValue() == TIME_START_VALUE)
                    ? strings[12] : strings[28];
        if (this.unitSpinner.getValue().intValue() == 1)
            unitText = (this.valueSpinner.getValue().intValue() == TIME_START_VALUE)
                    ? strings[2] : strings[11];
        if (this.unitSpinner.getValue().intValue() == 2)
            unitText = (this.valueSpinner.getValue().intValue() == TIME_START_VALUE)
                    ? strings[29] : strings[7];
        if (this.unitSpinner.getValue().intValue() == 3)
            unitText = (this.valueSpinner.getValue().intValue() == TIME_START_VALUE)
                    ? strings[36] : strings[18];
        if (this.unitSpinner.getValue().intValue() == 4)
            unitText = (this.valueSpinner.getValue().intValue() == TIME_START_VALUE)
                    ? strings[47] : strings[4];

        // Returns the unit text.
        return unitText;
    }

    /**
     * The number of milliseconds that are contained within a second.
     */
    static final double MILLISECOND_DURATION = 1000.0d;

    /**
     * The value at which the duration starts.
     */
    static final int TIME_START_VALUE = 1;

    /**
     * The maximum allowed value for milliseconds.
     */
    static final int TIME_DEVISOR_MILLISECONDS = 1000;

    /**
     * The maximum allowed value for seconds.
     */
    static final int TIME_DEVISOR_SECONDS = 60;

    /**
     * The maximum allowed value for minutes.
     */
    static final int TIME_DEVISOR_MINUTES = 60;

    /**
     * The maximum allowed value for hours.
     */
    static final int TIME_DEVISOR_HOURS = 24;

    /**
     * The maximum allowed value for days.
     */
    static final int TIME_MAXIMUM_DAYS = 31;

    /**
     * The controlling class for this view.
     */
    final TimerController controller;

    /**
     * The map of all of the possible button labels for this window.
     */
    private final Map<String, String> labels;

    /**
     * The map of all of the possible button tooltips for this window.
     */
    private final Map<String, String> tooltips;

    /**
     * The content pane for the dialog.
     */
    private final JPanel contentPanel = new JPanel();

    /**
     * The tool bar panel which houses the timer control buttons.
     */
    private final JPanel toolBarPanel = new JPanel();

    /**
     * The first button of the tool bar.
     */
    JButton firstButton = null;

    /**
     * The second button of the tool bar.
     */
    JButton secondButton = null;

    /**
     * The third button of the tool bar.
     */
    private JButton thirdButton = null;

    /**
     * The fourth button of the tool bar.
     */
    JButton fourthButton = null;

    /**
     * The fifth button of the tool bar, selected at start.
     */
    JButton fifthButton = null;

    /**
     * The sixth button of the tool bar.
     */
    private JButton sixthButton = null;

    /**
     * The slider panel which controls the duration unit used for the timer.
     */
    private SliderPanel2 unitSpinner;

    /**
     * The slider panel which controls the duration value used for the timer.
     */
    private SliderPanel2 valueSpinner;

    /**
     * The label which displays the timer's current value and unit.
     */
    private JLabel statusLabel;

    /**
     * Texts placed before and after the status value.
     **/
    final String labelPrefix, labelSuffix;

    // The decoded texts used by this class.
    private static final String[] strings;
    static {
        String[] strings2 = new String[49];
        int cntr = 0;
        String string = "";
        int length = string.length();
        char partLength = '\r';
        int position = -1;
        int key = 70;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = string.substring(position, position + partLength)
                    .toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 34;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings2[cntr++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = string.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Moves on to the second encoded text.
            string = "";
            length = string.length();
            partLength = '\004';
            position = -1;
            key = 96;
            secondPart = true;
        }
        strings = strings2;
    }
}
