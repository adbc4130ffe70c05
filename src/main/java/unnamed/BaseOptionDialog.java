package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class BaseOptionDialog extends JDialog implements
        ActionListener, PropertyChangeListener, KeyFilter, Command2 {

    protected JOptionPane optionPane;
    protected boolean accepted = false;

    /**
     * Label of the first option.
     */
    protected static final String label;

    /**
     * Possible option box results.
     */
    protected final static Messages[] options;

    private static final String[] strings;

    // Decodes the string table, then builds the options.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0007';
        int position = -1;
        int key = 9;
        boolean lastPart = false;
        while (true) {
            char[] chars = data.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
            } else if (!lastPart) {
                data = "";
                dataLength = "".length();
                partLength = '\u000b';
                position = -1;
                key = 127;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;

        label = strings[0];
        options = new Messages[]{new Messages(strings[0]), new Messages(strings[4])};
    }

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    /**
     * Returns true if the input has been accepted.
     */
    public boolean isAccepted() {
        return accepted;
    }

    public abstract boolean isReady();

    public BaseOptionDialog(final JFrame parent, final Messages title) {
        super(parent, true);

        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

        setResizable(false);
        setTitle(title.toString());

    }

    public void init(Component inputComponent) {
        //Create the JOptionPane.
        final JPanel jPanel = new JPanel();
        this.fillPanel(inputComponent, jPanel);

        final BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        optionPane = new JOptionPane(jPanel,
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(bi),
                options, options[0]);

        setContentPane(optionPane);
        //Handle window closing correctly.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new DialogWindowListener(this));

        addComponentListener(new DialogComponentListener(this));

        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(this);

        if (getOwner() != null) {
            setLocationRelativeTo(getOwner());
        }
    }

    /** 
     * Fills input panel to be displayed.  
     */
    protected abstract void fillPanel(Component inputComponent, JPanel jPanel);

    @Override
    public void actionPerformed(ActionEvent e) {
        
    }


    @Override
    public void propertyChange(PropertyChangeEvent e) {
       
        final String prop = e.getPropertyName();

        if (isVisible()
                && (e.getSource() == optionPane)
                && (strings[5].equals(prop) ||
                strings[2].equals(prop))) {
            final Object value = optionPane.getValue();

            if (value instanceof Messages) {
            	final Messages selectedValue = (Messages) value;
            	
                if (strings[1].equals(selectedValue.getKey())) {
                    accepted = true;
                }
            }

            
            Application2.getInstance().unregister(this);

            setVisible(false);
        }
    }
  
    @Override
    public boolean handleKey(KeyEvent e) {
        return isVisible();
    }
    
    @Override
    public void setVisible(boolean value) {
        
    	if (value) {

            Application2.getInstance().register(this);

        } else {

           Application2.getInstance().unregister(this);
        }

        super.setVisible(value);
    }
    
    /* (non-Javadoc)
     * @see unnamed.Command2#getProperties()
     */
    @Override
    public Stream<Column2> getProperties() {
        return Stream.of();
    }
    
    
    /* (non-Javadoc)
     * @see unnamed.Command2#getAccess(unnamed.Column2, java.lang.Object)
     */
    @Override
    public AccessState getAccess(Column2 column, Object target) {
        return AccessState.UNKNOWN;
    }
    
    /* (non-Javadoc)
     * @see unnamed.Command2#getHelpText()
     */
    public String getHelpText() {
        return strings[3];
    }

}
