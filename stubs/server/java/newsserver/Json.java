/* Part of the backend stand-in (see NewsServer): JSON in and out through fastjson. */
package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public final class Json {

    private Json() {
    }

    /** obj("a", 1, "b", "x") → {"a":1,"b":"x"}, keys in order. */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return object;
    }

    public static JSONArray arr(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.add(value);
        }
        return array;
    }

    /** The list envelope most endpoints answer with: {"response":[...]}. */
    public static JSONObject response(Object list) {
        return obj("response", list);
    }

    /** The action envelope: {"response":[{"result":"ok","msg":...}]}. */
    public static JSONObject ok(String msg) {
        return fail("ok", msg);
    }

    public static JSONObject fail(String result, String msg) {
        return response(arr(obj("result", result, "msg", msg)));
    }

    /** The BaseResponse envelope: {"code":0,"msg":...,"result":...}. */
    public static JSONObject base(int code, String msg, Object result) {
        return obj("code", code, "msg", msg, "result", result);
    }

    /** The forum envelope: {"status":"success"|"error","msg":...,"data":...}. */
    public static JSONObject status(boolean success, String msg, Object data) {
        return obj("status", success ? "success" : "error", "msg", msg, "data", data);
    }

    /** A copy of the named fields of row (missing ones as ""). */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject object = new JSONObject(true);
        for (String key : keys) {
            Object value = row.get(key);
            object.put(key, value == null ? "" : value);
        }
        return object;
    }

    public static String write(Object value) {
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    public static Object read(String text) {
        return JSON.parse(text, com.alibaba.fastjson.parser.Feature.OrderedField);
    }
}
