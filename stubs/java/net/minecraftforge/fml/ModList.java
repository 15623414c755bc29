// Stand-in (stubs/) for FML's ModList: the mods of the mods.toml files found, with minecraft, forge and any extra
// mods the start names.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

public final class ModList {
    private record Info(String getModId, String getDisplayName) implements IModInfo {}

    private static ModList instance = new ModList();
    private final List<IModInfo> mods = new ArrayList<>();

    public static ModList get() { return instance; }

    public static void set(List<String[]> idsAndNames) {
        ModList list = new ModList();
        for (String[] m : idsAndNames) list.mods.add(new Info(m[0], m[1]));
        instance = list;
    }

    public boolean isLoaded(String modId) { return mods.stream().anyMatch(m -> m.getModId().equals(modId)); }

    public List<IModInfo> getMods() { return List.copyOf(mods); }
}
