/*
 * Holds four integer points, an offset and several optional text fields, with Integer.MIN_VALUE
 * marking unset numbers and null marking unset text. Numeric setters pass their string to
 * ParseUtil.a with Integer.MIN_VALUE as the second argument, and text setters turn empty input
 * into null. computeRotated copies the points, shifts their x values by an amount derived from the
 * camera rotation when asked, and builds a SurfaceModel from them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class PointSetRecord {
    final geometry.Point4[] points = new geometry.Point4[4];
    int offset = Integer.MIN_VALUE;
    String label = null;
    String description = null;
    String code = null;
    String note = null;
    String tag = null;
    String comment = null;
    String remark = null;

    PointSetRecord() {
        for (int i = 0; i < points.length; ++i) {
            points[i] = new geometry.Point4();
            points[i].x = Integer.MIN_VALUE;
            points[i].y = Integer.MIN_VALUE;
        }
    }

    /**
     * index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public geometry.Point4 pointAt(int index) {
        return points[index];
    }

    public int getX(int index) {
        return pointAt(index).x;
    }

    public int getY(int index) {
        return pointAt(index).y;
    }

    public void setX(int index, String s) {
        pointAt(index).x = ParseUtil.a(s, Integer.MIN_VALUE);
    }

    public void setY(int index, String s) {
        pointAt(index).y = ParseUtil.a(s, Integer.MIN_VALUE);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(String s) {
        offset = ParseUtil.a(s, Integer.MIN_VALUE);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String s) {
        // Only an exact empty string becomes null; whitespace is kept as given.
        label = "".equals(s) ? null : s;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        description = "".equals(s) ? null : s;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String s) {
        code = "".equals(s) ? null : s;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String s) {
        note = "".equals(s) ? null : s;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String s) {
        tag = "".equals(s) ? null : s;
    }

    /**
     * Falls back to note when code is unset, so this is null only when both are.
     */
    public String getDisplayName() {
        return getCode() != null ? getCode() : getNote();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String s) {
        // Uses CollectionUtil.e for the empty test, unlike the setters above, which compare with
        // an empty string.
        comment = CollectionUtil.e(s) ? null : s;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String s) {
        remark = CollectionUtil.e(s) ? null : s;
    }

    public SurfaceModel computeRotated(boolean invert, Camera camera, int size) {
        // Works on copies, so this record's points are left unchanged.
        List<geometry.Point4> points = new ArrayList(this.points.length);

        for (geometry.Point4 point : this.points) {
            points.add(new geometry.Point4(point));
        }

        // The shift maps rotation onto 0..size: with size 360, rotation 0 gives 180, pi gives 360
        // and -pi gives 0.
        if (invert) {
            // Shift the x values by the camera angle, mapped onto the range 0..size
            int angle = (int) (size * (180.0D + 180.0D * (camera.getRotation() / 3.141592653589793D)) / 360.0D);
            // Only one size is added, so rotations down to -3pi land in range; with size 360,
            // rotation -3pi gives -360 + 360 = 0.
            if (angle < 0) {
                angle += size;
            }

            String name = camera.getName();
            Log.logger.info(TAG, name, Double.valueOf((double) angle / size));

            for (int i = 0; i < points.size(); ++i) {
                // Reads the originals, not the copies, and Java's % keeps the sign of the sum, so
                // a negative sum gives a negative x.
                points.get(i).x = (this.points[i].x + angle) % size;
            }
        }

        SurfaceModel planeModel = new SurfaceModel();
        planeModel.setFromProjection(points, size, camera);

        return planeModel;
    }

    /**
     * Format string for the info log call in computeRotated.
     */
    private static final String TAG;
    static {
        // XOR-decodes the tag with a fixed key and a repeating mask
        int[] mask = {116, 62, 2, 17, 69, 103, 29};
        char[] data = "".toCharArray();
        int j = 0;
        do {
            data[j] = (char) (data[j] ^ (44 ^ mask[j % 7]));
            j++;
        } while (j < data.length);
        TAG = new String(data).intern();
    }
}
