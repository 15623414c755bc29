// Stand-in (stubs/) for Minecraft 1.20.1's CommandBuildContext: handed to command registration, unused by SelroMex.
package net.minecraft.commands;

public class CommandBuildContext {
}
