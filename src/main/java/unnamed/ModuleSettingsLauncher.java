package unnamed;

class ModuleSettingsLauncher implements Runnable {

    @Override
    public void run() {
        try {
            ModuleSettingsPanel frame = new ModuleSettingsPanel(null, null, null);
            frame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
