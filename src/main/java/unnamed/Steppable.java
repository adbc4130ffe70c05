/*
 * Items that expose child flags and carry event listeners kept in ListenerRegistry under the item
 * itself. Listeners come in through addListener or onEvent, which wraps a runnable or handler in a
 * listener filtered by event kind. fire builds an AttemptEvent, and dispatch sets its target,
 * calls begin and passes it to each registered listener in the registry's order, checking the
 * event's delivery flag after each one.
 */
package unnamed;

public interface Steppable {
  DebugFlags[] getChildren();

  /**
   * The default ignores the appearance and returns the same array as the no-argument form, so
   * implementers override it only when children depend on appearance.
   */
  public default DebugFlags[] getChildren(Appearance2 a) {
    return getChildren();
  }

  @Deprecated
  public void attach(DebugFlags anim, Attributes2 param);

  /**
   * Compares by identity rather than equals, so an equal but distinct flag is not found; a null
   * children array counts as no match.
   */
  public default boolean contains(DebugFlags subject, Appearance2 a) {

      DebugFlags[] children = getChildren(a);
      if (children == null) {
        return false;
      }
    
      for (DebugFlags id : children) {
        if (id == subject) {
          return true;
        }
      }
      return false;
    
  }
  
  public default void addListener(Listener listener) {
    ListenerRegistry.add(this, listener);
  }

  public default void removeListener(Listener listener) {
    ListenerRegistry.remove(this, listener);
  }

  /**
   * The returned listener is the filtering wrapper, so it is what must be passed to
   * removeListener; ANYTHING matches every kind.
   */
  public default Listener onEvent(EventKind eventType, Runnable runnable) {
    Listener listener = new Listener() {
      @Override
      public void handle(AttemptEvent e) {
        if (eventType == EventKind.ANYTHING ||
          e.getKind() == eventType) {
          runnable.run();
        }
      }
    };
    addListener(listener);
    return listener;
  }

  public default Listener onEvent(EventKind eventType, Listener eventHandler) {
    Listener listener = new Listener() {
      @Override
      public void handle(AttemptEvent e) {
        if (eventType == EventKind.ANYTHING ||
          e.getKind() == eventType) {
          eventHandler.handle(e);
        }
      }
    };
    addListener(listener);
    return listener;
  }

  public default void clearListeners() {
    ListenerRegistry.clear(this);
  }

  public default void dispatch(AttemptEvent ev) {
      // This overwrites any target given at construction, so listeners always see the dispatching
      // item as the target.
      ev.setTarget(this);
      ev.begin();
      for (Listener listener : ListenerRegistry.listenersOf(this)) {
        listener.handle(ev);
          // delivery goes on only while the event reports true here
          if (!ev.isStopped()) {
            return;
          }
        }
      
  }

  public default void fire(EventKind t) {
    AttemptEvent event = new AttemptEvent(t, this);
    dispatch(event);
  }

  public default void fire(EventKind t, Attributes2 param) {
    
      // A null param goes to the two-argument constructor, which supplies a new Attributes2, so
      // listeners are not handed null attributes.
      if (param == null) {
        AttemptEvent event = new AttemptEvent(t, this);
        dispatch(event);
        return;
      }
    
    AttemptEvent event = new AttemptEvent(t, this, param);
    dispatch(event);
  }

  /** An event that a steppable item sends to its listeners: its kind, its target and its attributes. */
  class AttemptEvent {
    private final EventKind kind;
    private final Attributes2 attributes;
    private Object target;
    private boolean delivering;

    public AttemptEvent(EventKind kind, Object target) {
      this(kind, target, new Attributes2());
    }

    public AttemptEvent(EventKind kind, Object target, Attributes2 attributes) {
      this.kind = kind;
      this.target = target;
      this.attributes = attributes;
    }

    public EventKind getKind() {
      return kind;
    }

    public Object getTarget() {
      return target;
    }

    public void setTarget(Object target) {
      this.target = target;
    }

    public Attributes2 getAttributes() {
      return attributes;
    }

    /** Starts the delivery to the listeners. */
    public void begin() {
      delivering = true;
    }

    /** True while the delivery goes on to the next listener. */
    public boolean isStopped() {
      return delivering;
    }
  }
}
