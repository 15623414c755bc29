// Stand-in (stubs/) for Minecraft 1.20.1's StructureSet, under the SRG names SelroMex calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** structures, placement */
public record StructureSet(List<StructureSelectionEntry> f_210003_, StructurePlacement f_210004_) {

    /** structure, weight */
    public record StructureSelectionEntry(Holder<Structure> f_210026_, int f_210027_) {}
}
