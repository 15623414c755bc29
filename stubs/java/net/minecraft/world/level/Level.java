// Stand-in (stubs/) for Minecraft 1.20.1's Level, under the SRG names SelroMex calls.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public abstract class Level {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    /** END */
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    /**
     * The game's Level reads min Y and height from its DimensionType instead of storing them.
     */
    private final int minY, height, seaLevel;

    /**
     * In the game this constructor also takes level data, a DimensionType holder, a profiler
     * supplier and a debug flag.
     */
    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide, int minY, int height, int seaLevel) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
        this.seaLevel = seaLevel;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getMaxBuildHeight */
    public int m_151558_() { return minY + height; }

    /** getMinBuildHeight */
    public int m_141937_() { return minY; }

    /** getSeaLevel */
    public int m_5736_() { return seaLevel; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return registryAccess; }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }

    /** getServer: null on the client */
    public MinecraftServer m_7654_() { return null; }
}
