/*
 * Gson target for a response whose data array holds ServerUrls entries.
 */
package com.valtavo.aaaaa.server.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务器列表的响应对象
 */
public class ServerListResponse {

    @SerializedName("data")
    public List<ServerUrls> servers;
}
