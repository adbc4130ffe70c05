/*
 * Supplies a named Swing action whose handler does nothing; it keeps the owning MainWindow2 in a
 * field the handler never reads.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * No-Op {@link ActionListener}
 */
@SuppressWarnings("serial")
class NoOpAction3 extends AbstractAction
{
	@SuppressWarnings("unused")
	final MainWindow2	owner;
	
	/**
	 * {@link NoOpAction3} Constructor
	 */
	NoOpAction3(final MainWindow2 own, final String nm)
	{
		super(nm);
		
		owner = own;
	}
	
	/**
	 * Do nothing.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		/* nothing */;
	}
}
