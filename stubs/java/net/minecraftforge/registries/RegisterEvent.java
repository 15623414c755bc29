// Stand-in (stubs/) for Forge's RegisterEvent: posted on the mod bus once, when registries take entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
