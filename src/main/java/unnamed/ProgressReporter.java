/*
 * Turns the status events of one stage into overall extraction progress: each ON_GOING fraction
 * becomes startProgress plus progressScale times that fraction and goes to the extractor's
 * listener, while other event types are dropped.
 */
package unnamed;

import annotations.NonNull;

class ProgressReporter implements EventHandler {
	
	final SurfaceExtractor outer;
	
	private final double startProgress;
	
	private final double progressScale;
		
	
	
	ProgressReporter(SurfaceExtractor outer, double startProgress, double progressScale) {
		
		this.outer 			= outer;
		this.startProgress	= startProgress;
		this.progressScale	= progressScale;
	}
	
	
	
	@Override
	public void onEvent(@NonNull EventData data) {
		StatusEvent event = (StatusEvent) data.getValue();
	
		switch(event.getType()) {
		
		case ON_GOING:
			// With start 0.3 and scale 0.7, a stage fraction of 0.5 is reported as 0.65.
			double progress = startProgress + progressScale*event.getProgress();
			outer.listener.update(new UpdateEvent(EventType.ON_GOING).setProgress(progress));
			break;
			
		default:
			break;
		}
	}
}
