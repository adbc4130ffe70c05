/*
 * Runs one extraction in stages. It reads the root object of the source volume's document and
 * keeps the nodes of the level chosen for the cell size whose bounds overlap a sphere of radius
 * tolerance around the seed. Candidates of those nodes that lie in the sphere are inserted into a
 * voxel grid, which is then searched from the seed's cell, and a box is built around the
 * candidates of the cells it finds. Progress goes to the shared listener: the first 0.3 is spent
 * while nodes are traversed, and the rest is scaled through a ProgressReporter attached to the
 * grid. A single cancelled flag is polled between stages and passed to the grid search.
 */
package unnamed;

import annotations.NonNull;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector32;

import scene.Scene2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * <h1>SurfaceExtractor</h1>
 * Collects the candidates reachable from a seed point and fits a bounding box around them.
 * <p>
 * <b>How the algorithm works:</b><br>
 * 1. Restrict the search to a sphere of the given tolerance around the seed point.<br>
 * 2. Collect the nodes of the matching type whose bounds intersect the sphere.<br>
 * 3. Feed their candidates lying inside the sphere into a voxel grid.<br>
 * 4. Search the grid starting from the seed point and gather the hits.<br>
 * 5. Orient the frame according to the enabled axes, or fit one to the gathered points.<br>
 * 6. Return a {@link BoundingBox3} around the gathered points in that frame.
 * <p>
 * The extraction can be cancelled mid-flight by calling {@link #cancel()}. Run as a task, it reports the box at its end
 * to the listener, as a {@link BoxElement}.
 *
 */

public class SurfaceExtractor implements Runnable {
	
	/**
	 * Package-visible so ProgressReporter can send scaled progress through it; it gets every
	 * ON_GOING update and the final FINISHED one.
	 */
	final PeriodicUpdater listener;
		
	private Point32						seed;
	
	/**
	 * Edge length of the voxel cells; it also picks the node level through getLevelFor and pads
	 * the final box by half a cell on each side.
	 */
	private double						cellSize;
	
	/**
	 * Null here, or a null document or root object, makes extract return null before any work.
	 */
	private ProjectReader 				sourceVolume;
	
	private double						tolerance;
	
	private SelectableItem					bounds;
	
	/**
	 * Flags by index for X, Y and Z; the number set decides the frame, with exactly two turning
	 * fitting off and exactly one aligning the view transform to that axis.
	 */
	private boolean[]					enabledAxes;
	
	/**
	 * Passed unchanged to each node's traverse call.
	 */
	private Map<Edge, Edge>			remap;
	
	public ExtractionContext	context;
	
	/**
	 * True once {@link #cancel()} has been called. Checked while extracting.
	 */
	private final AtomicBoolean	cancelled;
	
	/**
	 * Filled once by the static initializer and read by index as prefixes for trace and log lines.
	 */
	private static final String[]	messages;
	
	
	
	/**
	 * Decodes the string table.
	 */
	static {
		
		// Sized for the thirteen indices read elsewhere in the class.
		String[] decoded = new String[13];
		
		int count = 0;
		
		String packed = "";
		
		int packedLength = ""
				.length();
		
		char chunkLength = '!';
		
		int position = -1;
		
		int key = 59;
		
		boolean lastBlock = false;
		
		// Each pass takes a chunk whose length is the character just before it (the first from
		// chunkLength), XORs each character with key XOR a mask picked by index mod 7, and interns
		// the result; when the first block is used up, a second block with its own key and start
		// length is read, and the loop ends after it.
		while(true) {
			
			position++;
			
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			
			int index = 0;
			
			do {
				
				int mask;
				
				switch(index % 7) {
				
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 83;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				
				index++;
				
			} while(index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			position += chunkLength;
			
			if(position < packedLength) {
				
				chunkLength = packed.charAt(position);
				
				continue;
			}
			if(lastBlock) {
				
				break;
			}
			packed = "";
			
			packedLength = ""
					.length();
			
			chunkLength = '$';
			
			position = -1;
			
			key = 35;
			
			lastBlock = true;
		}
		messages = decoded;
	}
	
	
	
	/**
	 * Stores the inputs as given; cancelled starts false and nothing resets it, so a cancelled
	 * instance stays cancelled.
	 */
	public SurfaceExtractor(
		@NonNull PeriodicUpdater listener,
		double cellSize,
		@NonNull Point32 seed,
		ProjectReader sourceVolume,
		double tolerance,
		@NonNull SelectableItem bounds,
		boolean[] enabledAxes,
		Map<Edge, Edge> remap
	) {
		this.listener			= listener;
		this.seed				= seed;
		this.sourceVolume		= sourceVolume;
		this.tolerance			= tolerance;
		this.bounds				= bounds;
		this.enabledAxes		= enabledAxes;
		this.remap				= remap;
        this.cellSize			= cellSize;
		this.cancelled			= new AtomicBoolean(false);
	}

	
	
	/**
	 * Runs the full extraction pipeline and returns the resulting {@link BoundingBox3}.
	 * Polls {@link #cancelled} at each major stage and returns {@code null} if cancelled.
	 *
	 * @return the bounding box around the gathered points, or {@code null} if
	 *         the extraction was cancelled, found nothing, or there is no root object
	 */
	final BoundingBox3 extract() {
		
		// Node traversal fills the range 0 to 0.3; the grid's own events are scaled into the
		// remaining 0.7.
		final double staticProgress = 0.3;
        final double dynamicProgress = 1.0-staticProgress;
		
		// Read only in the hit loop, where a null value lets hits with no candidates be skipped.
		int[] flags = TerrainProfiles.getFlags();
		
		TraceLog.instance.write(messages[12] + cancelled);
		
		if(PeriodicUpdater.paused) {
			
			TraceLog.instance.write(messages[11]);
		
		}
		Document2 document = sourceVolume != null ? sourceVolume.getDocument() : null;
		
		Object3D object = document != null ? document.getRootObject() : null;
		
		if(object == null) {
		
			return null;
		}
		// update() runs after both setters, so the bounds read next reflect the seed and the
		// tolerance.
		Sphere2 sphere = new Sphere2(null, sourceVolume);
		
		sphere.setCenter(seed, false);
		
		sphere.setRadius(tolerance, false);
		
		sphere.update();
		
		// An invalid sphere box, as from an unusable seed or radius, ends the run with null.
		BoundingBox2 sphereBox = sphere.getBounds();
		
		if(BoundingBox2.isValid(sphereBox) == false) {
		
			return null;
		}
		Predicate<Candidate>  testSphere  = p -> sphere.contains(p.getX(), p.getY(), p.getZ());
		
		List definitions = object.getDefinitions();
		
		Predicate isProject = object.getProjectFilter();
		
		int typeId = document.getLevelFor(cellSize);
		
		// Tests only bounds overlap; the level is filtered afterwards by comparing each node's
		// type with typeId.
		Predicate<BaseNode>  testNode = e -> {
			
			if(e.getBounds(true).intersects(sphere.getBounds()) == false) {
			
				return false;
			}
		
			return true;
		};
		Set<BaseNode>  found = new HashSet<>();
		
		// First cancellation checkpoint, before any nodes are collected.
		if(cancelled.get()) {
			
			Log.logger.error(messages[8]);
			
			return null;
		}
		document.collect(testNode, found);
		
		List<BaseNode>  collected = new ArrayList<>();
		
		for(BaseNode obj : found) {
		
			if(obj.getType() == typeId) {
			
				collected.add(obj);
			}
		}
		if(PeriodicUpdater.paused) {
		
			TraceLog.instance.write(messages[0] + collected.size());
		}
		VoxelGrid grid = new VoxelGrid(100, cellSize, sourceVolume);
		
		grid.addListener(new ProgressReporter(this, staticProgress, dynamicProgress));
		
		// The seed is inserted first so its cell exists as the search root even if no candidate
		// lands there.
		VoxelCell root = grid.insert(new CandidateWrapper(seed));
		
		// Counts the inserted candidates for the trace line written after the search.
		AtomicInteger  counter = new AtomicInteger(0);
		
		Consumer<Candidate>  adder = c -> {
		
			grid.insert(c);
			
			counter.getAndIncrement();
		};
		double advance = 0;
		
		// The 0.3 share is split evenly across nodes: with 6 nodes each one adds 0.05, and with
		// none advance stays 0 so nothing is divided by zero.
		advance = collected.size() != 0 ? staticProgress/collected.size() : 0;
		
		double progress = 0;
		
		int index = 0;
		
		listener.update(new UpdateEvent(EventType.ON_GOING).setProgress(progress));
		
		for(BaseNode node : collected) {
		
			// Checked before each node; a cancel here releases the grid before returning.
			if(cancelled.get()) {
			
				Log.logger.error(messages[4]);
				
				grid.release();
				
				return null;
			}
			index += 1;
			
			if(PeriodicUpdater.paused) {
			
				TraceLog.instance.write(messages[3] + node.getName() + messages[7] + index + "" + collected.size());
			}
			try {
				
				// EXCLUDE skips the node's traversal but still advances progress; a null filter
				// leaves only the sphere test.
				Predicate clause = Scene2.buildFilter(definitions, object.getScope(), isProject, node.getBounds(true), sourceVolume);
				
				if(clause != Scene2.EXCLUDE)  {
					
					Predicate<Candidate>  testNodeAccess = testSphere;
					
					if(clause != null) {
						
						testNodeAccess = testNodeAccess.and(clause);
					}
					
					((Edge) node).traverse(adder, testNodeAccess, false, false, null, remap, true);
				}
				
				progress += advance;
				
				listener.update(new UpdateEvent(EventType.ON_GOING).setProgress(progress));
				
			} catch(Exception ex) {
				
				// A failing node is printed and skipped, and its progress step is lost, so the
				// stage may end below 0.3.
				ex.printStackTrace();
			}
		}
		List<VoxelCell>  hits = null;
		
		try {
			
			if(PeriodicUpdater.paused) {
			
				TraceLog.instance.write(messages[1]);
			}
			boolean trimEnabled = false;
			
			int linearSize = 3;
			
			int blockSize = (2*linearSize + 1) * (2*linearSize + 1) * (2*linearSize + 1);
			
			double threshold = 0.15;
			
			if(trimEnabled) {
				
				grid.computeMeasures(linearSize);
				
				root.setData(new CellMeasure(blockSize, blockSize, blockSize));
				
				Predicate<VoxelCell> predicate = h -> {
					
					Object value = h.getData();
					
					if(value instanceof CellMeasure) {
						
						CellMeasure m = (CellMeasure)value;
						
						if(m.getCount() > threshold*blockSize) {
							
							return true;
						}
						return false;
						
					} else {
						
						return false;
					}
				};
				hits = grid.search(root, predicate, cancelled);
				
			} else {
				
				// No cell predicate; the cancel flag lets the grid search stop early.
				hits = grid.search(root, null, cancelled);
			}
			
			grid.release();
			
			if(PeriodicUpdater.paused) {
			
				TraceLog.instance.write(messages[9]);
			}
		
		} catch(Exception ex) {
			
			ex.printStackTrace();
		
		}
		// Full progress is reported before the result is checked, so the listener sees 1 even when
		// null is returned.
		listener.update(new UpdateEvent(EventType.ON_GOING).setProgress(1));
		
		// A null hits list, left when the search threw, counts as empty.
		if(CollectionUtil.isEmpty((Collection)hits) || cancelled.get()) {
		
			return null;
		}
		if(PeriodicUpdater.paused) {
		
			TraceLog.instance.write(messages[6] + hits.size() + messages[5] + counter.get());
		}
		// Default frame of the result comes from the view transform for bounds.
		Matrix4d transform = Viewport.getTransform(sourceVolume, bounds, false);
		
		boolean enforcemant = true;
		
		if(enabledAxes != null) {
		
			int sum = 0;
			
			for(int i=0; i<enabledAxes.length; i++) {
			
				sum += enabledAxes[i] ? 1 : 0;
			}
			// Exactly two axes turn fitting off, so the box stays in the view frame.
			if(sum == 2) {
			
				enforcemant = false;
			
			} else if(sum == 1) {
			
				Vector32 axis = null;
				
				if(enabledAxes[0]) {
				
					axis = Geometry2.unitX();
				
				} else if(enabledAxes[1]) {
				
					axis = Geometry2.unitY();
				
				} else {
				
					axis = Geometry2.unitZ();
				}
				AxisFrame frame = new AxisFrame();
				
				frame.set(axis, true);
				
				// The axis frame matrix is multiplied on the left of the view transform.
				transform = CloudUtils.multiply(frame.toMatrix(), transform);
			}
		} else {
		
			Debug.trace();
		}
		// worldFrame maps positions into the local space of the chosen transform; local points
		// build resultBox while raw positions are kept for fitting.
		Matrix4d inverse = new Matrix4d(transform);
		
		inverse.invert();
		
		AxisFrame worldFrame = new AxisFrame(inverse);
		
		BoundingBox2 resultBox = new BoundingBox2();
		
		List<Point32>  worldPoints = new ArrayList<>();
		
		for(VoxelCell hit : hits) {
		
			if(CollectionUtil.isEmpty((Collection)hit.getCandidates()) == true && flags == null) {
			
				continue;
			}
			for(Candidate c : hit.getCandidates()) {
			
				Point32 local = worldFrame.toLocal(c.getPosition());
				
				resultBox.include(local);
				
				worldPoints.add(c.getPosition());
			}
		}
		if(BoundingBox2.isValid(resultBox) == false) {
		
			return null;
		}
		if(PeriodicUpdater.paused) {
		
			TraceLog.instance.write(messages[10]);
		}
		BoundingBox2 targetBox = null;
		
		AxisFrame targetFrame = null;
		
		if(enforcemant) {
		
			// Fits a frame to the raw positions with the Y unit vector passed as reference, then
			// rebuilds the box in that frame.
			targetFrame = FrameFitter.fit(worldPoints, Geometry2.unitY());
			
			if(targetFrame != null) {
			
				targetBox = new BoundingBox2();
				
				for(Point32 p : worldPoints) {
				
					Point32 local = targetFrame.toLocal(p);
					
					targetBox.include(local);
				}
			}
		}
		// Falls back to the view-frame box when fitting is off, returned no frame, or gave an
		// invalid box.
		if(BoundingBox2.isValid(targetBox) == false || targetFrame == null) {
		
			targetBox = resultBox;
			
			targetFrame = worldFrame;
		}
		BoundingBox3 result = null;
		
		if(BoundingBox2.isValid(targetBox)) {
		
			// Grows each side by half a cell; with cellSize 0.2, every extent widens by 0.2 in
			// total.
			targetBox.expand(0.5*cellSize, 0.5*cellSize, 0.5*cellSize);
			
			double minX = targetBox.getMin().x;
			
			double minY = targetBox.getMin().y;
			
			double minZ = targetBox.getMin().z;
			
			double maxX = targetBox.getMax().x;
			
			double maxY = targetBox.getMax().y;
			
			double maxZ = targetBox.getMax().z;
			
			result = BoundingBox3.create(targetFrame, sourceVolume, minX, minY, minZ, maxX, maxY, maxZ);
		}
		return result;
	}
	
	
	
	@Override
	public void run() {
		// A null result, as after cancellation or when nothing was found, is still sent as a
		// FINISHED event with progress 1 and no element.
		BoundingBox3 box = extract();
		listener.update(new UpdateEvent(EventType.EVT_TYPE_FINISHED).setProgress(1)
				.setResult(box != null ? BoxElement.of(box) : null));
	}

	/**
	 * Cancels an in-progress {@link #extract()} call. The call will return {@code null}
	 * at the next cancellation checkpoint.
	 */
	final void cancel() {
		
		// The running extract sees this at its next checkpoint or inside the grid search and
		// returns null.
		cancelled.set(true);
		
		TraceLog.instance.write(messages[2] + cancelled);
	}
}
