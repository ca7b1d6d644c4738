/*
 * Holds one server whose JSON form carries cipher_str, new_old and status. The host, password,
 * port and method fields start with defaults and are overwritten the first time any getter runs
 * parseCipher. That method splits the cipher string and then clears it, so the parse happens only
 * once and later getters return the stored values.
 */
package com.valtavo.aaaaa.server.selector;

import android.text.TextUtils;

import com.github.shadowsocks.JniUtils;

/**
 * 类似服务器选择器中的一个服务器项，里面包裹服务器参数的信息包括状态。
 */
public final class ServerNode {
    /**
     * 所属组的名称
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    public String groupName;
    /**
     * 所属分类的 key
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    public String groupKey;
    /**
     * 服务器所在的地址信息 Host
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    private String host = JniUtils.getJniOne();
    /**
     * 服务器所在的地址信息 用户密码
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    private String password = "";
    /**
     * 服务器所在的地址信息 服务器端口号
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    private int port = 80;
    /**
     * 服务器所在的地址信息 加密方式
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    private String method = "chacha20";
    /**
     * 加密字符串，格式为 {密码_端口号_加密方式编号}
     */
    @com.google.gson.annotations.SerializedName("cipher_str")
    private String cipherStr;
    /**
     * 为 "old" 时 Host 不带端口号
     */
    @com.google.gson.annotations.SerializedName("new_old")
    private String versionTag;
    /**
     * JSON字段 状态
     */
    @com.google.gson.annotations.SerializedName("status")
    int status;

    public final String getMethod() {
        parseCipher();
        return this.method;
    }

    private void parseCipher() {
        if (TextUtils.isEmpty(cipherStr)) {
            return;
        }
        // Parts are split at every underscore, so the password is read only up to its first
        // underscore. Example: "pw_8388_2" gives password pw, port 8388 and method aes-256-cfb.
        String[] split = this.cipherStr.split("_");
        if (split.length > 0) {
            this.password = split[0];
        }
        try {
            if (split.length > 1) {//端口号
                // A non-numeric port is logged and the previous port (80 by default) is kept, and
                // that port then goes into the host below.
                this.port = Integer.valueOf(split[1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only the exact tag old leaves the host without a port suffix; any other tag, or none,
        // appends an underscore and the port, so "pw_8388_2" gives the JniUtils value followed by
        // _8388.
        if ("old".equals(versionTag)) {
            host = JniUtils.getJniOne();
        } else {
            host = JniUtils.getJniOne() + "_" + this.port;
        }
        try {
            // Stays -1 when the third part is missing, which matches no case and keeps the current
            // method.
            int phase = -1;//加密方式编号

            if (split.length > 2) {
                phase = Integer.valueOf(split[2]);
            }

            // Numbers outside 0 to 11 also leave the method unchanged, which is chacha20 unless it
            // was set earlier.
            switch (phase){
                case 0:
                    this.method = "aes-128-cfb";
                    break;
                case 1:
                    this.method = "aes-192-cfb";
                    break;
                case 2:
                    this.method = "aes-256-cfb";
                    break;
                case 3:
                    this.method = "bf-cfb";
                    break;
                case 4:
                    this.method = "cast5-cfb";
                    break;
                case 5:
                    this.method = "des-cfb";
                    break;
                case 6:
                    this.method = "rc4-md5";
                    break;
                case 7:
                    this.method = "rc4-md5-6";
                    break;
                case 8:
                    this.method = "chacha20";
                    break;
                case 9:
                    this.method = "salsa20";
                    break;
                case 10:
                    this.method = "rc4";
                    break;
                case 11:
                    this.method = "table";
                    break;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Clearing the string stops later getters from parsing again; an empty or absent cipher
        // string leaves every default in place, including the empty password.
        cipherStr = null;
    }

    public final String getHost() {
        parseCipher();
        return this.host;
    }

    public final String getPassword() {
        parseCipher();
        return this.password;
    }

    public final int getPort() {
        parseCipher();
        return this.port;
    }
}
