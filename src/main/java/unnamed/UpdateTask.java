/*
 * A Runnable that reloads the listener of the given ModelViewPanel each time it runs.
 */
package unnamed;

class UpdateTask implements Runnable
{
  UpdateTask( ModelViewPanel parent )
  {
    this.panel = parent;
  }

  @Override
  public void run()
  {
    this.panel.listener.reload();
  }

  final ModelViewPanel panel;
}
