/*
 * Wraps a target so that running this task calls its refresh method.
 */
package unnamed;

class RefreshTask implements Runnable {
  final RefreshTarget owner;

  RefreshTask(final RefreshTarget target) {owner = target;}

  @Override
public void run () {owner.refresh();}
}
