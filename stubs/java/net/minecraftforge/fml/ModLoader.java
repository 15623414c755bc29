// Stand-in (stubs/) for FML's mod loading: finds the @Mod class and the @Mod.EventBusSubscriber classes beside the
// mods.toml on the class path, builds the mod with its FMLJavaModLoadingContext, fills the DeferredRegisters and
// posts the setup and creative-tab events; keeps the registered configs, which a starting server reads.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads mods with one mod bus shared by all of them, whereas FML gives each mod its own, and posts
 * the setup events one after another on the caller's thread rather than in parallel.
 */
public final class ModLoader {
    private static final Map<String, String> KNOWN_NAMES = Map.of("minecraft", "Minecraft", "forge", "Forge",
            "biomespy", "BiomeSpy", "jecharacters", "Just Enough Characters");
    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static final List<Object> MODS = new ArrayList<>();

    /** The ModList from mods.toml, minecraft, forge and the extra mods named. */
    public static void buildModList(List<String> extraMods) throws Exception {
        List<String[]> mods = new ArrayList<>();
        mods.add(new String[]{"minecraft", "Minecraft"});
        mods.add(new String[]{"forge", "Forge"});
        try (Reader r = new InputStreamReader(modsToml().openStream(), StandardCharsets.UTF_8)) {
            List<Config> entries = new TomlParser().parse(r).get("mods");
            for (Config m : entries) mods.add(new String[]{m.get("modId"), m.get("displayName")});
        }
        for (String id : extraMods) mods.add(new String[]{id, KNOWN_NAMES.getOrDefault(id, id)});
        ModList.set(mods);
    }

    /** Constructs the mods and runs their loading events on the given side. */
    public static void loadMods(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        IEventBus modBus = new EventBus();
        for (Class<?> c : modClasses()) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) {
                FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus, mod.value());
                MODS.add(c.getConstructor(FMLJavaModLoadingContext.class).newInstance(context));
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // The subscriber's modid is not checked here, so the class is registered whichever mod
            // it names, while FML registers it only for its own mod.
            if (sub != null && Arrays.asList(sub.value()).contains(dist)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        // Only one RegisterEvent is posted, while FML posts one for each registry.
        modBus.post(new RegisterEvent());
        List<ParallelDispatchEvent> setup = new ArrayList<>(List.of(new FMLCommonSetupEvent()));
        if (dist == Dist.CLIENT) setup.add(new FMLClientSetupEvent());
        for (ParallelDispatchEvent e : setup) {
            modBus.post(e);
            e.runEnqueuedWork();
        }
        CreativeModeTabs.all().forEach(tab -> modBus.post(new BuildCreativeModeTabContentsEvent(tab)));
    }

    public static List<Object> mods() { return List.copyOf(MODS); }

    public static void registerConfig(ModConfig config) { CONFIGS.add(config); }

    /** Reads each config of this type from its file in the folder. */
    public static void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig c : CONFIGS) {
            if (c.getType() == type) c.getSpec().load(folder.resolve(c.getFileName()));
        }
    }

    private static URL modsToml() {
        URL url = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (url == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        return url;
    }

    /** Every class beside the mods.toml, in a folder or a jar. */
    private static List<Class<?>> modClasses() throws Exception {
        URI uri = modsToml().toURI();
        Path root = "jar".equals(uri.getScheme())
                ? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
                : Path.of(uri).getParent().getParent();
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString();
                if (!name.endsWith(".class") || name.endsWith("module-info.class")) continue;
                try {
                    out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                } catch (Throwable ignored) {
                    // 无法加载的类不参与扫描
                }
            }
        }
        return out;
    }

    private ModLoader() {}
}
