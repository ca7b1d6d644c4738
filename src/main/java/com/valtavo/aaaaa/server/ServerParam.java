/*
 * A typed key/value parameter filled by Gson from the JSON fields type, key and val; value takes
 * Gson's default mapping for Object.
 */
package com.valtavo.aaaaa.server;

import com.google.gson.annotations.SerializedName;

public final class ServerParam {

    /**
     * 类型
     */
    @SerializedName("type")
    public int type;
    /**
     * 键
     */
    @SerializedName("key")
    public String key;
    /**
     * 值
     */
    @SerializedName("val")
    public Object value;
}
