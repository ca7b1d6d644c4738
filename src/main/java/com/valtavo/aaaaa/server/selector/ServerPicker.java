/*
 * Chooses a server node at random for every level of the server tree. Subclasses supply their
 * nodes through getNodes, and pick and pickBalanced work on a private copy of that list, so the
 * subclass list is never changed.
 */
package com.valtavo.aaaaa.server.selector;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 服务器节点选择器，从可用节点中随机挑选一个
 *
 */
public abstract class ServerPicker {

    /**
     * 选择一个下一个服务器来尝试，但不是给定的节点
     *
     * @param exclude 要排除的节点密码。大都被设置为当前的节点信息
     * @return 下一次将采取的服务器
     */
    public final ServerNode pick(String exclude) {
        return pickBalanced(exclude, true);
    }

    /**
     * 选择一个下一个服务器来尝试，但不是给定的节点
     *
     * @param exclude   要排除的节点密码
     * @param demandMin 如果为true，则优先选择状态小于 2 的节点，没有时使用全部节点
     * @return 下一次将会启动的节点
     */
    public final ServerNode pickBalanced(String exclude, boolean demandMin) {
        Random random = new Random();
        List<ServerNode> nodes;
        // 如果节点为空，则返回 null
        if ((nodes = new ArrayList<>(getNodes())).isEmpty())
            return null;
        // 有多个节点时，排除密码与给定值相同的节点
        if (!TextUtils.isEmpty(exclude) && nodes.size() > 1) {
            Iterator<ServerNode> it = nodes.iterator();
            while (it.hasNext()) {
                // Matching is by password, which runs each node's cipher parsing first.
                if (exclude.equals(it.next().getPassword())) {
                    it.remove();
                }
            }
            // 全部节点都使用该密码时，仍从全部节点中选择
            if (nodes.isEmpty()) {
                nodes.addAll(getNodes());
            }
        }
        // 优先选择状态小于 2 的节点，如果没有，则从全部节点中随机选择。
        if (demandMin) {
            List<ServerNode> minNodes = new ArrayList<>();
            Iterator<ServerNode> it = nodes.iterator();
            while (it.hasNext()) {
                ServerNode node = it.next();
                // Despite its name, minNodes collects nodes with status 2 or more, and they are
                // used only when every remaining node has such a status. Example: with exclude x
                // and nodes A (password x, status 0), B (y, 3) and C (x, 1), A and C are removed,
                // then B moves to minNodes, the list is empty, and B is returned.
                if (node.status >= 2) {
                    minNodes.add(node);
                    it.remove();
                }
            }
            if (nodes.isEmpty()) {
                nodes.addAll(minNodes);
            }
        }
        return nodes.get(random.nextInt(nodes.size()));
    }

    /**
     * 返回所有可选的节点，不会为 null。
     */
    @NonNull
    public abstract List<ServerNode> getNodes();
}
