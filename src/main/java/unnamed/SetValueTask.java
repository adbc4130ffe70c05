/*
 * A Runnable that pushes one progress value, fixed at construction, to the parent window's
 * progress bar each time it runs.
 */
package unnamed;

class SetValueTask implements Runnable
{
  SetValueTask( MainWindow5 parent, int value )
  {
    this.window = parent;
    this.value = value;
  }

  @Override
  public void run()
  {
    this.window.progressBar.setProgressValue( this.value );
  }

  final MainWindow5 window;
  private final int value;
}
