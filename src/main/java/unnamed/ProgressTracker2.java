package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.function.BiConsumer;

/**
 * For long tasks, you can provide a listener and call {@link #advance(Messages message)} to provide feedback to the user.
 * If a listener is attached, it will be updated with the current percent and the current status message.
 **/

public abstract class ProgressTracker2{

	public void reset(){
		setPosition(0, DefaultTarget.EMPTY);
	}

	public boolean advance(@Nullable2 Messages message){
		return setPosition(getPosition() + 1, message);
	}

	public int getPosition(){
		return position;
	}

	public float getPercent(){
		return 100F * getPosition() / getTotal();
	}

	protected int position;

	public abstract int getTotal();

	@Override
	public String toString(){
		return String.format(summaryFormat, getPosition(), getTotal(), getPercent());
	}

	protected @Nullable2 BiConsumer<Float, Messages> listener = null;

	public void setListener(@Nullable2 BiConsumer<Float, Messages> newListener){
		this.listener = newListener;
	}

	@Nullable2
	public BiConsumer<Float, Messages> getListener(){
		return listener;
	}

	public ProgressTracker2(){
		this.position = 0;
	}

	public boolean notifyListener(@Nullable2 Messages message){
		if(this.getListener() == null)
			return false;

		getListener().accept(null, message);
		return true;
	}

	public boolean setPosition(int position, @Nullable2 Messages message){
		if(position > getTotal())
			return false;

		this.position = position;
		if(this.getListener() != null)
			this.getListener().accept(this.getPercent(), message);

		return true;
	}

	public abstract boolean setTotal(int newTotal);

	public boolean isComplete(){
		if(getPosition() >= getTotal()){
			return true;
		}
		return false;
	}

	private static final String summaryFormat = decode("");

	@Nullable2
	public abstract RangeModel getParentNode();

	@Nullable2
	public ProgressTracker2 getParentTracker(){
		final RangeModel parent = getParentNode();
		return (parent == null) ? null : parent.getModel();
	}

	/**
	 * Sets the progress to 100% with the supplied message.
	 *
	 * @param message
	 * 		an optional, additional stats message
	 **/

	public void complete(@Nullable2 Messages message){
		setPosition(getTotal(), message);
	}

	@NonNull
	public ProgressTracker2 asTracker(){
		return this;
	}

	// the string is stored XOR-encoded
	private static String decode(String encoded){
		final char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ (34 ^ mask(i % 7)));
		return new String(chars).intern();
	}

	private static int mask(int index){
		switch(index){
			case 0:
				return 15;
			case 1:
				return 115;
			case 2:
				return 61;
			case 3:
				return 87;
			case 4:
				return 91;
			case 5:
				return 105;
			default:
				return 28;
		}
	}
}
