package unnamed;

import annotations.NonNull;

import java.util.Objects;

import rv3D.NotNull;

/**
 * Associates a key with a value. Neither may be null.
 */
record KeyedValue(@NonNull @NotNull String key, @NonNull @NotNull Tag2 value) {

    KeyedValue {
        Objects.requireNonNull(value);
        Objects.requireNonNull(key);
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public Tag2 getValue() {
        return value;
    }
}
