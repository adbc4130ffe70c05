package unnamed;

import java.util.Objects;

/**
 * Key made of a camera, a name, an anchor and a shared flag.
 * A key whose shared flag is set never equals any key.
 */
public class LookupKey {
	final Camera source;
	final String name;
	final Anchor kind;
	final boolean shared;

	public LookupKey(Camera source, String name, Anchor kind, boolean shared) {
		this.source = source;
		this.name = name;
		this.kind = kind;
		this.shared = shared;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LookupKey other))
			return false;
		if (shared || other.shared)
			return false;
		return kind.equals(other.kind)
			&& name.equals(other.name)
			&& source.equals(other.source)
			&& source.isFlat() == other.source.isFlat();
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, name, kind);
	}
}
