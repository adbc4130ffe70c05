package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * The commands of a tree panel that keep it in step with the views: while a view fades in or
 * out, the tree panel knows the running animations and holds back its own refreshes.
 */
public class TreePanelCommands {
	/**
	 * Weak keys let a panel that nothing else refers to drop out of the map once it is
	 * garbage-collected.
	 */
	private static final Map<TreePanelCommands, Boolean> instances = Collections.synchronizedMap(new WeakHashMap<>());

	private final List<TimedPaintAnimation> animations = new ArrayList<>();

	public TreePanelCommands() {
		instances.put(this, Boolean.TRUE);
	}

	/** Runs the action for each tree panel that is still in use. */
	public static void forEachInstance(Consumer<TreePanelCommands> action) {
		List<TreePanelCommands> all;
		// The keys are copied under the map's lock, because iterating a synchronized map needs
		// that lock. The action then runs outside the lock.
		synchronized (instances) {
			all = new ArrayList<>(instances.keySet());
		}
		all.forEach(action);
	}

	public synchronized void addAnimation(TimedPaintAnimation animation) {
		animations.add(animation);
	}

	public synchronized void removeAnimation(TimedPaintAnimation animation) {
		animations.remove(animation);
	}

}
