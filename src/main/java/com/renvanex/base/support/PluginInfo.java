/*
 * Carries one plugin's metadata: name and version, where its file is saved, the class loader built
 * for it, and the name of the class it exposes.
 */
package com.renvanex.base.support;

import dalvik.system.DexClassLoader;

public class PluginInfo {

    public String plugName;  //插件的名字
    public long plugVer;  //插件的版本号
    //插件的文件名称
    public String fileName;
    //插件的保存到本地的地址
    public String savePath;
    //插件的加载器(用于加载dex文件)
    public DexClassLoader dexLoader;
    //插件的扩展名
    public String suffix;

    //插件的更新地址
    public String updateUrl;

    public String apiClsName;  //对外提供接口实现类的名称

    public PluginInfo() {
    }

    public PluginInfo(String plugName, long plugVer) {
        this.plugName = plugName;
        this.plugVer = plugVer;
    }
}
