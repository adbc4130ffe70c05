/*
 * A Runnable that calls repaint on its stored ReportView each time it runs.
 */
package unnamed;

class RepaintRunnable implements Runnable{

	final ReportView view;

	RepaintRunnable(ReportView view){
		this.view = view;
	}

	@Override
	public void run(){
		view.repaint();
	}
}
