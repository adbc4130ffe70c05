/*
 * Before each layout pass, resizes the owner's content to follow its container's width.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class ResizingPanel extends JPanel
{
  private static final long serialVersionUID = -5480653629449387824L;
  
  final LayoutHost owner;
  ResizingPanel( LayoutHost owner)
  { this.owner = owner; }

	@Override
	public void doLayout()
	{
	  // Set before super.doLayout so the new minimum applies in this pass; a 300-pixel-wide
	  // container gives 275 by 25.
	  owner.content.setMinimumSize( new Dimension( owner.container.getWidth() - 25, 25));
	  super.doLayout();
	}
}
