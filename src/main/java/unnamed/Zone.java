package unnamed;

import annotations.Nullable2;

/**
 * The phases of a task within its parent range: each phase is a range of the parent, and
 * {@link #setPhase(Messages)} moves on to the next one.
 **/

public class Zone{

	private final RangeModel[] phases;
	/**
	 * -1 until the first setPhase call.
	 */
	private int phase = -1;

	public Zone(RangeModel parent, RangeModel[] phases){
		this.phases = phases;
		// Every phase reports into the same parent range.
		for(RangeModel range : phases)
			range.setParent(parent);
	}

	/** @return the range of the current phase, or of the first one before any has started */
	public RangeModel getRange(){
		// Before the first phase starts, -1 maps to index 0.
		return phases[Math.max(phase, 0)];
	}

	/**
	 * Completes the current phase and starts the next one with the given message.
	 */
	public void setPhase(@Nullable2 Messages message){
		if(phase >= 0)
			phases[phase].getModel().complete(message);
		// At the last phase the index stays, so a further call completes and restarts the last
		// phase at 0.
		if(phase < phases.length - 1)
			phase++;
		phases[phase].getModel().setPosition(0, message);
	}
}
