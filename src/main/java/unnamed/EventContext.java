package unnamed;

import annotations.NonNull;

/**
 *
 * An {@link EventContext} is how information about events is communicated to listeners.
 */
public class EventContext{

    private final Defaults2 source;
    private final EventType type;
    public final Object payload;
    public final Object secondary;

    /**
     *
     * Constructs a new event object.
     * @param source the object that originated the event
     * @param type the type of the event
     * @param primary an object representing extra data
     * about the event
     * @param secondary a second object representing extra data
     * about the event
     */
    public EventContext(Defaults2 source, EventType type, Object primary, Object secondary) {
        this.source=source;
        this.type=type;
        // Optional payload
        this.payload=primary;
        this.secondary=secondary;
    }

    /**
     *
     * Constructs a new event object without extra data.
     * @param source the object that originated the event
     * @param inType the type of the event
     */
    public EventContext(Defaults2 source, EventType inType) {
        this(source, inType, null, null);
    }

    public boolean hasFlag(int mask) {
        return type.hasFlag(mask);
    }

    public EventType getType() {
        return type;
    }

    public Defaults2 getSource() {
        return source;
    }

    public boolean hasPayload(@NonNull final Class<?> payloadType) {
        return payloadType.isInstance(payload);
    }

    private boolean hasPayloadAndSecondary(@NonNull final Class<?> primary, @NonNull final Class<?> secondary) {
        return primary.isInstance(payload) && secondary.isInstance(this.secondary);
    }

    public boolean matchesTypeAndPayload(final EventType expectedType, final Class<?> primary) {
        return type == expectedType && hasPayload(primary);
    }

    public boolean matchesTypeAndPayloads(final EventType expectedType, final Class<?> primary, final Class<?> secondary) {
        return type == expectedType && hasPayloadAndSecondary(primary, secondary);
    }

    public <T> T getPayload(Class<T> payloadType) {
        return CollectionUtil.cast(this.payload, payloadType, false);
    }
    public <T> T getSecondary(Class<T> payloadType) {
        return CollectionUtil.cast(secondary, payloadType, false);
    }
}
