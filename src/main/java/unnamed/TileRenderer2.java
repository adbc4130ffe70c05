/*
 * Pick task that decides, column by column, which tiles of a Limits grid fall inside the current
 * view. handleTarget must run first to store the grid and its layer set, and isReady checks that
 * both are present. collect turns the view angles into fractional grid coordinates and measures
 * each tile's distance from that centre, wrapping horizontally. Tiles in range get a
 * squared-distance sort key and are added to the list. All others are hidden and keyed with
 * Double.MAX_VALUE.
 */
package unnamed;

import geometry.Point2;

import java.util.List;

/**
 * Computes which tiles are visible given the current camera and constructs a pick/visibility list.
 * Collects and evaluates candidate tiles based on coverage and distance constraints.
 * Assigns sort keys and visibility states used by the renderer.
 * Depends on Selector tile grid, LayerSet, and camera state.
 */
public final class TileRenderer2 extends AbstractPickTask {

	private Limits grid;
	/**
	 * reset does not clear this field, so after reset only the null grid makes isReady false.
	 */
	private LayerSet layout;
	private static final String[] strings;

	// Decodes the packed message table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 59;
		int offset = -1;
		while (true) {
			char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 8;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 2;
						break;
					case 3:
						key = 55;
						break;
					case 4:
						key = 29;
						break;
					case 5:
						key = 90;
						break;
					default:
						key = 61;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (22 ^ key));
				pos++;
			} while (chars.length > pos);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	public TileRenderer2(Defaults2 context) {
		super(context);
	}

	@Override
	public void reset() {
		grid = null;
	}

	@Override
	public void handleTarget(Selector task) {
		// Any target that is not a Limits raises IllegalArgumentException.
		if (task instanceof Limits) {
			grid = (Limits) task;
			layout = grid.getLayers();
		} else {
			throw new IllegalArgumentException(strings[0]);
		}
	}

	@Override
	protected boolean collect(
		Region2 vp, geometry.DoublePoint ang,
		List<Tile> tiles, long token
	) {

		LayerSet.Layout opt = layout.getLayout();

		int cols = opt.getColumns();
		int rows = opt.getRows();

		double centerX;
		// Maps ang.x to a column in the range 0 to cols. With cols=8, π/2 gives 8*(1-0.25)=6, and
		// 3π/2 gives 8*(1-0.75)=2.
		if (ang.x <= Math.PI) {
			centerX = cols * (1 - (Math.PI - ang.x) / (Math.PI * 2));
		} else {
			centerX = cols * (1 - (Math.PI * 3 - ang.x) / (Math.PI * 2));
		}

		// Maps ang.y from -π/2..π/2 onto 0..rows. For example, with rows=4 and ang.y=0, centerY is
		// 2.
		double centerY = rows * (Math.PI / 2 + ang.y) / Math.PI;

		// Because pole equals rows, the inner loop runs j from 0 to rows-1.
		int pole = opt.getRows();

		// Columns per radian. The viewport width and height are both converted with this one
		// factor.
		double scale = cols / (Math.PI * 2);

		double spanX = vp.width * scale;
		double spanY = vp.height * scale;

		double halfX = spanX * 0.5;
		double margin = vp.diagonal;

		// Tiles are considered only while the viewport diagonal is below π/2 for a flat view, or
		// below 0.875π otherwise.
		double zoomLimit = view.isFlat() ? Math.PI / 2 : 0.875 * Math.PI;

		double offset = cols * view.getRotation() / (Math.PI * 2);

		Tile[][] map = grid.getTileMap();
		if (map == null) {
			Log.logger.error(strings[1]);
			return false;
		}

		for (int i = 0; i < cols; i++) {

			// The token is checked once per column, so a newer revision stops the work with
			// earlier columns already updated.
			if (!isCurrentRevision(token)) return false;

			// Columns are read in reverse: i=0 uses map[cols-1].
			Tile[] column = map[cols - i - 1];

			boolean visible = margin < zoomLimit && grid.isShown();

			boolean inside = visible;
			double dist = 1;

			if (inside) {

				// Worked example: cols=8, centerX=6, offset 0, i=7. Then 6-7.5=-1.5, which becomes
				// 6.5. Since 6.5 exceeds 4, it becomes 1.5, and after subtracting 0.5 the distance
				// is 1.0. Note that cols/2 uses integer division.
				dist = centerX - (0.5 + i + offset);

				if (dist < 0) dist += cols;

				if (dist > cols / 2) dist = cols - dist;

				if (dist < 0) dist = -dist;

				dist -= 0.5;

				if (dist < 0) dist = 0;

				inside = dist < halfX;
			}

			if (inside) {

				for (int j = rows - pole; j < pole; j++) {

					Tile tile = column[j];
					if (tile == null) continue;

					double vert = centerY - (0.5 + j);
					if (vert < 0) vert = -vert;

					vert -= 0.5;

					// The vertical test uses the full spanY, while the horizontal test uses half
					// of spanX.
					boolean include = inside && vert < spanY;

					if (include) {

						double dq = dist * dist + vert * vert;
						tile.setSortKey(dq);
						tiles.add(tile);

					} else {

						tile.setState(Visibility.HIDDEN);
						tile.setSortKey(Double.MAX_VALUE);
					}
				}

			} else {

				// A column outside the view is hidden in every row.
				for (Tile tile : column) {

					if (tile == null) continue;

					tile.setSortKey(Double.MAX_VALUE);
					tile.setState(Visibility.HIDDEN);
				}
			}
		}

		// Returns true only when every column was processed under the current token.
		return true;
	}

	@Override
	protected boolean isReady() {
		return grid != null &&  layout != null;
	}

	@Override
	protected Selector getSink() {
		return grid;
	}

	@Override
	protected LayerSource getRanker() {
		return layout;
	}
}
