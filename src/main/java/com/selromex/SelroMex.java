/*
 * Wires the mod into Forge. The constructor registers items and a server config on the mod event
 * bus and hooks up common, client and creative-tab setup. It then subscribes this object and two
 * manager instances to the game event bus. At runtime three game-bus handlers do the work: a
 * player login sends the catalog for that player's current dimension, server start loads stored
 * markers through FoundCache, and command registration adds BenchCommand.
 */
package com.selromex;

import com.selromex.client.ClientSetup;
import com.selromex.commands.BenchCommand;
import com.selromex.item.ModItems;
import com.selromex.network.ModNetworking;
import com.selromex.search.CatalogBuilder;
import com.selromex.search.FoundCache;
import com.selromex.search.MobTrackerManager;
import com.selromex.search.SearchManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// 模组主类
@Mod(SelroMex.MOD_ID)
public class SelroMex {
    public static final String MOD_ID = "selromex"; // 模组id
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID); // 日志

    /**
     * ModItems.ITEMS is registered on the mod bus during construction, so the compass item exists
     * by the time addCreative hands FINDER_COMPASS to a tab and ClientSetup attaches its item
     * property.
     */
    public SelroMex(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();                 // 模组事件总线（注册/配置）
        ModItems.ITEMS.register(modBus);                             // 注册物品到总线

        // The spec comes from the mod's own config package. Its class name clashes with Forge's
        // ModConfig, so it is written fully qualified.
        context.registerConfig(ModConfig.Type.SERVER,
                com.selromex.config.ModConfig.SPEC);         // 服务端配置

        modBus.addListener(this::commonSetup);                       // 通用初始化

        // 客户端初始化（专服跳过）
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init(context));

        modBus.addListener(this::addCreative);                       // 添加物品到创造模式标签

        MinecraftForge.EVENT_BUS.register(this);                      // 注册到游戏事件总线
        // 各管理器是Forge事件监听器，手动注册一次
        MinecraftForge.EVENT_BUS.register(MobTrackerManager.INSTANCE);
        // Passing INSTANCE objects registers their instance @SubscribeEvent methods. Each is
        // registered only here, so each event reaches a manager once.
        MinecraftForge.EVENT_BUS.register(SearchManager.TickWatcher.INSTANCE);
    }

    // 通用初始化：注册网络通道
    private void commonSetup(FMLCommonSetupEvent event) {
        ModNetworking.register();
        LOGGER.info("万界罗盘 初始化完成");
    }

    // 把寻物罗盘放进创造模式标签
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key is CreativeModeTabs.f_256869_ receives the compass; the build
        // events for all other tabs pass through unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.FINDER_COMPASS);
        }
    }

    // 玩家登录 → 发送目录数据给客户端（预缓存）
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player p = event.getEntity();
        // Only server-side players are handled, so the catalog request always runs with a
        // ServerPlayer.
        if (p instanceof ServerPlayer sp) {
            // A failure while building or sending the catalog is logged and kept inside this
            // handler, so the login event itself does not throw.
            try {
                // 以玩家当前所在维度发送目录
                CatalogBuilder.handleRequest(sp, sp.m_284548_().m_46472_().m_135782_());
            } catch (Exception e) {
                LOGGER.error("万界罗盘 发送清单失败", e);
            }
        }
    }

    // 服务器启动 → 加载已知标记
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // A load error is logged instead of propagating out of the server-started handler.
        try {
            FoundCache.load(event.getServer());
        } catch (Exception e) {
            LOGGER.error("万界罗盘 加载已知标记失败", e);
        }
    }

    // 注册指令
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // The dispatcher and build context of this event are both handed to BenchCommand, which
        // adds its command nodes to the dispatcher.
        BenchCommand.register(event.getDispatcher(), event.getBuildContext());
    }
}
