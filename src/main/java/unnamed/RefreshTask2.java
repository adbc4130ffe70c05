/*
 * A Runnable that reloads the parent window's detail view each time it runs.
 */
package unnamed;

class RefreshTask2 implements Runnable
{
  RefreshTask2( MainWindow5 parent )
  {
    this.window = parent;
  }

  @Override
  public void run()
  {
    this.window.detailView.reload();
  }

  final MainWindow5 window;
}
