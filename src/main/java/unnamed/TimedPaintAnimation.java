/*
 * The constructor registers the animation with every TreePanelCommands instance, schedules
 * completion with true after durationMs, and adds it as an overlay on the owner. With stop set,
 * completion runs detach, which undoes both registrations. paint runs elapsed time through the
 * Easing to get a clamped black-overlay opacity, sized by the display's default scale. changeSpeed
 * rescales the remaining time while keeping the progress ratio. Failures are logged and turned
 * into completion with false.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Paints a full-size overlay whose opacity follows the easing over the given duration; completes when the duration has elapsed */
public final class TimedPaintAnimation
	extends CompletableFuture<Boolean>
	implements Paintable,
			SelectionListener
{
	private Color overlayColor = new Color(0, 0, 0);
	private final Displayable owner;
	private final Easing state;

	private long startTime;
	private int durationMs;
	private boolean stopWhenDone;
	/**
	 * Horizontal scale of the default transform, e.g. 2.0 on a double-density display, applied to
	 * both width and height in paint.
	 */
	private double scale;
	
	public TimedPaintAnimation(Displayable owner, Easing state, int durationMs, boolean stop)
	{
		super();
		
		this.owner = owner;
		this.state = state;
		
		this.startTime = System.currentTimeMillis();
		this.durationMs = durationMs;
		TreePanelCommands.forEachInstance((Consumer<TreePanelCommands>) commands -> commands.addAnimation(this));
		PickManager.scheduleRepeating(() -> this.complete(true),
				TimeUnit.MILLISECONDS.toNanos(durationMs), 0);
		
		owner.getOverlayRegistry().register(this);
		this.stopWhenDone = stop;
		// If completion has already happened, thenRun calls detach at once on this thread.
		if(stop)
			thenRun(this::detach);

		AffineTransform t = owner.getGraphicsConfiguration().getDefaultTransform();
		scale = t.getScaleX();
	}

	public boolean isOwnedBy(Displayable owner)
	{
		if(owner == this.owner)
			return true;
		return false;
	}

	@Override
	public boolean matches(PaintTarget target)
	{
		return true;
	}

    @Override
	public boolean complete(Boolean result)
	{
		return super.complete(result);
	}

	@Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
		return super.cancel(mayInterruptIfRunning);
	}

	public void detach()
	{
		owner.getOverlayRegistry().unregister(this);
		TreePanelCommands.forEachInstance((Consumer<TreePanelCommands>) commands -> commands.removeAnimation(this));
	}

	/**
	 * Completes normally with false rather than exceptionally, so dependents such as detach still
	 * run.
	 */
	@Override
	public boolean completeExceptionally(Throwable ex)
	{
		Log.logger.error(CollectionUtil.format(messageFormat,
				new Object[]{this.state.name(), Log.describe(ex)}));
		return this.complete(false);
	}

	private static final String messageFormat;
	
	@Override
	public boolean paint(Graphics2D graphics, ViewMode mode, Defaults2 renderTarget)
	{
		// Without stopWhenDone, painting continues after completion at the eased value of progress
		// beyond 1.
		if (isDone() && stopWhenDone)
		{
			return false;
		}
		// determine current scalar
		float progress = (float) elapsedRatio();
		// Progress is elapsed time over duration, e.g. 250 ms of 1000 gives 0.25; past the
		// duration it exceeds 1, so the clamp below keeps alpha in 0..1, as AlphaComposite
		// requires.
		float scalar = state.apply(progress);

		// determine rectangle that covers the entire canvas
		double width = scale * renderTarget.getWidth();
		double height = scale * renderTarget.getHeight();

        // compute color/alpha value to be painted
		AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER
				, Math.min(Math.max(scalar, 0), 1));
        
		// paint rectangle using those values
		Composite currentComposite = graphics.getComposite();
        Color currentColor = graphics.getColor();
        graphics.setComposite(alpha);
        graphics.setColor(overlayColor);
        graphics.fillRect(0, 0, (int) width, (int) height);
        graphics.setComposite(currentComposite);
        graphics.setColor(currentColor);

        return false;
	}
	
	private double elapsedRatio()
	{
		long now = System.currentTimeMillis();
		long elapsedTime = now - startTime;
		double elapsedRatio = (double) elapsedTime / durationMs;
		return elapsedRatio;
	}

	public void changeSpeed(float factor)
	{
		long now = System.currentTimeMillis();

		// The factor divides the duration, e.g. 2 turns 1000 ms into 500. elapsedRatio still uses
		// the old duration here, so startTime moves to keep the ratio: at 0.4 it becomes now minus
		// 200 ms.
		int newDuration = (int)(durationMs/factor);
		startTime = now - (long) (newDuration * elapsedRatio());

		durationMs = newDuration;
	}

	@SuppressWarnings("unused")
	private long endTime()
	{
		return startTime + durationMs;
	}
	
	// Decodes the encrypted string constant.
	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ (14 ^ mask));
			i++;
		}
		while (i < chars.length);
	    messageFormat = new String(chars).intern();
	}
}
