package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The tool bar of a model view: buttons that activate, rebuild, redraw, reload and reset the view, and toggles for its
 * flags. The tool settings (which toggles are on) are shared by all model views.
 */
public class ToolbarPanel extends JPanel {
	/**
	 * One entry per toggle, in the order the toggles are added: 1 for on, 0 for off. Null until a
	 * view keeps its flags or one is set.
	 */
	private static int[] sharedData;

	final ModelViewPanel controller;
	private final JToolBar toolBar = new JToolBar();
	private final List<JToggleButton> toggles = new ArrayList<>();
	/**
	 * states.get(i) gives the flag shown by toggles.get(i). addToggle grows both lists together,
	 * so their orders must stay matched.
	 */
	private final List<BooleanSupplier> states = new ArrayList<>();

	public ToolbarPanel(ModelViewPanel controller) {
		super(new BorderLayout());
		this.controller = controller;
		toolBar.setFloatable(false);
		toolBar.add(new ActivateAction(this, Messages.get("toolbar.activate")));
		toolBar.add(new RebuildAction(this, Messages.get("toolbar.rebuild")));
		toolBar.add(new RedrawAction(this, Messages.get("toolbar.redraw")));
		toolBar.add(new ReloadAction(this, Messages.get("toolbar.reload")));
		toolBar.add(new ResetViewAction2(this, Messages.get("toolbar.reset")));
		toolBar.addSeparator();
		addToggle(new ToggleFlagAction(this, Messages.get("toolbar.flag1")), controller::isFlag);
		addToggle(new ToggleSecondFlagAction(this, Messages.get("toolbar.flag2")), controller::isSecondFlag);
		addToggle(new ToggleThirdFlagAction(this, Messages.get("toolbar.flag3")), controller::isThirdFlag);
		addToggle(new ToggleFourthFlagAction(this, Messages.get("toolbar.flag4")), controller::isFourthFlag);
		addToggle(new ToggleFifthFlagAction(this, Messages.get("toolbar.flag5")), controller::isFifthFlag);
		addToggle(new ToggleOptionAction(this, Messages.get("toolbar.option")), controller::isOption);
		add(toolBar, BorderLayout.CENTER);
	}

	private void addToggle(Action action, BooleanSupplier state) {
		JToggleButton toggle = new JToggleButton(action);
		// Every click re-reads all the view's flags onto the toggles and keeps them again as the
		// shared settings.
		toggle.addActionListener(e -> updateState());
		toggles.add(toggle);
		states.add(state);
		toolBar.add(toggle);
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	/** Shows the flags of the view on the toggles and keeps them as the shared tool settings. */
	public void updateState() {
		int[] data = new int[toggles.size()];
		for (int i = 0; i < toggles.size(); i++) {
			boolean on = states.get(i).getAsBoolean();
			toggles.get(i).setSelected(on);
			// Example: flags on, off, on, off, off, off give {1, 0, 1, 0, 0, 0}.
			data[i] = on ? 1 : 0;
		}
		// Each call makes a new array, so an array handed out earlier by getSharedData keeps its
		// old values.
		sharedData = data;
	}

	/** The tool settings that the model views share, or {@code null} before a view has kept them. */
	public static int[] getSharedData() {
		return sharedData;
	}

	public static void setSharedData(int[] data) {
		sharedData = data;
	}
}
