/*
 * Walks a CAD scene graph as a visitor and turns each part's poly or B-rep representation into
 * calls on a MeshExporter. Entering an instance, assembly or part pushes an appearance color on
 * the exporter, and leaving it pops that color. Instances also push the accumulated
 * transformation, so parts are emitted in root coordinates. Assemblies with usable names are
 * tracked on their own stack and checked on leave, and each visited element's property table goes
 * onto a property stack. The transform stack must be seeded before visiting, since it is peeked
 * without checks.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Assembly;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Instance;
import cadex.ModelData_Model;
import cadex.ModelData_Part;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PropertyTable;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Texture;
import cadex.ModelData_TextureSet;
import cadex.ModelData_Transformation;

import annotations.Nullable2;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class CadModelVisitor extends ModelData_Model.VoidElementVisitor
{
	public abstract void setDepth(Element3 node, int depth);

	/**
	 * Name of the most recently entered instance; VisitLeave does not reset it, so partName keeps
	 * preferring it afterwards.
	 */
	private String currentName;

	/**
	 * Filled by TextureCollector during appearanceOf; pathFor returns null for an appearance with
	 * no recorded path.
	 */
	protected final Map<ModelData_Appearance, Path> pathByAppearance = new HashMap<>();

	public final Path pathFor(ModelData_Appearance a)
	{
		return pathByAppearance.get(a);
	}

	/**
	 * The output to which to send data.
	 */
	protected final MeshExporter output;

	/**
	 * The stack of data used to correspond an assembly with a color.
	 */
	private Stack<AssemblyColorEntry> assemblyStack = new Stack<>();

	/**
	 * The most recent part name, recorded each time an assembly is entered.
	 */
	public final List<String> assemblyNames = new ArrayList<>();
	
	/**
	 * The property groups of the elements being visited.
	 */
	protected final Stack<AttributeSet> propertyStack = new Stack<>();
	
	/**
	 * The property group taken from the top of the property stack when an assembly is entered.
	 */
	protected AttributeSet currentTable;

	/**
	 * The counter that keeps track of the depth in the model tree
	 * being iterated.
	 */
	protected final IntHolder depthCounter = new IntHolder(0);

	/**
	 * The number of parts processed thus far.
	 */
	private int partCount = 0;

	/**
	 * The part names recorded in the iteration thus far.
	 */
	public List<String> partNames = new ArrayList<>();

	/**
	 * The stack of transformations from the root to the CAD element currently being visited.
	 */
	protected final Stack<ModelData_Transformation> transformStack = new Stack<>();

	/**
	 * The layers of elements being processed.
	 */
	protected final Stack<NodeEntry> layerStack = new Stack<>();

	/**
	 * The name of the part most recently processed.
	 */
	protected String currentPartName = "";

	/**
	 * Cached once so colorFor can classify an element by comparing its TypeId() against these
	 * values.
	 */
	static final int assemblyTypeId, instanceTypeId, partTypeId;

	private static final String[] strings;
	
	// XOR-decodes the stored texts, which come in two blocks of length-prefixed chunks
	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Each chunk's length is read from the character just before it, starting from this
		// initial value.
		char chunkLength = 'K';
		int offset = -1;
		int key = 92;
		boolean secondBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 26; break;
				case 1: mask = 101; break;
				case 2: mask = 56; break;
				case 3: mask = 22; break;
				case 4: mask = 73; break;
				case 5: mask = 4; break;
				default: mask = 13;
				}
				// Each character is XORed with key ^ mask, and the mask cycles through seven
				// values by position within the chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// The loop runs over exactly two blocks; the second has its own start length and key.
			if (secondBlock)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 'Y';
			offset = -1;
			key = 30;
			secondBlock = true;
		}
		strings = decoded;
		assemblyTypeId = ModelData_Assembly.GetTypeId();
		instanceTypeId = ModelData_Instance.GetTypeId();
		partTypeId = ModelData_Part.GetTypeId();
	}
	
	/**
	 * Returns the session id of the output.
	 */
	protected String getBaseName() {
		return output.getSessionId();
	}

	/**
	 * Returns the output name.
	 */
	protected String getSuffix() {
		return output.getOutputName();
	}

	/**
	 * Creates a new visitor
	 *
	 * @param output  The output to which to send data
	 */
	protected CadModelVisitor(MeshExporter output) {
		this.output = output;
	}

	/**
	 * Uses peek, so a root transformation must already be on the stack before the first instance
	 * or part is visited.
	 */
	protected final ModelData_Transformation currentTransform() {
		return transformStack.peek();
	}

	/**
	 * Collects the element's properties at the current depth and pushes them onto propertyStack,
	 * or pushes null when there is no table. It then returns the exporter's result for pushing the
	 * element's appearance. Every branch ends in that same push, so each call needs exactly one
	 * output.popColor later.
	 */
	protected Color colorFor(ModelData_SceneGraphElement obj) {
		String[] msg=ModelImporter.getArgs();
		ModelData_PropertyTable pt = obj.Properties();
		AttributeSet table = null;
		if (pt != null) {
			PropertyCollector visitor = new PropertyCollector(depthCounter.value);
			pt.Accept(visitor);
			table = visitor.getAttributes();
		}
		propertyStack.push(table);

		String objName = obj.Name().toString();
		String s1 = strings[2], s2;
		if (obj.TypeId() == assemblyTypeId) {
			s1 = strings[9];
			if(msg==null)
				return output.pushAppearance(obj.Appearance());
		}
		// Instances also record their name, which partName prefers over the part name.
		if (obj.TypeId() == instanceTypeId) {
			s2 = strings[3];
			currentName = objName;
			if(msg==null)
				return output.pushAppearance(obj.Appearance());
		}
		if (obj.TypeId() == partTypeId) {
			s1 = strings[4];
			return output.pushAppearance(obj.Appearance());
		}
		return output.pushAppearance(obj.Appearance());
	}

	public boolean VisitEnter(ModelData_Instance mInstance)
	{
		// Depth rises before colorFor, so the property collector sees the instance's own depth.
		depthCounter.value++;
		
		colorFor(mInstance);
		
		// A fresh transformation is used when the instance has none. The pushed value is parent
		// times local, so a part under instances A then B gets root·A·B.
		ModelData_Transformation newTransform = new ModelData_Transformation();
		if (mInstance.HasTransformation()) {
			newTransform = mInstance.Transformation();
		}
		newTransform = currentTransform().Multiplied(newTransform);
		transformStack.push(newTransform);
		return true;
	}

	public void VisitLeave(ModelData_Instance mInstance)
	{
		// Undoes VisitEnter in reverse order: color, then transform, then depth.
		output.popColor();
		
		transformStack.pop();
		depthCounter.value--;
	}

	public boolean VisitEnter(ModelData_Assembly assembly)
	{
		colorFor(assembly);

		String objName = assembly.Name().toString();
		// Records the most recently applied part's name, not this assembly's; it is an empty
		// string before any part is applied.
		assemblyNames.add(currentPartName);
		// VisitLeave applies the same name test, which keeps assemblyStack pushes and pops
		// balanced.
		if (isValidName(objName)) {
			
			AssemblyColorEntry ace = new AssemblyColorEntry(assembly);
			assemblyStack.add(ace);
			
			boolean pullUpOnlyChild = strings[5].equals(
					ScriptParser.resolveSymbol(SettingKey.PULL_UP_ONLY_CHILD.name()));
			// currentTable is replaced only when the setting matches and a property group exists;
			// otherwise it keeps its earlier value.
			if (!CollectionUtil.isEmpty(propertyStack) && pullUpOnlyChild) {
				currentTable = propertyStack.peek();
			}
			
			recordColor(objName, ace.color);
		}
		
		return true;
	}

	protected abstract void recordColor(String objName, Color color);

	public void VisitLeave(ModelData_Assembly assembly){
		String[] msg = ModelImporter.getArgs();
		String objName = assembly.Name().toString();
		if (isValidName(objName)) {
			// Assumes VisitEnter pushed an entry for this valid name; an empty stack throws
			// EmptyStackException.
			AssemblyColorEntry ace = assemblyStack.peek();
			if (ace.matchesName(assembly)) {
				assemblyStack.pop();
				popLayer();
				if(msg==null) {
					output.popColor();
					return;
				}
			}
			// Logs both this assembly's name and the name on top of the stack.
			Log.logger.error(() -> CollectionUtil.format(strings[8],
					new Object[]{objName, ace.name}));
		}
		// Pops the color pushed by colorFor in VisitEnter.
		output.popColor();
	}

	@Nullable2
	public final ModelData_Appearance appearanceOf(ModelData_SceneGraphElement part) {
		String[] msg = ModelImporter.getArgs();
		ModelData_Appearance appearance = part.Appearance();
		if (appearance == null)
			return null;
		ModelData_TextureSet textureSet = appearance.TextureSet();
		if (textureSet == null)
			return appearance;

		int textureCount = 0;
		ModelData_TextureSet.TextureIterator it = new ModelData_TextureSet.TextureIterator(textureSet);
		// when the runtime arguments are set, the first texture is taken without checking the iterator
		boolean checkNext = msg == null;
		for (; !checkNext || it.HasNext(); textureCount++) {
			checkNext = true;
			ModelData_Texture texture = it.Next();
			Log.logger.debug(strings[1] + texture.Name());
			try {
				texture.Accept(new TextureCollector(appearance, pathByAppearance));
			} catch (Exception e) {
				Log.logger.error(strings[7]);
				Log.logger.error(Log.stackTrace(e));
			}
		}

		// With two textures, both are still collected and the appearance returned, but an error is
		// logged.
		if (textureCount > 1) {
			Log.logger.error(strings[0]);
		}

		return appearance;
	}

	@Override
	public void Apply(ModelData_Part part){
		String[] msg = ModelImporter.getArgs();
		// Pre-increment means the first part reports 1.
		output.reportProgress(++partCount);
		depthCounter.value++;
		
		// The color returned from pushing the part's appearance is handed to the exporter along
		// with the representation.
		Color oldColor = colorFor(part);
		currentPartName = part.Name().toString();
		partNames.add(currentPartName);
		
		ModelData_Transformation aunTransform = currentTransform();
		
		RepresentationCollector visitor = new RepresentationCollector();
		part.Accept(visitor);
		ModelData_PolyRepresentation polyRep = visitor.getPolyRepresentation();
		ModelData_BRepRepresentation brepRep = visitor.getBRepRepresentation();

		// Without runtime arguments, a poly representation is output and the B-rep is skipped.
		// Both exits pop the color and restore the depth once.
		if (polyRep!=null){
			output.addPolyRepresentation(polyRep, aunTransform, appearanceOf(part), oldColor);
			if(msg==null) {
				output.popColor();
				depthCounter.value--;
				return;
			}
		}
		if (brepRep != null){
			output.addBRepRepresentation(brepRep, aunTransform, oldColor);
		}
		output.popColor();

		depthCounter.value--;
	}

	abstract protected boolean isExpanded();

	/**
	 * Rejects blank names and one reserved name.
	 */
	private boolean isValidName(String objName) {
		if(CollectionUtil.isBlank(objName))
			return false;
		return !(strings[6].equals(objName));
	}

	protected void popLayer() {
		layerStack.pop();
	}

	protected NodeEntry currentLayer() {
		return layerStack.peek();
	}

	/**
	 * With currentName "Bolt", i = 2 gives "Bolt2" and i = 0 gives "Bolt". A blank currentName
	 * falls back to currentPartName and ignores i.
	 */
	protected final String partName(int i) {
		String indexString = (i < 1) ? "" : "" + i;
		return CollectionUtil.isNotBlank(currentName) ? currentName + indexString : currentPartName;
	}
}
