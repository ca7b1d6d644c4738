/*
 * Holds the servers of one category. The constructor turns each name-to-node-list entry into a
 * ServerGroup, and findGroup picks a group by name with a random fallback. getNodes flattens every
 * group's nodes for the random picking inherited from ServerPicker.
 */
package com.valtavo.aaaaa.server.selector;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 这表示服务器的类别，由 {@link ServerRoot} 解析时创建。
 */
public final class ServerCategory extends ServerPicker {

    public List<ServerGroup> groups;
    public String key;
    private List<ServerNode> cachedNodes;

    public ServerCategory(String name, HashMap<String, ArrayList<ServerNode>> data) {
        // The key is lower-cased here and passed to each group as its region, so every node's
        // groupKey carries the lower-case form.
        this.key = name != null ? name.toLowerCase() : null;
        this.groups = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order of groups, and so of getNodes, need
        // not follow the JSON.
        for (Map.Entry<String, ArrayList<ServerNode>> entry : data.entrySet()) {
            ServerGroup group = new ServerGroup(entry.getKey(), entry.getValue(), this.key);
            groups.add(group);
        }
    }

    /**
     * 通过名称获取组
     *
     * @param name 组名称，不区分大小写
     * @return 如果在此类别中发现名称，则返回服务器组。名称为空或找不到时随机返回一个组，没有组时返回 null。
     */
    public final ServerGroup findGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            return randomGroup();
        }

        for (ServerGroup group : groups) {
            if (name.equalsIgnoreCase(group.name)) {
                return group;
            }
        }

        return randomGroup();
    }

    private ServerGroup randomGroup() {
        if (groups.isEmpty()) {
            return null;
        } else {
            Random random = new Random();
            return groups.get(random.nextInt(groups.size()));
        }
    }

    /**
     * 返回此类别中所有组的全部节点，首次调用时缓存。
     */
    @Override
    @NonNull
    public final List<ServerNode> getNodes() {
        // The list is built once; changes made to groups or to a group's list afterwards do not
        // show up here until a new category is made.
        if (this.cachedNodes == null) {
            this.cachedNodes = new ArrayList<>();
            for (ServerGroup group : groups) {
                this.cachedNodes.addAll(group.getNodes());
            }
        }
        return this.cachedNodes;
    }
}
