/*
 * Caches an assembly's name and colour, looked up through MeshExporter, and matches other
 * assemblies by exact name.
 */
package unnamed;

import cadex.ModelData_Assembly;

import java.awt.Color;

final class AssemblyColorEntry {
    final String name;
    final Color color;

    public AssemblyColorEntry(ModelData_Assembly assembly) {
        this.color = MeshExporter.getColor(assembly);
        this.name = assembly.Name().toString();
    }

    public boolean matchesName(ModelData_Assembly part) {
        return part.Name().toString().equals(this.name);
    }
}
