/*
 * Reads the width and height fields of an animation JSON into a two-element array.
 */
package com.valtavo.ss.utils;

import org.json.JSONObject;

public final class JsonUtils {
    /**
     * A Lottie JSON's width "w" and height "h"; zeros when it cannot be parsed.
     */
    public static int[] getSize(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric field, e.g. {360, 0} when only "w" is
            // present, with the value 360.
            return new int[] {object.optInt("w"), object.optInt("h")};
        } catch (Exception e) {
            e.printStackTrace();
            return new int[2];
        }
    }
}
