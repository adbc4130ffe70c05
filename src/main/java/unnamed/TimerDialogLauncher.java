package unnamed;

import java.util.HashMap;

class TimerDialogLauncher implements Runnable {

    @Override
    public void run() {
        try {
            TimerDialog frame = new TimerController(1000L / 30, new HashMap<>(), new HashMap<>()).getDialog();
            frame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
