package unnamed;

import annotations.NonNull;

import geometry.Matrix4;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class Shot implements JsonSerializable {

  public static final int MIN_LEVEL = 1;
  public static final int MAX_LEVEL = 30;

  private Matrix4 transform;
  private int duration = 0;
  private boolean mirrored;
  private boolean active = false;
  private Vector32 offset;
  private Point3f rotation;
  private double weight;
  private Vector32 target;
  private boolean ready;
  private boolean done;
  
  // JSON 키를 위한 상수
  private static final String[] keys;

  public boolean isReady() {
    return ready;
  }

  public void markReady() {
    this.ready = true;
  }
  
  public boolean isDone() {
    return done;
  }

  public void markDone() {
    this.done = true;
  }

  public Shot() {
    super();
  }

  public Shot(JsonObject mobject) {
    this();
    readJson(mobject);
  }

  public void setTransform(@NonNull Matrix4 transform) {
    this.transform = new Matrix4(transform);
  }

  public Matrix4 getTransform() {
    return transform;
  }

  public Point3f getRotation() {
    return rotation;
  }

  public void setRotation(@NonNull Point3f rotation) {
    this.rotation = new Point3f(rotation); //TODO: how about immutable Point3f...
  }

  public void setOffset(@NonNull Vector32 offset) {
    this.offset = new Vector32(offset);
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  public void setTarget(@NonNull Vector32 position) {
    this.target = new Vector32(position);
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public boolean isMirrored() {
    return mirrored;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public Pair<AxisAngle4d, Vector32> computeFrom(@NonNull Shot base) {

    Matrix4 baseTransform = base.getTransform();
    if (baseTransform == null) {
      baseTransform = CloudUtils.identity();
    }

    Matrix4 invBaseTransform = CloudUtils.invert(baseTransform);
    Matrix4 further = CloudUtils.multiplyAll(transform, invBaseTransform);
    Point3f basePos = base.getRotation();
    Point3f cur = new Point3f(basePos);
    further.transform(cur);

    Vector32 translation = Geometry2.vectorBetween(basePos, cur);
    AxisAngle4d rotation = CloudUtils.angleBetween(baseTransform, transform);
    if (this.active && Math.abs(rotation.getAngle()) > Geometry2.toleranceFor(0.01)) {
      invertAxisAngle(rotation);
    }

    return new Pair<>(rotation, translation);
  }

  public Pair<AxisAngle4d, Vector32> computeTo(@NonNull Shot base) {

    Matrix4 baseTransform = base.getTransform();
    if (baseTransform == null) {
      baseTransform = CloudUtils.identity();
    }

    Matrix4 invMyTransform = CloudUtils.invert(transform);
    Matrix4 further = CloudUtils.multiplyAll(baseTransform, invMyTransform);
    final Point3f myPos = getRotation();
    Point3f basePos = new Point3f(myPos);
    further.transform(basePos);

    Vector32 translation = Geometry2.vectorBetween(myPos, basePos);
    AxisAngle4d rotation = CloudUtils.angleBetween(transform, baseTransform);
    if (this.active && Math.abs(rotation.getAngle()) > Geometry2.toleranceFor(0.01)) {
      invertAxisAngle(rotation);
    }

    return new Pair<>(rotation, translation);
  }

  private void invertAxisAngle(@NonNull AxisAngle4d rotation) {
    rotation.set(-rotation.x, -rotation.y, -rotation.z, 2 * Math.PI - rotation.getAngle());
  }

  public void applyFrom(@NonNull Shot base, boolean mirror) {
    this.mirrored = mirror;
    final Pair<AxisAngle4d, Vector32> diff = computeFrom(base);
    final AxisAngle4d rot = diff.getKey();
    final Vector32 trans = diff.getValue();
    if (mirror) {
      // the slower of translation and rotation decides the duration in ms
      duration = (int) (1000.0 * Math.max(trans.length() / 1.0, Geometry2.angleMagnitude(rot.angle) / 30.0));
    }

    Vector3 v = new Vector3(rot.x, rot.y, rot.z);
    setOffset(new Vector32(v));
    setWeight(rot.getAngle());
    setTarget(trans);
  }

  public void applyTo(@NonNull Shot base, boolean mirror) {
    this.mirrored = mirror;
    final Pair<AxisAngle4d, Vector32> diff = computeTo(base);
    final AxisAngle4d rot = diff.getKey();
    final Vector32 trans = diff.getValue();
    if (mirror) {
      // the slower of translation and rotation decides the duration in ms
      duration = (int) (1000.0 * Math.max(trans.length() / 1.0, Geometry2.angleMagnitude(rot.angle) / 30.0));
    }

    Vector3 v = new Vector3(rot.x, rot.y, rot.z);
    setOffset(new Vector32(v));
    setWeight(rot.getAngle());
    setTarget(trans);
  }

  public void emit(final @NonNull Entry emitter, final Point3f rootPos, int duration) {
    emitter.apply(duration, target, weight, offset, rootPos, this.duration, "");
  }

  @Override
  public boolean writeJson(JsonObjectBuilder builder) {
    builder.add(keys[4], isReady());
    builder.add(keys[8], isDone());
    builder.add(keys[7], isActive());
    builder.add(keys[13], getDuration());
    builder.add(keys[10], isMirrored());

    if (isReady()) {
      String tr = CloudUtils.toText(TransformUtils.mulFlipRight4f(getTransform()));
      builder.add(keys[12], tr);
    }

    if (isDone()) {
      Point3f rot = TransformUtils.flipVectorCopy(getRotation());
      JsonArray rotArray = toJsonArray(rot);
      builder.add(keys[0], rotArray);
    }
    return false;
  }

  public static JsonArray toJsonArray(Point3f point) {
    return Json.createArrayBuilder().add(point.x).add(point.y).add(point.z).build();
  }

  @Override
  public boolean readJson(JsonObject mobject) {
    ready = mobject.getBoolean(keys[5]);
    done = mobject.getBoolean(keys[14]);
    setActive(mobject.getBoolean(keys[2]));
    setDuration(mobject.getInt(keys[9]));
    mirrored = mobject.getBoolean(keys[6]);

    if (mobject.containsKey(keys[11])) {
      Matrix4 m = CloudUtils.newMatrix();
      String whole = mobject.getJsonString(keys[12]).getString();
      String[] rows = whole.split("\n");
      for (String row : rows) {
        String[] nums = row.split(keys[3]);
        CloudUtils.parseRow(nums, m);
      }
      Matrix4 flip = TransformUtils.mulFlipLeft4f(m);
      setTransform(flip); // 이게 회전이랑 이동이 행렬로 표시된 것
    }

    if (mobject.containsKey(keys[1])) { // 키 유무 검사
      JsonArray rotArray = mobject.getJsonArray(keys[0]); // 위치
      Point3f pos = parsePoint(rotArray);
      Point3f flip = TransformUtils.flipVectorCopyAlt(pos);
      setRotation(flip); // 로테이션이지만 위치가 입력돼는 애
    }
    return false;
  }

  public static Point3f parsePoint(JsonArray rotArray) {
    if (rotArray.size() == 3) {
      float x = rotArray.getJsonNumber(0).bigDecimalValue().floatValue();
      float y = rotArray.getJsonNumber(1).bigDecimalValue().floatValue();
      float z = rotArray.getJsonNumber(2).bigDecimalValue().floatValue();
      return new Point3f(x, y, z);
    }
    throw new IllegalArgumentException(keys[15]);
  }

  static {
    String[] keyArr = new String[16];
    int keyCount = 0;
    String keysStr = "";
    int length = keysStr.length();
    char delta = '\u000e';
    int idx = -1;
    int seed = 93;
    boolean lastPart = false;
    while (true) {
      char[] chars = keysStr.substring(++idx, idx + delta).toCharArray();
      int charIndex = 0;
      do {
        int local_xor;
        switch (charIndex % 7) {
          case 0:
            local_xor = 8;
            break;
          case 1:
            local_xor = 27;
            break;
          case 2:
            local_xor = 111;
            break;
          case 3:
            local_xor = 103;
            break;
          case 4:
            local_xor = 58;
            break;
          case 5:
            local_xor = 1;
            break;
          default:
            local_xor = 81;
        }

        chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ local_xor));
        charIndex++;
      } while (charIndex < chars.length);

      keyArr[keyCount++] = (new String(chars)).intern();
      if ((idx += delta) < length) {
        delta = keysStr.charAt(idx);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the second encoded block is decoded with its own seed
      keysStr = "";
      length = keysStr.length();
      delta = '\u0013';
      idx = -1;
      seed = 2;
      lastPart = true;
    }

    keys = keyArr;
  }
}
