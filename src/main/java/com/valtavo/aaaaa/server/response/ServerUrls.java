package com.valtavo.aaaaa.server.response;

import com.google.gson.a.c_2;

public final class ServerUrls {

    @c_2(a = "short")
    public String shortName;

    @c_2(a = "full")
    public String fullName;

    @c_2(a = "img")
    public String imageUrl;

}
