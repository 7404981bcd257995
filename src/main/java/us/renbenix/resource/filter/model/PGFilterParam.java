/*
 * Holds one adjustable filter parameter parsed from JSON: its range bounds, step, current and
 * default value, and effect command. Neither fromJson overload returns null. On any JSON error
 * they print the stack trace and return a fresh instance with null strings and zero numbers, and
 * clone gives a field-by-field copy.
 */
package us.renbenix.resource.filter.model;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.common.log.Logger;

public class PGFilterParam implements Cloneable {
    public String key;
    public String filter_key;
    public String cmdType;
    public String type;
    public int max;
    public int min;
    public int step;
    public String value;
    public String defaultValue;
    public String gpu_cmd;

    public static PGFilterParam fromJson(String paramJsonString) {
        try {
            JSONObject jsonObject = new JSONObject(paramJsonString);
            return PGFilterParam.fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PGFilterParam();
    }

    public static PGFilterParam fromJson(JSONObject paramObject) {
        try {
            Logger.debug("paramObject =" + paramObject.toString());
            PGFilterParam param = new PGFilterParam();
            // max 数据是可选项
            if (paramObject.has("max")) {
                param.max = paramObject.getInt("max");
            }

            // value, cmdType, key, type, effectKey and default are required. A missing one throws
            // JSONException, and the partly filled object is dropped in favour of an empty one.
            param.value = paramObject.getString("value");
            // min 数据是可选项
            if (paramObject.has("min")) {
                param.min = paramObject.getInt("min");
            }

            param.cmdType = paramObject.getString("cmdType");
            param.key = paramObject.getString("key");
            // step 数据是可选项
            if (paramObject.has("step")) {
                param.step = paramObject.getInt("step");
            }
            param.type = paramObject.getString("type");
            // The command is read from the JSON key effectKey, not gpu_cmd; filter_key is never
            // set here.
            param.gpu_cmd = paramObject.getString("effectKey");

            param.defaultValue = paramObject.getString("default");

            return param;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new PGFilterParam();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
