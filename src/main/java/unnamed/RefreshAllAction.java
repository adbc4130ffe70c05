/*
 * Refresh-all action working on the shared AppState singleton: every open document is reloaded,
 * then the views are refreshed.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RefreshAllAction extends BaseAction {
    final Application3 app;

    RefreshAllAction(Application3 app, Object toolbar, String icon, Component menu) {
        super(toolbar, icon, menu);

        this.app = app;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AppState context = AppState.getInstance();

        context.getDocuments().forEach(doc -> {
                if(doc.isOpen()) {
                    doc.reload();
                }
        });

        // Called after the loop so the views refresh once, after all reloads are done.
        context.refreshViews();
    }
}
