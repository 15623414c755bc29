// Stand-in (stubs/) for FML's FMLJavaModLoadingContext, handed to the mod's constructor by the stand-in loader.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Unlike FML's class, this stub offers no static get().
 */
public class FMLJavaModLoadingContext {
    private final IEventBus modBus;
    private final String modId;

    public FMLJavaModLoadingContext(IEventBus modBus, String modId) {
        this.modBus = modBus;
        this.modId = modId;
    }

    public IEventBus getModEventBus() { return modBus; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { ModLoader.registerConfig(new ModConfig(type, spec, modId)); }
}
