/*
 * Declares the callbacks that a listener to a game, its clock and its model can receive, each as a
 * default method with an empty body, so an implementation overrides only those it follows and does
 * nothing on every other. The callbacks from dispatchM to onWarning take an AttributeHolderA,
 * those from onAlarmCleared to onYearChanged a TimeEvent, and those from onContextChanged to
 * onStructureChanged a ModelEvent. Extending EventListener makes it a listener type in the same
 * sense as the AWT and Swing listener interfaces, which extend the same tagging interface.
 */
package unnamed;

/**
 * Listens to a game, its clock and its model. Each change comes with the attributes that tell of it
 * ({@link AttributeHolderA}), as a {@link TimeEvent} or as a {@link ModelEvent}; a listener overrides the methods of
 * the changes that it follows.
 */
public interface GameListener extends java.util.EventListener {

	/**
	 * The four dispatch callbacks take the same attribute holder as the on-callbacks after them,
	 * and like them do nothing unless overridden.
	 */
	default void dispatchM(AttributeHolderA event) {
	}
	default void dispatchO(AttributeHolderA event) {
	}
	default void dispatchP(AttributeHolderA event) {
	}
	default void dispatchR(AttributeHolderA event) {
	}
	/**
	 * Pairs such as onAttach and onAttached are separate callbacks; overriding one leaves the
	 * other a no-op, so a listener that needs both must override both.
	 */
	default void onAttach(AttributeHolderA event) {
	}
	default void onAttached(AttributeHolderA event) {
	}
	default void onBegin(AttributeHolderA event) {
	}
	default void onChanged(AttributeHolderA event) {
	}
	default void onCollapse(AttributeHolderA event) {
	}
	default void onCommit(AttributeHolderA event) {
	}
	default void onCreated(AttributeHolderA event) {
	}
	default void onDebug(AttributeHolderA event) {
	}
	default void onDeleted(AttributeHolderA event) {
	}
	default void onDetach(AttributeHolderA event) {
	}
	default void onDetached(AttributeHolderA event) {
	}
	default void onEnd(AttributeHolderA event) {
	}
	/**
	 * onError, onWarning, onInfo and onDebug share one parameter type, so a listener picks the
	 * ones it wants only by which methods it overrides.
	 */
	default void onError(AttributeHolderA event) {
	}
	default void onExpand(AttributeHolderA event) {
	}
	default void onFilter(AttributeHolderA event) {
	}
	default void onFocusLost(AttributeHolderA event) {
	}
	default void onGameStart(AttributeHolderA event) {
	}
	default void onGameStop(AttributeHolderA event) {
	}
	default void onImport(AttributeHolderA event) {
	}
	default void onInfo(AttributeHolderA event) {
	}
	default void onInit(AttributeHolderA event) {
	}
	/**
	 * The item callbacks come in opposite pairs (added and removed, selected and deselected, shown
	 * and hidden), and each member of a pair is overridden on its own.
	 */
	default void onItemAdded(AttributeHolderA event) {
	}
	default void onItemDeselected(AttributeHolderA event) {
	}
	default void onItemFocused(AttributeHolderA event) {
	}
	default void onItemHidden(AttributeHolderA event) {
	}
	default void onItemRemoved(AttributeHolderA event) {
	}
	default void onItemSelected(AttributeHolderA event) {
	}
	default void onItemShown(AttributeHolderA event) {
	}
	default void onItemUpdated(AttributeHolderA event) {
	}
	default void onLevelDown(AttributeHolderA event) {
	}
	default void onLevelUp(AttributeHolderA event) {
	}
	default void onLoad(AttributeHolderA event) {
	}
	default void onMarked(AttributeHolderA event) {
	}
	default void onMoved(AttributeHolderA event) {
	}
	default void onPause(AttributeHolderA event) {
	}
	default void onPlayerJoin(AttributeHolderA event) {
	}
	default void onPlayerLeave(AttributeHolderA event) {
	}
	default void onPreview(AttributeHolderA event) {
	}
	default void onRefresh(AttributeHolderA event) {
	}
	default void onReorder(AttributeHolderA event) {
	}
	default void onReset(AttributeHolderA event) {
	}
	default void onResize(AttributeHolderA event) {
	}
	default void onResized(AttributeHolderA event) {
	}
	default void onRollback(AttributeHolderA event) {
	}
	default void onRoundEnd(AttributeHolderA event) {
	}
	default void onRoundStart(AttributeHolderA event) {
	}
	/**
	 * The row callbacks are distinct from the item callbacks and from the node callbacks further
	 * down, so following a change to rows, items and nodes takes three overrides.
	 */
	default void onRowAdded(AttributeHolderA event) {
	}
	default void onRowChanged(AttributeHolderA event) {
	}
	default void onRowCleared(AttributeHolderA event) {
	}
	default void onRowCollapsed(AttributeHolderA event) {
	}
	default void onRowEdited(AttributeHolderA event) {
	}
	default void onRowExpanded(AttributeHolderA event) {
	}
	default void onRowFiltered(AttributeHolderA event) {
	}
	default void onRowFocused(AttributeHolderA event) {
	}
	default void onRowHidden(AttributeHolderA event) {
	}
	/**
	 * Locking, pinning, tagging and marking of rows each have an undo callback of their own
	 * (onRowUnlocked, onRowUnpinned, onRowUntagged, onRowUnmarked).
	 */
	default void onRowLocked(AttributeHolderA event) {
	}
	default void onRowMarked(AttributeHolderA event) {
	}
	default void onRowMoved(AttributeHolderA event) {
	}
	default void onRowPinned(AttributeHolderA event) {
	}
	default void onRowRemoved(AttributeHolderA event) {
	}
	default void onRowSelected(AttributeHolderA event) {
	}
	default void onRowShown(AttributeHolderA event) {
	}
	default void onRowSorted(AttributeHolderA event) {
	}
	default void onRowTagged(AttributeHolderA event) {
	}
	default void onRowUnlocked(AttributeHolderA event) {
	}
	default void onRowUnmarked(AttributeHolderA event) {
	}
	default void onRowUnpinned(AttributeHolderA event) {
	}
	default void onRowUntagged(AttributeHolderA event) {
	}
	default void onRowUpdated(AttributeHolderA event) {
	}
	default void onSave(AttributeHolderA event) {
	}
	default void onScoreChange(AttributeHolderA event) {
	}
	default void onSelectionChanged(AttributeHolderA event) {
	}
	default void onShow(AttributeHolderA event) {
	}
	default void onShutdown(AttributeHolderA event) {
	}
	default void onSort(AttributeHolderA event) {
	}
	default void onStart(AttributeHolderA event) {
	}
	default void onStop(AttributeHolderA event) {
	}
	default void onStyleChanged(AttributeHolderA event) {
	}
	default void onTimerTick(AttributeHolderA event) {
	}
	default void onTurnEnd(AttributeHolderA event) {
	}
	default void onTurnStart(AttributeHolderA event) {
	}
	/**
	 * onUpdate and onUpdated are two callbacks, as are onResize and onResized; overriding the
	 * wrong one compiles but leaves the intended one empty.
	 */
	default void onUpdate(AttributeHolderA event) {
	}
	default void onUpdated(AttributeHolderA event) {
	}
	default void onWarning(AttributeHolderA event) {
	}
	default void onAlarmCleared(TimeEvent event) {
	}
	default void onAlarmSet(TimeEvent event) {
	}
	default void onAlarmTriggered(TimeEvent event) {
	}
	default void onDayChanged(TimeEvent event) {
	}
	default void onHourChanged(TimeEvent event) {
	}
	default void onMinuteChanged(TimeEvent event) {
	}
	default void onMonthChanged(TimeEvent event) {
	}
	default void onSecondChanged(TimeEvent event) {
	}
	default void onSpeedChanged(TimeEvent event) {
	}
	default void onStepBack(TimeEvent event) {
	}
	default void onStepForward(TimeEvent event) {
	}
	default void onTimePaused(TimeEvent event) {
	}
	default void onTimeRefresh(TimeEvent event) {
	}
	default void onTimeReset(TimeEvent event) {
	}
	default void onTimeResumed(TimeEvent event) {
	}
	default void onTimeStarted(TimeEvent event) {
	}
	default void onTimeStopped(TimeEvent event) {
	}
	default void onTimeSync(TimeEvent event) {
	}
	default void onTimerElapsed(TimeEvent event) {
	}
	default void onTimerStarted(TimeEvent event) {
	}
	default void onTimerStopped(TimeEvent event) {
	}
	default void onWeekChanged(TimeEvent event) {
	}
	default void onYearChanged(TimeEvent event) {
	}
	/**
	 * From here to the end the callbacks take a ModelEvent, with the same need to match the
	 * parameter type exactly.
	 */
	default void onContextChanged(ModelEvent event) {
	}
	default void onNodeAdded(ModelEvent event) {
	}
	default void onNodeAttached(ModelEvent event) {
	}
	default void onNodeChanged(ModelEvent event) {
	}
	default void onNodeCollapsed(ModelEvent event) {
	}
	default void onNodeDetached(ModelEvent event) {
	}
	default void onNodeEdited(ModelEvent event) {
	}
	default void onNodeExpanded(ModelEvent event) {
	}
	default void onNodeFocused(ModelEvent event) {
	}
	default void onNodeHidden(ModelEvent event) {
	}
	default void onNodeLoaded(ModelEvent event) {
	}
	default void onNodeLocked(ModelEvent event) {
	}
	default void onNodeMoved(ModelEvent event) {
	}
	default void onNodeRelocated(ModelEvent event) {
	}
	default void onNodeRemoved(ModelEvent event) {
	}
	default void onNodeSaved(ModelEvent event) {
	}
	default void onNodeSelected(ModelEvent event) {
	}
	default void onNodeShown(ModelEvent event) {
	}
	default void onNodeUnlocked(ModelEvent event) {
	}
	default void onNodeUpdated(ModelEvent event) {
	}
	default void onNodeValidated(ModelEvent event) {
	}
	/**
	 * onReload takes a ModelEvent, unlike onLoad and onRefresh above, which take an
	 * AttributeHolderA, and onTimeRefresh, which takes a TimeEvent.
	 */
	default void onReload(ModelEvent event) {
	}
	default void onStructureChanged(ModelEvent event) {
	}
}
