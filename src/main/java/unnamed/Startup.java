package unnamed;

/**
 * Starts the application with the program's arguments, once the launcher has loaded the native libraries.
 */
public class Startup {

	public Startup(String[] args) {
		// The application runs from the constructor, so creating a Startup starts it.
		AppLauncher2.main(args);
	}
}
