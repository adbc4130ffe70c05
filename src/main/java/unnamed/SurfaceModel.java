package unnamed;

import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Point32;
import geometry.Point4;
import geometry.Vector32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurfaceModel
{
	private List<Point3> points = null;
	private List<Point3f> transformedPoints = null;
	private Camera source = null;
	private String label = null;
	private Vector32 shape;
	private List<Vector32> parts;

	private static final String[] strings;

	public List<Point3f> getTransformedPoints() {
		return this.transformedPoints;
	}

	public double getTotalValue() {
		return CollectionUtil.isEmpty(this.transformedPoints) ? 0.0 : MathUtil.total(this.transformedPoints);
	}

	public List<Vector32> getParts() {
		return this.parts;
	}

	private QualityLevel2 quality = QualityLevel2.LOC_QUALITY_NONE;

	public void setQuality(QualityLevel2 quality)
	{
		this.quality = quality;
	}

	public QualityLevel2 getQuality() {
		return this.quality;
	}

	public String getSourceName() {
		return this.source.getName();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Camera getSource()
	{
		return this.source; 
	}

	public String getLabel()
	{
		String text = this.label;
		if ((this.label == null) && (this.source != null))
			text = this.source.getName();

		return text;
	}

	public SurfaceModel()
	{
		this.points = null;
		this.transformedPoints = null;
		this.source = null;
		this.label = null;
		this.parts = null;
	}

	public void setFromProjection(List<Point4> list, int width, Camera source)
	{
		List<Point4> sourceList = list;

		this.source = source;
		this.points = null;
		if (sourceList != null)
		{
			int i = width;
			int j = i / 2;
			this.points = new ArrayList();

			Iterator iterator = sourceList.iterator();
			while (iterator.hasNext())
			{
				Point4 pixel = (Point4)iterator.next();

				// map the pixel column and row to horizontal and vertical angles
				int k = pixel.x;
				int m = pixel.y;
				double f1 = (i - 1 - k) * 6.283185307179586D / i;
				double f2 = 3.141592653589793D * (0.5D - (double) m / j);
				this.points.add(new Point3((float)f1, (float)f2));
			}
		}
		rebuild();
	}

	public void setFromSurface(List<Point4> list, Camera source)
	{
		List<Point4> sourceList = list;

		this.source = source;
		this.points = null;
		if (sourceList != null)
		{
			this.points = new ArrayList();

			Iterator iterator = sourceList.iterator();
			while (iterator.hasNext())
			{
				Point4 pixel = (Point4)iterator.next();
				Point2 surfacePoint = source.toPoint(pixel.x, pixel.y);

				this.points.add(new Point3(surfacePoint));
			}
		}
		rebuild();
	}

	public void rebuild()
	{
		if (this.source == null)
		{
			this.label = null;
			this.transformedPoints = null;
			this.shape = null;
			this.parts = null;
			return;
		}
		Matrix4d transform = this.source.getTransform();
		this.label = this.source.getTitle();
		this.parts = new ArrayList();
		this.transformedPoints = new ArrayList<>();

		if (null != this.points)
		{
			Iterator iterator = this.points.iterator();
			while (iterator.hasNext()) {
				Point3 point = (Point3)iterator.next();
				Point32 cartesian = CloudUtils.toCartesian(new Point2(point));
				Point3f transformed = new Point3f(TransformUtils.flipPointAlt(cartesian.x, cartesian.y, cartesian.z));

				if (transform != null) {
					transform.transform(transformed);
				}

				this.transformedPoints.add(transformed);

				this.parts.add(Geometry2.vectorBetween(new Point3f(this.source.getPosition()), transformed));
			}

			Point32 center = MathUtil.center(this.transformedPoints);

			this.shape = Geometry2.vectorBetween(new Point3f(this.source.getPosition()), new Point3f(center));
		}
	}

	public Vector32 getShape()
	{
		return this.shape;
	}

	public Point3f getCenter()
	{
		return this.source != null ? new Point3f(this.source.getPosition()) : null;
	}

	public String describe()
	{
		if ((this.points == null) || (this.points.isEmpty())) {
			return null;
		}

		String msg = strings[0] + this.source.getName() + "" + (this.label != null ? this.label : "") + "";

		boolean first = true;
		Iterator iterator = this.points.iterator();
		while (iterator.hasNext()) {
			Point3 point = (Point3)iterator.next();
			msg = msg + (first ? "" : "") + point.x + " " + point.y;

			first = false;
		}

		msg = msg + "" + this.quality.toString();

		return msg;
	}

	public void parseFrom(String[] msg, AppContext context)
	{
		String category = msg[0];
		String value = msg.length == 2 ? msg[1] : "";

		if (category.equals(strings[2]))
		{
			String[] fields = value.split("");
			this.source = context.getCamera(fields[0].trim(), "");
			this.label = fields[1].trim();
			String[] pairs = fields[2].trim().split("");
			this.points = new ArrayList();

			for (int i = 0; i < pairs.length; i++)
			{
				String[] coordinates = pairs[i].trim().split(" ");
				Point3 point = new Point3(Float.parseFloat(coordinates[0].trim()), Float.parseFloat(coordinates[1].trim()));

				this.points.add(point);
			}

			this.quality = QualityLevel2.valueOf(fields[3].trim());
		}
	}

	public void writeTo(DataOutputStream out, String path, String tag)
	{
		try
		{
			String text;
			out.writeUTF(this.source != null ? this.source.getName() : "");

			text = this.label != null ? this.label : "";

			out.writeUTF(text);

			int i = this.points != null ? this.points.size() : 0;

			out.writeInt(i);

			if ((this.points != null) && (!(this.points.isEmpty())))
			{
				Iterator iterator = this.points.iterator();
				while (iterator.hasNext())
				{
					Point3 point = (Point3)iterator.next();

					out.writeFloat((float) point.x);
					out.writeFloat((float) point.y);
				}
			}

			out.writeInt(this.quality.ordinal());
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.getStackTrace(e));
		}
	}

	public void readFrom(DataInputStream in, String path, String tag, AppContext context)
	{
		try
		{
			String name = in.readUTF();

			this.source = (context != null ? context.getCamera(name, "") : null);

			this.label = in.readUTF();
			this.points = new ArrayList<>();

			int i = in.readInt();

			for (int j = 0; j < i; j++)
			{
				Point3 point = new Point3(in.readFloat(), in.readFloat());

				this.points.add(point);
			}

			this.quality = QualityLevel2.values()[in.readInt()];
		}
		catch (Exception e)
		{
			Log.logger.error(strings[1]);
		}
	}

	// decodes the string table
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		int pos = -1;
		while (true)
		{
			char[] chars = data.substring(++pos, pos + partLength).toCharArray();
			int j = 0;
			do
			{
				int key;
				switch (j % 7)
				{
				case 0:
					key = 64;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 125;
					break;
				case 4:
					key = 101;
					break;
				case 5:
					key = 75;
					break;
				default:
					key = 119;
					break;
				}
				chars[j] = (char)(chars[j] ^ (8 ^ key));
				j++;
			}
			while (j < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += partLength) >= dataLength)
				break;
			partLength = data.charAt(pos);
		}
		strings = decoded;
	}
}
