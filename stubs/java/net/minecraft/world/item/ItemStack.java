// Stand-in (stubs/) for Minecraft 1.20.1's ItemStack, under the SRG names SelroMex calls.
package net.minecraft.world.item;

public class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    /** getItem: null for the empty stack */
    public Item m_41720_() { return item; }
}
