/*
 * A key filter, tied to a key owner, that accepts every key event.
 */
package unnamed;

import java.awt.event.KeyEvent;

class KeyAcceptor implements KeyFilter {
  final KeyOwner owner;

  KeyAcceptor(final KeyOwner owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(final KeyEvent ev) {
    return true;
  }
}
