package unnamed;

/**
 * What a task is to do: its label, priority and length, and the ids of the entities it goes from and to.
 */
public class TaskSpec {
	/**
	 * Label, source and target may change after construction; priority, duration and delay are
	 * fixed once it is made.
	 */
	private String label;
	private final int priority;
	private final int duration;
	private String source;
	/**
	 * The constructor does not set it, so it is null until setTarget is called.
	 */
	private String target;
	private final int delay;

	/**
	 * @param priority the priority, higher first
	 * @param duration the length of the task in milliseconds
	 * @param delay the time, in milliseconds, that the task waits before it starts
	 */
	public TaskSpec(String label, int priority, int duration, String source, int delay) {
		this.label = label;
		this.priority = priority;
		this.duration = duration;
		this.source = source;
		this.delay = delay;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getPriority() {
		return priority;
	}

	public int getDuration() {
		return duration;
	}

	public int getDelay() {
		return delay;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
