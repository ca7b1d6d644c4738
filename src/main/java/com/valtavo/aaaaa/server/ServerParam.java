package com.valtavo.aaaaa.server;

import com.google.gson.a.c_2;

public final class ServerParam {

    /**
     * 类型
     */
    @c_2(a = "type")
    public int type;
    /**
     * 键
     */
    @c_2(a = "key")
    public String key;
    /**
     * 值
     */
    @c_2(a = "val")
    public Object value;
}
