/*
 * Holds a node with an optional array of distances, a gradient config and an enabled flag. The
 * canonical constructor rejects a null node and demands a config only when distances are present,
 * and the shorter constructors route through it. Equality and hashing leave out enabled, so two
 * styles that differ only in that flag are equal.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.IntStream;

public record NodeStyle(
        BaseNode node, float[] distances, ColorGradient config,
        boolean enabled
) {
    private final static String label;

    // The label is stored encoded and decoded once here.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 39;
                    break;
            }
            // Each character is XORed with 73 ^ mask, where mask cycles through seven values by
            // index, so the same position in the cycle always uses the same key.
            chars[index] = (char) (chars[index] ^ (73 ^ mask));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    public NodeStyle(BaseNode node, float[] distances, ColorGradient config, boolean enabled) {
        Objects.requireNonNull(node);
        // A style without distances may carry a null config, which is what the single-argument
        // constructor relies on.
        if (!Util.isNullOrEmpty(distances)) {
            Objects.requireNonNull(config);
        }

        this.enabled = enabled;
        this.config = config;
        this.distances = distances;
        this.node = node;
    }

    /**
     * Builds a disabled style with no distances and no config.
     */
    public NodeStyle(Edge rvPointCloudOctreeNode) {
        this(rvPointCloudOctreeNode, null, null, false);
    }

    public NodeStyle(BaseNode node, float[] distances01, ColorGradient config) {
        // Enabled is derived from the distances: {0, 0.5} gives true, while {0, 0} or null gives
        // false.
        this(node, distances01, config, NodeStyle.hasPositive(distances01));
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(distances), node, config);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NodeStyle) {
            NodeStyle other = (NodeStyle) o;
            // The node is compared by identity, while distances are compared by content.
            return other.node == node && Arrays.equals(other.distances, distances) &&
                    Util.equal(other.config, config);
        }
        return false;
    }

    @Override
    public String toString() {
        // The node is never null here, because the constructor checks it.
        return label + node.toString();
    }

    public boolean isEmpty() {
        return Util.isNullOrEmpty(distances);
    }


    public static boolean hasPositive(float[] values) {
        if (Util.isNullOrEmpty(values)) {
            return false;
        }
        // Only strictly positive values count, so zeros and negatives alone give false.
        return IntStream.range(0, values.length).anyMatch(i -> values[i] > 0);
    }

    public int getCount() {
        // Null and zero-length distances both report a count of 0.
        if (isEmpty()) {
            return 0;
        }
        return distances.length;
    }
}
