package com.selromex.client;

import static org.junit.jupiter.api.Assertions.*;

import com.selromex.Game;
import com.selromex.network.CatalogPacket;
import com.selromex.network.FoundListPacket;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ClientCatalogTest {
    private static List<String> names(List<ClientCatalog.CatalogEntry> entries) {
        return entries.stream().map(ClientCatalog.CatalogEntry::listName).toList();
    }

    // Guards catalog names: Chinese name first, path fallback, namespace suffix only when two namespaces share a name, pinyin index per list.
    @Test
    void catalogNamesSuffixesAndPinyin() throws Exception {
        Game.reset();
        List<String> biomes = List.of("minecraft:plains", "a:misty_hollow", "b:misty_hollow", "c:lonely_place", "minecraft:grove", "minecraft:snowy_taiga");
        ClientCatalog.setCatalog(new CatalogPacket(List.of("minecraft:overworld"), biomes, biomes.stream().map(b -> List.of(b.split(":")[0])).toList(),
                List.of("minecraft:stronghold"), List.of(List.of("minecraft"))));
        assertEquals(List.of("平原", "misty hollow [a]", "misty hollow [b]", "lonely place", "雪林", "雪林"), names(ClientCatalog.BIOMES));
        assertEquals(List.of("要塞"), names(ClientCatalog.STRUCTURES));
        assertTrue(ClientCatalog.isPinyinReady());
        assertEquals(Set.of(0), ClientCatalog.pinyinMatch(true, "pingyuan"));
        assertEquals(Set.of(0), ClientCatalog.pinyinMatch(false, "yaosai"));
        assertEquals(Set.of(), ClientCatalog.pinyinMatch(true, "yaosai"));
    }

    // Guards displayName per mode: Chinese name, then translation, then the path; entities take no Chinese name, structures the structure key.
    @Test
    void displayNameOrder() throws Exception {
        Game.reset();
        assertEquals("平原", ClientCatalog.displayName(ResourceLocation.m_135820_("minecraft:plains"), 0));
        assertEquals("平原村庄", ClientCatalog.displayName(ResourceLocation.m_135820_("minecraft:village_plains"), 1));
        assertEquals("plains", ClientCatalog.displayName(ResourceLocation.m_135820_("minecraft:plains"), 1));
        assertEquals("Zombie", ClientCatalog.displayName(ResourceLocation.m_135820_("minecraft:zombie"), 2));
        assertEquals("misty hollow", ClientCatalog.displayName(ResourceLocation.m_135820_("a:misty_hollow"), 0));
    }

    // Guards the mod filter: id or display name, the id in any case, the token taken as given.
    @Test
    void modMatches() throws Exception {
        Game.reset();
        assertTrue(ClientCatalog.modMatches("selromex", "selro"));
        assertTrue(ClientCatalog.modMatches("JECharacters", "enough"));
        assertTrue(ClientCatalog.modMatches("selromex", "万界"));
        assertFalse(ClientCatalog.modMatches("jecharacters", "ENOUGH"));
        assertFalse(ClientCatalog.modMatches("unknownmod", "enough"));
    }

    // Guards the known list: rows whose dimension or target does not parse are dropped.
    @Test
    void setKnownDropsUnparsableRows() throws Exception {
        Game.reset();
        ClientCatalog.setKnown(new FoundListPacket(List.of(0, 1, 1), List.of("Bad Dim", "minecraft:overworld", "minecraft:overworld"),
                List.of("minecraft:plains", "x:Bad!", "minecraft:stronghold"), List.of(1, 2, 3), List.of(4, 5, 6), List.of(7, 8, 9),
                List.of(false, false, true), List.of("a", "b", "c"), List.of(1L, 2L, 3L)));
        assertEquals(1, ClientCatalog.KNOWN.size());
        ClientCatalog.KnownEntry known = ClientCatalog.KNOWN.get(0);
        assertEquals(ResourceLocation.m_135820_("minecraft:stronghold"), known.target);
        assertEquals(3, known.x);
        assertEquals("c", known.name);
    }
}
