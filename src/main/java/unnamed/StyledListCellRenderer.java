package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyledListCellRenderer implements ListCellRenderer 
{
    protected DefaultListCellRenderer defaultRenderer;
    final InfoWindow infoWindow;

    StyledListCellRenderer(InfoWindow infoWindow)
    {
        this.infoWindow = infoWindow;
        defaultRenderer = new DefaultListCellRenderer();
    }
    
    @Override
    @SuppressWarnings("rawtypes")
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean hasFocus)
    {
        JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        Font font = null;
        Color foreground = null;
        Icon icon = null;
        String input = "";
        if (value instanceof Object[])
        {
            Object values[] = (Object[])value;
            font = (Font)values[0];
            foreground = (Color)values[1];
            icon = (Icon)values[2];
            input = (String)values[3];
        }
        else
        {
            font = list.getFont();
            foreground = list.getForeground();
            input = "";
        }
        if (!isSelected) 
        {
            renderer.setForeground(foreground);
        }
        if (icon != null)
        {
            renderer.setIcon(icon);
        }
        renderer.setText(input);
        renderer.setFont(font);
        return renderer;
    }
}
