package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextViewerDialog extends JDialog implements KeyFilter
{
    private static final String textKey;
    private static final long serialVersionUID = 1L;
    private JScrollPane scrollPane;
    private JTextArea textArea;
    private ActionListener escapeAction = event -> dispose();
    private static final String[] strings;

    static
    {
        String[] array = new String[ 28 ];
        int index = 0;
        String trailer = "";
        int offset = trailer.length();
        char length = '\u000e';
        int i = -1;
        // the first block is decoded with key 60, the second with key 56
        int key = 60;
        int type = -1;
        outerLoop:
        while ( true )
        {
            i += 1;
            String portion = trailer.substring( i, i + length );
            char[] chars = portion.toCharArray();
            int count = chars.length;
            int pos = 0;
            do
            {
                int mask;
                switch ( pos % 7 )
                {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 41;
                    break;
                }
                chars[ pos ] = (char) ( chars[ pos ] ^ ( key ^ mask ) );
                ++pos;
            }
            while ( pos < count );
            String string = new String( chars ).intern();
            array[ index++ ] = string;

            i += length;
            if ( i < offset )
            {
                length = trailer.charAt( i );
                continue;
            }

            if ( type == 0 )
            {
                strings = array;
                textKey = strings[ 14 ];
                break outerLoop;
            }

            trailer = "";
            offset = trailer.length();
            length = '\u001c';
            i = -1;
            key = 56;
            type = 0;
        }
    }

    public TextViewerDialog(final Window window, String title, final String hash,
        final String text)
    {
        super( window, Dialog.ModalityType.MODELESS );
        setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
        if ( CollectionUtil.isEmpty( title ) )
        {
            title = strings[ 8 ];
        }
        setTitle( title );
        final KeyStroke escapeStroke = KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0 );
        rootPane.registerKeyboardAction( this.escapeAction, escapeStroke,
            JComponent.WHEN_IN_FOCUSED_WINDOW );

        setIconImage( Toolkit.getDefaultToolkit().getImage(
            ServerKeyDialog.class.getResource( strings[ 22 ] ) ) );
        getContentPane().setLayout(
            new MigLayout( strings[ 9 ], strings[ 19 ], strings[ 17 ] ) );

        final JPanel panel = new JPanel();
        getContentPane().add( panel, strings[ 16 ] );
        panel.setLayout(
            new MigLayout( "", strings[ 21 ], strings[ 23 ] ) );

        final JLabel lblHash = new JLabel( strings[ 18 ] );
        lblHash.setFont( new Font( strings[ 7 ], 1, 12 ) );
        lblHash.setText( strings[ 20 ] + hash );
        panel.add( lblHash, strings[ 13 ] );

        this.scrollPane = new JScrollPane();
        getContentPane().add( this.scrollPane, strings[ 10 ] );

        this.textArea = new JTextArea();
        this.textArea.setLineWrap( true );
        this.textArea.setEditable( false );
        this.textArea.setText( text );
        this.scrollPane.setViewportView( this.textArea );

        addButtons( text );
        scrollToTop();

        // setMinimumSize and setPreferredSize force it an appropriate size
        setMinimumSize( new Dimension( 800, 600 ) );
        setPreferredSize( new Dimension( 100, 800 ) );
        setLocationRelativeTo( window );
    }

    private void addButtons(final String text)
    {
        int[] flags = Flags.get();

        final JPanel buttonPanel = new JPanel();
        int[] array = flags;
        getContentPane().add( buttonPanel, strings[ 15 ] );
        buttonPanel.setLayout( new MigLayout( strings[ 2 ],
            strings[ 5 ], strings[ 1 ] ) );

        // copy the text to the clipboard
        final JButton copyButton = new JButton( Messages.get(
            strings[ 24 ] ) );
        buttonPanel.add( copyButton, strings[ 12 ] );
        copyButton.setToolTipText( strings[ 26 ] );
        copyButton.addActionListener( event -> {
            try
            {
                final StringSelection selection = new StringSelection(
                    text );
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    selection, null );
            }
            catch ( final Exception e )
            {
                Log.logger.error( strings[ 25 ] );
            }
        } );

        final JButton openLogButton = new JButton( Messages.get( strings[ 6 ] ) );
        buttonPanel.add( openLogButton, strings[ 11 ] );

        final JButton openLogFolderButton = new JButton( Messages.get(
            strings[ 27 ] ) );
        buttonPanel.add( openLogFolderButton, strings[ 0 ] );

        final File[] logFiles = Log.findLatestFiles( Log.logDirectory, 1 );
        if ( logFiles.length == 0 )
        {
            openLogButton.setEnabled( false );
            openLogFolderButton.setEnabled( false );
        }

        if ( logFiles.length != 0 || array != null )
        {
            openLogButton.addActionListener( event -> ChangeSource.open(
                logFiles[ 0 ] ) );

            openLogFolderButton.addActionListener( event -> {
                ChangeSource.open( logFiles[ 0 ].getParentFile() );
            } );
        }

        final JButton closeButton = new JButton( Messages.get(
            strings[ 3 ] ) );
        buttonPanel.add( closeButton, strings[ 4 ] );
        closeButton.addActionListener( event -> setVisible( false ) );
    }

    /**
     * Moves the caret to the start of the text.
     */
    public void scrollToTop()
    {
        textArea.setCaretPosition( 0 );
    }

    @Override
    public void dispose()
    {
        // remove keystroke dispatcher
        AddonManager manager = AddonManager.getInstance();
        if ( manager != null )
        {
            manager.removeKeyFilter( this );
        }

        // dispose the dialog
        super.dispose();
    }

    @Override
    public void setVisible(final boolean b)
    {
        // add keystroke dispatcher
        AddonManager manager = AddonManager.getInstance();
        if ( manager != null )
        {
            manager.addKeyFilter( this );
        }

        // then set the dialog's visibility
        super.setVisible( b );
    }

    @Override
    public boolean isActiveOnKey(final KeyEvent e)
    {
        return isActive();
    }
}
