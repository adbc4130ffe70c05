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
    this.window.detailView.refresh();
  }

  final MainWindow5 window;
}
