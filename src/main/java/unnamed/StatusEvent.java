package unnamed;

import java.util.Map;

/**
 * The state of a {@link JobGroup}'s work, told to its {@link TaskEventHandler}s: the group, the kind of change, the
 * index of the current task and the progress, as attributes.
 */
public class StatusEvent {
	private final Attributes2 attributes;

	public StatusEvent(Attributes2 attributes) {
		this.attributes = attributes;
	}

	public Attributes2 getAttributes() {
		return attributes;
	}

	public Attributes2 getData() {
		return attributes;
	}

	/** @return the progress of the work, from 0 to 1: the one fractional value of the attributes */
	public double getProgress() {
		// Takes the first Double found. With several, the iteration order of the attributes
		// decides which.
		for (Map.Entry<Object, Object> e : attributes.entrySet()) {
			if (e.getValue() instanceof Double) {
				return (Double) e.getValue();
			}
		}
		// With no fractional value, no progress is counted.
		return 0.0;
	}

	public boolean isComplete() {
		// A progress of 1 or more counts as finished.
		return getProgress() >= 1.0;
	}

	public EventType getType() {
		return isComplete() ? EventType.EVT_TYPE_FINISHED : EventType.ON_GOING;
	}

	/** The state of the work, as the event's source tells it: a {@link JobGroup} by its own describer. */
	public String getDescription() {
		// A JobGroup anywhere among the values selects the JobGroup describer.
		for (Map.Entry<Object, Object> e : attributes.entrySet()) {
			if (e.getValue() instanceof JobGroup) {
				return JobGroup.describe(this);
			}
		}
		return ItemSource.describe(this);
	}
}
