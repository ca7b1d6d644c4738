/*
 * Describes one entry of the server list for display: a country keyword with a name, a local or
 * remote icon, and the server groups it covers. of builds an entry from a country code through
 * CountryFlagCache, and loadInto draws its icon with Glide. copy duplicates an entry so the copy
 * can be changed without touching the original's fields or tag list.
 */
package com.valtavo.aaaaa.server;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valtavo.app.utils.CountryFlagCache;
import com.valtavo.aaaaa.server.selector.ServerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器列表中的一个条目。
 */
public final class ServerItem {


    /**
     * 本地图标资源，不为 0 时优先使用
     */
    @DrawableRes
    public int iconRes;
    /**
     * 远程图标的路径，使用了Glide的远程加载
     */
    public String iconUrl;
    /**
     * 标题资源
     */
    @StringRes
    public int titleRes;

    /**
     * 国家名称
     */
    public String name;
    /**
     * 描述
     */
    public String description;
    /**
     * 此条目对应的服务器组
     */
    public List<ServerGroup> tags;
    /**
     * 国家代码
     */
    public String keyword;
    /**
     * 标记是否选中此项
     */
    public boolean selected;

    public ServerItem() {
    }

    public ServerItem(int iconRes, int titleRes, String keyword) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.keyword = keyword;
    }

    /**
     * 使用国家 Code 创建一个条目。
     *
     * @param countryCode 国家代码
     * @return 新的 ServerItem，代码为空时返回 null
     */
    public static ServerItem of(String countryCode) {
        ServerItem serverItem = new ServerItem();
        // Empty or null codes give null rather than an entry, so callers must check the result.
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        serverItem.keyword = countryCode;
        serverItem.name = CountryFlagCache.getCountryName(countryCode);
        serverItem.iconUrl = CountryFlagCache.getCountryFlag(countryCode);
        return serverItem;
    }

    public final void loadInto(ImageView imageView) {
        RequestManager requestManager;
        try {
            // Glide.with throws IllegalArgumentException when it rejects the context; the view is
            // then left unchanged and no load starts.
            requestManager = Glide.with(imageView.getContext());
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return;
        }
        if (iconRes != 0) {
            requestManager.load(iconRes)
                    .into(imageView);
        } else {
            // With no local resource the remote URL is loaded, and both the downloaded and the
            // transformed image are cached on disk, so later loads of the same icon can skip the
            // network.
            requestManager.load(iconUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
        }
    }

    @Override
    public final Object clone() {
        // Delegates to copy, so Object.clone and its Cloneable check are never reached.
        return copy();
    }

    public final ServerItem copy() {
        ServerItem copy = new ServerItem();
        copy.iconRes = this.iconRes;
        copy.iconUrl = this.iconUrl;
        copy.titleRes = this.titleRes;
        copy.name = this.name;
        copy.description = this.description;
        // The copy gets a new list holding the same ServerGroup objects, so adding or removing its
        // tags leaves the original list alone; selected is not carried over and starts false.
        if (this.tags != null)
            copy.tags = new ArrayList<>(this.tags);
        copy.keyword = this.keyword;
        return copy;
    }

}
