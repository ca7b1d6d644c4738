/*
 * One entry of that list, mapping the JSON fields short, full and img to Java names.
 */
package com.valtavo.aaaaa.server.response;

import com.google.gson.annotations.SerializedName;

public final class ServerUrls {

    @SerializedName("short")
    public String shortName;

    @SerializedName("full")
    public String fullName;

    @SerializedName("img")
    public String imageUrl;

}
