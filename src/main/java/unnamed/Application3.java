package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The running application as the tool bar actions see it: its main window, its open documents, the current project
 * and the active viewport.
 */
public class Application3 {
	private static Application3 instance;

	private final AppContext2 mainWindow;
	private final List<Document2> documents = new CopyOnWriteArrayList<>();

	public Application3(AppContext2 mainWindow) {
		this.mainWindow = mainWindow;
		// Each construction replaces the instance that getInstance returns, and nothing resets it
		// to null.
		instance = this;
	}

	/** @return the running application, or null where none runs */
	public static Application3 getInstance() {
		return instance;
	}

	public AppContext2 getMainWindow() {
		return mainWindow;
	}

	/** @return the project that the application runs on (that {@link Application2#runApplication} sets), or null */
	public Object getCurrentProject() {
		return mainWindow.getTarget();
	}

	public Viewport getViewport() {
		return ActionDispatcher.getInstance().getViewport();
	}

	/** @return the documents of the application, only the open ones where {@code openOnly} */
	public List<Document2> getOpenDocuments(boolean openOnly) {
		// With openOnly the result is a new filtered list; otherwise it is the live backing list,
		// so changes to it change the application's documents.
		return openOnly ? documents.stream().filter(Document2::isOpen).collect(Collectors.toList()) : documents;
	}
}
