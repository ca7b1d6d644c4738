package com.valtavo.aaaaa.server.response;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * 服务器列表的响应对象
 */
public class ServerListResponse {

    @c_2(a = "data")
    public List<ServerUrls> servers;
}
