/*
 * A JLabel copy menu that passes all of its arguments unchanged to CopyMenu's JLabel constructor.
 */
package unnamed;

import javax.swing.JLabel;

@Deprecated
public class LabelCopyMenu extends CopyMenu {
  public LabelCopyMenu(final JLabel label, String copyLabel, final String rowPrefix, final boolean copyHtml) {
    super(label,copyLabel,rowPrefix,copyHtml);
  }
}
