/*
 * Pairs a branch group and an enabled flag (initially true) with a fixed context.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class PickState2 {
  BranchGroup group;
  boolean     enabled = true;

  final Defaults2 context;

  public PickState2(Defaults2 context) {
    this.context = context;
  }
}
