// Stand-in (stubs/) for Minecraft 1.20.1's Item, under the SRG names SelroMex calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    public Item(Properties properties) {}

    /** use: right-click with the item */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public static class Properties {
        /** stacksTo: the stand-in keeps no stacks bigger than one */
        public Properties m_41487_(int max) { return this; }

        /** fireResistant: the stand-in has no fire */
        public Properties m_41486_() { return this; }
    }
}
