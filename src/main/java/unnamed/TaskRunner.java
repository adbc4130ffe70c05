package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Creates the jobs that update elements with their job settings, one task per element.
 */
public class TaskRunner
{
	/**
	 * Shared by every task; it is null until attachView is called, and while null no view is
	 * refreshed.
	 */
	private static ModelViewPanel view;

	/** Updates one element with its job settings and logs the outcome. */
	private static class UpdateElementTask extends BackgroundTask
	{
		private final Element2 element;
		private final Attributes2 config;
		private final LogStore log;

		UpdateElementTask(Element2 element, Attributes2 config, LogStore log)
		{
			this.element = element;
			this.config = config;
			this.log = log;
		}

		@Override
		public Integer doInBackground()
		{
			element.applyConfig(config, false);
			boolean updated = element.applyUpdate();
			if (log != null)
			{
				log.addEntry(element.getLabel(), String.valueOf(updated));
			}
			// The static field is read once, so the null check and the refresh use the same panel
			// even if attachView runs meanwhile.
			ModelViewPanel target = view;
			if (updated && target != null)
			{
				// invokeLater runs the refresh on the Swing event thread, not on the thread that
				// updated the element.
				SwingUtilities.invokeLater(target::refreshView);
			}
			return updated ? 1 : 0;
		}
	}

	/**
	 * Sets the view that is refreshed when a task has updated an element.
	 */
	public static void attachView(ModelViewPanel panel)
	{
		view = panel;
	}

	/**
	 * @return a job with one task per element, running as many at a time as there are processors; null when there is no element
	 */
	public static JobGroup createJob(List<Element2> objects, List<Attributes2> jobConfigs, String version, Attributes2 properties,
			LogStore log)
	{
		if (objects.isEmpty())
		{
			return null;
		}
		List<BackgroundTask> tasks = new ArrayList<>();
		// The configs are read by the same index, so jobConfigs needs at least as many entries as
		// objects.
		for (int i = 0; i < objects.size(); i++)
		{
			tasks.add(new UpdateElementTask(objects.get(i), jobConfigs.get(i), log));
		}
		// The job gets a one-element list holding the version, and as many parallel tasks as the
		// runtime reports processors.
		return new JobGroup(tasks, Collections.singletonList(version), Runtime.getRuntime().availableProcessors());
	}
}
