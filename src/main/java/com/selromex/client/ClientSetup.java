/*
 * Client-only setup. init adds clientSetup to the mod bus. When clientSetup runs, it registers the
 * HUD overlay, restores the last found target from disk, and queues registration of the compass
 * item's "angle" property. That property reads ClientSearchCache on each evaluation and turns the
 * target's horizontal direction, relative to the holder's facing, into a fraction of a full turn.
 */
package com.selromex.client;

import com.selromex.item.ModItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

// 客户端初始化
public final class ClientSetup {
    public static void init(FMLJavaModLoadingContext context) {
        context.getModEventBus().addListener(ClientSetup::clientSetup);
    }

    private static void clientSetup(FMLClientSetupEvent event) {
        // The cached target is loaded directly in this handler, while the item property
        // registration is deferred through enqueueWork.
        HudOverlay.register();
        // 启动时读取上一次缓存的目标
        ClientSearchCache.loadFromFile();

        // 注册"angle"物品属性 → 驱动指针模型
        event.enqueueWork(() -> ItemProperties.register(
                ModItems.FINDER_COMPASS.get(),
                ResourceLocation.fromNamespaceAndPath("minecraft", "angle"),
                (stack, level, entity, seed) -> {
                    // Returns 0 when there is no holder or no found target. The check below also
                    // returns 0 when the holder is in another dimension; a null stored dimension
                    // skips that check.
                    if (entity == null || !ClientSearchCache.isFound()) return 0.0F;
                    // 指针只在找到目标的维度内有效: 跨维度返回0
                    ResourceLocation tgtDim = ClientSearchCache.getDimension();
                    if (tgtDim != null) {
                        ResourceLocation here = entity.m_9236_().m_46472_().m_135782_();
                        if (!tgtDim.equals(here)) return 0.0F;
                    }
                    double dx = ClientSearchCache.getX() - entity.m_20185_();
                    double dz = ClientSearchCache.getZ() - entity.m_20189_();
                    // 原版yaw：0=南、±180=北、-90=东、+90=西
                    // atan2(dx, -dz): dx正指东、dz正指南 → 方位角北0/东90/南180/西-90
                    // 再减玩家yaw，使指针相对玩家朝向旋转
                    double bearing = Math.toDegrees(Math.atan2(dx, -dz));
                    // Example: a target 10 blocks east gives dx 10, dz 0 and a bearing of 90. The
                    // bearing minus the holder's yaw and 180 is passed to Mth.m_14109_ with 360.0,
                    // and that result divided by 360 is the property value.
                    double rel = Mth.m_14109_(bearing - entity.m_146908_() - 180.0, 360.0);
                    return (float) (rel / 360.0);
                }
        ));
    }

    private ClientSetup() {}
}
