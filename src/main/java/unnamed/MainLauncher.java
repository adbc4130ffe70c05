package unnamed;

class MainLauncher implements Runnable {
    @Override
    public void run() {
        RawMeasure m = new RawMeasure();

        EntryListDialog dialog = new EntryListDialog(m, null);

        dialog.setVisible(true);
    }
}
