package unnamed;

class MainLauncher implements Runnable {
    @Override
    public void run() {
        new AddonManager().init(); // the application, made and readied as the program's start does
        RawMeasure m = new RawMeasure();

        EntryListDialog dialog = new EntryListDialog(m, null);

        dialog.setVisible(true);
    }
}
