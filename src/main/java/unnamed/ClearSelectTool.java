/*
 * Tool with no descriptors, empty input allowed and silent errors: start stores its parameter and
 * ends at once with finish(false), and computeResult deselects that object and returns it.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Tool that takes no input: once started it deselects the object it was started with.
 */
class ClearSelectTool extends BaseTool {

	private Object cleared;

	@Override
	public List<ClassHolder> getDescriptors() {
		return Collections.emptyList();
	}

	@Override
	public Messages getLabel() {
		// The label's text is the simple class name.
		return new Messages(getTypeName());
	}

	@Override
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	protected boolean allowsEmpty() {
		return true;
	}

	@Override
	protected ErrorMode getErrorMode(Object model) {
		return ErrorMode.SILENT;
	}

	@Override
	public void start(Object param, Function<Object, CommandResult> callback) {
		// Stored before super.start so the object is in place for computeResult.
		cleared = param;
		super.start(param, callback);
		finish(false);
	}

	@Override
	public Object computeResult() {
		SelectionManager.getInstance().deselect(cleared);
		return cleared;
	}
}
