package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Inventory implements JsonSerializable {

  private static final String COUNT_KEY;
  private static final String ITEMS_KEY;

  // JSON 키를 위한 상수
  private static final String[] keys;

  private @NonNull
  int count;
  private @NonNull
  List<Route> items;

  public int getCount() {
    return count;
  }

  public List<Route> getItems(){
    return items;
  }

  public Inventory() {
    count = -1;
    items = new ArrayList<>();
  }

  public Inventory(int count, List<Route> items) {
    this.count = count;
    this.items = items;
  }

  @Override
  public boolean writeJson(JsonObjectBuilder builder) {
    builder.add(keys[2], count);
    JsonArrayBuilder arr = Json.createArrayBuilder();
    for (Route mb : items) {
      JsonObjectBuilder mactionObjectBuilder = Json.createObjectBuilder();
      mb.writeJson(mactionObjectBuilder);
      arr.add(mactionObjectBuilder);
    }
    JsonArray array = arr.build();
    builder.add(keys[3], array);
    return true;
  }

  @Override
  public boolean readJson(JsonObject obj) {
    count = obj.getInt(keys[1]);
    JsonArray array = obj.getJsonArray(keys[0]);
    items = new ArrayList<>(array.size());
    for (JsonObject mbObject : array.getValuesAs(JsonObject.class)) {
      Route mb = new Route();
      mb.readJson(mbObject);
      items.add(mb);
    }
    return false;
  }

  static {
    String[] keyArr = new String[4];
    int keyCount = 0;
    String keysStr = "";
    int keysStrLength = keysStr.length();
    char keysIndex = '\f';
    int componentIndex = -1;
    int seed = 45;
    boolean lastPart = false;
    while (true) {
      char[] keyChars = keysStr.substring(++componentIndex, componentIndex + keysIndex).toCharArray();
      int charIndex = 0;
      do {
        int xor;
        switch (charIndex % 7) {
          case 0:
            xor = 48;
            break;
          case 1:
            xor = 7;
            break;
          case 2:
            xor = 16;
            break;
          case 3:
            xor = 101;
            break;
          case 4:
            xor = 107;
            break;
          case 5:
            xor = 70;
            break;
          default:
            xor = 95;
        }

        keyChars[charIndex] = (char) (keyChars[charIndex] ^ (seed ^ xor));
        charIndex++;
      } while (charIndex < keyChars.length);

      keyArr[keyCount++] = (new String(keyChars)).intern();
      if ((componentIndex += keysIndex) < keysStrLength) {
        keysIndex = keysStr.charAt(componentIndex);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the second encoded block is decoded with its own seed
      keysStr = "";
      keysStrLength = keysStr.length();
      keysIndex = '\u0007';
      componentIndex = -1;
      seed = 68;
      lastPart = true;
    }

    keys = keyArr;
    ITEMS_KEY = keys[3];
    COUNT_KEY = keys[2];
  }
}
