/*
 * Extends the tree element with a transform matrix, created only when first needed, plus
 * references to a document, a layout state and a source string, and fulfils the Transformable
 * contract. Both applyTransform overloads create the matrix first if none exists and then change
 * it in place, so later calls build on earlier ones. getMetrics and describeStyles only read the
 * matrix through CloudUtils. The port-related methods report that there are no ports, and both
 * createModel overloads refuse to build a matrix.
 */
package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point3f;

public class TreeElementWithModel extends TreeElement implements Transformable {

    private static final String prefix;

    // Decodes the XOR-encoded prefix string
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int code;
            switch (i % 7) {
                case 0: code = 0x65; break;
                case 1: code = 0x75; break;
                case 2: code = 0x30; break;
                case 3: code = 0x5B; break;
                case 4: code = 0x69; break;
                case 5: code = 0x69; break;
                default: code = 0x5A; break;
            }
            chars[i] = (char) (chars[i] ^ (61 ^ code));
        }
        prefix = new String(chars).intern();
    }

    protected Matrix4 model;
    protected BaseState layout;
    protected Document3 document;
    protected String source;

    @Override
    public String describeStyles() {
        // The formatted matrix comes after the decoded prefix, following the inherited list of
        // style entries.
        return super.describeStyles() + prefix + CloudUtils.format(model);
    }

    @Override
    public Matrix4 getModel() {
        return model;
    }

    @Override
    public void setModel(Matrix4 model) {
        this.model = model;
    }
    @Override
    public boolean applyTransform(float x, float y, float z, boolean accumulate) {
        ensureModel();
        CloudUtils.transform(model, x, y, z);
        return true;
    }
    @Override
    public Point3f getMetrics() {
        try {
            // With no matrix yet, a new Point3f is returned without creating the matrix, so
            // reading metrics leaves the model null.
            if (model == null) {
                return new Point3f();
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }
        return CloudUtils.toPoint(model);
    }

    @Override
    public Matrix4 createModel(Matrix4d zref, Attributes2 eat, boolean isDeferred, boolean isClamped, boolean isFlat) {
        // In this class a matrix comes only from setModel or from ensureModel, never from either
        // createModel overload.
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix4 createModel(Matrix4d zref, Attributes2 eat, boolean isClamped, boolean isFlat) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean applyTransform(double x, double y, double z, boolean accumulate) {
        ensureModel();
        // The matrix is made sure to exist before the work is handed to the interface's default
        // implementation.
        return Transformable.super.applyTransform(x, y, z, accumulate);
    }
    private void ensureModel() {
        try {
            if (model == null) {
                // This runs only while model is null, so a matrix already given through setModel
                // is kept and transformed.
                model = CloudUtils.createMatrix();
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }
    public void setDocument(Document3 v) {
        this.document = v;
    }
    public void setSource(String v) {
        this.source = v;
    }
    public void setLayout(BaseState l) {
        this.layout = l;
    }
    public String getSource() {
        return source;
    }

    public BaseState getDocumentLayout() {
        // Reads the base state of the attached document rather than the layout field; without a
        // prior setDocument call this throws a NullPointerException.
        return getDocument().getBaseState();
    }

    public Document3 getDocument() {
        return document;
    }

    @Override
    public Feature2 getInlet(int remoteIndex) {
        // This node has no ports: inlets and outlets are null, every count is zero, nothing can be
        // linked and connect does nothing.
        return null;
    }

    @Override
    public Feature2 getOutlet(int remoteIndex) {
        return null;
    }

    @Override
    public int getInletCount() {
        return 0;
    }

    @Override
    public int getOutletCount() {
        return 0;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isLinkable(int remoteIndex) {
        return false;
    }

    @Override
    public int getPortCount() {
        return 0;
    }
    @Override
    public void connect(int remoteIndex, @NonNull Feature2 port) {
    }
}
