/*
 * Reads plugin metadata from the last 200 bytes of a plugin file, which hold an encrypted
 * name|version|class string padded with '*'. The File and InputStream overloads only wrap the
 * stream for the DataInputStream version, which decrypts, splits and fills a new PluginInfo, or
 * returns null on any problem.
 */
package com.renvanex.base.support;

import com.renvanex.base.util.SecurityUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginVerifier {
    private static final int LENGTH_COMMENT = 200;
    private static final String CHARACTER_NULL = "*";

    /**
     * 检测保存到本地的文件的合法性:
     *  将加固信息(插件的名称|版本号|对外提供接口实现类的名称)  全部拼接到了文件尾部，写在注释位置（最多200字符）
     */
    public static PluginInfo verify(File file) {
        try (FileInputStream stream = new FileInputStream(file)) {
            return verify(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PluginInfo verify(InputStream stream) {
        return verify(new DataInputStream(stream));
    }

    public static PluginInfo verify(DataInputStream stream) {
        // 1.得到加固信息，拿到纯文本，  解析（可逆）

        try {
            // 文件的大小 - 200字符
            stream.skip(stream.available() - LENGTH_COMMENT);
            // After skipping available() minus 200 bytes, this buffer receives the final 200 bytes
            // of the file.
            byte[] buffer = new byte[LENGTH_COMMENT];
            // 拿到尾部注释位置的200字符
            stream.read(buffer);
            stream.close();
            // 加密后的 插件的名称|插件的版本号|接口实现类名称，以*占位
            String baseData = new String(buffer);
            if (baseData.length() == 0) {
                return null;
            }
            // 解析文本
            String decryptData = SecurityUtil.mixDecrypt(baseData.replace(CHARACTER_NULL, ""));
            // The pipe is escaped because split takes a regex; fewer than three parts gives null,
            // and extra parts are ignored.
            String[] infos = decryptData.split("\\|");
            if (infos.length < 3) {
                return null;
            }
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.plugName = infos[0];
            // A non-numeric or out-of-int-range version throws here and ends in null through the
            // catch.
            pluginInfo.plugVer = Integer.parseInt(infos[1]);
            pluginInfo.apiClsName = infos[2];
            return pluginInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
