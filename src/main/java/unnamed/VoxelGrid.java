package unnamed;

import geometry.Coordinate;
import geometry.GridOffset;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.VectorBase;

import annotations.NonNull;
import annotations.Nullable2;

import scene.SegmentLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3d;

/**
 * Sparse hash-map grid of candidate cells, optionally indexed by an octree.
 */

public class VoxelGrid extends AbstractStore implements SpatialIndex, EventSource3 {
    public static final double TINY_STEP = 0.01;
    public static final double SMALL_STEP = 0.05;
    public static final double HALF = 0.5;
    public static final double UNIT = 1.0;

    /**
     * Offsets to the 13 neighbors that precede a cell in scan order.
     */
    private static final List<GridOffset> NEIGHBOR_OFFSETS;

    /** Candidate capacity of each new cell */
    private int capacity = 100;


    /** Grid parameters */
    private double cellSize = 0;

    public double getCellSize() {
        return cellSize;
    }
    private BoundingBox2 bounds = new BoundingBox2();
    private ProjectReader context;
    /** Hybrid spatial hash map of cells. */
    private final Map<String, VoxelCell> cells;

    /** Hybrid octree */
    private InnerNode root;

    /*
     * Octree depth
     */
    private int depth;


    public int getCellCount() {
        return cells.size();
    }

    private boolean hasRoot() {
        return (root != null);
    }

    /**
     * Connected cluster map
     */
    private Map<Integer, Cluster> clusters = new HashMap<>();

    /**
     * @return connected cluster structure
     */
    public Cluster getCluster(int clusterId) {
        return clusters.get(clusterId);
    }

    /**
     * Factory method for child nodes
     */
    @NonNull
    private final Function<BoundingBox2, InnerNode> nodeFactory;

    /** Decoded string table */
    private static final String[] strings;

    @Override
    public ProjectReader getRoot() {
        return context;
    }

    public BoundingBox2 getBounds() {
        return bounds;
    }

    @Override
    @NonNull
    public List<EventHandler> getListeners() {
        return listeners;
    }

    private final List<EventHandler> listeners = new CopyOnWriteArrayList<>();

    static {
        /* Decode the string table */
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 1;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            offset = -1;
            key = 95;
            lastPart = true;
        }
        strings = decoded;

        NEIGHBOR_OFFSETS = new ArrayList<>();

        NEIGHBOR_OFFSETS.add(new GridOffset(-1, -1, -1));
        NEIGHBOR_OFFSETS.add(new GridOffset(-1, -1, 0));
        NEIGHBOR_OFFSETS.add(new GridOffset(-1, -1, 1));

        NEIGHBOR_OFFSETS.add(new GridOffset(-1, 0, -1));
        NEIGHBOR_OFFSETS.add(new GridOffset(-1, 0, 0));
        NEIGHBOR_OFFSETS.add(new GridOffset(-1, 0, 1));

        NEIGHBOR_OFFSETS.add(new GridOffset(-1, 1, -1));
        NEIGHBOR_OFFSETS.add(new GridOffset(-1, 1, 0));
        NEIGHBOR_OFFSETS.add(new GridOffset(-1, 1, 1));

        NEIGHBOR_OFFSETS.add(new GridOffset(0, -1, -1));
        NEIGHBOR_OFFSETS.add(new GridOffset(0, -1, 0));
        NEIGHBOR_OFFSETS.add(new GridOffset(0, -1, 1));

        NEIGHBOR_OFFSETS.add(new GridOffset(0, 0, -1));

    }
    
    /**
     * Constructor with parameters
     */
    public VoxelGrid(int capacity, double cellSize, ProjectReader context) {
        this(capacity, cellSize, context, InnerNode.factory());
    }

    /**
     * Constructor with initial candidate list
     */
    public VoxelGrid(int capacity, double cellSize, List<Candidate> candidates, ProjectReader context) {
        this(capacity, cellSize, context, InnerNode.factory());
        addCandidates(candidates);
    }

    protected VoxelGrid(int capacity, double cellSize, ProjectReader context, Function<BoundingBox2, InnerNode> nodeFactory) {
        this.cells = new HashMap<>();
        this.capacity = capacity;
        this.cellSize = (float) cellSize;
        this.context = context;
        this.bounds = new BoundingBox2();
        this.nodeFactory = nodeFactory;
    }

    /**
     * Create node through factory
     */
    @Override
    public InnerNode createNode(BoundingBox2 box) {
        InnerNode node = nodeFactory.apply(box);
        node.setOwner(this);
        return node;
    }

    // ========================================================================
    // Candidate Management
    // ========================================================================

    /**
     * Add candidate list to grid.
     */
    public void addCandidates(List<Candidate> candidates) {
        if (CollectionUtil.isEmpty(candidates))
            return;

        /* add points */
        for (Candidate candidate : candidates) {
            insert(candidate);
        }
    }

    /**
     * Add points to grid, each as a candidate
     */
    public void addPoints(List<? extends org.jogamp.vecmath.Tuple3f> points) {
        for (org.jogamp.vecmath.Tuple3f p : points) {
            insert(new CandidateWrapper(p.x, p.y, p.z));
        }
    }

    /**
     * Add one candidate to grid
     */
    public VoxelCell insert(Candidate candidate) {

        double x = candidate.getX();
        double y = candidate.getY();
        double z = candidate.getZ();

        String key = VoxelCell.keyOf(x, y, z, cellSize);
        double[] corner = VoxelCell.cornerOf(x, y, z, cellSize);

        /* Lookup in hash map */
        VoxelCell cell = cells.get(key);

        if (cell == null) {

            /* Create new cell */
            cell = VoxelCell.create(capacity, corner, cellSize);
            cells.put(cell.getKey(), cell);
        }

        /* Add candidate */
        cell.addCandidate(candidate);

        /* Update bounds */
        if (bounds == null) {
            bounds = new BoundingBox2();
        }
        bounds.includePoint(x, y, z);

        return cell;
    }
    public synchronized void addCandidatesSync(List<Candidate> candidates)
    {
        addCandidates(candidates);
    }

    public synchronized VoxelCell insertSync(Candidate candidate) {

        return insert(candidate);
    }

    /**
     * Add triangle to the grid at suitable resolution
     */
    public int addTriangles(List<?> coordinates) {

        /* Check triangle data */
        if (CollectionUtil.isEmpty(coordinates) || (coordinates.size() < 3)) {
            return 0;
        }

        int count = 0;

        BiPredicate predicate = CollectionUtil.predicateOf(coordinates);
        if (predicate == null)
            return 0;

        /* Compute tangent plane */
        Vector3 normal = MathUtil.computeNormal(coordinates);
        if (normal == null)
            return 0;

        Point32 O = MathUtil.computeCenter(coordinates);
        AxisFrame K = new AxisFrame();
        K.setNormal((VectorBase) normal, false);
        K.setOrigin((Tuple3d) O);

        double[] point = new double[3];

        /* project vertices to plane coordinates */
        List<Point2> vertices = new ArrayList<>();
        for (Object coordinate : coordinates) {

            /* read vertex coordinates */
            if (!predicate.test(coordinate, point))
                return 0;

            /* convert surface point to 2d */
            vertices.add(new Point2(K.projectU(point), K.projectV(point)));
        }
        /* rasterize projected polygon */
        double density = HALF * cellSize;
        Map<String, Object> params = Binner.bin(vertices, density);
        if (params == null)
            return 0;

        int countX = (int) params.get(Binner.COUNT_X);
        int countY = (int) params.get(Binner.COUNT_Y);
        double minX = (double) params.get(Binner.MIN_X);
        double minY = (double) params.get(Binner.MIN_Y);
        boolean[] masks = (boolean[]) params.get(Binner.MASK);

        /* compute interpolated points in 3D */
        for (int i = 0; i < countX; i++) {
            for (int j = 0; j < countY; j++) {
                if (masks[i + j * countX]) {
                    double u = minX + i * density;
                    double v = minY + j * density;
                    Candidate candidate = new CandidateWrapper(K.toX(u, v, 0),K.toY(u, v, 0),K.toZ(u, v, 0));
                    insert(candidate);
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Add group as surface model
     */
    public int addGroup(GroupBuilder group, int count) {

        /* apply transform to vertices */
        Point32[] points = group.vertices;
        Matrix4d m = group.getMatrix();
        Matrix4d m0 = new Matrix4d(CloudUtils.identity());
        if ((m != null) && !m.equals(m0)) {
            int nc = group.vertices.length;
            points = new Point32[nc];
            for (int i = 0; i < nc; i++) {
                Point32 pi = new Point32(group.vertices[i]);
                m.transform(pi);
                points[i] = pi;
            }
        }

        /* scan labels */
        for (Label label : group.layers) {
            if (CollectionUtil.isEmpty(label.polygons))
                continue;
            /* rasterize */
            for (Polygon2 p : label.polygons) {

                /* fetch polygon vertices */
                List<Point32> vertices = new ArrayList<>();
                for (int i : p.indices) {
                    vertices.add(points[i]);
                }
                /* insert triangle into grid */
                if (MathUtil.isTriangle(vertices)) {
                    count += addTriangles(vertices);
                    continue;
                }

                /* split polygon into subgroups */
                GroupBuilder group1 = GroupSplitter.split(vertices, null);
                if (group1 != null) {
                    count = addGroup(group1,count);
                }
            }
        }
        return count;
    }

    // ========================================================================
    // Grid Operations
    // ========================================================================

    /**
     * Compute collective measure for each hit cell in radius
     */
    public void computeMeasures(int size) {
        /* initialize measures */
        Iterator<Map.Entry<String, VoxelCell>> items = cells.entrySet().iterator();
        int volume = (2 * size + 1) * (2 * size + 1) * (2 * size + 1);
        while (items.hasNext()) {

            VoxelCell root = items.next().getValue();
            if ((root == null) || (root.getCandidateCount() <= 0))
                continue;

            int count = 0;
            int total = root.getCandidateCount();

            List<VoxelCell> neighbors = collectCellsAround(root, size);

            /* add neighbor counts */
            if (neighbors != null) {
                count += neighbors.size();
                for (VoxelCell neighbor : neighbors) {
                    total += neighbor.getCandidateCount();
                }
            }
            /* update measure */
            if (root.getAttributes() == null) {
                root.setMeasure(new CellMeasure(count, total, volume));
            }
        }
    }

    /**
     * Collect unique cell neighbors in cube area
     */
    private Set<VoxelCell> collectCells(double x, double y, double z, int size) {
        if (!hasRoot())
            return null;

        BoundingBox2 areaBox = new BoundingBox2();

        double d = HALF * ((2 * size + 1) * cellSize);
        areaBox.includePoint(x - d, y - d, z - d);
        areaBox.includePoint(x + d, y + d, z + d);

        return queryBounds(areaBox);
    }

    /**
     * Collect grid neighbors within given bounds
     */
    private Set<VoxelCell> queryBounds(BoundingBox2 areaBox) {

        if (!(hasRoot()) || !(BoundingBox2.isValid(areaBox)))
            return null;

        Set<VoxelCell> result = new HashSet<>();

        /* Collect node references */
        BoundingBox3 box = BoundingBox3.fromBox(areaBox, context);
        SegmentLink link = new SegmentLink(box);
        List<BaseNode> nodes = search(Arrays.asList(new BaseElement[]{link}), 0);
        for (BaseNode ref : nodes) {

            /* ignore non-inner nodes */
            if (!(ref instanceof InnerNode)) {
                continue;
            }
            InnerNode node = (InnerNode) ref;

            /* Collect spatial hash map values */
            Map<?, ?> map = node.getMap();
            if (map == null)
                continue;

            /* fetch hit cells */
            for (Object item : map.values()) {
                VoxelCell hit = (VoxelCell) item;
                if (hit != null) {
                    result.add(hit);
                }
            }
        }
        return result;
    }

    /**
     * Get face neighbors of cell, indexed by direction 0..5
     */
    public Map<Integer, VoxelCell> getFaceNeighbors(VoxelCell cell) {

        List<VoxelCell> neighbors = collectCellsAround(cell, 1);
        if (CollectionUtil.isEmpty(neighbors))
            return null;

        /* lookup face neighbor indices */
        Map<Integer, VoxelCell> result = new HashMap<>();


        Point32 origin = cell.getPosition();
        for (VoxelCell neighbor : neighbors) {

            if ((neighbor == cell))
                continue;

            Point32 p1 = neighbor.getPosition();

            double dx = p1.x - origin.x;
            double dy = p1.y - origin.y;
            double dz = p1.z - origin.z;

            /* Check if this is a face neighbor (only one coordinate differs significantly) */
            int number = 0;
            boolean ux = Math.abs(dx) > Defaults.EPSILON;
            boolean uy = Math.abs(dy) > Defaults.EPSILON;
            boolean uz = Math.abs(dz) > Defaults.EPSILON;
            number += (ux ? 1 : 0);
            number += (uy ? 1 : 0);
            number += (uz ? 1 : 0);

            if (number != 1) {
                continue;
            }
            int index = -1;
            if (ux && Math.abs(dx) < 1.1 * cellSize) {
                index = (dx > 0) ? 0 : 1;
                result.put(index, neighbor);
            } else if (uy && Math.abs(dy) < 1.1 * cellSize) {
                index = (dy > 0) ? 2 : 3;
                result.put(index, neighbor);
            }else if (uz && Math.abs(dz) < 1.1 * cellSize) {
                index = (dz > 0) ? 4 : 5;
                result.put(index, neighbor);
            }

        }
        return result;
    }


    /**
     * Collect non-empty cells in box of given radius around cell
     */
    List<VoxelCell> collectCellsAround(VoxelCell cell, int size) {

        if (cell == null)
            return null;

        List<VoxelCell> result = new ArrayList<>();
        visitNeighbors(cell, neighbor -> {

            if (neighbor.getCandidateCount() <= 0 || neighbor == cell)
                return;

            result.add(neighbor);
        }, size);
        return result;
    }


    /**
     * Visit the cells in box of given radius around cell, excluding the cell itself
     */
    private void visitNeighbors(@NonNull VoxelCell cell, @NonNull Consumer<VoxelCell> visitor,  int size) {
        {
            int[] id = cell.getIndices();

            if (hasRoot()) {
                Point32 O = cell.getPosition();

                Set<VoxelCell> neighbors = collectCells(O.x, O.y, O.z, size);
                if (neighbors == null)
                    return;
                for (VoxelCell neighbor : neighbors) {
                    if (neighbor == cell)
                        {continue;}
                    visitor.accept(neighbor);
                }
                return;
            }
            for (int i= - size ; i<= size; i++)
            {
                for (int j= - size ; j<= size; j++)
                {
                    for (int k= - size ; k<= size; k++)
                    {
                        /* skip the cell itself */
                        if (i == 0 && j == 0 && k == 0) continue;

                        String key = VoxelCell.keyAt(id[0] + i, id[1] + j, id[2] + k);
                        VoxelCell neighbor = cells.get(key);

                        if (neighbor == null) continue;
                        visitor.accept(neighbor);
                    }
                }
            }
        }
    }

    /**
     * Collect unvisited connectable cells in 5x5x5 box around cell; every unvisited cell is marked visited
     */
    List<VoxelCell> collectUnvisited(VoxelCell cell, @Nullable2 Predicate<VoxelCell> selector, @NonNull Map<String, VoxelCell> visited) {

        if (cell == null)
            return null;

        int size = 2;
        List<VoxelCell> result = new ArrayList<>();

        visitNeighbors(cell, neighbor -> {

            /* Check non-visited flag */
            String key2 = neighbor.getKey();

            if (visited.get(key2) != null)
                return;

            /* append connectable cells only */
            if ((neighbor.getCandidateCount() > 0) && ((selector == null) || selector.test(neighbor)))
                result.add(neighbor);

            /* add to visited map */
            visited.put(key2, neighbor);
        }, size);
        return result;
    }

    public List<VoxelCell> search(VoxelCell cell, @Nullable2 Predicate<VoxelCell> selector, @NonNull AtomicBoolean flag) {

        CellSearch search = new CellSearch(this, cell);

        search.setListener(new CellListener(this));

        search.run( -1, selector, flag);
        return search.getResult();
    }

    /**
     * Collect non-empty cells near point
     */
    public List<VoxelCell> searchCells(double ox, double oy, double oz, ProjectReader reader, double maxRange) {

        return collectCellsNear(ox, oy, oz, maxRange);
    }


    /**
     * Build grid from candidates and collect the candidates reachable from the cell nearest to origin
     */
    public static List<Candidate> candidatesAlong(@NonNull Point32 o, ProjectReader context, int nc, double step, List<Candidate> candidates, int nf) {

        VoxelGrid grid = new VoxelGrid(nc, step, candidates, context);

        /* build tree */
        grid.buildTree();

        VoxelCell cell = grid.findCell(o, 5 * step);
        if (cell == null) {
            Log.logger.error(strings[9]);
            return null;
        }
        CellSearch search = new CellSearch(grid, cell);

        return search.collect(nf, nf);
    }



    /**
     * Collect non-empty cells within given radius of point.
     */
    public List<VoxelCell> collectCellsNear(double x, double y, double z, double radius) {

        List<VoxelCell> cells = new ArrayList<>();
        /* Compute grid bounds to check */
        int neighborhoodSize = (int) (radius / cellSize);
        if (neighborhoodSize == 0) neighborhoodSize = 1;
        if (hasRoot()) {
            Set<VoxelCell> neighbors = collectCells(x, y, z, neighborhoodSize);
            if (neighbors == null)
                return cells;
            for (VoxelCell neighbor : neighbors) {
                if (neighbor.getCandidateCount() > 0) cells.add(neighbor);
            }
             return cells;
        }

        for (int i= - neighborhoodSize ; i<= neighborhoodSize; i++)
        {
            for (int j= - neighborhoodSize ; j<= neighborhoodSize; j++)
            {
                for (int k= - neighborhoodSize ; k<= neighborhoodSize; k++)
                {
                    double X0 = x + i * cellSize;
                    double Y0 = y + j * cellSize;
                    double Z0 = z + k * cellSize;
                    String key = VoxelCell.keyOf(X0, Y0, Z0, cellSize);
                    VoxelCell neighbor = this.cells.get(key);

                    if (neighbor == null) continue;
                    else if (neighbor.getCandidateCount() > 0) cells.add(neighbor);
                }
            }
        }

        return cells;
    }

    /**
     * Find nearest cell to coordinate within range
     */
     public VoxelCell findCell(@NonNull Coordinate origin, double maxRange) {

        double x = origin.getX();
        double y = origin.getY();
        double z = origin.getZ();

        return findNearest(x, y, z, maxRange);
    }

    /**
     * Find nearest grid cell to given point
     */
    public VoxelCell findNearest(double x, double y, double z, double maxRange) {

        Point32 origin;
        VoxelCell result = null;

        double bestSquare = Double.POSITIVE_INFINITY;
        double square;

        /* Collect nearby cells */
        List<VoxelCell> neighbors = collectCellsNear(x, y, z, maxRange);
        for (VoxelCell cell : neighbors) {

            /* check distance */
            origin = cell.getPosition();
            square = Geometry2.distance(origin.x, origin.y, origin.z, x, y, z);
            if (square < bestSquare) {
                bestSquare = square;
                result = cell;
            }
        }
        return result;
    }

    /**
     * @param x     coordinate in world reference
     * @param y     coordinate in world reference
     * @param z     coordinate in world reference
     * @return hit cell object from grid
     */
    public VoxelCell getCellAt(double x, double y, double z) {

        String key = VoxelCell.keyOf(x, y, z, cellSize);
        return cells.get(key);
    }

    /**
     * Partition grid into connected clusters of surface cells
     */
    public boolean buildClusters() {

        int clusterId;
        Cluster cluster;
        List<Integer> neighborIds = new ArrayList<>();

        /* Reset cluster map and id counter */
        clusters = new HashMap<>();
        Map<Integer, Cluster> map = new HashMap<>();
        int id = 1;

        /* Grid index range from bounds */
        Point32 minCorner = bounds.getMinCorner();
        if (minCorner==null) return false;
        double[] min = {minCorner.x, minCorner.y, minCorner.z};
        int startX, startY, startZ;
        int[] id0 = VoxelCell.indexOf(min[0], min[1], min[2], cellSize);
        startX = id0[0];
        startY = id0[1];
        startZ = id0[2];

        Point32 maxCorner = bounds.getMaxCorner();
        if (maxCorner==null) return false;
        double[] max = {maxCorner.x, maxCorner.y, maxCorner.z};

        int countX = 1 + (int)((max[0] - min[0]) / cellSize);
        int countY = 1 + (int)((max[1] - min[1]) / cellSize);
        int countZ = 1 + (int)((max[2] - min[2]) / cellSize);

        for (int i = 0; i < countX; i++) {
            for (int j = 0; j < countY; j++) {
                for (int k = 0; k < countZ; k++) {

                    /* Get in-grid coords */

                    String key = VoxelCell.keyAt(startX + i, startY + j, startZ + k);
                    VoxelCell cell = cells.get(key);

                    /* skip missing or non-surface cells */
                    if ((cell == null) || (!cell.isSurface()))
                        continue;

                    /* find neighboring cluster id */
                    clusterId = -1;
                    neighborIds.clear();
                    for (GridOffset offset : NEIGHBOR_OFFSETS) {

                        key = VoxelCell.keyAt(startX + i + offset.x, startY + j + offset.y, startZ + k + offset.z);
                        VoxelCell neighbor = cells.get(key);

                        if (neighbor == null)
                            continue;

                        if (!neighbor.isSurface())
                            continue;

                        if (!neighborIds.contains(neighbor.getClusterId()))
                            neighborIds.add(neighbor.getClusterId());
                    }

                    /* no cluster id found, add as new cluster */

                    if (neighborIds.isEmpty()) {
                        cluster = new Cluster(this);
                        map.put(id, cluster);
                        cluster.addCell(cell);
                        cell.setClusterId(id);
                        id++;
                        continue;
                    }

                    /* keep the first cluster id, merge the others into it */
                    clusterId = neighborIds.get(0);
                    cluster = map.get(clusterId);
                    if (cluster == null)
                        continue;

                    if (neighborIds.size() > 1) {
                        for (int affiliation : neighborIds) {

                            if (affiliation == clusterId)
                                continue;

                            Cluster cluster2 = map.get(affiliation);
                            if (cluster2 == null)
                                continue;

                            List<VoxelCell> cells2 = cluster2.getCells();

                            /* update merged cluster */
                            for (VoxelCell cell2 : cells2) {
                                cell2.setClusterId(clusterId);
                            }

                            /* merge other clusters into base */
                            cluster.absorb(cells2);
                            map.put(affiliation, null);
                        }
                    }
                    /* append current cell */
                    cluster.addCell(cell);
                    cell.setClusterId(clusterId);
                }
            }
        }

        /* now filter blank clusters out */
        for (Map.Entry<Integer, Cluster> entry : map.entrySet()) {

            clusterId = entry.getKey();
            cluster = entry.getValue();
            if ((cluster == null) || (cluster.getCells().isEmpty()))
                continue;

            /* update cluster map */
            clusters.put(clusterId, cluster);
        }
        return true;
    }

    public Element3 createElement(ProjectReader reader)
    {return VoxelCell.buildElement(this, cells);}

    /**
     * Build item list from container marks
     */
    public GroupBuilder buildGroup(Matrix4d matrix, double minLayer, double maxLayer) {

        boolean transparent = false;

        GroupBuilder group = new GroupBuilder(null);
        group.layers = new ArrayList<>();

        /* Create layers */
        Label firstLayer = new Label(strings[16]);
        group.layers.add(firstLayer);

        Label secondLayer = new Label(strings[13]);
        group.layers.add(secondLayer);

        Label thirdLayer = new Label(strings[11]);
        group.layers.add(thirdLayer);

        /* define required appearances */
        group.appearances = new HashMap<>();

        AppearanceBuilder appearance = new AppearanceBuilder();
        appearance.setName(strings[17]);

        appearance.setFlags(false, 1, 2);
        if (transparent)
            appearance.setOpacity(0.7f);


        appearance.setDiffuse(0f,1f, 0f);
        appearance.setAmbient(0f, 0f, 0f);
        appearance.setSpecular(0.5f, 0.5f, 0.5f);

        group.appearances.put(strings[17],appearance);

        appearance = new AppearanceBuilder();
        appearance.setName(strings[7]);

        appearance.setFlags(false, 1, 2);
        if (transparent)
            appearance.setOpacity(0.7f);

        appearance.setDiffuse(0f,0f, 1f);
        appearance.setAmbient(0f, 0f, 0f);
        appearance.setSpecular(0.5f, 0.5f, 0.5f);

        group.appearances.put(strings[7],appearance);

        /* build color gradient */
        int n = 50;
        float[] rgb0 = new float[]{1f, 1f, 0f};
        float[] rgb1 = new float[]{1f, 0f, 0f};
        /* build step interval */
        float[] step = new float[3];
        float[] rgb2 = new float[3];
        for (int i = 0; i < 3; i++) {
            step[i] = rgb1[i] - rgb0[i];
        }
        float[] step2 = new float[3];
        for (int i = 0; i < 3; i++) {
            step2[i] = step[i] / n;
        }
        double span = maxLayer - minLayer;

        appearance = new AppearanceBuilder();
        appearance.setName(strings[8]);

        appearance.setFlags(false, 1, 2);
        if (transparent)
            appearance.setOpacity(0.7f);

        appearance.setDiffuse(1f, 0f, 0f);
        appearance.setAmbient(0f, 0f, 0f);
        appearance.setSpecular(0.5f, 0.5f, 0.5f);


        group.appearances.put(strings[8],appearance);
        /* append cell geometry by layer and appearance */
        List<Point32> points = new ArrayList<>();
        String appearanceName;
        double distance = Double.MAX_VALUE;
        for (Map.Entry<String, VoxelCell> entry : cells.entrySet()) {

            VoxelCell hit = entry.getValue();

            if ((hit == null)&&true)
                continue;
            Attributes2 attributes = (Attributes2) hit.getAttributes();

            if ((attributes == null) && true)
                continue;

            String LAYER = (String) attributes.get(strings[6]);

            if ((LAYER == null) && true)
                continue;
            appearanceName = null;
            Label layer1 = null;
            if (LAYER.equals(strings[17])) {
                appearanceName = strings[17];
                layer1 = thirdLayer;
            } else if (LAYER.equals(strings[8])) {
                layer1 = firstLayer;
                /*  check distance */
                if (attributes.has(strings[5])) {
                    distance = (double) attributes.get(strings[1]);
                } else {
                    distance = -1;
                }
                if (distance != -1) {

                    double ratio = (distance - minLayer) / span;
                    if (ratio < 0) ratio = 0;
                    if (ratio > 1) ratio = 1;
                    int index = (int) (ratio * n);

                    if (index >= n) index = n - 1;
                    appearanceName = strings[8] + index;
                    if (!group.appearances.containsKey(appearanceName)) {

                        /* create new material */
                        appearance = new AppearanceBuilder();
                        appearance.setName(appearanceName);
                        appearance.setFlags(false, 1, 2);

                        appearance.setOpacity(0.7f);

                        for (int i = 0; i < 3; i++) {
                            rgb2[i] = rgb0[i] + index * step2[i];
                            if (rgb2[i] < 0) rgb2[i] = 0;
                            if (rgb2[i] > 1) rgb2[i] = 1;
                        }
                        appearance.setDiffuse(rgb2[0], rgb2[1], rgb2[2]);
                        appearance.setAmbient(0f, 0f, 0f);
                        appearance.setSpecular(0.5f, 0.5f, 0.5f);

                        group.appearances.put(appearanceName, appearance);
                    }
                } else {
                    appearanceName = strings[8];
                }
            } else if (LAYER.equals(strings[7])) {
                appearanceName = strings[7];
                layer1 = secondLayer;
            }
            if ((layer1 == null) && (true)) continue;

            hit.appendGeometry(layer1, points, appearanceName, false, matrix, this);
        }
        group.vertices = (CollectionUtil.isEmpty(points) ? null : points.toArray(new Point32[points.size()]));

        return group;
    }

    // ========================================================================
    // Interface Implementation
    // ========================================================================

    @Override
    public void populate(List<BaseElement> children, List<BaseElement> images, List<Candidate> candidates, boolean isDensePrecision, int accuracy, Function<? super Candidate, Candidate> transformer, int modeFlags) {

        /* Check children */
        if (CollectionUtil.isEmpty(children)) {
            return;
        }

        /* get scene context */
        ProjectReader context = getRootLegacy();

        /* Compute AABB cube from child elements */
        BoundingBox2 box = new BoundingBox2();
        for (BaseElement BaseElement : children) {

            /* Get element handle */
            Element3 element = BaseElement.getParentNode();
            if (element == null) continue;
            BoundingBox2 box2 = element.getBox();
            if (!(BoundingBox2.isValid(box2))) {
                continue;
            }

            /* Apply element model matrix to element's corners */
            Point3f[] corners = box2.getCorners(false);
            for (Point3f corner : corners) {
                /* apply model matrix of element and compute world AABB */
                Point3f p = Viewport.transform(corner, element.getMatrix());

                /* now normalize coords using context */
                p = Viewport.normalize(p, context);

                /* enlarge box */
                box.include(p);
            }
        }
        if (!(BoundingBox2.isValid(box)))
            return;
        /* Without octree, scan the grid indices covered by box */
        if (!(hasRoot())) {
            Point32 min = box.getMin();
            Point32 max = box.getMax();
            int[] idMin = VoxelCell.indexOf(min.x, min.y, min.z, cellSize);
            int[] idMax = VoxelCell.indexOf(max.x, max.y, max.z, cellSize);
            int startX, startY, startZ;
            startX = idMin[0];
            startY = idMin[1];
            startZ = idMin[2];
            int countX = idMax[0] - idMin[0] + 1;
            int countY = idMax[1] - idMin[1] + 1;
            int countZ = idMax[2] - idMin[2] + 1;
            for (int i = 0; i < countX; i++) {
                for (int j = 0; j < countY; j++) {
                    for (int k = 0; k < countZ; k++) {

                        /* Get in-grid coords */

                        String key = VoxelCell.keyAt(startX + i, startY + j, startZ + k);
                        VoxelCell cell = cells.get(key);

                        if ((cell == null) || (!cell.isSurface()))
                            continue;
                        /* gather cell candidates */
                        List<Candidate> list = cell.collect(children, images, modeFlags, this.getRootLegacy());
                        if ((list != null) && (!list.isEmpty())) {
                            candidates.addAll(list);
                        }
                    }
                }
            }
            return;
        }

        /* collect grid cells that overlaps box */
        Set<VoxelCell> cells = queryBounds(box);
        if (cells == null) {
            return;
        }
        for (VoxelCell cell : cells) {

            if (!cell.isSurface()) continue;
            List<Candidate> list = cell.collect(children, images, modeFlags, this.getRootLegacy());
            if ((list == null) || (list.isEmpty()))
                continue;
            candidates.addAll(list);
        }

    }

    @Override
    public Candidate createItem(Point32 o, Vector3 normal, double px, double py, float error, boolean isDensePrecision, int accuracy, int limit, Camera camera, boolean crop, List<BaseElement> children, Controller controller, List<BaseElement> images, Predicate<Candidate> extraEvaluator) {

        return null;
    }

    // ========================================================================
    // Grid Geometric Construction and Grouping
    // ========================================================================


    /**
     * Build octree over the grid cells
     */
    public void buildTree() {

        TraceLog.instance.write( strings[12]);

        EnergyCounter counter = new EnergyCounter();

        /* Clear tree if exist */
        if (root != null)
            root = null;

        if (!BoundingBox2.isValid(bounds))
            return;

        BoundingBox2 box = new BoundingBox2();

        /* ensure that initial root dimension is power of 2 times
           the size of a discrete element */

        Point32 P = bounds.getOrigin();
        double size0 = bounds.getSize();

        double size = cellSize;

        /* align root box with grid */
        depth = 0;
        while (size < size0) {
            size *= 2;
            depth++;
        }

        /* compute bounds */
        double halfSize = HALF * size;
        box.includePoint(P.x - halfSize, P.y - halfSize, P.z - halfSize);
        box.includePoint(P.x + halfSize, P.y + halfSize, P.z + halfSize);

        setRoot(createNode(box));


        /* append into leaf nodes the hit cells */
        for (Map.Entry<String, VoxelCell> entry : cells.entrySet()) {

            VoxelCell hit = entry.getValue();
            if ((hit == null) && true)
                continue;
            insertIntoTree(hit);
        }

        /* time the neighbor pass */
        EnergyCounter counter2 = new EnergyCounter();

        /* store face neighbors of each cell */
        for (Map.Entry<String, VoxelCell> entry : cells.entrySet()) {

            VoxelCell hit = entry.getValue();
            if ((hit == null) && true)
                continue;

            hit.setNeighbors(getFaceNeighbors(hit));
        }

        /* final output */
        TraceLog.instance.write(strings[10]+counter2.total()+strings[0]);
        TraceLog.instance.write(strings[2]+counter.total()+strings[15]);
    }

    /**
     * Drop the cells, the tree, the clusters and the listeners
     */
    public void release() {
        cells.clear();
        root = null;
        clusters.clear();
        listeners.clear();
    }

    /**
     * Apply to each hit cell
     */
    public void forEachCell(Consumer<VoxelCell> consumer) {


        if (consumer == null)
            return;

        for (Map.Entry<String, VoxelCell> entry : cells.entrySet()) {

            VoxelCell hit = entry.getValue();
            if ((hit == null) && true)
                continue;

            /* supply cell to consumer */
            consumer.accept(hit);
        }
    }


    /**
     * Insert grid cell to hybrid octree.
     */
    private void insertIntoTree(VoxelCell hit) {

        if (!hasRoot() || !BoundingBox2.isValid(root.getBox()))
        {
            return;
        }

        InnerNode node = null;

        /* add new -non-empty- child node */
        Point32 point = hit.getPosition();


        /*  We use a path query (List<Integer>) to index relative child nodes
            without binary sort
         */

        Point32 rootMin = root.getBox().getMin();
        List<Integer> path = BaseNode.pathFor(point.x - rootMin.x, point.y - rootMin.y, point.z - rootMin.z, root.getBox().getSizeX(), depth);
        if (path == null)
            return;
        /*
          Walk down from root node along the path
        */
        for (int i = 0; i < path.size(); i++)
        {

            if (i == 0) {
                node = root;
                continue;
            }
            int index = path.get(i);

            BaseNode node2 = node.getChild(index);

            if (node2 == null) {
                node2 = createNode(node.getChildBounds(index));
                node.setChild((byte) index, node2);
            }
            node = (InnerNode) node2;

            if ((node.getDepth() == depth) && (i != path.size() - 1))
                Log.logger.debug(strings[4]);

            if (i == path.size() - 1)
                node.addCell(hit);
        }
    }

    


    /**
     * @return tree root node
     */
    @Override
    public BaseNode getRootNode() {
        return root;
    }

    /**
     * add new root node to tree.
     * Associate root node with tree, and return.
     *
     * @param root new root node to add
     * @return inserted root node
     */
    @Override
    public BaseNode setRoot(BaseNode root) {

        /* define tree root node.*/
        if (this.root == null && (root instanceof InnerNode)) {
            this.root = (InnerNode) root;
            this.root.setParent((BaseNode) null);
            this.root.setIndex((byte) 0);
            this.root.initialize();
            return this.root;
        } else
            throw new UnsupportedOperationException(strings[14]);
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setProject(ProjectReader context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Stream<Column2> streamColumns() {
        return Stream.empty();
    }

    /**
     * @return describe string
     */
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Object lookupValue(String key, String... args) {
        return null;
    }

    @Override
    public boolean isReady() {

        return false;
    }


    @Override
    public Collection<MenuEntry> createMenuEntries(ClickContext context) {
        return null;
    }

    @Override
    public Document2 getLegacyView() {
        return null;
    }


    /**
     * Compute grid box margin
     */
    public double getMargin() {

        return Geometry2.SCALE * (HALF * cellSize);
    }

    public geometry.Point2 getDistanceRange(double x, double y, double z) {

        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        for (VoxelCell cell : cells.values()) {
            /* squared distance to cell */
            double distance = cell.getPosition().distanceSquared(new Point32(x, y, z));
            if (distance < min) min = distance;
            if (distance > max) max = distance;
        }
        if ((min == Double.POSITIVE_INFINITY) || (max == Double.NEGATIVE_INFINITY))
            return null;

        /* compute minimum and maximum range */
        min = Math.max(0, Math.sqrt(min) - getMargin());
        max = Math.sqrt(max) + getMargin();

        return new geometry.Point2(min, max);
    }

    @Override
    public double getCellSizeValue() {
        return getCellSize();
    }

}
