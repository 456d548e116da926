/*
 * Turns a PluginInfo into a loaded class by building a DexClassLoader over the plugin file,
 * storing that loader back into the PluginInfo, and loading the named API class. A second helper
 * swaps a loader's parent through reflection.
 */
package com.renvanex.base.support;

import android.content.Context;

import com.renvanex.base.util.ResourceUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 插件加载器
 */
public class PluginLoader {
    /**
     * 加载插件
     */
    public static Class<?> load(Context context, PluginInfo pluginInfo) {
        try {
            // 得到插件dex文件路径
            String dexPath = pluginInfo.savePath + pluginInfo.fileName;
            // 得到dex文件的输出路径
            File dexOutput = context.getDir("outdex", Context.MODE_PRIVATE);
            // 得到dex文件的lib路径
            String dexLibPath = dexOutput + File.separator + "libs" + File.separator;
            ResourceUtil.mkFileDirs(dexLibPath);
            // 创建插件的加载器 (参数4：父加载器)
            pluginInfo.dexLoader = new DexClassLoader(dexPath, dexOutput.getAbsolutePath(), dexLibPath, PluginLoader.class.getClassLoader());
            // 加载对外提供接口的实现类
            return pluginInfo.dexLoader.loadClass(pluginInfo.apiClsName);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file or class, is printed and becomes a null return,
            // so callers must check for null.
            return null;
        }
    }

    /**
     * 设置父加载器
     */
    public static void setParent(ClassLoader pluginLoader, ClassLoader systemLoader) {
        try {
            // 通过反射修改ClassLoader的parent字段
            Class clz = Class.forName("java.lang.ClassLoader");
            // Looks up the private parent field declared on java.lang.ClassLoader; on failure the
            // parent is left unchanged.
            Field parentField = clz.getDeclaredField("parent");
            parentField.setAccessible(true);
            parentField.set(pluginLoader, systemLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
