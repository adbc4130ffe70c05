/*
 * A record binding a camera, a slot point, an anchor type, a field-of-view value and its owning
 * panel, whose equality looks only at the camera while its hash mixes four components. Record
 * fields are final, so setSlot changes the existing slot point instead of replacing it. A static
 * counter starting at 35 drives defaultLimit. Log and toString texts come from a string table
 * built once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import geometry.Point32;

import java.util.Objects;

import rv3D.NotNull;

/**
 * Abstracts a camera on a panel.
 */
public record CameraState (
        @NonNull @NotNull Camera locator, @NonNull @NotNull Point32 slot, @NonNull @NotNull Anchor cameraType, @NonNull @NotNull Double fov,
        @NonNull @NotNull PovPanel parent
) {

    /**
     * Shared by every instance; because defaultLimit returns 50 only when this is 0, the starting
     * value of 35 makes it return 0.
     */
    private static int counter = 35;

    /**
     * The slot component cannot be reassigned, so the new value goes through set on the existing
     * Point32, and any caller holding getSlot() sees the change.
     */
    public void setSlot(Point32 slot) {
        this.slot.set(slot);
    }

    public CameraState( @NonNull PovPanel parent, @NonNull Camera locator, @NonNull Double fov, @NonNull Anchor aType )
    {
        // Only the camera is null-checked here, with a message from the string table; the slot
        // always starts as a fresh Point32.
        this(Objects.requireNonNull(locator, strings[3]), new Point32(), aType, fov, parent);

        // Element 1 of a new stack trace is the frame that called this constructor, and its method
        // name is logged.
        StackTraceElement ste = new Throwable().getStackTrace()[1];

        // The log line runs after this(...), so toString can already read parent and locator.
        Log.logger.debug( strings[2] + this + strings[1] + ste.getMethodName() );
    }

    @Override
    public String toString() {
        // Reads the panel title and the camera name, so both parent and locator must be non-null
        // here.
        return strings[4] + parent.getTitle() + strings[0] + locator.getName();
    }

    @Nullable2
    public String getLocatorName() {
        // Returns null when no camera is set, since the canonical constructor does not check the
        // locator.
        return locator != null ? locator.getName(): null;
    }

    @Override
    public int hashCode()
    {
        // XORs four component hashes; the parent panel is left out.
        return locator.hashCode() ^ cameraType.hashCode() ^ fov.hashCode() ^ slot.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Two states with the same camera are equal even when their slot, type, fov or panel
        // differ.
        return ( obj instanceof CameraState ) && isSameLocator( (CameraState) obj );
    }

    /**
     * A null other gives false, two null cameras count as the same, and otherwise Camera.equals
     * decides.
     */
    public boolean isSameLocator(final CameraState other)
    {
        if (other == null)
        {
            return false;
        }

        final Camera thisCamera  = this.locator;
        final Camera otherCamera = other.locator;

        if (thisCamera == null)
        {
            return otherCamera == null;
        }

        return thisCamera.equals(otherCamera);
    }

    @NonNull
    public Camera getLocator() {
        return locator;
    }

    @NonNull
    public Point32 getSlot() {
        return slot;
    }

    @NonNull
    public Anchor getCameraType() {
        return cameraType;
    }

    @NonNull
    public Double getFov() {
        return fov;
    }

    @NonNull
    public PovPanel getParent() {
        return parent;
    }

    public static void setCounter( int counter )
    {
        CameraState.counter = counter;
    }

    public static int getCounter()
    {
        return counter;
    }

    public static int defaultLimit()
    {
        // With the counter at 0 this returns 50; for any other value, such as the default 35, it
        // returns 0.
        return getCounter() == 0 ? 50: 0;
    }

    static private final String[] strings;

    static
    {
        // Five entries, filled in order as each segment is decoded.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment's length is given here; each later length is the char right after the
        // previous segment, which position++ then skips.
        char segmentLength = 3;
        int position = -1;
        int key = 60;
        boolean secondPart = false;

        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            // every segment has its first character decoded, whatever its length
            do
            {
                char c = chars[index];

                // Each char is XORed with the key and a constant picked by index mod 7, so index 7
                // uses the same constant as index 0.
                switch (index % 7)
                {
                case 0  -> c ^= key ^ 124;

                case 1  -> c ^= key ^  32;

                case 2  -> c ^= key ^  99;

                case 3  -> c ^= key ^  22;

                case 4  -> c ^= key ^  59;

                case 5  -> c ^= key ^  89;

                default -> c ^= key ^  42;

                }

                chars[index] = c;
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < dataLength)
            {
                segmentLength = data.charAt(position);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            // the remaining strings come from a second table with another key
            data = "";
            dataLength = data.length();
            // This is the char '1', whose numeric value is 49, so the second table's first segment
            // is 49 chars long.
            segmentLength = '1';
            position = -1;
            key = 104;
            secondPart = true;
        }

        strings = decoded;
    }
}
