package unnamed;

import annotations.Nullable2;

import java.util.function.BiConsumer;

/**
 * A share of a task's progress, from a start to an end percent of its parent range. Its own
 * tracker counts the steps within the share and reports them to the parent's listener.
 **/

public class RangeModel{

	private final float start;
	private final float end;
	private @Nullable2 RangeModel parent;
	private final ProgressTracker2 model;

	public RangeModel(float start, float end){
		// With a single step, the range is either at its start or at its end.
		this(start, end, 1);
	}

	public RangeModel(float start, float end, int total){
		this.start = start;
		this.end = end;
		this.model = new BoundedProgressTracker(total){
			@Override
			public RangeModel getParentNode(){
				// This reads the field at call time, so a parent set after construction still
				// receives reports.
				return parent;
			}

			@Override
			public boolean setPosition(int position, @Nullable2 Messages message){
				// A position the base tracker refuses is not reported to the parent.
				if(!super.setPosition(position, message))
					return false;
				reportToParent(message);
				return true;
			}
		};
	}

	public float getStart(){
		return start;
	}

	public float getEnd(){
		return end;
	}

	/** @return the tracker of the steps within this range */
	public ProgressTracker2 getModel(){
		return model;
	}

	void setParent(@Nullable2 RangeModel parent){
		this.parent = parent;
	}

	/** @return the progress of this range, in percent of its parent */
	public float getPercentOfParent(){
		// For example, start 20, end 60 and 50 % of the steps give 20 + 40 × 0.5 = 40 % of the
		// parent.
		return start + (end - start) * model.getPercent() / 100F;
	}

	private void reportToParent(@Nullable2 Messages message){
		// A range without a parent, or a parent without a listener, reports nothing.
		if(parent == null)
			return;
		BiConsumer<Float, Messages> listener = parent.getModel().getListener();
		if(listener != null)
			listener.accept(getPercentOfParent(), message);
	}
}
