/*
 * A Swing options dialog that edits the view settings of the active document view, along with
 * distance and quality attributes kept by the addon context. The constructor builds the tabs and
 * then calls syncSliders, which copies the current ViewSettings into the controls, and
 * refreshVisibility, which shows the panel for the chosen mode. Control listeners call
 * pushToModel, which finds the active view's ViewSettings and has writeSettings convert each
 * slider into metres before the views are refreshed. The shared `updating` flag stops listeners
 * from writing back while the code itself sets control values. A static sharedArray changes which
 * branch several methods take, but only by being null or not null. All texts, layout constraints
 * and attribute keys are read by index from a static table filled once when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog also acts as a KeyFilter on the addon context. setVisible registers it and dispose
 * removes it, and while registered it answers key events by whether the dialog window is active.
 */
@SuppressWarnings("unused")
public class OptionsDialog3 extends JDialog implements KeyFilter {

    /**
     * The last selected tab index, kept across dialog instances because the field is static.
     * onTabChanged writes it, refreshVisibility reselects it, and the static initializer resets it
     * to 0.
     */
    private static int selectedTab;

    private static final long serialVersionUID = 1L;
    /**
     * The constructor enforces that this is non-null, so later methods dereference it without
     * checks, except for pushToModel and refreshOverlays, which test it anyway.
     */
    @NonNull
	private AppContext2 model;
    private JPanel contentPane;
    private JTabbedPane tabs;

    private JPanel generalPanel;

    private JRadioButton defaultModeButton;
    private JRadioButton alternateModeButton;
    private JRadioButton thirdModeButton;
    private JPanel modePanel;
    private JPanel alternatePanel;
    private JPanel leftPanel;
    private JPanel rightPanel;
    private JPanel sliderPanel;
    private JPanel extraPanel;
    private ModelPanel secondaryPanel;
    private JPanel primaryPanel;
    private FontFamilyComboBox presetBox;
    private JCheckBox secondCheckBox;
    private JCheckBox firstCheckBox;
    private JComboBox<Object> comboBox;
    private JSlider scaleSlider;
    private JSlider heightSlider;
    private JSlider widthSlider;
    private JSlider depthSlider;
    private JSlider spacingSlider;
    private JSlider distanceSlider;
    private JSlider offsetSlider;
    private JSlider opacitySlider;
    private JSlider thicknessSlider;
    private JSlider sizeSlider;

    /**
     * Reentrancy guard. It is true while loadValues, syncSliders or an apply helper is running,
     * and every method that writes settings returns early while it is set. Setting a slider's
     * value from code fires its listeners, so without the guard that would write half-loaded
     * values back.
     */
    private boolean updating = false;

    // closes the dialog when escape is pressed
    private java.awt.event.ActionListener escapeAction = event ->
            OptionsDialog3.this.dispose();

    /**
     * Package-private so that listener classes given `this` can reach it. Its value, divided by
     * 100, is stored by storeQuality and restored by loadValues.
     */
    JSlider gainSlider;
	private JSlider auxSlider1;
    private JSlider auxSlider2;
    /**
     * Ranges from 1 to SettingsManager.getPrimaryLimit(). loadValues clamps the stored attribute
     * to that limit before setting it.
     */
    JSlider metreSlider;
    JSlider decimetreSlider;
	JSlider levelSlider;
	/**
	 * Holds the debug tuning box. It stays null unless addDebugTab added that tab, and
	 * refreshPopup relies on that null check.
	 */
	private RunnableBox popup;
	private JLabel infoLabel;

	@Override
	public void doLayout() {
		// The minimum size is reapplied on every layout pass, before the normal layout, so the
		// window can never be resized below 430 by 450.
		setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}

	@NonNull
	private AddonManager getContext() {
        // Every context call in the dialog goes through this, so the model's addon manager is
        // looked up fresh each time rather than cached.
        return model.getAddonManager();
    }

    /**
     * Create the dialog.
     */
    public OptionsDialog3(JFrame owner, @NonNull AppContext2 model) {
        super(owner);
        // The null-check message comes from the string table. A null model fails here, before any
        // component is built.
        this.model = Objects.requireNonNull(model, strings[73]);
        // keep this dialog usable while modal dialogs are open
        setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);

        // add escape behaviour
        getRootPane().registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Any exception while building is only logged. The dialog then stays open with whatever
        // tabs and controls were built before the failure.
        try {

            setSize(437, 500);
            setLocationRelativeTo(model.getMainFrame());
            setTitle(Messages2.translate(strings[113]));

            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setResizable(true);
            contentPane = new JPanel();
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPane.setLayout(new BorderLayout(0, 0));
            setContentPane(contentPane);

            tabs = new JTabbedPane(SwingConstants.TOP);
            tabs.setBorder(null);
            contentPane.add(tabs, strings[135]);

            // The three mode buttons and modePanel are created before the tab builders run,
            // because buildGeneralTab places them and refreshVisibility and writeSettings read
            // their selection state.
            defaultModeButton = new JRadioButton(Messages2.translate(strings[55]));

            alternateModeButton = new JRadioButton(Messages2.translate(strings[138]));

            thirdModeButton = new JRadioButton(Messages2.translate(strings[25]));

            modePanel = new JPanel();
            modePanel.setBorder(null);

            // Tab order sets tab indices: General is always 0 and Display is 1. The feature-gated
            // tabs follow, so the index of the settings and model tabs depends on which features
            // are enabled, and selectTab and the static selectedTab use these raw indices.
            buildGeneralTab();

            buildDisplayTab();

            // In touch-screen mode the view, demo, panel and debug tabs are skipped entirely, so
            // popup stays null and refreshPopup does nothing.
            if (!Feature.TOUCH_SCREEN.isEnabled()) {

                addViewTab();

                addDemolTab();

                addPanelTab();

                addDebugTab();
            }

            addRecentTab();

            addSecondaryTab();

            // The change listener is attached only after all tabs exist. Adding the first tab
            // selects it and fires a change event, which would otherwise overwrite the remembered
            // selectedTab with 0 during construction.
            tabs.addChangeListener(this::onTabChanged);

            // syncSliders must run before refreshVisibility. It sets the mode radio buttons, and
            // refreshVisibility reads them to decide which mode panel to show and then reselects
            // the remembered tab.
            syncSliders();

            refreshVisibility();
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    /**
     * Builds a color chooser with an empty preview panel. Any chooser panel whose display name
     * equals one of five table entries is removed, and the remaining panels are kept.
     */
    public static JColorChooser buildColorChooser() {
        JColorChooser chooser = new JColorChooser();
        chooser.setPreviewPanel(new JPanel());
        AbstractColorChooserPanel[] chooserPanels = chooser.getChooserPanels();
        for (int k = 0, lenk = chooserPanels.length; k < lenk; k++) {
			AbstractColorChooserPanel ccPanel = chooserPanels[k];
			String displayName = ccPanel.getDisplayName();
			if (displayName.equals(strings[92]) || displayName.equals(strings[19])
					|| displayName.equals(strings[118]) || displayName.equals(strings[29])
					|| displayName.equals(strings[97])) {
				chooser.removeChooserPanel(ccPanel);
			}
		}
        return chooser;
    }

    /**
     * Builds the General config tab.
     */
    private void buildGeneralTab() {
        // The General tab holds two titled panels. The left panel contains the mode buttons,
        // primaryPanel (shown for the default mode), sliderPanel (always shown) and alternatePanel
        // (shown for the alternate mode). The right panel holds the height, width and depth
        // sliders.
        generalPanel = new JPanel();
        generalPanel.setBorder(null);
        tabs.addTab(Messages2.translate(strings[83]), null, generalPanel, null);
        generalPanel.setLayout(new MigLayout(strings[32], strings[85], strings[72]));
        leftPanel = new JPanel();
        leftPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.translate(strings[63]), TitledBorder.LEADING, TitledBorder.TOP, null));
        generalPanel.add(leftPanel, strings[146]);
        leftPanel.setLayout(new MigLayout("", strings[0], strings[91]));
        leftPanel.add(modePanel, strings[95]);
        
        // The group keeps exactly one of the three mode buttons selected. Default starts selected
        // until syncSliders reads the real mode.
        ButtonGroup group = new ButtonGroup();
        modePanel.setLayout(new MigLayout(strings[128], strings[45], strings[21]));

        modePanel.add(defaultModeButton, strings[16]);
        defaultModeButton.setSelected(true);
        group.add(defaultModeButton);

        modePanel.add(alternateModeButton, strings[31]);
        group.add(alternateModeButton);

        modePanel.add(thirdModeButton, strings[101]);
        group.add(thirdModeButton);

        primaryPanel = new JPanel();
        leftPanel.add(primaryPanel, strings[104]);
        primaryPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        primaryPanel.setLayout(new MigLayout("", strings[42], strings[143]));
        JLabel label = new JLabel(Messages2.translate(strings[111]));
        primaryPanel.add(label, strings[152]);
        label.setToolTipText(Messages2.translate(strings[89]));

        // Values are in centimetres from 20 to 250. writeSettings stores them in metres as the
        // scale, so 180 becomes 1.8, and syncSliders rounds back, so 1.754 becomes 175.
        scaleSlider = new JSlider(20, 250);
        scaleSlider.addChangeListener(new RefreshChangeListener(this));
		// The label formatter shows each tick value as centimetres with no decimals.
		Sliders.installSliderWithLabels(scaleSlider, global -> new Measure2<>(LengthUnit.CENTIMETER, global)
			.format(0));
        primaryPanel.add(scaleSlider, strings[96]);
        
        JLabel label_1 = new JLabel(Messages2.translate(strings[109]));
        primaryPanel.add(label_1, strings[54]);
        
        comboBox = new JComboBox<Object>();
        primaryPanel.add(comboBox, strings[112]);
        comboBox.addItem (Messages2.translate(strings[147]));
        comboBox.addItem (Messages2.translate(strings[110]));
        // The selected index, 0 or 1 for the two items, is written as the view settings offset.
        // syncSliders selects the stored offset again.
        comboBox.addActionListener(event -> {
        	pushToModel();
		});
        
        sliderPanel = new JPanel();
        leftPanel.add(sliderPanel, strings[39]);
        sliderPanel.setBorder(null);
        sliderPanel.setLayout(new MigLayout("", strings[153], strings[48]));
        // This checkbox is shown disabled and has no listener, so it never changes any setting.
        JCheckBox cBoxAutowalk = new JCheckBox(Messages2.translate(strings[22]));
        cBoxAutowalk.setEnabled(false);
        sliderPanel.add(cBoxAutowalk, strings[51]);
        
        JCheckBox globalCheck = new JCheckBox(Messages2.translate(strings[121]));
        globalCheck.setEnabled(true);
        // This checkbox reads and writes WalkView3D's global flag directly rather than going
        // through pushToModel, so it takes effect even when no active view exists.
        globalCheck.setSelected(WalkView3D.isGlobalActive());
        sliderPanel.add(globalCheck, strings[6]);
        globalCheck.addActionListener((event)->{
        	WalkView3D.setGlobalActive(globalCheck.isSelected());
		});
        
        JLabel label2 = new JLabel(Messages2.translate(strings[27]));
        label2.setToolTipText(Messages2.translate(strings[137]));
        sliderPanel.add(label2, strings[160]);
		// Values are decimetres from 10 to 300. The label scales by 0.1, so 25 shows as 2.5 m.
		// writeSettings converts to metres for the turn speed, and syncSliders converts back and
		// rounds.
		distanceSlider = new JSlider(10, 300);
        distanceSlider.addChangeListener(new DistanceChangeListener(this));
		Sliders.installSliderWithLabels(distanceSlider, global -> new Measure2<>(LengthUnit.METRE, global * 0.1f)
				.format(1));
        sliderPanel.add(distanceSlider, strings[67]);
        JLabel label3 = new JLabel(Messages2.translate(strings[24]));
        label3.setToolTipText(Messages2.translate(strings[37]));
        
        sliderPanel.add(label3, strings[155]);
        // Whole metres from 0 to 40. writeSettings passes them unchanged as the field of view, and
        // syncSliders rounds them back.
        offsetSlider = new JSlider(0, 40);
        offsetSlider.addChangeListener(new OffsetChangeListener(this));
		Sliders.installSliderWithLabels(offsetSlider, global -> new Measure2<>(LengthUnit.METRE, global).format(1));
        sliderPanel.add(offsetSlider, strings[78]);

        alternatePanel = new JPanel();
        alternatePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        leftPanel.add(alternatePanel, strings[84]);
        alternatePanel.setLayout(new MigLayout("", strings[102], strings[9]));


        // The selected font family name becomes the view settings title in writeSettings.
        // Selecting an entry pushes all values at once.
        presetBox = new FontFamilyComboBox();
        presetBox.setEditable(false);
        presetBox.loadFamilies(strings[34]);
        presetBox.setSelectedIndex(0);
        presetBox.setFont(new Font(strings[106], Font.BOLD, 12));
        presetBox.addActionListener(event -> {
        	pushToModel();
		});
        alternatePanel.add(presetBox, strings[120]);

        firstCheckBox = new JCheckBox(Messages2.translate(strings[123]));
        // The two checkboxes combine into a bit value in writeSettings: first adds 1 and second
        // adds 2, so both selected gives 3 and neither gives 0.
        firstCheckBox.addChangeListener(new FirstCheckListener(this));
        alternatePanel.add(firstCheckBox, strings[134]);
        secondCheckBox = new JCheckBox(Messages2.translate(strings[156]));
		secondCheckBox.setHorizontalAlignment(SwingConstants.TRAILING);
        secondCheckBox.addChangeListener(new SecondCheckListener(this));
        alternatePanel.add(secondCheckBox, strings[52]);
        // This third box is added hidden and has no listener, so it takes no part in the index
        // bits.
        JCheckBox thirdCheckBox = new JCheckBox(Messages2.translate(strings[2]));
        alternatePanel.add(thirdCheckBox, strings[75]);
        thirdCheckBox.setVisible(false);
        JLabel label_2 = new JLabel(Messages2.translate(strings[145]));
        label_2.setToolTipText(Messages2.translate(strings[94]));
        alternatePanel.add(label_2, strings[62]);
        // One step stands for 10 cm. For example, 5 becomes 50 cm and is written as 0.5 m maximum
        // speed, while syncSliders reads 0.55 m as 55 cm and integer-divides it to 5.
        spacingSlider = new JSlider(1,100);
        spacingSlider.addChangeListener(new SpacingChangeListener(this));
		Sliders.installSliderWithLabels(spacingSlider, global -> new Measure2<>(LengthUnit.CENTIMETER, 10 * global)
			.format(0));
        alternatePanel.add(spacingSlider, strings[10]);

        // The third mode passes false and the default and alternate modes pass true. The same flag
        // drives both the model's display mode and its layout mode.
        thirdModeButton.addActionListener((event)-> {
        	applyDisplayMode(false);
		});
        alternateModeButton.addActionListener((event)-> {
        	applyDisplayMode(true);
		});
        defaultModeButton.addActionListener((event)-> {
        	applyDisplayMode(true);
		});
        rightPanel = new JPanel();
        rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.translate(strings[140]), TitledBorder.LEADING, TitledBorder.TOP, null));
        generalPanel.add(rightPanel, strings[28]);
        rightPanel.setLayout(new MigLayout("", strings[86], strings[43]));
        JLabel particleLabel = new JLabel(Messages2.translate(strings[162]));
        particleLabel.setToolTipText(Messages2.translate(strings[99]));
        rightPanel.add(particleLabel, strings[136]);

        JLabel proportionsLabel = new JLabel(Messages2.translate(strings[80]));
        proportionsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        rightPanel.add(proportionsLabel, strings[13]);
        proportionsLabel.setToolTipText(Messages2.translate(strings[159]));
        // Height is in centimetres, 20 to 250, and is written as scaleY in metres, so 170 becomes
        // 1.7.
        heightSlider = new JSlider(20, 250);
		Sliders.installSliderWithLabels(heightSlider, global -> new Measure2<>(LengthUnit.CENTIMETER, global).format(0));
        rightPanel.add(heightSlider, strings[1]);
        heightSlider.addChangeListener(new HeightChangeListener(this));
        
        // Width is in centimetres, 1 to 10, and is written as scaleX in metres, so 5 becomes 0.05.
        // syncSliders does not reload this slider.
        widthSlider = new JSlider(1, 10);
        Sliders.installSlider(widthSlider);
        rightPanel.add(widthSlider, strings[79]);
        widthSlider.addChangeListener(new WidthChangeListener(this));
        
		JLabel elementsLabel = new JLabel(Messages2.translate(strings[46]));
		elementsLabel.setToolTipText(Messages2.translate(strings[126]));
        rightPanel.add(elementsLabel, strings[148]);
        // Each step stands for 200 cm. Depth 3 is written as a rotation speed of 6 m, and
        // syncSliders maps 6.5 m back through 650 cm and integer division to 3.
        depthSlider = new JSlider(1, 10);
        Sliders.installSlider(depthSlider);
        depthSlider.addChangeListener(new DepthChangeListener(this));
        rightPanel.add(depthSlider, strings[41]);

        generalPanel.setBounds(0, 0, 425, 500);

    }

	/**
	 * refreshVisibility runs first so the mode panels match the button just chosen. The model's
	 * display and layout modes are then set to the same flag, and pushToModel writes every control
	 * value, including the new mode, into the active view.
	 */
	private void applyDisplayMode(boolean display) {
		refreshVisibility();
		model.setDisplayMode(display);
		model.setLayoutMode(display);
		pushToModel();
	}


	/**
     * Builds the Display config tab.
     */
    private void buildDisplayTab() {
        // The Display tab holds the view and back distance sliders, the read-only-looking site
        // display mode choice, and the absolutely positioned style and quality panels.
        JPanel displayPanel = new JPanel();
        tabs.addTab(Messages2.translate(strings[11]), null, displayPanel, null);
        displayPanel.setLayout(new MigLayout(strings[82],strings[56], strings[103]));
        
        JPanel panel_12 = new JPanel();
        displayPanel.add(panel_12, strings[98]);
        
        JPanel levelPanel = new JPanel();
        levelPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.translate(strings[68]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(levelPanel, strings[127]);
        levelPanel.setLayout(new MigLayout("", strings[35], strings[30]));
        
        JLabel levelLabel = new JLabel(Messages2.translate(strings[4]));
        levelLabel.setToolTipText(Messages2.translate(strings[108]));
        levelPanel.add(levelLabel, strings[136]);
        
        JLabel primaryLabel = new JLabel(Messages2.translate(strings[71]));
        primaryLabel.setToolTipText(Messages2.translate(strings[66]));
        primaryLabel.setHorizontalAlignment(SwingConstants.LEFT);
        levelPanel.add(primaryLabel, strings[13]);
        
        
        // The maximum comes from SettingsManager when the tab is built. Its listener is the
        // separate SliderChangeHandler, whereas decimetreSlider uses DecimetreChangeListener.
        metreSlider = new JSlider(1, SettingsManager.getPrimaryLimit());
		Sliders.installSliderWithLabels(metreSlider, global -> new Measure2<>(LengthUnit.METRE, global).format(0));
        metreSlider.addChangeListener(new SliderChangeHandler(this));
        levelPanel.add(metreSlider, strings[1]);
        decimetreSlider = new JSlider(1, SettingsManager.getSecondaryLimit());
		Sliders.installSliderWithLabels(decimetreSlider, global -> new Measure2<>(LengthUnit.METRE, global).format(0));
        decimetreSlider.addChangeListener(new DecimetreChangeListener(this));
        levelPanel.add(decimetreSlider, strings[116]);
        
        JPanel overlayPanel = new JPanel();
        displayPanel.add(overlayPanel, strings[161]);
        overlayPanel.setLayout(new MigLayout("", strings[151], strings[124]));

        // The site display mode is read from the context attributes and falls back to DEFAULT's
        // string form when the key is missing. When there are no attributes at all, DEFAULT is
        // kept.
        Attributes2 djoApp = this.getContext().getAttributes();
        SiteDisplayMode force = SiteDisplayMode.DEFAULT;
        if (djoApp != null) {
        	String forceString = djoApp.getString((Object) strings[122], SiteDisplayMode.DEFAULT.toString());

            force = Defaults2.parseDisplayMode(forceString);

        }
        boolean sites = false;
    	// Sites are available only when the current site has a rule system that reports sites.
    	// Without a rule system, sites stays false.
    	ImportState _sel = SelectionManager.getCurrentSite();
        if (_sel.getRuleSystem() != null) {
			sites = _sel.getRuleSystem().hasSites();
        }
        // The two site-area modes cannot be shown without sites, so they fall back to DEFAULT.
        // This also keeps their radio buttons, which are disabled below, from being preselected.
        if (!sites && (force == SiteDisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || force == SiteDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
        	force = SiteDisplayMode.DEFAULT;
		}

        // Without sites the label switches to a different text from the table, and the two site
        // buttons below are disabled.
        JLabel display_ClassesLabel_1 = new JLabel(Messages2.translate(strings[7]));
        overlayPanel.add(display_ClassesLabel_1, strings[114]);
		if (!sites) {
			display_ClassesLabel_1.setText(Messages2.translate(strings[15]));
		}
        // The buttons are indexed by display mode order minus one: order 1 selects the first
        // button and order 4 the last. An order of 0 or less selects none.
        JRadioButton[] buttons = new JRadioButton[4];
        JRadioButton rdbtnNewRadioButton = new JRadioButton(Messages2.translate(strings[107]));
        overlayPanel.add(rdbtnNewRadioButton, strings[20]);
        rdbtnNewRadioButton.setEnabled(true);
		buttons[0] = rdbtnNewRadioButton;

        JRadioButton rdbtnNewRadioButton_0 = new JRadioButton(Messages2.translate(strings[88]));
        overlayPanel.add(rdbtnNewRadioButton_0, strings[23]);
        rdbtnNewRadioButton_0.setEnabled(true);
		buttons[1] = rdbtnNewRadioButton_0;

        JRadioButton rdbtnNewRadioButton_2 = new JRadioButton(Messages2.translate(strings[74]));
        overlayPanel.add(rdbtnNewRadioButton_2, strings[100]);
		rdbtnNewRadioButton_2.setEnabled(sites);
		buttons[2] = rdbtnNewRadioButton_2;

        JRadioButton rdbtnNewRadioButton_3 = new JRadioButton(Messages2.translate(strings[38]));
        overlayPanel.add(rdbtnNewRadioButton_3, strings[14]);
		rdbtnNewRadioButton_3.setEnabled(sites);
		buttons[3] = rdbtnNewRadioButton_3;

		// These buttons only reflect the stored mode. No listener is attached to them, so nothing
		// here writes a new choice back.
		ButtonGroup displayGroup = new ButtonGroup();
		displayGroup.add(rdbtnNewRadioButton);
		displayGroup.add(rdbtnNewRadioButton_0);
		displayGroup.add(rdbtnNewRadioButton_2);
		displayGroup.add(rdbtnNewRadioButton_3);

		if (force.getOrder() > 0) {
			buttons[force.getOrder() - 1].setSelected(true);
		}

        // The style panel uses absolute bounds instead of MigLayout and is added hidden. Its
        // sliders and checkboxes have no listeners attached.
        JPanel stylePanel = new JPanel();
        stylePanel.setLayout(null);
        stylePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.translate(strings[154]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(stylePanel, strings[12]);
        stylePanel.setVisible(false);
        
        JLabel pe = new JLabel(Messages2.translate(strings[59]));
        pe.setToolTipText(Messages2.translate(strings[57]));
        pe.setBounds(10, 77, 64, 14);
        stylePanel.add(pe);
        
        FontFamilyComboBox fontBox = new FontFamilyComboBox();
        fontBox.setSelectedIndex(0);
        fontBox.loadFamilies(strings[119]);
        fontBox.setFont(new Font(strings[18], Font.BOLD, 12));
        fontBox.setEditable(false);
        fontBox.setBounds(10, 20, 218, 20);
        stylePanel.add(fontBox);
        
        JCheckBox checkBox_1 = new JCheckBox(Messages2.translate(strings[132]));
        checkBox_1.setBounds(253, 20, 58, 23);
        stylePanel.add(checkBox_1);
        
        JCheckBox checkBox_2 = new JCheckBox(Messages2.translate(strings[117]));
        checkBox_2.setHorizontalAlignment(SwingConstants.TRAILING);
        checkBox_2.setBounds(313, 20, 70, 23);
        stylePanel.add(checkBox_2);
        
        JLabel lblOpacity = new JLabel(Messages2.translate(strings[144]));
        lblOpacity.setToolTipText(Messages2.translate(strings[105]));
        lblOpacity.setBounds(10, 54, 55, 14);
        stylePanel.add(lblOpacity);
        
        opacitySlider = new JSlider(1, 100);
        opacitySlider.setBounds(70, 51, 330, 20);
        Sliders.installSlider(opacitySlider);
        stylePanel.add(opacitySlider);
        
        thicknessSlider = new JSlider(1, 30);
        thicknessSlider.setBounds(70, 74, 330, 20);
        Sliders.installSlider(thicknessSlider);
        stylePanel.add(thicknessSlider);
        sizeSlider = new JSlider(1, 10);

        sizeSlider.setBounds(70, 97, 330, 20);
        Sliders.installSlider(sizeSlider);
        stylePanel.add(sizeSlider);
        
        JLabel llbsizecl = new JLabel(Messages2.translate(strings[26]));
        llbsizecl.setToolTipText(Messages2.translate(strings[3]));
        llbsizecl.setBounds(10, 100, 64, 14);
        stylePanel.add(llbsizecl);
        
        JSlider slider_5 = new JSlider(1, 100);
        slider_5.setBounds(70, 120, 330, 20);
        stylePanel.add(slider_5);
        Sliders.installSlider(slider_5);
        
        JLabel label_3 = new JLabel(Messages2.translate(strings[81]));
        label_3.setBounds(10, 123, 64, 14);
        stylePanel.add(label_3);
        label_3.setToolTipText(Messages2.translate(strings[5]));
        
        // The quality panel also uses absolute bounds. Only levelSlider and gainSlider get
        // listeners, and their values are stored by storeQuality as fractions of 100.
        JPanel qualityPanel = new JPanel();
        qualityPanel.setLayout(null);
        qualityPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.translate(strings[69]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(qualityPanel, strings[125]);
        
        JLabel layersLabel = new JLabel(Messages2.translate(strings[164]));

        layersLabel.setToolTipText(Messages2.translate(strings[61]));
        layersLabel.setHorizontalAlignment(SwingConstants.LEFT);
        layersLabel.setBounds(10, 53, 58, 14);
        qualityPanel.add(layersLabel);
        
        levelSlider = new JSlider(1, 100);
        levelSlider.setBounds(70, 50, 330, 20);
        Sliders.installSlider(levelSlider);
        qualityPanel.add(levelSlider);
        levelSlider.addChangeListener(new LevelChangeListener(this));
        
        // The two auxiliary sliders are disabled and end up hidden. The later setVisible(false)
        // overrides the earlier setVisible(true).
        auxSlider1 = new JSlider(1, 10);
        auxSlider1.setEnabled(false);
        auxSlider1.setVisible(true);
        auxSlider1.setBounds(70, 73, 330, 20);
        Sliders.installSlider(auxSlider1);
        qualityPanel.add(auxSlider1);
        auxSlider1.setVisible(false);
        
        auxSlider2 = new JSlider(1, 10);
        auxSlider2.setEnabled(false);
        auxSlider2.setVisible(true);
        auxSlider2.setBounds(70, 96, 330, 20);
        Sliders.installSlider(auxSlider2);
        qualityPanel.add(auxSlider2);
        auxSlider2.setVisible(false);
        
        JLabel lblMesh = new JLabel(Messages2.translate(strings[77]));
        lblMesh.setToolTipText(Messages2.translate(strings[133]));
        lblMesh.setHorizontalAlignment(SwingConstants.LEFT);
        lblMesh.setBounds(10, 30, 58, 14);
        qualityPanel.add(lblMesh);
        
        gainSlider = new JSlider(1, 100);
        gainSlider.setVisible(true);
        Sliders.installSlider(gainSlider);
        gainSlider.setBounds(70, 27, 330, 20);
        qualityPanel.add(gainSlider);
        gainSlider.addChangeListener(new GainChangeListener(this));
        
    }
    
    private void addViewTab() {
        // The theme tab appears only when the 3D view feature is active and the context's detail
        // level is not VERY_LOW.
        if (Feature.view3D.isActive() && ! DetailLevel.VERY_LOW.matches(this.getContext().getDetailLevel())) {
        	ThemePanel themePanel = new ThemePanel(model);
            tabs.addTab(Messages2.translate(strings[33]), null, themePanel, null);
        }
    }
    
    private void addRecentTab() {
    	// The panel is kept in extraPanel, and its tab title comes from the string table.
    	extraPanel = createSettingsPanel();
        tabs.addTab(Messages2.translate(strings[141]), null, extraPanel, null);
    }
    
    private void addSecondaryTab() {
    	// ModelPanel is built from the RuleLoader singleton, not from the dialog's model.
    	secondaryPanel = createModelPanel();
        tabs.addTab(Messages2.translate(strings[131]), null, secondaryPanel, null);
    }
    
    private void addDemolTab() {
    	// Either the demo-view or the cloud-segmentation feature enables this tab. A failure while
    	// building the panel is logged, the tab is skipped, and the remaining tabs are still
    	// added.
    	if (Feature.DEMOL_VIEW.isEnabled() || Feature.CloudSegmentation.isEnabled()) {
            try {
                DeviceDemoPanel demolPanel = new DeviceDemoPanel();
                tabs.addTab(strings[36], null, wrapInScroll(demolPanel), null);
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
            }
        }
    }

    private void addPanelTab() {
        // only shown for object construction, debug mode or auto detection
        if (Feature.anyActive(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
            try {
                // The created component may be null. The tab is then still added, showing an empty
                // MigLayout panel.
                JComponent selectPanel = ComponentFactory.createComponent(Defaults.get());
                JPanel panel = new JPanel();
                panel.setLayout(new MigLayout(strings[150], strings[149], strings[47]));
                if (selectPanel != null) {
                    panel.add(selectPanel);
                }
                tabs.addTab(strings[53], null, panel, null);
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
            }
        }
    }

    // add debug tab
    private void addDebugTab() {
        // The tuning box is kept in popup so that refreshPopup can reach it later. Its tab exists
        // only with the proof-of-concept or debug feature enabled.
        if (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) {

            this.popup = createPopup();
            tabs.addTab(Messages2.translate(strings[50]), null, popup, null);
        }
    }
    
    private void addDebugPanelTab() {
    	// Builds a scrolling debug panel tab in the same way as the demo tab. This class never
    	// calls it.
    	DebugPanel debugPanel = new DebugPanel();
        tabs.addTab(Messages2.translate(strings[130]), null, wrapInScroll(debugPanel), null);
    }

	private void onTabChanged(final javax.swing.event.ChangeEvent evt) {
		final Component ff = tabs.getSelectedComponent();
		// The static index is recorded so a later refreshVisibility, or the next dialog instance,
		// reopens the same tab. Validating the newly selected component lays out any pending
		// changes before it is shown.
		selectedTab = tabs.getSelectedIndex();
		if (ff != null) {
			ff.validate();
		}
	}

    private JScrollPane wrapInScroll(Component panel) {
        // Horizontal scrolling is turned off, so wrapped panels must fit the dialog's width and
        // only scroll vertically.
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    /**
     * Creates the tuning panel of the debug tab.
     */
    private RunnableBox createPopup() {
        // Shared with PopupComponentListener. Its Boolean value, when not null, overrides the
        // brush-based choice of the left or right radio button in syncState.
        final StateHolder lastSelectedObject = new StateHolder(this);
        // Both sliders range from 0 to 255 and start from the A pair in SettingsManager, which is
        // the pair that shows when the right button is selected.
        SliderPanel2 minSlider = new SliderPanel2(Messages2.translate(strings[58]), 0, 255, SettingsManager.minValueA);
        SliderPanel2 maxSlider = new SliderPanel2(Messages2.translate(strings[87]), 0, 255, SettingsManager.maxValueA);

        // run after a change to update all projects of the context
        Runnable reschedule = () -> {
        	// Marks every project of the context as out of date, so each project is rebuilt with
        	// the new tuning values.
        	for (Defaults2 _prj : getContext().getProjects()) {
        		_prj.setUpToDate(false);
        	}
        };

        // The left and right items choose which SettingsManager value set the sliders edit. Left
        // maps to gains A, C and E with min and max B, and right maps to gains B and D with min
        // and max A.
        final JRadioButtonMenuItem leftRadioButton = new JRadioButtonMenuItem(Messages2.translate(strings[64]));
        final JRadioButtonMenuItem rightRadioButton = new JRadioButtonMenuItem(Messages2.translate(strings[142]));
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(leftRadioButton);
        buttonGroup.add(rightRadioButton);
        ActionListener minMaxAction = over -> {
            // With left selected, the sliders write the B min and max, and also the A pair when
            // sharedArray is set. With right selected, only the A pair is written. Project
            // invalidation is then handed to PickManager.reschedule instead of running at once.
            int[] shared = getSharedArray();
            if (leftRadioButton.isSelected()) {
                SettingsManager.minValueB = minSlider.getValue();
                SettingsManager.maxValueB = maxSlider.getValue();
                if (shared != null) {
                    SettingsManager.minValueA = minSlider.getValue();
                    SettingsManager.maxValueA = maxSlider.getValue();
                }
            } else {
                SettingsManager.minValueA = minSlider.getValue();
                SettingsManager.maxValueA = maxSlider.getValue();
            }
            PickManager.reschedule(reschedule, 500000000L, 50L);
        };
        minSlider.setEnabled(true);
        maxSlider.setEnabled(true);
        minSlider.addActionListener(minMaxAction);
        maxSlider.addActionListener(minMaxAction);

        // initial gain slider values
        int gainA = SettingsManager.rangeToSlider(SettingsManager.gainA);
        final SliderPanel2 gainSliderA = new SliderPanel2(Messages2.translate(strings[60]), -100, 100, gainA);
        int gainC = SettingsManager.gainToSlider(SettingsManager.gainC);
        final SliderPanel2 gainSliderC = new SliderPanel2(Messages2.translate(strings[90]), -100, 100, gainC);
        int gainE = SettingsManager.factorToSlider(SettingsManager.gainE);
        final SliderPanel2 gainSliderE = new SliderPanel2(Messages2.translate(strings[65]), -100, 100, gainE);

        // gainSlider radio-button action listener
        final ChangeListener gainListener = event -> {
            // With left selected, the sliders show A, C, E and min/max B, and min/max are disabled
            // while E is enabled. When sharedArray is null it stops there. Otherwise, and always
            // for right, the sliders then show B, D, E and min/max A, with min/max enabled and E
            // disabled.
            int[] shared = getSharedArray();
            if (leftRadioButton.isSelected()) {
                gainSliderA.setValue(SettingsManager.rangeToSlider(SettingsManager.gainA));
                gainSliderC.setValue(SettingsManager.gainToSlider(SettingsManager.gainC));
                gainSliderE.setValue(SettingsManager.factorToSlider(SettingsManager.gainE));
                minSlider.setValue(SettingsManager.minValueB);
                maxSlider.setValue(SettingsManager.maxValueB);
                minSlider.setEnabled(false);
                maxSlider.setEnabled(false);
                gainSliderE.setEnabled(true);
                if (shared == null) {
                    return;
                }
            }
            gainSliderA.setValue(SettingsManager.rangeToSlider(SettingsManager.gainB));
            gainSliderC.setValue(SettingsManager.gainToSlider(SettingsManager.gainD));
            gainSliderE.setValue(SettingsManager.factorToSlider(SettingsManager.gainE));
            minSlider.setValue(SettingsManager.minValueA);
            maxSlider.setValue(SettingsManager.maxValueA);
            minSlider.setEnabled(true);
            maxSlider.setEnabled(true);
            gainSliderE.setEnabled(false);
        };

        Runnable syncState = () -> {
            // Chooses the radio button. A stored lastSelectedObject value wins. When none is
            // stored, or when sharedArray is set, the first visible PovPanel decides, selecting
            // left unless its color type is GRAY.
            int[] shared = getSharedArray();
            boolean select = false;
            boolean checkBrush = true;
            if (lastSelectedObject.value != null) {
                select = lastSelectedObject.value;
                checkBrush = shared != null;
            }
            if (checkBrush) {
                // find active brush
                PovPanel pov = PovPanel.getFirstVisible();
                if (pov != null) {
                    select = pov.getLevel().getColorType() != ColorType.GRAY;
                }
            }
            // make sure state matches; a change of the radio button fires the gain listener itself
            if (leftRadioButton.isSelected() != select) {
                leftRadioButton.setSelected(select);
                rightRadioButton.setSelected(!select);
                if (shared == null) {
                    return;
                }
            }
            gainListener.stateChanged(null);
        };

        // The box runs syncState when asked to refresh. The focus and component listeners receive
        // the same reschedule and syncState callbacks so the sliders resynchronise when the box is
        // shown or focused.
        RunnableBox popupBox = new RunnableBox(this, BoxLayout.Y_AXIS, syncState);
        popupBox.addFocusListener(new PopupFocusListener(this, reschedule, syncState));
        popupBox.addComponentListener(new PopupComponentListener(this, reschedule, syncState, leftRadioButton, rightRadioButton, lastSelectedObject));

        // stores the gain slider values
        ActionListener gainAction = event -> {
            int[] shared = getSharedArray();
            // map the slider value to a more reasonable value
            float rangeValue = SettingsManager.sliderToRange(gainSliderA.getValue().intValue());
            float gainValue = SettingsManager.sliderToGain(gainSliderC.getValue().intValue());
            float factorValue = SettingsManager.sliderToFactor(gainSliderE.getValue().intValue());
            // With left selected, all three converted values go to A, C and E, and also to B and D
            // when sharedArray is set. With right selected, only B and D are written, so
            // gainSliderE changes nothing in that state.
            if (leftRadioButton.isSelected()) {
                SettingsManager.gainA = rangeValue;
                SettingsManager.gainC = gainValue;
                SettingsManager.gainE = factorValue;
                if (shared != null) {
                    SettingsManager.gainB = rangeValue;
                    SettingsManager.gainD = gainValue;
                }
            } else {
                SettingsManager.gainB = rangeValue;
                SettingsManager.gainD = gainValue;
            }
            reschedule.run();
        };
        // Only the left button has the listener. Because both buttons share one group, selecting
        // right deselects left, which still fires gainListener.
        leftRadioButton.addChangeListener(gainListener);

        // gainSlider action handler to set value of one of the gainSlider parameters
        gainSliderA.addActionListener(gainAction);
        gainSliderC.addActionListener(gainAction);
        gainSliderE.addActionListener(gainAction);

        // left and right radio button
        Box leftRight = Box.createHorizontalBox();
        leftRight.add(leftRadioButton);
        leftRight.add(rightRadioButton);
        popupBox.add(leftRight);

        Box minMaxBox = Box.createHorizontalBox();
        minMaxBox.add(minSlider);
        minMaxBox.add(maxSlider);
        popupBox.add(minMaxBox);
        popupBox.add(new JSeparator(SwingConstants.HORIZONTAL));

        // Create and add gainSlider sliders to the box
        Box gainBox = Box.createHorizontalBox();
        gainBox.add(gainSliderA);
        gainBox.add(gainSliderC);
        popupBox.add(gainBox);

        popupBox.add(gainSliderE);
        // The gain E slider is allowed to stretch to the dialog's maximum width while keeping its
        // own height, so it fills the full row in the vertical box.
        gainSliderE.setMaximumSize(new Dimension(getMaximumSize().width, gainSliderE.getMaximumSize().height));
        popupBox.add(new JSeparator(SwingConstants.HORIZONTAL));

        // reset button
        JButton reset = new JButton(strings[70]);
        // Reset restores SettingsManager defaults, invalidates all projects, and then reruns
        // syncState so the sliders show the restored values.
        reset.addActionListener(actionEvent -> {
            SettingsManager.setDefaults();
            reschedule.run();
            syncState.run();
        });
        popupBox.add(reset);

        return popupBox;
    }
    
    public void refreshPopup() {
    	// The popup is refreshed only when the debug tab was built and the box is currently
    	// visible.
    	if (popup != null ) {
    		if (popup.isVisible()) {
            	popup.refresh();
            }
    	}
    }

	private JPanel createSettingsPanel() {
		return new SettingsPanel(model);
	}

	private ModelPanel createModelPanel() {
		return new ModelPanel(RuleLoader.getInstance());
	}

	public void selectTab(int tabIndex) {
		// An index past the last tab is ignored. After switching, the new tab's component is
		// invalidated so it is laid out again.
		if (tabIndex < tabs.getTabCount()) {
			tabs.setSelectedIndex(tabIndex);
			tabs.getSelectedComponent().invalidate();
		}
    }

    private void refreshVisibility() {
    	// The default mode shows primaryPanel and the alternate mode shows alternatePanel. The
    	// third mode hides both, leaving only the sliderPanel in the left column.
    	final boolean normalPanelVisible = defaultModeButton.isSelected();
    	final boolean leanPanelVisible = alternateModeButton.isSelected();
    	primaryPanel.setVisible(normalPanelVisible);
    	alternatePanel.setVisible(leanPanelVisible);
    	primaryPanel.revalidate();
    	alternatePanel.revalidate();
    	leftPanel.revalidate();
    	// Reselecting the remembered tab here also fires onTabChanged, which stores the same index
    	// again.
    	tabs.setSelectedIndex(selectedTab);
    	revalidate();
    }

    public static boolean isSupported(String[] patterns) {
        return false;
    }

	// helper function
	private void applyPrimary(double metreViewDistance, boolean bool) {
		// The flag is held only for the duration of the context call. Any slider listener fired by
		// the context updating itself sees updating set and does nothing. applySecondary and
		// applyTertiary follow the same pattern.
		if (!updating) {
			updating = true;
			this.getContext().setViewDistance(metreViewDistance, bool);
			updating = false;
		}
	}

	// helper function
	final void applySecondary(double metreBack, boolean bool) {
		if (!updating) {
			updating = true;
			this.getContext().setBackDistance(metreBack, bool);
			updating = false;
		}
	}
	
	final void applyTertiary(double metreDepth, boolean force) {
		if (!updating) {
			updating = true;
			this.getContext().setDepth(metreDepth, force);
			updating = false;
		}
	}
	
	final void applyQuiet(double metreDepth, boolean force) {
		// Unlike the other apply helpers, this one checks the flag without setting it, so
		// listeners fired during the quiet depth update are not suppressed.
		if (!updating) {
            this.getContext().setDepthQuietly(metreDepth, force);
        }
	}

	// stores the level and gain sliders as the settings that loadValues reads
	final void storeQuality() {
		if (!updating) {
			// Both sliders are stored as fractions, so a level of 75 becomes 0.75. loadValues
			// multiplies by 100 and truncates to restore the sliders.
			this.getContext().getAttributes().put(strings[158], levelSlider.getValue() / 100.0);
			this.getContext().getAttributes().put(strings[17], gainSlider.getValue() / 100.0);
		}
	}

	// helper function
	final void pushToModel() {
    	// Walks from the active dock to its content, scene view, node commands and view settings.
    	// A null at any step returns quietly without writing anything.
    	if (!updating) {
            if (model == null) {
                return;
            }
            // retrieve view
            DockableContentPanel dock = model.getActiveDock();
            HtmlPagePanel parent = dock != null ? dock.getContent() : null;
            // shortcircuit on view null
            if (parent == null) {
                return;
            }
            Map2DPanel view = parent.getSceneView();
            if (view == null) {
                return;
            }
            NodeCommands commands = view.getNodeCommands();
            if (commands == null) {
                return;
            }
            ViewSettings viewSettings = commands.getViewSettings();
            if (viewSettings == null) {
                return;
            }
            writeSettings(commands, viewSettings);
        }
    }

    private void writeSettings(final NodeCommands commands, final ViewSettings viewSettings) {
		// Any exception while copying values is only logged at debug level. Values written before
		// the failure stay in the view settings, and refreshOverlays is then skipped.
		if (!updating) {
			try {
				if (viewSettings != null) {
					boolean default_ = defaultModeButton.isSelected();
					boolean autofit_ = alternateModeButton.isSelected();
					viewSettings.setVisible(default_);
					viewSettings.setReverse(autofit_);
					// Smoothing is always written as false and opacity as 1.0, whatever the style
					// panel's sliders show.
					viewSettings.setSmooth(false);
					viewSettings.setOffset(comboBox.getSelectedIndex());
					// Each value is built as a Measure2 in the slider's unit and converted to
					// metres. Offset is the one exception: it is already in metres and goes
					// through unconverted.
					float viewScale_ = (float) scaleSlider.getValue();
					Measure2 metresScale_ = new Measure2(LengthUnit.CENTIMETER, viewScale_);
					float metreScale_ = metresScale_.to(LengthUnit.METRE).floatValue();
					viewSettings.setScale(metreScale_);
					float viewStep_ = (float) distanceSlider.getValue();
					Measure2 metreStep = new Measure2(LengthUnit.DECIMETER, viewStep_);
					float longStep_ = metreStep.to(LengthUnit.METRE).floatValue();
					viewSettings.setTurnSpeed(longStep_);
					float viewSep_ = (float) offsetSlider.getValue();
					Measure2 metreSep = new Measure2(LengthUnit.METRE, viewSep_);
					viewSettings.setFieldOfView(metreSep.floatValue());
					float crossStep = spacingSlider.getValue() * 10;
					Measure2 metreCross = new Measure2(LengthUnit.CENTIMETER, crossStep);
					float metreCrossStep = metreCross.to(LengthUnit.METRE).floatValue();
					viewSettings.setMaxSpeed(metreCrossStep);
					float viewScaleH_ = (float) heightSlider.getValue();
					float opacityValue = 1.0f;
					viewSettings.setOpacity(opacityValue);
					Measure2 metresScaleH_ = new Measure2(LengthUnit.CENTIMETER, viewScaleH_);
					float metreScaleH_ = metresScaleH_.to(LengthUnit.METRE).floatValue();
					viewSettings.setScaleY(metreScaleH_);
					float viewScaleZ_ = (float) widthSlider.getValue();
					Measure2 metresScaleZ_ = new Measure2(LengthUnit.CENTIMETER, viewScaleZ_);
					float metreCenter = metresScaleZ_.to(LengthUnit.METRE).floatValue();
					viewSettings.setScaleX(metreCenter);
					float viewPeaksPercent_ = (float) (depthSlider.getValue() * 200);
					Measure2 metrePeaksPercent_ = new Measure2(LengthUnit.CENTIMETER, viewPeaksPercent_);
					float longPeaksPercent_ = metrePeaksPercent_.to(LengthUnit.METRE).floatValue();
					viewSettings.setRotationSpeed(longPeaksPercent_);
					
					viewSettings.setTitle((String) presetBox.getSelectedFontName());
					
					// Bit value: first checkbox adds 1 and second adds 2. The catch blocks
					// rethrow, so a failure reaches the outer handler.
					int index = 0;
					try {
						if (firstCheckBox.isSelected()) {
							index += 1;
						}
					} catch (Exception e) {
						throw e;
					}
					try {
						if (secondCheckBox.isSelected()) {
							index += 2;
						}
					} catch (Exception e) {
						throw e;
					}
					
					viewSettings.setIndex( index
							);

					refreshOverlays();
				}
			} catch (Exception e) {
				Log.logger.debug(Log.describe(e));
			}
		}
	}

	/**
	 * Repeats pushToModel's lookup chain. It refreshes only when the scene view is the page's
	 * current view, and then also refreshes each project's zoom view that shares the same node
	 * commands.
	 */
	private void refreshOverlays() {
		if (model == null) {
			return;
		}
		// retrieve view
		DockableContentPanel dock = model.getActiveDock();
		HtmlPagePanel parent = dock != null ? dock.getContent() : null;
		// shortcircuit on view null
		if (parent == null) {
			return;
		}
		Map2DPanel view = parent.getSceneView();
		NodeCommands commands = view.getNodeCommands();
		if (commands == null) {
			return;
		}
		if (view == parent.getCurrentView()) {
			view.refresh();
			for (Defaults2 _mgr : getContext().getProjects()) {
				ZoomPanel _oumvs = _mgr.getZoomPanel();
				if (_oumvs != null) {
					Map2DPanel _oumv = _oumvs.getView();
					if (_oumv.getNodeCommands() == commands) {
						_oumv.refresh();
					}
				}
			}
		}
	}

	/**
	 * The default width of 1000 gives 1000 / 70 = 14. With a background image the longer side is
	 * used, except that a portrait image uses its width when sharedArray is set. A 2100 by 1400
	 * image gives 30, and the result is capped at 100 for sides of 7070 or more.
	 */
	public int computeSizeFactor(NodeCommands commands) {
		int[] shared = getSharedArray();
		float legendWidth_ = 1000;
		if (commands.hasBackgroundImage() && commands.getBackgroundImage() != null) {
			String _syl = commands.getBackgroundImage().getFileName();
			java.nio.file.Path _imgPath = commands.getDirectory()
					.resolve(_syl);
			File _imgFile = _imgPath.toFile();
			Dimension size_ = ImageIo.readSize(_imgFile);
			if (size_.height > size_.width) {
				legendWidth_ = size_.height;
				if (shared != null) {
					legendWidth_ = size_.width;
				}
			} else {
				legendWidth_ = size_.width;
			}
		}
		int factor = (int) (legendWidth_ / 70);
		if (factor > 100) {
			factor = 100;
		}
		return factor;
	}

	/**
	 * Styles fall into groups by string table entry: two keep the height, one triples it, and five
	 * halve it with integer division, so 7 becomes 3. Unknown styles keep the height. When
	 * sharedArray is set the input is returned unchanged.
	 */
	public int scaleForStyle(String style, int heightMetres) {
		int[] shared = getSharedArray();
		int scaled;
		if (style.equals(strings[157]) || style.equals(strings[40])) {
			scaled = heightMetres;
		} else if (style.equals(strings[49])) {
			scaled = heightMetres * 3;
		} else if (style.equals(strings[115]) || style.equals(strings[44]) || style.equals(strings[8])
				|| style.equals(strings[93]) || style.equals(strings[139])) {
			scaled = heightMetres / 2;
		} else {
			scaled = heightMetres;
		}
		// a set shared array keeps the unscaled value
		if (shared != null) {
			return heightMetres;
		}
		return scaled;
	}
	
	public void loadValues() {
		try {
			// The flag stays set while sliders are loaded, so their listeners do not write partial
			// values back. The finally block clears it even after a failure.
			updating = true;
			Attributes2 ar = this.getContext().getAttributes();
			// Each attribute must be present and hold a Double. A missing key or a different type
			// throws, is logged at debug level, and leaves the remaining sliders unchanged.
			double distance = (Double) ar.getValue(strings[163]);
			this.getContext().setDistance(distance, false);
			// Stored fractions are scaled and truncated: 0.756 becomes 75.6 and then slider value
			// 75.
			double lvalue = (Double) (this.getContext().getAttributes()).getValue(strings[158]) * 100;
			levelSlider.setValue((int) lvalue);
			double gvalue = (Double) (this.getContext().getAttributes()).getValue(strings[17]) * 100;
			gainSlider.setValue((int) gvalue);

			double g = ((Double) getContext().getAttributes().getValue(strings[129])).doubleValue();
			// Stored distances are clamped to the slider limits before truncation. With a limit of
			// 300, a stored 500 sets the slider to 300.
			double f = Math.min(g, SettingsManager.getSecondaryLimit());
			decimetreSlider.setValue((int) f);
			double e = ((Double) getContext().getAttributes().getValue(strings[76])).doubleValue();
			double d = Math.min(e, SettingsManager.getPrimaryLimit());
			metreSlider.setValue((int) d);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		} finally {
			updating = false;
		}
		// syncSliders must run after the flag is cleared, because it returns immediately while
		// updating is true.
		this.syncSliders();
	}

	@Override
	public void dispose() {
		// Undoes the registration made when the dialog was shown, so a disposed dialog no longer
		// receives key events.
		getContext().removeKeyFilter(OptionsDialog3.this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean status) {
		// Showing the dialog first reloads all stored values and then registers it as a key
		// filter. When sharedArray is set, the filter is removed again straight away. Hiding
		// always removes it.
		int[] shared = getSharedArray();
		if (status) {
			loadValues();
			getContext().addKeyFilter(OptionsDialog3.this);
			if (shared != null) {
				getContext().removeKeyFilter(OptionsDialog3.this);
			}
		} else {
			getContext().removeKeyFilter(OptionsDialog3.this);
		}
		super.setVisible(status);
	}

	/**
	 * Loads the slider and mode values from the current view settings.
	 */
	private void syncSliders() {
		// The slider values come from the ViewSettings.getInstance() object, while the mode
		// buttons come from the active view's settings through findSettings. Every setValue runs
		// with updating set.
		if (updating) {
			return;
		}
		updating = true;
		try {
			// The offset defaults to 0 when there is no active page or its scene view has no view
			// settings.
			int selectedIndex = 0;
			HtmlPagePanel controller = this
					.getContext().getActivePage();
			if (controller != null) {
				if (controller.getSceneView().getViewSettings() != null) {
					selectedIndex = controller.getSceneView().getViewSettings().getOffset();
				}
			}
			comboBox.setSelectedIndex(selectedIndex);
			
			float viewScale = ViewSettings.getInstance().getScale();
			float viewScale_ = new Measure2(LengthUnit.METRE, viewScale).to(LengthUnit.CENTIMETER).floatValue();
			// Rounding to the nearest centimetre means a scale of 1.754 m sets the slider to 175.
			int roundVectorLength = Math.round(viewScale_);
			scaleSlider.setValue(roundVectorLength);

			float view = ViewSettings.getInstance().getTurnSpeed();
			float range = new Measure2(LengthUnit.METRE, view).to(LengthUnit.DECIMETER).floatValue();
			int v = Math.round(range);
			distanceSlider.setValue(v);

			float tv = ViewSettings.getInstance().getFieldOfView();
			float tc = new Measure2(LengthUnit.METRE, tv).floatValue();
			int cv = Math.round(tc);
			offsetSlider.setValue(cv);
			
			float viewHeight = ViewSettings.getInstance().getScaleY();
			float tviewHeight = new Measure2(LengthUnit.METRE, viewHeight).to(LengthUnit.CENTIMETER).floatValue();
			int rhv = Math.round(tviewHeight);
			heightSlider.setValue(rhv);
			
			float viewRotSpeed = ViewSettings.getInstance().getRotationSpeed();
			float tViewRotSpeed = new Measure2(LengthUnit.METRE, viewRotSpeed).to(LengthUnit.CENTIMETER).floatValue();
			int rotv = Math.round(tViewRotSpeed);
			// Integer division undoes the 200 cm step, so 650 cm gives 3 and 599 cm gives 2.
			depthSlider.setValue(rotv / 200);
				
			float viewMaxSpeed = ViewSettings.getInstance().getMaxSpeed();
			float tviewMaxSpeed = new Measure2(LengthUnit.METRE, viewMaxSpeed).to(LengthUnit.CENTIMETER).floatValue();
			int mv = Math.round(tviewMaxSpeed);
			// Integer division undoes the 10 cm step, so 0.55 m gives 55 cm and then 5.
			spacingSlider.setValue(mv / 10);

			findSettings()
				.ifPresent(settings -> {
					int[] shared = getSharedArray();
					boolean _default = settings.isVisible();
					boolean autofit = settings.isReverse();
					if (_default) {
						defaultModeButton.setSelected(true);
						if (shared == null) {
							return;
						}
					}
					if (autofit) {
						alternateModeButton.setSelected(true);
						if (shared == null) {
							return;
						}
					}
					thirdModeButton.setSelected(true);
				});
			
		} finally {
			updating = false;
		}
	}

	private Optional<ViewSettings> findSettings() {
        // This is the same chain pushToModel walks. A null from any getter turns the Optional
        // empty instead of throwing.
        return Optional.ofNullable(model.getActiveDock())
            .map(DockableContentPanel::getContent)
            .map(HtmlPagePanel::getSceneView)
            .map(Map2DPanel::getNodeCommands)
            .map(NodeCommands::getViewSettings);
	}

	/**
	 * Every key event is answered with the dialog's active-window state, whichever key it is.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent e1) {
		return isActive();
	}
	
	/**
	 * Set to null when the class loads. The code only tests whether it is null; its contents are
	 * never read.
	 */
	private static int[] sharedArray;
	
	public static void setSharedArray(int[] value) {
		sharedArray = value;
	}

	public static int[] getSharedArray() {
		return sharedArray;
	}

	/**
	 * Holds every UI text, layout constraint, display-name filter and attribute key, each used by
	 * a fixed index. It is assigned once, by the static initializer.
	 */
	private static final String[] strings;

    static {
        // Fills a table of 165 entries. Each fragment is length-prefixed by a character in the
        // data, each character of it is XORed with a block key combined with a position key, and
        // the result is interned and stored in order. The first block is followed by a second
        // block with its own key, and reaching the end of the second block publishes the table.
        String[] table = new String[165];
        int tableIndex = 0;
        String encoded = "";
        int length = encoded.length();
        char fragmentLength = '\f';
		// The static reference is cleared before decoding, so every instance method starts on the
		// branches taken when sharedArray is null.
		setSharedArray(null);
        int offset = -1;
		decode:
		while (true) {
            int keyInt = 81;
            offset++;
            String fragment = encoded.substring(offset, offset + fragmentLength);
            int mode = -1;
            while (true) {
                char[] encoded0 = fragment.toCharArray();
                int keyIndex = 0;
                do {
                    int keyIndexById;
                    // The position key repeats every seven characters. It is combined by XOR with
                    // keyInt, which is one value for the first block and another for the second.
                    switch (keyIndex % 7) {
                        case 0:
                            keyIndexById = 103;
                            break;
                        case 1:
                            keyIndexById = 109;
                            break;
                        case 2:
                            keyIndexById = 93;
                            break;
                        case 3:
                            keyIndexById = 42;
                            break;
                        case 4:
                            keyIndexById = 48;
                            break;
                        case 5:
                            keyIndexById = 97;
                            break;
                        default:
                            keyIndexById = 42;
                            break;
                    }
                    encoded0[keyIndex] = (char) (encoded0[keyIndex] ^ (keyInt ^ keyIndexById));
                    keyIndex++;
                } while (keyIndex < encoded0.length);
                final String intern = new String(encoded0).intern();

                table[tableIndex++] = intern;
                offset += fragmentLength;
                // The mode is -1 while the first block is read and 0 once the second block has
                // started. Only mode 0 may finish the loop and publish the table.
                if (mode == 0) {
                    if (offset >= length) {
                        strings = table;
                        selectedTab = 0;
                        break decode;
                    }
                    fragmentLength = encoded.charAt(offset);
                } else {
                    if (offset < length) {
                        fragmentLength = encoded.charAt(offset);
                        continue decode;
                    }
                    // switch to the second encoded block
                    encoded = "";
                    length = encoded.length();
                    fragmentLength = ' ';
                    offset = -1;
                }
                // The second block is decoded with a different block key from here on.
                keyInt = 44;
                offset++;
                fragment = encoded.substring(offset, offset + fragmentLength);
                mode = 0;
            }
        }
    }
}
