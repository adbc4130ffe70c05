/*
 * Menu item that runs a stored Runnable when clicked. It registers itself as its own action
 * listener, and actionPerformed calls run, which skips a null action. Its font comes from the
 * owner popup menu, and it paints itself non-opaque.
 */
package unnamed;

import annotations.Nullable2;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item that executes a runnable when selected.
 */
public class RunnableMenuItem extends JMenuItem 
    implements ActionListener, Runnable {

    private Runnable action;
    final StyledPopupMenu owner;
    
    public RunnableMenuItem(@Nullable2 StyledPopupMenu owner, @Nullable2 String name,
        @Nullable2 Icon icon, Runnable op) {
        super(name, icon);
        this.owner = owner;
        this.action = op;
        this.setFont(owner.font);
        this.addActionListener(this);
    }

    @Override
    public void paint(Graphics graphics) {
        final boolean selected = Binding.isActive();
        setOpaque(false);
        // When the action is disabled, the item is disarmed before it is painted.
        if (!isEnabledAction()){
            setArmed(false);
            if(!selected){
                setForeground(SwingStyles.getShadedDefault()); 
            }
        }else setForeground(SwingStyles.getShadedDefault());
        super.paint(graphics);
    }
 
    private boolean isEnabledAction(){
        // An action that is null or equal to CollectionUtil.NO_OP counts as disabled.
        return action == null ||
        action == CollectionUtil.NO_OP ?
        false : true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        run();
    }

    @Override
    public void run(){
        if(action != null){
            action.run();
        }
    }
}
