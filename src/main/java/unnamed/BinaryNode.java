package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Represents a node with two operands and an operator.
 * 
 * The class provides:
 * <ul>
 * <li>Storage for operands and operator</li>
 * <li>Debug logging</li>
 * <li>Operator parsing and validation</li>
 * </ul>
 */
class BinaryNode implements ColumnRef
{
    /**
     * First operand of the binary expression.
     */
    @Nullable2
    protected ColumnRef first;
    
    /**
     * Second operand of the binary expression.
     */
    @Nullable2
    protected ColumnRef second;
    
    /**
     * Operator used in the binary expression.
     * Defines the relationship between the operands.
     */
    @NonNull
    protected Operator operator;
    
    /**
     * Whether the expression is negated.
     */
    protected boolean negated;

    @Override
    public String toString()
    {
        return String.format(strings[0], this.firstString(),
                (this.negated ? strings[1] : ""),
                this.operator.symbol(), this.secondString());
    }

    /**
     * Logs a debug message for this expression.
     * @param result The result to log
     * @param level The level number to log
     */
    public void logDebug(final Boolean result, final int level)
    {
        Log.logger.debug( String.format(strings[2], level, this.toString(), result.toString() ) );
    }

    public BinaryNode(final Operator op)
    {
        this(op, false);
    }

    public BinaryNode(Operator op, final boolean negate)
    {
        super();
        this.operator = ( op == null ? Operator.UNDEFINED : op);
        this.negated  =  negate;
    }

    public BinaryNode(final BinaryNode source)
    {
        super();
        this.operator = source.operator;
        this.negated  = source.negated;
        this.first    = source.first;
        this.second   = source.second;
    }

    /**
     * Exchanges the two operands.
     */
    public void swap()
    {
        ColumnRef temp = this.first;
        this.first = this.second;
        this.second = temp;
    }

    @Override
    public String operatorName()
    {
        return this.operator.symbol();
    }

    @Override
    public List<ColumnRef> children()
    {
        final List<ColumnRef> list = new ArrayList<>(3);
        list.add(first);
        list.add( new StringRef(this.operator.symbol()) );
        list.add(second);
        return list;
    }

    @Override
    public List<String> childStrings()
    {
        final List<String> list = new ArrayList<>(3);
        list.add(this.firstString());
        list.add(this.operator.symbol());
        list.add(this.secondString());
        return list;
    }

    @Override
    public boolean parseOperator(final String opToken)
    {
        final Operator op = Operator.find(opToken);
        if ( op == Operator.UNDEFINED )
            return false;
        
        this.operator = op;
        return true;
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public boolean isConstant()
    {
        return false;
    }

    @Override
    public boolean addChildren(List<ColumnRef> children)
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
      return first == null && second == null && operator == Operator.UNDEFINED;
    }

    public String firstString()
    {
      return Objects.toString(this.first);
    }

    public boolean isComplete()
    {
        if ( (this.operator == Operator.UNDEFINED)
                || (this.first == null)
                || (this.second == null) )
            return false;
        
        return true;
    }

    @Override
    public boolean isNegatable()
    {
        return false;
    }

    @Override
    public void setNegated(boolean negation)
    {
    }

    @Override
    public boolean isGroup()
    {
        return false;
    }

    @Override
    @Nullable2
    public Reference getRef()
    { return null; }

    @Override
    public boolean isSpecial()
    {
        return false;
    }
    
    /**
     * Create an independent copy of a node and return it after having applied the value resolver 
     * to each operand.
     * 
     * @param domain The value resolver used to resolve operands
     * @return A new node with resolved values, or null if domain is null
     */
    @Nullable2 
    public static BinaryNode copyApplying(final BinaryNode source, final Command2 domain)
    {
      if (domain == null) {
        return null;
      }
      BinaryNode replica = new BinaryNode(source);
      replica.applyTo(domain);
      return replica;
    }

    public Outcome applyTo(final Command2 command) {
      this.first = ScriptParser.evaluateRef(this.first, command);
      this.second = ScriptParser.evaluateRef(this.second, command);
      return Outcome.SUCCESS;
    }

    public String secondString()
    {
        return Objects.toString(this.second);
    }

    private static final String[] strings;
    static {
      String[] temp = new String[3];
      int count = 0;
      String data = "";
      int dataLen = "".length();
      char cycleType = '\n';
      int offset = -1;
      while (true) {
        ++offset;
        char[] chars = data.substring(offset, offset + cycleType).toCharArray();
        int i = 0;
        // decode the chunk in place; the first character is always processed
        do {
          int k;
          switch (i % 7) {
          case 0:
            k = 14; break;
          case 1:
            k = 90; break;
          case 2:
            k = 106; break;
          case 3:
            k = 32; break;
          case 4:
            k = 1; break;
          case 5:
            k = 34; break;
          default:
            k = 83; break;
          }
          chars[i] = (char) (chars[i] ^ (19 ^ k));
          ++i;
        } while (i < chars.length);
        temp[count++] = new String(chars).intern();
        offset += cycleType;
        if (offset >= dataLen) {
          break;
        }
        cycleType = data.charAt(offset);
      }
      strings = temp;
    }
}
