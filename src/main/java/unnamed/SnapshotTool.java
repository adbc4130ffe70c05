/*
 * Measures the gap between two paths at regular stations and records each gap as a two-point
 * dimension, optionally with an annotated picture. accepts lets through ImageNode objects whose
 * path has at least two points, and getDescriptors asks for two of them. computeResult walks the
 * source path in steps of 1.0 from 0 up to its length. At each station it intersects the target
 * path with a line along the source direction, keeps the nearest hit, and adds a dimension under a
 * new group. When the project's document is a file with content, each station also gets a rendered
 * PNG with distance and height labels.
 */
package unnamed;

import geometry.Coordinate;
import geometry.PathPoint;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.JToolBar;

import org.jogamp.vecmath.Tuple3d;

import scene.SegmentLink;

public class SnapshotTool extends BaseTool {

	public SnapshotTool(List<MenuEntry> menuEntries, int type) {
		super(menuEntries, type);
	}
	
	public SnapshotTool(JToolBar jToolBar, int type) {
		super(jToolBar, type);
	}

	public SnapshotTool(int type, List<ButtonFactory> buttons) {
		super(type, buttons);
	}

	@Override
	public Messages getLabel() {
		return new Messages(strings[8]);
	}

	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public boolean accepts(Object obj) {
		final int flag = BaseTool.controlFlag();
		if (!super.accepts(obj)) {
			return false;
		}
		boolean b;
		if (obj instanceof ImageNode) {
			final ImageNode model = (ImageNode) obj;
			// An ImageNode needs a path with at least two points, enough for one segment to step
			// along; a rejected object is logged at error level.
			b = model.hasPath() && model.getPointCount() >= 2;
		} else {
			b = false;
			if (flag != 0) {
				final ImageNode model = (ImageNode) obj;
				b = model.hasPath() && model.getPointCount() >= 2;
			}
		}
		if (!b) {
			Log.logger.error(strings[11]);
			return false;
		}
		return true;
	}

	@Override
	public Object computeResult() {
		// Item order matters: index 0 is the path that is walked and index 1 is the path that gets
		// hit, matching the two descriptor entries.
		final ImageNode sourceNode = (ImageNode) this.items.get(0);
		final int flag = BaseTool.controlFlag();
		final ImageNode targetNode = (ImageNode) this.items.get(1);
		final ProjectReader projectReader = sourceNode.getReader();
		final NodeUtils nodeUtils2 = projectReader.getNodeUtils();
		final Project project = projectReader.getProject();
		// Each link in this chain yields null when the previous one is missing or the document is
		// not a FileDocument. That leaves body null, so dimensions are still created but no images
		// are rendered.
		final AbstractStore abstractStore = (project != null) ? project.getDocument() : null;
		final FileDocument file = (abstractStore instanceof FileDocument) ? ((FileDocument) abstractStore) : null;
		final Document2 doc2 = (file != null) ? file.getContent() : null;
		final Object3D body = (doc2 != null) ? new Object3D(doc2, null, true, strings[1]) : null;
		List<PathPoint> points2 = sourceNode.getPoints(false).stream().map(p -> new PathPoint(p.x, p.y, p.z)).toList();
		double rout = sourceNode.getLength();
		points2.size();
		List<PathPoint> points3 = targetNode.getPoints(false).stream().map(p -> new PathPoint(p.x, p.y, p.z)).toList();
		final double delta = 1.0;
		double layer = 0.0;
		int ind = 0;
		// All dimensions go into one new white group named after the source node and placed in the
		// source's parent group.
		final DocumentFactory wrapper = nodeUtils2.createGroup(new StringBuilder(String.valueOf(sourceNode.getName())).append(
				strings[4]).toString(), sourceNode.getParentGroup().getId());
		wrapper.getNode().setColor(AppearanceFactory.whiteColor);
		List<AbstractStore> stores = CollectionUtil.listOf(new AbstractStore[] { abstractStore });
		final Path snapPath = Paths.get(projectReader.getBasePath(), strings[6], 
				new StringBuilder(String.valueOf(sourceNode.getName())).append(strings[5]).toString());
		FileUtils2.ensureDirectory(snapPath);
		double width = 0.003;
		ImageNode result = null;
		if (flag != 0) {
			NodeDescriptor.check(new NodeDescriptor[3]);
		}
		// The body runs at least once and stops as soon as layer reaches rout; a length of 3.5
		// visits stations 0, 1, 2 and 3 with ind 1 to 4. ind also counts stations that are
		// skipped, so the numbers in names can have gaps.
		do {
			ind++;
			int n2 = ind;
			// locate maps the distance along the path to a segment index and a parameter; a null
			// result skips this station.
			final Pair<Integer, Double> p2 = PairSearch.locate(points2, layer);
			if (p2 != null) {
				final int i2 = (int) p2.getKey();
				final double t2 = (double) p2.getValue();
				final PathPoint start = points2.get(i2);
				// The station point lies on the segment from i2 to i2+1, at t2 along its
				// direction, so the index from locate must come before the last point.
				final Vector32 direction = Geometry2.direction(start, points2.get(i2 + 1));
				final PathPoint p3 = Geometry2.pointAlong(start, direction, t2);
				// The candidates are where the target path meets a line through the station point
				// along the source direction. Getting more than one is logged, but the loop
				// carries on.
				final List<Point32> list2 = PairSearch.intersect(points3, false, new Point32(p3),
						new Vector3(direction));
				if (!CollectionUtil.isEmpty((Collection<?>) list2)) {
					if (list2.size() > 1) {
						Log.logger.error(strings[2]);
					}
					// Starting from infinity means the first candidate always wins; a later one
					// replaces it only when strictly closer, so ties keep the earlier point.
					double dist = Double.POSITIVE_INFINITY;
					Point32 p4 = null;
					for (final Point32 p5 : list2) {
						final double d = Geometry2.distance((Coordinate) p3, (Coordinate) p5);
						if (d < dist) {
							p4 = p5;
							dist = d;
						}
					}
					if (p4 != null) {
						final RouteSource dimension2 = new RouteSource(null, projectReader);
						dimension2.setName(
								new StringBuilder(strings[13]).append(n2).toString(),
								false);
						final List<Point32> list3 = new ArrayList<Point32>();
						list3.add(new Point32(p3));
						list3.add(new Point32(p4));
						dimension2.setPoints(list3);
						if (body != null) {
							// The y component is dropped before normalising, so the frame faces
							// along the horizontal direction between the two points, with the up
							// vector as vertical.
							Vector3 wide = Geometry2.vectorBetween(list3.get(0),
									list3.get(1));
							wide = new Vector3(wide.x, 0.0, wide.z);
							wide.normalize();
							final AxisFrame axisFrame = new AxisFrame();
							axisFrame.setOrigin((Tuple3d) Geometry2.midpoint(list3.get(0), list3.get(1)));
							axisFrame.orient(wide,
									Geometry2.upVector(), false, false);
							float kWidth = 1.5f;
							float kHeight = 1.0f;
							float offset = 0.5f;
							// The capture area is 3.0 wide and 2.0 high around the midpoint; the
							// bounding box uses half of each (1.5 and 1.0) plus an offset of 0.5.
							final double boxWidth = 2f * kWidth;
							final double boxHeight = 2f * kHeight;

							final ImageFormat format = ImageFormat.PNG;
							final String imgName = new StringBuilder(String.valueOf(sourceNode.getName())).append(
									strings[12]).append(n2).toString();
									
							final ImageRenderer imgRenderer = new ImageRenderer(axisFrame, projectReader,
									boxWidth, boxHeight, width, Defaults.imageStyle, false, false, false, Defaults.imageMode);
							final BoundingBox3 bbox = BoundingBox3.create(axisFrame, projectReader, .5 * boxWidth,
									.5 * boxHeight, offset);
							List nodes = new ArrayList<>();
							nodes.add(new SegmentLink(bbox));
							final Pipeline pipeline = new Pipeline(stores, nodes, Painter::new);
							pipeline.render(imgRenderer, 0.0, true, false, null);
							final BufferedImage img2 = imgRenderer.getImage();
							FileUtils2.ensureDirectory(snapPath);
							final File imgFile = snapPath
									.resolve(new StringBuilder(String.valueOf(imgName)).append(format.getExtension()).toString())
									.toFile();
							
							try {
								// A failed write is only printed; the annotated copy below is
								// still drawn and saved.
								ImageIO.write(img2, format.getFormatName(), imgFile);
							} catch (IOException ex2) {
								ex2.printStackTrace();
							}
							
							int imgWidth = imgRenderer.getWidth();
							int imgHeight = imgRenderer.getHeight();
									
							// The render is copied at its own size with bicubic interpolation onto
							// a new image, so the overlay lines land on the copy and not on img2.
							final BufferedImage image4 = new BufferedImage(imgWidth, imgHeight, img2.getType());
							final Graphics2D graphics2d = image4.createGraphics();
							graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
							graphics2d.drawImage(img2, 0, 0, imgWidth, imgHeight, null);
							
							final Point32 a2 = list3.get(0);
							final Point32 b2 = list3.get(1);
							// Project both end points into image pixel coordinates.
							final double xA = (axisFrame.projectX((Coordinate) a2) + .5 * boxWidth) * imgWidth / boxWidth;
							final double yA = (- axisFrame.projectY(a2) + .5 * boxHeight) * imgHeight / boxHeight;
							final double dx = (axisFrame.projectX((Coordinate) b2) + .5 * boxWidth) * imgWidth / boxWidth;
							final double dy = (- axisFrame.projectY(b2) + .5 * boxHeight) * imgHeight / boxHeight;
							Drawing.drawLine(graphics2d, new Point2(xA, yA), new Point2(dx, dy), Color.GREEN, new BasicStroke(2f), null);
							final double xCenter = .5 * (xA + dx);
							final double yCenter = .5 * (yA + dy);
							Drawing.drawLabel(xCenter, yCenter, 
									CollectionUtil.formatNumber(Geometry2.distance((Coordinate) a2, (Coordinate) b2), 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceFactory.textAttributes, graphics2d, true);
							
							// The orange line drops vertically in the first point's pixel column
							// down to the second point's row, and is labelled with a2.y - b2.y.
							Drawing.drawLine(graphics2d, new Point2(xA, yA), new Point2(xA, dy), Color.ORANGE, new BasicStroke(2f), null);
							Drawing.drawLabel(xA, .5 * (yA + dy), 
									CollectionUtil.formatNumber(a2.y - b2.y, 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceFactory.textAttributes, graphics2d, true);
								
							graphics2d.dispose();
							// The annotated image is saved under the same path as the plain render
							// written above.
							ImageIo.save(image4, 
									snapPath.resolve(
											new StringBuilder(String.valueOf(imgName)).append(
													format.getExtension()).toString()), format);
						}
						// The dimension is added to the group whether or not an image was made,
						// with its visibility taken from the source node.
						dimension2.addTo(wrapper.getNode(), null,
								true, sourceNode.isVisible(), false, true);
					}
				}
			}
			layer += delta;
			if (layer >= rout) {
				break;
			}
		} while (true);
		// Logged at error level once the walk ends, however many dimensions were made.
		Log.logger.error(strings[7]);
		return result;
	}

	@Override
	public List<ClassHolder> getDescriptors() {
		return CollectionUtil.listOf(new ClassHolder[] {
				new ClassHolder(ImageNode.class, new Messages(strings[3]), strings[0]),
				new ClassHolder(ImageNode.class, new Messages(strings[9]), strings[10]) });
	}

	private static final String[] strings;

	// Decodes the obfuscated string table, which is stored in two parts.
	static {
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 12;
		int offset = -1;
		int key = 116;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 98;
						break;
					case 4:
						mask = 33;
						break;
					case 5:
						mask = 89;
						break;
					default:
						mask = 33;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// The char after each chunk gives the next chunk's length. Once the first part is used
			// up, the second part's data, a first length of 11 and key 95 are loaded; after the
			// second part ends, the table is published.
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
			} else if (secondPart) {
				strings = decoded;
				break;
			} else {
				data = "";
				dataLength = "".length();
				chunkLength = 11;
				offset = -1;
				key = 95;
				secondPart = true;
			}
		}
	}
}
