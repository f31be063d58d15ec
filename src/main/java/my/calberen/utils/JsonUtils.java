/*
 * Converts between React Native bridge values, org.json values and Android Bundles. mapToJson and
 * arrayToJson call each other to walk nested maps and arrays to any depth. The Bundle path parses
 * a JSON string and copies each top-level key as a string value.
 */
package my.calberen.utils;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils{
  public static JSONArray arrayToJson(ReadableArray readableArray) throws JSONException {
    JSONArray array = new JSONArray();
    for (int i=0;i<readableArray.size();i++) {
      switch (readableArray.getType(i)) {
        case Boolean:
          array.put(readableArray.getBoolean(i));
          break;
        case Number:
          // The bridge reports every number as a double, so integers are stored as doubles too.
          array.put(readableArray.getDouble(i));
          break;
        case String:
          array.put(readableArray.getString(i));
          break;
        case Map:
          array.put(mapToJson(readableArray.getMap(i)));
          break;
        case Array:
          array.put(arrayToJson(readableArray.getArray(i)));
          break;
        // Null elements land here and are not put, so each later element moves down one index in
        // the output.
        default:
          break;
      }
    }
    return array;
  }

  public static Bundle jsonStringToBundle (String jsonString) {
    try {
      return jsonToBundle(toJsonObject(jsonString));
    } catch (JSONException e) {
      // A parse or read failure is reported only as a null return, so callers must check for null.
      return null;
    }
  }

  public static Bundle jsonToBundle(JSONObject object) throws JSONException {
    Bundle bundle = new Bundle();
    for (Iterator<String> it = object.keys(); it.hasNext(); ) {
      String key = it.next();
      // getString turns non-string values into text, for example the number 5 becomes "5", and
      // nested objects become their JSON text.
      bundle.putString(key, object.getString(key));
    }
    return bundle;
  }

  public static JSONObject mapToJson(ReadableMap readableMap) throws JSONException {
    JSONObject object = new JSONObject();
    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      switch (readableMap.getType(key)) {
        case Null:
          // Unlike arrayToJson, a null map value is kept as JSONObject.NULL, so its key still
          // appears.
          object.put(key, JSONObject.NULL);
          break;
        case Boolean:
          object.put(key, readableMap.getBoolean(key));
          break;
        case Number:
          object.put(key, readableMap.getDouble(key));
          break;
        case String:
          object.put(key, readableMap.getString(key));
          break;
        case Map:
          object.put(key, mapToJson(readableMap.getMap(key)));
          break;
        case Array:
          object.put(key, arrayToJson(readableMap.getArray(key)));
          break;
        default:
          break;
      }
    }
    return object;
  }

  public static JSONObject toJsonObject (String jsonString) throws JSONException {
    // Throws JSONException when the text is not a JSON object.
    return new JSONObject(jsonString);
  }
}
