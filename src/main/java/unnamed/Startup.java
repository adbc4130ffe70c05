package unnamed;

/**
 * Starts the application, once the launcher has loaded the native libraries.
 */
public class Startup {

	public Startup() {
		AppLauncher2.main(new String[0]);
	}
}
