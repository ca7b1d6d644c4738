/*
 * Top of the server tree. parse reads JSON whose data object maps category keys to group names to
 * node lists, turns each category into a ServerCategory, and then drops the raw map. findCategory
 * chooses a category by key with a random fallback, and getNodes flattens all categories for
 * random picking.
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
 * 由 JSON 解析得到的服务器列表根对象
 */
public class ServerRoot extends ServerPicker {
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    public List<ServerCategory> categories;
    @com.google.gson.annotations.SerializedName("data")
    private HashMap<String, HashMap<String, ArrayList<ServerNode>>> rawData;
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    private List<ServerNode> cachedNodes;

    public static ServerRoot parse(String json) {
        if (TextUtils.isEmpty(json)) {
            // Empty input gives a root with no categories, whose getNodes is empty and whose
            // findCategory returns null.
            ServerRoot empty = new ServerRoot();
            empty.categories = new ArrayList<>();
            return empty;
        }
        ServerRoot result = new com.google.gson.Gson().fromJson(json, ServerRoot.class);
        result.categories = new ArrayList<>();
        if (result.rawData != null) {
            for (Map.Entry<String, HashMap<String, ArrayList<ServerNode>>> entry : result.rawData.entrySet()) {
                ServerCategory cat = new ServerCategory(entry.getKey(), entry.getValue());
                result.categories.add(cat);
            }
            // The raw map is no longer needed once the categories hold the same node objects.
            result.rawData = null;
        }
        return result;
    }

    /**
     * 通过表key获取分类
     *
     * @param key 要搜索的key，不区分大小写
     * @return 如果提供的key存在，则返回对应的服务器分类。key为空、为op或找不到时返回随机分类，没有分类时返回 null
     */
    public final ServerCategory findCategory(String key) {
        if (TextUtils.isEmpty(key)) {
            return randomCategory();
        }
        // This check is case-sensitive, unlike the search below: "OP" is looked up as a category
        // key and falls back to random only when no category matches it.
        if (key.equals("op")) {
            return randomCategory();
        }
        for (ServerCategory category : categories) {
            if (key.equalsIgnoreCase(category.key)) {
                return category;
            }
        }

        return randomCategory();
    }

    private ServerCategory randomCategory() {
        if (categories.isEmpty()) {
            return null;
        } else {
            Random random = new Random();
            return categories.get(random.nextInt(categories.size()));
        }
    }

    /**
     * 返回所有分类中的全部节点，首次调用时缓存。
     */
    @Override
    @NonNull
    public final List<ServerNode> getNodes() {
        // Built once from each category's own cached list; later changes to categories are not
        // reflected.
        if (this.cachedNodes == null) {
            this.cachedNodes = new ArrayList<>();
            for (ServerCategory category : categories) {
                this.cachedNodes.addAll(category.getNodes());
            }
        }
        return this.cachedNodes;
    }
}
