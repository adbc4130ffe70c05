// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

import java.util.ArrayList;
import java.util.List;

/** The progress of a reader, reported to the registered observers until it is closed. */
public class Base_ProgressStatus implements AutoCloseable {
	/** Receives the progress values. */
	public interface Observer {
		void ChangedValue(float value);
	}

	private final List<Observer> observers = new ArrayList<>();

	public void Register(Observer observer) {
		// Observers are never called here, unlike the library.
		observers.add(observer);
	}

	@Override
	public void close() {
		observers.clear();
	}
}
