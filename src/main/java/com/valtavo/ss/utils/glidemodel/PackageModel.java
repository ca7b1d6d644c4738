/*
 * Wraps the package name that the icon loader reads and caches by.
 */
package com.valtavo.ss.utils.glidemodel;

public class PackageModel {

    String packageName;

    public PackageModel(String packageName) {
        this.packageName = packageName;
    }
}
