/*
 * Stores per-package bypass flags in the private SharedPreferences file "passby_pkg_name" and
 * builds a newline-separated package list from them. The prefs handle is created lazily on first
 * use from App.mcontext. A package is kept only while it is bypassed: setPassbyEnabled(pkg, false)
 * writes pkg=true, and setPassbyEnabled(pkg, true) leaves no entry. getPassbyPackages lists every
 * key whose value is Boolean true, then appends a fixed list of package names, each followed by a
 * newline.
 */
package com.valtavo.app.fragment.appbypasssetting;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.shadowsocks.App;

import java.util.Map;

public final class PassbyPrefs {

    /**
     * Shared by both methods and filled on first call; nothing resets it.
     */
    static SharedPreferences prefs;

    public static void setPassbyEnabled(final String packageName, final boolean enable) {
        if (prefs == null) {
            prefs = getPrefs();
        }
        final SharedPreferences.Editor editor = prefs.edit();
        // Writes !enable, and for enable=true the later remove on the same editor wins. The net
        // result is either a true entry or no entry at all.
        editor.putBoolean(packageName, !enable);
        if (enable) {
            editor.remove(packageName);
        }
        editor.apply();
    }

    public static String getPassbyPackages() {
        if (prefs == null) {
            prefs = getPrefs();
        }
        Map<String, ?> map = prefs.getAll();
        // The map size times 50 is only an initial capacity guess for the builder; the output is
        // not limited by it.
        final StringBuilder sb = new StringBuilder(map.size() * 50);
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Non-Boolean or false values are skipped. Example: entries {a=true, b=false} add only
            // "a\n".
            if (entry.getValue() instanceof Boolean && (Boolean) entry.getValue()) {
                sb.append(entry.getKey()).append("\n");
            }
        }
        String advBlockApps = "com.utorrent.client\n" +
                "hu.tagsoft.ttorrent.lite\n" +
                "com.fgrouptech.kickasstorrents\n" +
                "megabyte.dm\n" +
                "com.vuze.torrent.downloader\n" +
                "dwleee.torrentsearch\n" +
                "com.oidapps.bittorrent\n" +
                "com.delphicoder.flud\n" +
                "com.indris.yifytorrents\n" +
                "com.AndroidA.DroiDownloader\n" +
                "torrent" +
                "\ncom.bittorrent.client" +
                "\ncom.utorrent.client.pro" +
                "\ncom.mobilityflow.torrent" +
                "\ncom.bittorrent.client.pro" +
                "\nmegabyte.tdm" +
                "\ncom.teeonsoft.ztorrent" +
                "\ncom.delphicoder.flud.paid" +
                "\ncom.otherdev.torrentsearch2" +
                "\ncom.utorrent.web" +
                "\ncom.akingi.torrent" +
                "\ncom.vuze.android.remote" +
                "\ncom.frostwire.android" +
                "\ncom.sampledev.torrnado" +
                "\ncom.mobilityflow.tvp" +
                "\norg.transdroid.lite" +
                "\nbitking.torrent.downloader" +
                "\ncom.DroiDownloader" +
                "\ntv.bitx.media" +
                "\ncom.nebula.swift" +
                "\ncom.brute.torrentolite" +
                "\ncom.mobilityflow.torrent.prof" +
                "\nhu.bute.daai.amorg.drtorrent" +
                "\ncom.epic.app.iTorrent" +
                "\ncom.xunlei.downloadprovider" +
                "\n";
        // The fixed list always follows the stored packages, so the result is never empty. With
        // {a=true} it starts "a\n" and then continues with the fixed names.
        return sb.toString()+advBlockApps;
    }

    static SharedPreferences getPrefs() {
        return App.mcontext.getSharedPreferences("passby_pkg_name", Context.MODE_PRIVATE);
    }

}
