package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;

/**
 * Represents a property that can be queried and manipulated.
 * Properties have a name, a value type, getter and setter targets,
 * read and write visibility levels and an access state.
 * 
 * The class provides:
 * <ul>
 * <li>Property creation and management</li>
 * <li>Value retrieval and modification</li>
 * <li>Access level control</li>
 * <li>Property querying and filtering</li>
 * </ul>
 */
public class Property implements Validator
{
    /**
     * The name of this property.
     * This is the primary identifier for the property.
     */
    @NonNull
    protected final String name;
    
    /**
     * The type of value this property holds.
     */
    @NonNull
    protected ControlType valueType = ControlType.STRING;
    
    /**
     * The getter target for this property.
     */
    @Nullable2
    private DefaultTarget getter;
    
    /**
     * The setter target for this property.
     */
    @Nullable2
    private DefaultTarget setter;
    
    /**
     * The read visibility level of this property.
     */
    @NonNull
    protected Visibility2 readLevel = Visibility2.HIDE;
    
    /**
     * The write visibility level of this property.
     */
    @NonNull
    protected Visibility2 writeLevel = Visibility2.HIDE;
    
    /**
     * The access state of this property.
     */
    @NonNull
    protected AccessState access = AccessState.READ_ONLY;

    /**
     * The label and the title shown for this property.
     */
    @Nullable2
    private String label, title;
    
    public static final String nameKey;
    
    public static final String valueKey;
    
    /**
     * Shared static state, set during class initialization; its null-ness is checked in {@link #matchesAny}.
     */
    private static String currentContext;

    /**
     * Gets the name of this property.
     * 
     * @return the property name
     */
    public String getName()
    {
        return this.name;
    }
    
    @Override
    public String name()
    {
        return this.name;
    }

    @Override
    public boolean hasName(@Nullable2 String key)
    {
        return this.name.equalsIgnoreCase(key);
    }

    /** The label shown for this property, its name where none is set. */
    @Override
    public Messages getLabel()
    {
        return new Messages(this.label == null ? this.name : this.label);
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
    
    @Override
    public ControlType getValueType()
    {
        return this.valueType;
    }

    public DefaultTarget getGetter()
    {
        return this.getter;
    }

    @Override
    public Messages getMessages() {
      return getGetter();
    }

    public DefaultTarget getSetter()
    {
        return this.setter;
    }
    
    public Visibility2 getReadLevel()
    {
        return this.readLevel;
    }
    
    public Visibility2 getWriteLevel()
    {
        return this.writeLevel;
    }
    
    @Override
    public AccessState accessFor(Command2 domain) {
      AccessState accessState = domain instanceof Guard && ((Guard)domain).isReadOnly() ?
          AccessState.READ_ONLY : this.access;
      return accessState;
    }

    @Nullable2
    public static Property findByName(String name)
    {
        return allProperties().filter((p) -> { return p.hasName(name); }).findFirst().orElse((Property)null);
    }

    public static Stream<Property> allProperties() {
      RuleLoader loader = RuleLoader.getInstance();
      return loader.getItems();
    }

    public Property(@NonNull final String name) {
        super();
        this.name = Objects.requireNonNull(name);
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if ( !(obj instanceof Property) )
            return false;
        
        final Property oProp = (Property)obj;
        
        return ( this.getName().equalsIgnoreCase( oProp.getName() ) );
    }
    @Override
    public int hashCode()
    {
        return this.getName().toUpperCase().hashCode();
    }

    /**
     * Retrieves the current value for this property.
     * 
     * @return the current property value, or empty string if not found
     */
    public Object readValue(Command2 domain) {
      Object result;
      if (! (domain instanceof Guard) ) {
        Logger logger = Log.logger;
        String simpleName = domain.getClass().getSimpleName();
        logger.warn(strings[14], simpleName, getName());
        return null;
      }
      Guard guard = (Guard)domain;
      Object b = guard.getValue(getName());
      result = b instanceof String ? (String)b : "";
      return result;
    }

    /**
     * Sets a value for a property provided for a domain.
     */
    @Override
    public boolean writeValue(Command2 domain, final Object value, final boolean force) {
      if (! (domain instanceof Guard) ) {
        Logger logger = Log.logger;
        String name = getName();
        String string = strings[0];
        string = new StringBuilder(string).append(name).append(strings[17]).append(domain.getClass().getSimpleName()).toString();
        logger.error(string);
        return false;
      }
      Guard guard = (Guard)domain;
      if (value instanceof String) {
        String name = getName();
        guard.setValue(name, value, force);
      }
      return true;
    }

    public void setSetter(String setter)
    {
        this.setter = new DefaultTarget(setter);
    }
    
    public void setGetter(String getter)
    {
        this.getter = new DefaultTarget(getter);
    }
    
    public boolean setAccess(String access)
    {
        try
        {
            this.access = AccessState.valueOf(access);
            return true;
        }
        catch ( IllegalArgumentException iae )
        {
            Log.logger.error( access + strings[7] );
            return false;
        }
    }

    public boolean setValueType(String typeName)
    {
        final ControlType type = CollectionUtil.enumValue(ControlType.class, typeName);
        if ( type == null )
        {
            Log.logger.error( typeName + strings[5] );
            return false;
        }
        
        this.valueType = type;
        return true;
    }

    public boolean setReadLevel(String levelName)
    {
        try
        {
            this.readLevel = Visibility2.valueOf(levelName);
            return true;
        }
        catch (IllegalArgumentException ex) {}
        
        Log.logger.error( levelName + strings[9]);
        return false;
    }
    
    public boolean setReadLevel(Visibility2 level)
    {
        if (level == null) {
          return false;
        }
        this.readLevel = level;
        return true;
    }

    public boolean setWriteLevel(String levelName)
    {
        try {
          writeLevel = Visibility2.valueOf(levelName);
        } catch (IllegalArgumentException ieaex) {
          Log.logger.error(levelName + strings[1]);
          return false;
        }
        return true;
    }
    
    public static String readName(Guard domain) {
      return readString(domain, strings[4]);
    }

    public static String readString(Guard domain, String key) {
      Object b = domain.getValue(key);
      String string = b instanceof String ? (String)b : null;
      return string;
    }

    public String describe(final Command2 domain) {
      StringBuilder builder = new StringBuilder();
      String string = domain.textFor(this);
      if (! string.isEmpty()) {
        Messages messages = getMessages();
        builder.append(messages).append(strings[10]).append(string);
      }
      string = builder.toString();
      return string;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      String string = strings[16];
      builder.append(new StringBuilder(string).append(getName()).toString());
      string = strings[12];
      builder.append(new StringBuilder(string).append(getValueType()).toString());
      string = strings[6];
      DefaultTarget getter = getGetter();
      builder.append(new StringBuilder(string).append(getter).toString());
      string = strings[13];
      DefaultTarget setter = getSetter();
      builder.append(new StringBuilder(string).append(setter).toString());
      string = strings[15];
      Visibility2 readLevel = getReadLevel();
      builder.append(new StringBuilder(string).append(readLevel.name()).toString());
      string = strings[2];
      Visibility2 writeLevel = getWriteLevel();
      builder.append(new StringBuilder(string).append(writeLevel.name()).toString());
      string = strings[8];
      AccessState accessFor = accessFor(null);
      builder.append(new StringBuilder(string).append(accessFor.name()).toString());
      String string2 = builder.toString();
      if (Guard.current() != null)
        setCurrentContext("");
      return string2;
    }

    public static boolean matches(DataNode domain, NameMatcher candidate) {
      String string = readName(domain);
      return candidate.matches(string);
    }

    public static boolean matchesAny(DataNode domain, List<NameMatcher> candidates) {
      String current = getCurrentContext();
      if (CollectionUtil.isEmpty(candidates)) {
        return true;
      }
      int contextPresent = current != null ? 1 : 0;
      Iterator it = candidates.iterator();
      do {
        if (contextPresent == 0) {
          NameMatcher candidate = (NameMatcher)it.next();
          String string = readName(domain);
          if (candidate.matches(string)) {
            return true;
          }
          contextPresent = 1;
        } else {
          if (it.hasNext()) {
            contextPresent = 0;
            continue;
          }
          return false;
        }
      } while (true);
    }

    @Override
    public AccessState accessForScope(Scope scope) {
      return accessFor((Command2)(Object)scope);
    }

    @Override
    public Object readScopeValue(Scope scope) {
      return readValue((Command2)(Object)scope);
    }
    
    public static void setCurrentContext(String currentContext) {
      Property.currentContext = currentContext;
    }

    public static String getCurrentContext() {
      return currentContext;
    }

    private static final String[] strings;
    static {
      String[] temp = new String[18];
      int strCounter = 0;
      String data = "";
      int dataLen = "".length();
      setCurrentContext("");
      char cycleType = '\u001c';
      int offset = -1;
      int key = 19;
      boolean secondPart = false;
      while (true) {
        ++offset;
        char[] chars = data.substring(offset, offset + cycleType).toCharArray();
        int i = 0;
        // decode the chunk in place; the first character is always processed
        do {
          int k;
          switch (i % 7) {
          case 0:
            k = 64; break;
          case 1:
            k = 71; break;
          case 2:
            k = 125; break;
          case 3:
            k = 100; break;
          case 4:
            k = 121; break;
          case 5:
            k = 60; break;
          default:
            k = 112; break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ k));
          ++i;
        } while (i < chars.length);
        temp[strCounter++] = new String(chars).intern();
        offset += cycleType;
        if (offset < dataLen) {
          cycleType = data.charAt(offset);
          continue;
        }
        if (secondPart) {
          break;
        }
        // continue with the second data block
        secondPart = true;
        data = "";
        dataLen = "".length();
        cycleType = '\u0004';
        offset = -1;
        key = 9;
      }
      strings = temp;
      valueKey = strings[3];
      nameKey = strings[11];
    }
    
}
