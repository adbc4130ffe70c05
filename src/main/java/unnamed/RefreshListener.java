/*
 * Adapts a RefreshTarget to ActionListener2: each action refreshes the target's data first, then
 * its view.
 */
package unnamed;

class RefreshListener implements ActionListener2 {
    final RefreshTarget refresher;

    RefreshListener(RefreshTarget refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onAction() {
        refresher.refreshData();
        refresher.refreshView();
    }
}
