// Stand-in (stubs/) for Minecraft 1.20.1's Item, under the SRG names SelroMex calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    /** use: right-click with the item */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public int maxStackSize() { return properties.maxStack; }

    public boolean isFireResistant() { return properties.fireResistant; }

    public static class Properties {
        private int maxStack = 64;
        private boolean fireResistant;

        /** stacksTo */
        public Properties m_41487_(int max) { maxStack = max; return this; }

        /** fireResistant */
        public Properties m_41486_() { fireResistant = true; return this; }
    }
}
