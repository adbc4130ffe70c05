package unnamed;

import annotations.NonNull;

import config.AppConfig;
import app.resource.Context;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Abstract dialog window with a tool bar that can hold a toggle for keeping
 * the window always on top.
 */
@Deprecated
public abstract class ToolDialog extends JDialog implements KeyFilter {
   /** The tool bar */
   protected JToolBar toolBar;   
   
   protected TabManager model;
  
   /** true if the ARROW, HOME and END keys are reported as navigation keys */
   protected boolean navigationEnabled = false;
   
   /** component for setting the window always on top */
   protected JRadioButton alwaysOnTopBox = null;


  
   /**
    * 
    * @return whether the always-on-top toggle is selected
    */
   public boolean isPinned() {
      return alwaysOnTopBox.isSelected();
   }


   /**
    * Constructor.
    * 
    * @param window the owner window
    * @param settings attributes passed to {@link #buildContent}
    */
   protected ToolDialog(final Window window, final Attributes2 settings) {
      this(window, settings,strings[2]);
      
   }
   protected ToolDialog(final Window window, final Attributes2 settings, @NonNull String iconPath) {
	      super(window);
	      configureWindow();
	      applyIcon(iconPath);
	      initToolBar(true);
	      buildContent(settings);
	      addToolBar();
	      layoutWindow();
	 }
   private void applyIcon(String iconPath) {
	      AbstractResource<BufferedImage> icon = Context.DEFAULT.load(iconPath);
	      icon = icon.resized(AppConfig.iconSize());
	      setIconImage(icon.get());
	 }


   protected void configureWindow() {
	      setAlwaysOnTop(false); // not always on top
	      addWindowFocusListener(new WindowFocusTracker(this));
	      setTitle(strings[3]);
	      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	 }
   
   protected void initToolBar(boolean alwayOnTopToggle) { 
      // Create the tool bar
      toolBar = new JToolBar(SwingConstants.HORIZONTAL);
      toolBar.setFloatable(false);     
      if (!alwayOnTopToggle)
         return;
           
      AlwaysOnTopAction3 alwaysOnTopAction = new AlwaysOnTopAction3(this, "");      
       List<String> alwaysOnTopStrings = ButtonFactory.createLabels(new String[] {strings[6], strings[4], strings[8], strings[1]});
       Messages alwaysOnTopMessages = new Messages(strings[7]);  
       alwaysOnTopBox = ButtonFactory.createToggle(
			Messages.COMMON,
			alwaysOnTopStrings, strings[0],
			null,
			alwaysOnTopAction, 
			alwaysOnTopMessages, 
			32);
	      
	  alwaysOnTopBox.setSelected(isAlwaysOnTop()); // Update the button state
	  toolBar.add(alwaysOnTopBox);
	}
   
   /**
    * Builds the main content of the window.
    * @param settings attributes passed to the constructor
    */
   protected abstract void buildContent(final Attributes2 settings);
   
   /**
    * Adds the tool bar to the content pane.
    */
   protected void addToolBar() {
	   getContentPane().add(strings[5], toolBar);
   }
   
   protected void layoutWindow() {
	 
      pack();
      setLocationByPlatform(true);    // let the host platform decide
      setSize(500, 400);
      setLocationRelativeTo(getParent());
  }


   @Override
	public void setVisible(boolean visible) {
	      int mode = ScreenState.mode();
		 if(visible){
		    Application2.windows().attach(this);
			  if (mode == 0){
				  Application2.windows().detach(this);
			  }
		 }
		 else{
			 Application2.windows().detach(this);
		 }
		 super.setVisible(visible);
	}
   
   /**
    * Method that determines whether the supplied key event should be passed to 
    * the child or should be acted on by the parent frame.
    * @param ev the supplied event
    * @return true if the key is an arrow, home or end key and navigation is enabled
    */
   @Override
   public boolean isNavigationKey(KeyEvent ev){
	   if (navigationEnabled){
		   int code = ev.getKeyCode();
		   switch (code) {  
		   case KeyEvent.VK_HOME:
		   case KeyEvent.VK_END:
		   case KeyEvent.VK_LEFT:
		   case KeyEvent.VK_RIGHT:
		   case KeyEvent.VK_UP:
		   case KeyEvent.VK_DOWN:
			   return true;
		   default:
			   return false;
		   }
	   }
	   return false;
   }
   private static final String[] strings;
   static {
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\n';
      int position = -1;
      nextChunk:
      while (true) {
         int key = 16;
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         int stage = -1;
         while (true) {
            int mode = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int salt = key;
            int checking;
            if (charCount <= 1) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  if (charCount <= index) {
                     String value = new String(chars).intern();
                     switch (mode) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(position);
                              break;
                           }
                           strings = decoded;
                           break nextChunk;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(position);
                              continue nextChunk;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u001c';
                           position = -1;
                           break;
                     }
                     key = 122;
                     position++;
                     chunk = packed.substring(position, position + chunkLength);
                     stage = 0;
                     break;
                  }
                  checking = 0;
                  continue;
               }
               int mixKey = salt;
               char[] target = chars;
               int at = index;
               while (true) {
                  char current = target[at];
                  int mask;
                  switch (index % 7) {
                     case 0:
                        mask = 45;
                        break;
                     case 1:
                        mask = 36;
                        break;
                     case 2:
                        mask = 29;
                        break;
                     case 3:
                        mask = 10;
                        break;
                     case 4:
                        mask = 118;
                        break;
                     case 5:
                        mask = 78;
                        break;
                     default:
                        mask = 10;
                        break;
                  }
                  target[at] = (char) (current ^ (mixKey ^ mask));
                  index++;
                  if (salt != 0) {
                     checking = 1;
                     break;
                  }
                  mixKey = salt;
                  target = chars;
                  at = salt;
               }
            }
         }
      }
   }
   
   
}
