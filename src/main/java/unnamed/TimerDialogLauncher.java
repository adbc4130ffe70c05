package unnamed;

import java.util.HashMap;

class TimerDialogLauncher implements Runnable {

    @Override
    public void run() {
        try {
            TimerDialog frame = new TimerDialog(null, null, new HashMap<>(), new HashMap<>());
            frame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
