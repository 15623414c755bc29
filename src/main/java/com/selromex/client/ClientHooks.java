/*
 * Client-only helper that calls m_21120_ on the player for the given hand and then shows a new
 * FinderScreen.
 */
package com.selromex.client;

import com.selromex.gui.FinderScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

// 客户端钩子（仅客户端）
public final class ClientHooks {
    public static void openFinderGui(Player player, InteractionHand hand) {
        player.m_21120_(hand);
        Minecraft.m_91087_().m_91152_(new FinderScreen());
    }

    private ClientHooks() {}
}
