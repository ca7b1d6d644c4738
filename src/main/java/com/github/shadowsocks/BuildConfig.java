package com.github.shadowsocks;

public final class BuildConfig {
	public static final String APPLICATION_ID = "free.vpn.one";
	public static final String APP_TYPE_CONFIG = "release";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final String FLAVOR = "three";
	public static final int VERSION_CODE = 25;
	public static final String VERSION_NAME = "25";
}
