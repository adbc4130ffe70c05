package unnamed;

import java.awt.Font;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ComponentUtils
{

    public static final LayoutBuilder layoutBuilder;

    private static Function<PropertyBinding, BaseEditor<?>> factory = null;

    public static void setFactory(Function<PropertyBinding, BaseEditor<?>> factory)
    {
        ComponentUtils.factory = factory;
    }

    private static Element3 resolveOrDefault(StatefulPanel target)
    {
        Element3 select = target == null ? null : SelectionManager.getCurrentSelectedItem();

        return select;
    }

    // Returns false as soon as one of the named methods is not redeclared by the subclass.
    public static <T> boolean isMethodOverridden(Class<T> baseClass, Class<? extends T> subClass, String... methodNames)
    {
        try
        {
            Method[] ms = baseClass.getMethods();

            for (Method type : ms)
            {
                String str = type.getName();

                Class<?>[] argumentTypes = type.getParameterTypes();

                for (String strInterface : methodNames)
                {
                    if (str.equals(strInterface))
                    {
                        Method method = subClass.getMethod(MethodNames.resolveName(str, subClass, argumentTypes),
                                argumentTypes);

                        if (method.getDeclaringClass() == type.getDeclaringClass())
                        {
                            return false;
                        }
                    }
                }
            }
        }
        catch (NoSuchMethodException | SecurityException e)
        {
            return false;
        }
        return true;
    }

    static BaseEditor<?> createEditor(PropertyBinding binding)
    {
        BaseEditor<?> out = null;
        ControlType type = binding.getType();

        if (factory != null)
        {
            out = factory.apply(binding);
            if (out != null)
            {
                return out;
            }
        }

        switch (type)
        {
            case LENGTH:
            case SURFACE:
            case VOLUME:
            case ANGLE:
            case TIME:
            case INTEGER:
            case SCALE:
            case PERCENTAGE:
            case PIPE_DIAM:
                if (binding instanceof BoundContext)
                {
                    out = new BoundEditor((BoundContext) binding);
                }
                else
                {
                    out = new BoundEditor(new BoundContext(binding.getName(), binding.getSupplier(),
                            binding.target, binding.attributes));
                }
                break;
            case POSITION3:
            case DISPLACEMENT3:
            case ANGLE3:
            case POSITION3_INVARIANT:
            case DISPLACEMENT3_INVARIANT:
            case ANGLE3_INVARIANT:
            case DISPLACEMENT3_LITERAL:
            case DISPLACEMENT2_LITERAL:
            case TUPLE2_LITERAL:
            case TUPLE2_INT:
                out = new VectorEditor(binding);
                break;
            case DIRECTION3:
            case DIRECTION3_INVARIANT:
                out = new ChoiceEditor(binding, new ComponentState(Placement.W), null);
                break;
            case VERTEX_LIST:
                out = new VertexListEditor((TypedContext) binding);
                break;
            case PROVIDER_LIST:
                out = new ProviderListEditor((TypedContext) binding);
                break;
            case CAMPAIGN_LIST:
                out = new CampaignListEditor((TypedContext) binding);
                break;
            case BOOLEAN:
                out = new BooleanEditor(binding);
                break;
            case MATRIX3:
            case MATRIX4:
                out = new MatrixEditor(binding);
                break;
            case STRING:
            case STRING_MULTILINE:
            case STRING_LOG:
            case HYPERPATH:
            case PATH:
            case FOLDER_PATH:
                out = new LabelEditor(binding);
                break;
            case EMPTY:
                out = new EmptyEditor(binding);
                break;
            case GENERIC_LIST:
                out = new GenericListEditor<>(binding);
                break;
            default:
                Log.logger.error(stringTable[7] + binding.getName() + " " + type + stringTable[9]
                        + binding
                        .getSupplier()
                        .toString()
                        .getClass()
                        .getSimpleName());
        }

        return out;
    }

    public static void parseArguments(String[] arguments, Attributes2 values, Attributes2 aliases, List<String> tokens)
    {
        values.reset();
        aliases.reset();
        tokens.clear();

        for (int index = 0; index < arguments.length; ++index)
        {
            String key = null;
            String value = null;
            String strAlias = null;
            boolean rest = false;
            String argument = arguments[index];
            argument = argument.replace("\t", "");
            argument = argument.trim();
            String[] expressions = argument.split("");

            for (int i = 0; i < expressions.length; ++i)
            {
                String[] expression = expressions[i].trim().split("");

                if (expression.length < 2)
                {
                    continue;
                }

                String token0 = expression[0].trim();
                StringBuilder builder = new StringBuilder(expression[1]);

                if (expression.length > 2)
                {
                    for (int k = 2; k < expression.length; ++k)
                    {
                        builder.append("" + expression[k]);
                    }
                }

                String token2 = builder.toString();
                token2 = token2.trim();

                if (token0.equals(stringTable[2]))
                {
                    strAlias = token2;
                }
                else if (token0.equals(stringTable[6]))
                {
                    value = token2;
                }
                else if (token0.equals(stringTable[0]))
                {
                    key = token2;
                }
                else if (token0.equals(stringTable[10]))
                {
                    rest = stringTable[8].equalsIgnoreCase(token2);
                }
            }

            if (key == null || value == null || strAlias == null)
            {
                continue;
            }

            values.define(key, value, rest);
            aliases.associate(key, strAlias);
            tokens.add(key);
        }
    }

    public static JLabel createLabel(String key)
    {
        JLabel label = new JLabel(key);
        Font font = label.getFont();

        label.setHorizontalAlignment(JLabel.LEFT);
        font = new Font(stringTable[1], Font.PLAIN, font.getSize() - 1);
        label.setFont(font);

        return label;
    }

    public static Binding createDefaultDescriptor()
    {
        Binding out = new Binding(null, null, null, NumberSpinner.class, 4, null);
        return out;
    }

    public static JComponent buildComponent(Action3 entry)
    {
        JComponent component = entry.getComponent();

        if (component == null)
        {
            String str = stringTable[11] + entry.getName();
            Log.logger.debug(str);
            component = new JLabel(str);
        }

        return component;
    }

    public static JComponent buildPanel(Action3[] entries)
    {
        JPanel panel = new JPanel();
        EmptyBorder border0 = new EmptyBorder(5, 5, 5, 5);
        EtchedBorder border1 = new EtchedBorder();
        CompoundBorder border = new CompoundBorder(border1, border0);

        panel.setLayout(layoutBuilder.build());

        panel.setBorder(border);
        panel.setOpaque(true);
        panel.setVisible(true);

        for (Action3 entry : entries)
        {
            if (entry != null)
            {
                JComponent component = ComponentUtils.buildComponent(entry);
                panel.add(component);
            }
        }

        return panel;
    }

    public static boolean partitionAndApply(List<Element3> nodes, List<BaseState> states)
    {
        if (nodes == null || states == null)
        {
            return false;
        }

        List<Element3> root = new ArrayList<Element3>();
        List<Element3> elems = new ArrayList<Element3>();
        List<BaseState> external = new ArrayList<BaseState>();
        List<BaseState> pending = new ArrayList<BaseState>();
        Application2 system = Application2.getInstance();
        int inserted = 0;

        for (Element3 node : nodes)
        {
            if (node.getParent() == null && !node.isEnabled() && !(node instanceof ConfigurableNode))
            {
                elems.add(node);
            }
            else
            {
                root.add(node);
            }
        }
        for (BaseState state : states)
        {
            if (state.isContainer() && state.isActive() && (state.isLeaf() || state.isExpandable()))
            {
                state.forEachItem(item -> pending.add(item));
                elems.addAll(state.getChildren());
            }
            else
            {
                if (state.getOwnerPoint() != null || state.isEnabled() || state.isDeletable())
                {
                    external.add(state);
                }
                else
                {
                    pending.add(state);
                }
            }
        }
        for (BaseState state : pending)
        {
            state.forEachElement(item ->
            {
                if (item instanceof ConfigurableNode)
                {
                    ConfigurableNode conf = (ConfigurableNode) item;
                    system.attach(conf, SelectionManager.getCurrentPointFallback());
                    system.remove(conf);
                }
            });
        }
        for (Element3 node : root)
        {
            system.remove(node);
            inserted++;
        }
        if (external.size() > 0)
        {
            for (BaseState state : external)
            {
                if (system.attachState(state, false, true))
                {
                    inserted++;
                }
            }
        }
        if (inserted != external.size() + root.size())
        {
            return false;
        }
        if (elems.size() > 0)
        {
            for (Element3 node : elems)
            {
                system.add(node);
            }
        }
        if (pending.size() > 0)
        {
            for (BaseState state : pending)
            {
                system.addState(state);
            }
        }
        return true;
    }
    
    // FIELDS

    private static final String[] stringTable;

    // Decodes the string table: length-prefixed chunks, each XOR-masked per character.
    static
    {
        String[] table = new String[12];
        int count = 0;

        String encoded = "";
        int n = encoded.length();
        char key1 = '\u0005';
        int j = -1;

        for (;;)
        {
            String chunk = encoded.substring(j += 1, j + key1);
            char[] value = chunk.toCharArray();

            for (int k = 0, l = value.length; l > k; k += 1)
            {
                int mask;

                switch (k % 7)
                {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 71;
                    break;
                }

                value[k] = (char) (value[k] ^ (31 ^ mask));
            }

            table[count++] = new String(value).intern();

            if ((j += key1) >= n)
            {
                break;
            }

            key1 = encoded.charAt(j);
        }

        encoded = "";
        n = encoded.length();
        key1 = '\b';
        j = -1;

        for (;;)
        {
            String chunk = encoded.substring(j += 1, j + key1);
            char[] value = chunk.toCharArray();

            for (int k = 0, l = value.length; l > k; k += 1)
            {
                int mask;

                switch (k % 7)
                {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 71;
                    break;
                }

                value[k] = (char) (value[k] ^ (127 ^ mask));
            }

            table[count++] = new String(value).intern();

            if ((j += key1) >= n)
            {
                break;
            }

            key1 = encoded.charAt(j);
        }

        stringTable = table;
        factory = null;
        layoutBuilder = new LayoutBuilder(stringTable[5], stringTable[3], stringTable[4]);
    }

	
}
