/*
 * Input verifier that asks its ImportDialog2 to revalidate inputs and never blocks focus, because
 * it always returns true.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class LockingInputVerifier extends InputVerifier {

		final ImportDialog2 owner;
		
		LockingInputVerifier(ImportDialog2 owner) {
			this.owner = owner;
		}
		
		@Override
		public boolean verify(final JComponent jComponent) {
			this.owner.validateInputs();
			return true;
		}
	}
