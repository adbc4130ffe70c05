package unnamed;

import geometry.Matrix4d;

import java.io.File;
import java.util.Observable;

/**
 * A {@link SelectableItem} that observers can watch: the model read from a source file, a local one or a
 * user-defined one; {@link #copyFrom(SelectableItem)} notifies the observers.
 */
public class ImportSource extends Observable implements SelectableItem {

	private File sourceFile;
	private Matrix4d matrix;
	private final SourceKind kind;
	private String name;
	private ItemGroup2 group;

	public ImportSource(File sourceFile, SourceKind kind) {
		this(sourceFile, null, kind, null, null);
	}

	public ImportSource(File sourceFile, Matrix4d matrix, SourceKind kind, String name, ItemGroup2 group) {
		this.sourceFile = sourceFile;
		// The matrix is copied so later changes to the caller's matrix don't move this source;
		// null gives the identity.
		this.matrix = matrix != null ? new Matrix4d(matrix) : identity();
		this.kind = kind;
		this.name = name;
		this.group = group;
	}

	public ImportSource(ImportSource other) {
		// The matrix is copied again by the constructor; file, name and group are shared.
		this(other.sourceFile, other.matrix, other.kind, other.name, other.group);
	}

	private static Matrix4d identity() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	public SourceKind getKind() {
		return kind;
	}

	@Override
	public Matrix4d getTransformMatrix() {
		return matrix;
	}

	@Override
	public ItemGroup2 getGroup() {
		return group;
	}

	/** Takes over the placement of the given item and tells the observers. */
	public void copyFrom(SelectableItem item) {
		// Copied so later edits of the other item's matrix don't reach this one. File and name
		// come over only from another ImportSource; the kind never changes.
		this.matrix = new Matrix4d(item.getTransformMatrix());
		this.group = item.getGroup();
		if (item instanceof ImportSource) {
			this.sourceFile = ((ImportSource) item).sourceFile;
			this.name = ((ImportSource) item).name;
		}
		// Without setChanged, notifyObservers tells no one.
		setChanged();
		notifyObservers(item);
	}

	@Override
	public String toString() {
		// Name first, then the file's name, then the kind.
		return name != null ? name : sourceFile != null ? sourceFile.getName() : String.valueOf(kind);
	}
}
