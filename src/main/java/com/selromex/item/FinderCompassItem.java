/*
 * Defines an item whose use opens the finder screen through ClientHooks on the client side and
 * returns the held stack in its result.
 */
package com.selromex.item;

import com.selromex.client.ClientHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** 万界罗盘物品：右键在客户端打开寻物界面。 */
public class FinderCompassItem extends Item {

    public FinderCompassItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Only the client side opens the screen, through DistExecutor, so a dedicated server never
     * loads the client classes.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_()) {
            // The supplier of a runnable defers loading ClientHooks until the client dist runs it.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openFinderGui(player, hand));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }
}
