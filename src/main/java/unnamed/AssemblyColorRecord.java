/*
 * Records an assembly's name and its colour from MeshExporter, and checks other assemblies for an
 * exact, case-sensitive name match.
 */
package unnamed;

import cadex.ModelData_Assembly;

import java.awt.Color;

final class AssemblyColorRecord {
    final String name;
    final Color color;

    public AssemblyColorRecord(ModelData_Assembly part) {
        this.color = MeshExporter.getColor(part);
        this.name = part.Name().toString();
    }

    public boolean matchesName(ModelData_Assembly part) {
        return part.Name().toString().equals(this.name);
    }
}
