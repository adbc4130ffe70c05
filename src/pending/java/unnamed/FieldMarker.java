package unnamed;

public @interface FieldMarker {
}
