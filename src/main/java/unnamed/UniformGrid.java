/*
 * Splits the scene's padded bounding box into a uniform 3D grid, records which mesh triangles
 * overlap each cell, and packs the result into two byte buffers laid out for a compute device. The
 * calls must run in order. The constructor takes the primitive count from the mesh, and
 * computeDimensions picks cell counts and sizes from it. fillCells then puts each polygon's
 * triangle numbers into per-cell IntLists and derives a direction code for each cell. Last,
 * buildBuffers writes out gridDims, cellSize, cells and cellIds. The steps share results through
 * these fields rather than passing them along, and log texts come from the messages table.
 */
package unnamed;

import geometry.GridIndex;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector32;
import bench.ClContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

import org.apache.poi.util.IntList;

public class UniformGrid {
	
	private static final int INT_SIZE = 4;
	private static final int DIMENSIONS = 3;	
	/**
	 * Log texts, filled once by the static initializer and picked by fixed index throughout the
	 * class.
	 */
	private static final String[] messages;
	
	static {
		setFlag(false);
		
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '.';
		int pos = -1;
		int key = 50;
		boolean secondBlock = false;
		
		// The messages are stored as length-prefixed chunks in two blocks,
		// each block XOR-masked with its own key.
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0: mask = 65; break;
				case 1: mask = 20; break;
				case 2: mask = 118; break;
				case 3: mask = 77; break;
				case 4: mask = 108; break;
				case 5: mask = 118; break;
				default: mask = 108; break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven characters.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			
			// After a chunk, the character that follows gives the next chunk's length; when a
			// block runs out the second block is loaded with its own key, and the loop ends after
			// that one.
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			length = data.length();
			chunkLength = '\u001f';
			pos = -1;
			key = 81;
		}
		messages = decoded;
	}
	
	Model model;
	GroupBuilder mesh;
	float padding;
	/**
	 * Stays 0 when the mesh is missing, empty or invalid, which makes computeDimensions fall back
	 * to a single cell.
	 */
	int primitiveCount;
	
	int cellCount;
	/**
	 * Target primitives per cell; each new cell list is also sized at twice this.
	 */
	int cellCapacity;
	float[] cellSize;
	
	BoundingBox2 bounds;
	float[] minBounds;
	float[] maxBounds;
	float[] extents;
	int[] gridDims;
	
	/**
	 * Per-cell lists of triangle numbers, indexed [x][y][z]; a cell that no polygon overlaps stays
	 * null, and buildBuffers writes -1 for it.
	 */
	IntList[][][] cells;
	/**
	 * Per-cell direction code from 0 to 5, produced by findNearestOccupied.
	 */
	private int[][][] cellIds;
	/**
	 * Ints the index buffer needs: every stored triangle entry plus a count word and an id word
	 * for each occupied cell.
	 */
	int indexCount;
	
	// Packed grid and index buffers
	ByteBuffer gridData;
	ByteBuffer indexData;
	private int maxCellSize;
	
	// public accessors
	public ByteBuffer getGridData() { return this.gridData; }
	public ByteBuffer getIndexData() { return this.indexData; }
	public int getMaxCellSize() { return this.maxCellSize; }
	
	/**
	 * Reads the mesh once; null, group-less or invalid meshes are logged, not thrown, and leave
	 * primitiveCount at 0.
	 */
	public UniformGrid(Model model, float padding) {
		this.model = model;
		this.mesh = this.model.getMesh();
		this.padding = padding;
		
		if ((mesh != null) && !mesh.groups.isEmpty()) {
			if (!mesh.isValid()) { Log.logger.error(messages[7]); }
			else { this.primitiveCount = mesh.getPrimitiveCount(); }
		} else {
			Log.logger.error(messages[9] + this.toString());
		}
	}
	
	public void computeDimensions() {
		
		// Allocate 8 entities per cell (heuristic)
		cellCapacity = 8;
		// Integer division, so 100 primitives give 12 cells and anything below 16 gives 1.
		cellCount = Math.max(1, primitiveCount / cellCapacity);
		
		cellSize = new float[DIMENSIONS];
		
		// Add some extra padding around the cell bounds, to avoid degenerate
		// numbers of entities in a given cell (but it's worth checking for
		// this later to verify actual runtime performance)
		bounds = this.model.getScene().getBounds();
		bounds.expand(padding);		
		
		minBounds = xyz(bounds.getMin());
		maxBounds = xyz(bounds.getMax());
		
		extents = new float[DIMENSIONS];
		
		for (int i = 0; i < DIMENSIONS; i++) {
			extents[i] = maxBounds[i] - minBounds[i];
		}
		
		// Worked example for 12 cells: cbrt 2.29 truncates to 2, sqrt(12/2) = 2.45 truncates to 2,
		// then 12/2/2 = 3, giving a 2×2×3 grid; truncation can leave the product below the
		// requested count.
		gridDims = new int[DIMENSIONS];
		
		// Divide the bounding box into the specified number of cells.  
		// For a cubic-shaped volume...
		gridDims[0] = (int) Math.max(1, Math.cbrt(cellCount));

		// ...then split the remainder between the other two axes
		gridDims[1] = (int) Math.max(1, Math.sqrt((double) cellCount / gridDims[0]));

		// If total cellcount = x * y * z, z = cellCount / (x * y) 
		gridDims[2] = (int) Math.max(1, (double) cellCount / gridDims[0] / gridDims[1]);
		
		// Shrink any axis whose cells would be smaller than a quarter of the padding
		for (int i = 0; i < DIMENSIONS; i++) {
			
			cellSize[i] = extents[i] / gridDims[i];
			
			// Decrementing and stepping i back repeats the test on the same axis until its cells
			// reach padding/4 or it is down to one cell.
			if ((cellSize[i] < padding / 4) && (gridDims[i] > 1)) {
				
				gridDims[i]--;
				
				// re-evaluate the same axis with the reduced count
				i--;
			}
		}
		
		// Recomputed from the final dimensions, since truncation and shrinking can both make the
		// product differ from the heuristic count.
		cellCount = gridDims[0] * gridDims[1] * gridDims[2];
		Log.logger.debug(
			String.format(
				messages[11], cellCount, gridDims[0], gridDims[1], gridDims[2],
				cellSize[0], cellSize[1], cellSize[2]
			)
		);
	}
	
	/**
	 * bounds is only assigned by computeDimensions, so this needs that call first.
	 */
	public Matrix4 getInverseTransform() {
		return UniformGrid.buildInverseTransform(bounds);
	}
	
	private static float[] xyz(Point32 p) {
		return new float[] {(float) p.x, (float) p.y, (float) p.z};
	}

	/**
	 * Builds an identity matrix whose translation is the negated box origin, moving the origin to
	 * zero; no scaling is applied.
	 */
	public static Matrix4 buildInverseTransform(BoundingBox2 bbox) {
		
		Matrix4 m = new Matrix4();
		m.setIdentity();
		
		Vector32 trans = new Vector32(bbox.getOrigin());
		trans.negate(); 
		m.setTranslation(trans);
		
		return m; 
	}
	
	public boolean fillCells() {
		
		BoundingBox2 bb;
		
		// At least Float.MIN_VALUE, so a zero padding still widens each polygon's range by a
		// positive amount before the cell lookup.
		float criticalPoint = Math.max(padding, Float.MIN_VALUE);
		float[] cMin, cMax;
		int offset, vertCount;
		
		// Used to normalize min, max to uniform grid space later, so declared
		// as int[] for now to save on having to allocate extra memory.
		int[] iMin = new int[DIMENSIONS];
		int[] iMax = new int[DIMENSIONS];
		
		// Needs computeDimensions first for gridDims, cellSize and minBounds; the grid is rebuilt
		// from scratch on each call.
		cells = new IntList[gridDims[0]][gridDims[1]][gridDims[2]];
		
		maxCellSize = 0;
		int usedCells = 0;
		int items, listMax;
		items = offset = indexCount = 0;
		
		Iterator<Label> iter = mesh.groups.iterator();
		
		while (iter.hasNext()) {
			
			for (Iterator<Polygon2> iterInner = iter.next().polygons.iterator();
				 iterInner.hasNext(); ) {
				
				Polygon2 pi = iterInner.next();
				vertCount = pi.indices.size();
				
				// Triangles in a fan of the polygon: 1 for a triangle, 2 for a quad; offset
				// advances by this so each triangle gets a running number.
				listMax = vertCount - 2;

				// Polygons with more than four vertices are dropped without advancing offset, so
				// triangle numbers count only accepted polygons.
				if (vertCount > 4) {
					continue;
				}
				
				// Bound the polygon's vertices and find the range of cells
				// that the bounds (plus padding) overlap.
				bb = new BoundingBox2();
				vertCount = pi.indices.size();
				
				for (int vi = 0; vi < vertCount; vi++) {
					
					int idx = pi.indices.get(vi); 
					bb.include(mesh.vertices[idx]);
				}
				
				cMin = xyz(bb.getMin());
				cMax = xyz(bb.getMax());
				
				for (int i = 0; i < DIMENSIONS; i++) {
					// Worked example: minBounds 0, cellSize 2, padding 0.5 and a polygon spanning
					// x 3 to 4.2 give iMin 2.5/2 = 1 and iMax 4.7/2 = 2, so cells 1 and 2 on that
					// axis; both ends are clamped into the grid.
					iMin[i] = (int) Math.max((cMin[i] - criticalPoint - minBounds[i]) / cellSize[i], 0);
					iMax[i] = (int) Math.min((cMax[i] + criticalPoint - minBounds[i]) / cellSize[i], gridDims[i]-1);
				}
				
				for (int x = iMin[0]; x <= iMax[0]; x++) {
					for (int y = iMin[1]; y <= iMax[1]; y++) {
						for (int z = iMin[2]; z <= iMax[2]; z++) {
							if (cells[x][y][z] == null) {
								cells[x][y][z] = new IntList(2 * cellCapacity);
								usedCells++;
							}
							for (int j = 0; j < listMax; j++) {
								cells[x][y][z].add(offset + j);
								items++;
							}
							// Largest list seen so far, used by checkCellBalance and exposed
							// through getMaxCellSize.
							maxCellSize = Math.max(maxCellSize, cells[x][y][z].size());
						}
					}
				}
				offset += listMax;
			}
		}
		
		// Cell storage requires 2 fields at each gridspace
		indexCount = items + (usedCells * 2);
		// indexCount must equal what buildBuffers writes per occupied cell; its final size check
		// enforces that.
		checkCellBalance(usedCells, items);
		
		Log.logger.debug(String.format(messages[4], indexCount, items));
		// Direction codes depend on fully filled cells, so this runs only after every polygon is
		// placed.
		cellIds = this.computeCellIds();
		
		return true;
	}
	
	private void checkCellBalance(final int cellFillCount, final int totalIndices) {
		
		// Only logs; nothing in the grid changes. Example: 3 occupied cells out of 12 gives 75
		// percent empty.
		int[] dims = this.gridDims;
		
		// Log some balance information 
		float emptyCellPercentage = (1.0f - ((float) cellFillCount / (float)this.cellCount)) * 100.0f;
		Log.logger.debug(String.format(messages[1], emptyCellPercentage));
		
		if (this.maxCellSize > 0 && cellFillCount > 0) {
			
			// Average entries over all cells, then over occupied cells only.
			float normalizedIndexCount = (float) totalIndices / (float) this.cellCount;
			float normalizedFillCount = (float) totalIndices / (float) cellFillCount;
			
			Log.logger.debug(String.format(messages[8], 
										   (float) this.maxCellSize, 
										   normalizedIndexCount, 
										   normalizedFillCount));
			
			// A fullest cell under three times the all-cell average counts as balanced and ends
			// the check.
			if (this.maxCellSize < (normalizedIndexCount * 3)) {
				return;
			}
			
			Log.logger.error(String.format(messages[3], 
										   this.maxCellSize,  
										   normalizedIndexCount));
			
			// Sums squared list sizes over occupied cells; empty cells add nothing but still count
			// in the divisor below.
			float varianceSum = 0.0f, sqrIndexCount = 0.0f;
			
			for (int x = 0; x < dims[0]; x++) {
				for (int y = 0; y < dims[1]; y++) {
					for (int z = 0; z < dims[2]; z++) {
						
						if (this.cells[x][y][z] != null) {
							
							long size = this.cells[x][y][z].size();
							sqrIndexCount = (float) (size * size);
							
							varianceSum += sqrIndexCount;
						}
					}
				}
			}
			
			// Mean of squared sizes minus the squared mean size, both taken over all cells.
			float stdDev = (varianceSum / this.cellCount) - 
						   (normalizedIndexCount * normalizedIndexCount);
			
			Log.logger.debug(
				String.format(
					messages[10],
					(float) totalIndices, normalizedIndexCount, stdDev
				)
			);
		}
		else {
			// Reached when no polygon landed in any cell.
			Log.logger.error(messages[5]);
		}
	}
	
	private int[][][] computeCellIds() {
		
		int[] dims = this.gridDims;
		int[][][] ids = new int[dims[0]][dims[1]][dims[2]];
		// One scratch index reused as the step vector for every cell and direction.
		GridIndex nextGridLoc = new GridIndex();
		GridIndex offset = new GridIndex();
		
		for (offset.x = 0; offset.x < dims[0]; offset.x++) {
			for (offset.y = 0; offset.y < dims[1]; offset.y++) {
				for (offset.z = 0; offset.z < dims[2]; offset.z++) {
					ids[offset.x][offset.y][offset.z] = 
						this.findNearestOccupied(offset, nextGridLoc);
				}	
			}
		}
		
		return ids;
	}
	
	/**
	 * Returns a code axis*2+dir from 0 to 5, in the order x-, x+, y-, y+, z-, z+. It walks from
	 * the neighbouring cell to the grid edge in each direction, summing list sizes. The first
	 * direction whose sum is zero wins at once; otherwise the smallest sum wins, and ties keep the
	 * earlier direction.
	 */
	private int findNearestOccupied(final GridIndex currIndex, final GridIndex offset) {
		
		int minLen = Integer.MAX_VALUE, nearest = 0, skip = 0;
		
		for (int axis = 0; axis < DIMENSIONS; ++axis) {
			for (int dir = 0; dir < 2; ++dir) {
				
				int dist = 0;
				GridIndex nextLoc = (GridIndex) currIndex.clone();
				// Writes only the component for this axis into the shared offset; the other two
				// components keep whatever earlier calls left in them.
				offsetNeighbor(axis, dir, offset);
				nextLoc.add(offset);
				
				// Walk in this direction to the grid edge, counting the entries passed
				while (nextLoc.x >= 0 && nextLoc.x < this.gridDims[0] && 
					   nextLoc.y >= 0 && nextLoc.y < this.gridDims[1] && 
					   nextLoc.z >= 0 && nextLoc.z < this.gridDims[2]) {
					
					IntList list = this.cells[nextLoc.x][nextLoc.y][nextLoc.z];
					if (list != null) {
						dist += list.size();
					}
					nextLoc.add(offset);
				}
					
				if (dist == 0) {
					return skip;
				}
				else if (dist < minLen) {
					minLen = dist;
					nearest = skip;
				}
				skip = ++skip;
			}
		}
		return nearest;
	}
	
	/**
	 * Sets one component of io_Loc to -1 for dir 0 or +1 otherwise; an axis outside 0 to 2 is
	 * logged and leaves io_Loc unchanged.
	 */
	private void offsetNeighbor(final int axis, final int dir, GridIndex io_Loc) {
		
		int v = dir == 0 ? -1 : 1;
		
		switch (axis) {
		case 0: io_Loc.x = v; break;
		case 1: io_Loc.y = v; break;
		case 2: io_Loc.z = v; break;
		default: 
			Log.logger.error(
				String.format(messages[2], axis, dir)
			);
			return;
		}
	}
	
	public boolean buildBuffers() {
		
		// With no entries, both fields share one zero-capacity buffer.
		if (indexCount < 1) {			
			this.gridData = ByteBuffer.allocate(0);
			this.indexData = this.gridData;
			return true;
		}
		
		// Example: a 2×2×3 grid needs (12 + 3 + 3) × 4 = 72 bytes.
		int gridSize = (cellCount + DIMENSIONS + 3) * INT_SIZE; 	   // 3 for grid dims, 3 for cell sizes
		int indexSize = this.indexCount * INT_SIZE; 
		int verticesPerPrimitive = 3;
		
		this.gridData = ByteBuffer.allocate(gridSize);
		this.indexData = ByteBuffer.allocate(indexSize);
		
		// Buffers start big-endian and switch to little-endian only when the device reports it, so
		// the device reads its own byte order.
		if (ClContext.getInstance().getDevice().isLittleEndian()) {
			this.gridData.order(ByteOrder.LITTLE_ENDIAN);
			this.indexData.order(ByteOrder.LITTLE_ENDIAN);
		}
		
		for (int i = 0; i < DIMENSIONS; ++i) {
			this.gridData.putInt(gridDims[i]);
		}
		
		for (int i = 0; i < DIMENSIONS; ++i) {
			this.gridData.putFloat(cellSize[i]);
		}
		
		// Cells are written with z varying fastest, so a cell's slot after the six header words is
		// (x × dimY + y) × dimZ + z.
		for (int x = 0; x < this.gridDims[0]; ++x) {
			
			for (int y = 0; y < this.gridDims[1]; ++y) {
				
				for (int z = 0; z < this.gridDims[2]; ++z) {
					
					IntList list = this.cells[x][y][z];
					
					if (list != null) {
						// Store the starting index
						int numItems = list.size();
						// Word offset into the index buffer where this cell's block begins: count,
						// then id, then its entries.
						int start = this.indexData.position() / INT_SIZE;
						
						this.gridData.putInt(start);
						this.indexData.putInt(numItems);
						this.indexData.putInt(this.cellIds[x][y][z]);
						
						if (verticesPerPrimitive == 0) {
							Log.logger.error(messages[0]);
							return false;
						}						
						
						for (int i = 0; i < numItems; ++i) {
							int index = this.cells[x][y][z].get(i);
							// Turns a triangle number into a float offset of three vertices with
							// three coordinates each, so triangle 5 becomes 45.
							this.indexData.putInt(index * verticesPerPrimitive * DIMENSIONS);
						}
					}
					else {
						// put -1 as starting index, in the final buffer: a 
						// null list
						this.gridData.putInt(-1);
					}
				}
			}
		}
		// Both buffers must be exactly full; a mismatch means cellCount or indexCount disagrees
		// with what was written.
		boolean success = !(this.gridData.position() != this.gridData.capacity() ||
							this.gridData.position() != gridSize                 ||
							this.indexData.position() != this.indexData.capacity() ||
							this.indexData.position() != this.indexCount*INT_SIZE);
		
		if (!success) {
			Log.logger.error(
				String.format(
						messages[6],
						this.gridData.position(),
						this.gridData.capacity(), 
						gridSize,
						this.indexData.position(), 
						this.indexData.capacity(), 
						this.indexCount
				)
			);
			return false;
		}
		
		// Rewinding resets position to zero so consumers read from the start.
		this.gridData.rewind();
		this.indexData.rewind();
		
		return true;
	}
	
	/**
	 * Static flag shared by all instances; the static initializer clears it.
	 */
	public static void setFlag(boolean flag) { UniformGrid.flag = flag; }
	
	public static boolean isFlag() { return UniformGrid.flag; }
	
	public static boolean isNotFlag() { return !UniformGrid.isFlag(); }
	
	/**
	 * This initializer runs after the static block in textual order, so it sets the flag to false
	 * again.
	 */
	private static boolean flag = false;
}
