/*
 * Visitor that keeps one total of each part passed to Apply and each assembly entered through
 * VisitEnter.
 */
package unnamed;

import cadex.ModelData_Assembly;
import cadex.ModelData_Model;
import cadex.ModelData_Part;

final class ModelPartCounter extends ModelData_Model.VoidElementVisitor {
    final MeshExporter model;
    /**
     * Combined count of parts and assemblies; read it after the traversal.
     */
    int count = 0;

    ModelPartCounter(final MeshExporter model) {
        this.model = model;
    }

    public void Apply(final ModelData_Part part) {
        ++this.count;
    }

    public boolean VisitEnter(final ModelData_Assembly assembly) {
        ++this.count;
        // Returns true for every assembly, so none is filtered out.
        return true;
    }
}
