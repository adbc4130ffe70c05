package unnamed;

/** Settings that views attach to while the mouse is over them, to follow their changes. */
public interface SettingsListener {

	void attach(CacheKeys view);

	void detach(CacheKeys view);
}
