/*
 * Each time the owning dialog becomes visible, rebuilds its name combo box from the displayables
 * that are showing at that moment, using the dialog's shared name-to-displayable map.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultComboBoxModel;

class ComboRefreshListener extends ComponentAdapter {
	final RecordingDialog owner;

	ComboRefreshListener(RecordingDialog recordingDialog) {
		super();
		this.owner = recordingDialog;
	}

	@Override
	public void componentShown( ComponentEvent e) {
		RecordingDialog.isOpen();
		owner.nameCombo.removeItem( owner.nameCombo.getModel());
		owner.itemsByName.clear();

		for( Displayable c : AddonManager.getInstance().getDisplayables()) {
			// A later displayable with the same display name replaces the earlier one in the map,
			// so each name appears once in the combo.
			if( c.isShowing())
				owner.itemsByName.put( c.getDisplayName(), c);
		}

		owner.nameCombo.setModel( new DefaultComboBoxModel<String>( owner.itemsByName.keySet().toArray( new String[0])));
	}
}
