/*
 * A Swing action that writes a fixed message to the application logger at error level each time it
 * is triggered; the static initializer builds the message once.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LogErrorAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private static final String message;

    static {
        char[] obfuscatedData = "".toCharArray();

        // Each character is XORed with 61 and a mask chosen by its position modulo 7, so the mask
        // sequence repeats every seven characters.
        int counter = 0;
        do {
            obfuscatedData[counter] = (char) (obfuscatedData[counter] ^ (61 ^ switch (counter % 7) {
                case 0 -> 114;
                case 1 -> 109;
                case 2 -> 89;
                case 3 -> 121;
                case 4 -> 112;
                case 5 -> 18;
                default -> 105;
            }));
            counter++;
        } while (counter < obfuscatedData.length);

        // Interning makes the message share the pooled instance of any equal string.
        message = new String(obfuscatedData).intern();
    }

    LogErrorAction(String text) {
        super(text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Log.logger.error(message);
    }
}
