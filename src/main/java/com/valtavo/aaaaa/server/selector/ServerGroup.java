/*
 * Builds a group from a raw node list, drops nodes that lack a password, method or host, and
 * stamps the rest with the group name and its category key; getNodes then serves the filtered list
 * to ServerPicker.
 */
package com.valtavo.aaaaa.server.selector;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 表示一个服务器分类的组
 */
public final class ServerGroup extends ServerPicker {
    public String name;
    public String region;
    @NonNull
    private List<ServerNode> nodes;

    public ServerGroup(String name, List<ServerNode> nodes, String region) {
        this.name = name;
        this.region = region;
        if (nodes != null) {
            // Only the list is copied; the nodes are shared, so the stamps below change the
            // caller's node objects.
            this.nodes = new ArrayList<>(nodes);
        } else {
            this.nodes = new ArrayList<>();
        }
        Iterator<ServerNode> it = this.nodes.iterator();
        while (it.hasNext()) {
            ServerNode node;
            // Each getter runs the node's cipher parsing first, so a node whose cipher string
            // yields an empty password is removed here.
            if ((node = it.next()) == null
                    || TextUtils.isEmpty(node.getPassword())
                    || TextUtils.isEmpty(node.getMethod())
                    || TextUtils.isEmpty(node.getHost())) {
                it.remove();
                continue;
            }
            node.groupName = this.name;
            node.groupKey = this.region;
        }
    }

    @Override
    @NonNull
    public final List<ServerNode> getNodes() {
        // Returns the internal list itself, so callers that change it change the group.
        return nodes;
    }
}
