/*
 * Item listener base that keeps the toolbar, icon and menu values from its constructor; its
 * itemStateChanged does nothing, so subclasses supply the behaviour.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class LabeledItemListener implements ItemListener {
    protected Object target = null;
    protected String label;
    protected Component component;

    public LabeledItemListener(Object toolbar, String icon, Component menu) {
        this.target = toolbar;
        this.label = icon;
        this.component = menu;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {

    }
}
