/*
 * Each task takes the next number from the owner's shared sequenceCounter, so later tasks carry
 * higher sequence values. The constructor starts filtering at once on the common fork-join pool.
 * accept then wraps the result, or an empty DocumentNode when filtering returned null, and
 * completes the future.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** Computes a filtered DocumentNode asynchronously and completes with a ResultHolder for it. */
class SelectionLoadTask
		extends CompletableFuture<ResultHolder>
		implements Consumer<DocumentNode>
{
	public final int sequence;
	final ColumnConfig owner;
	Selection2 selection;
	public final boolean reuse;
	public final DragTreeTable treeView;

	SelectionLoadTask(ColumnConfig columnView
			, DocumentNode model
			, FilterRule filter
			, Selection2 selection
			, DragTreeTable treeView
			, boolean sanitize
			, boolean reuse)
	{
		super();
		
		this.owner = columnView;
		this.sequence = columnView.sequenceCounter.incrementAndGet();
		
		this.treeView = treeView;
		this.selection = selection;
		this.reuse = reuse;

		// owner.currentModel is read when the lambda runs on the worker thread, not when the task
		// is built.
		CompletableFuture.supplyAsync(
				() -> owner.filterModel(owner.currentModel, filter
						, treeView.getTreeSelectionModel(), sanitize))
				.thenAccept(this);;
	}

	@Override
	public void accept(DocumentNode model)
	{
		if(model == null)
			model = new DocumentNode();
		this.complete(new ResultHolder(owner, this, model));
	}
}
