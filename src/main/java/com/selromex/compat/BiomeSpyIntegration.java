package com.selromex.compat;

import net.minecraftforge.fml.ModList;

/**
 * 兼容桥接：检测是否安装了 BiomeSpy 以启用群系精确搜索加速。
 *
 * <p>本模组不复制/打包任何 BiomeSpy 代码，只检测其是否存在。加速由 BiomeSpy 自己的
 * mixin 在运行时提供；未装则退回粗采样兜底。
 *
 * <p>检测方式：{@code ModList} 查 modid "biomespy"，再 {@code Class.forName} 确认。
 * 任何异常/未加载都安全地返回 false → 走兜底路径。
 */
public final class BiomeSpyIntegration {
    private BiomeSpyIntegration() {}

    /**
     * Resolved once at class initialization; every isLoaded call returns this cached value without
     * repeating the lookup.
     */
    private static final boolean LOADED = detect();

    private static boolean detect() {
        try {
            if (!ModList.get().isLoaded("biomespy")) return false;
            Class.forName("com.moepus.biomespy.Biomespy");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** BiomeSpy 是否已安装可用（决定群系搜索走精确加速还是兜底粗采样）。 */
    public static boolean isLoaded() {
        return LOADED;
    }
}
