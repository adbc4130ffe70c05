package unnamed;

import java.awt.event.ActionListener;

/**
 * Kinds of notification entries, each built from the arguments it matches.
 */
public enum NotificationType {
    /** A message, args[0], with an optional action, args[1]. */
    MESSAGEWITHACTION;

    public boolean matches(Object... args) {
        // Only the first two arguments are checked; any further ones are ignored.
        return args.length >= 1 && args[0] instanceof String
                && (args.length == 1 || args[1] instanceof ActionListener);
    }

    public AttemptEvent create(Dialog2 presenter, Object... args) {
        MessagePanel panel = new MessagePanel(presenter);
        panel.setMessage((String) args[0]);
        // The casts hold only where matches gave true for the same arguments.
        if (args.length > 1) {
            panel.addActionListener((ActionListener) args[1]);
        }
        return panel;
    }
}
