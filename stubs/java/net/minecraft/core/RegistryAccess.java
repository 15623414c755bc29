// Stand-in (stubs/) for Minecraft 1.20.1's RegistryAccess: the world's registries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/**
 * Declares only five registry keys; the game's Registries declares one for every built-in
 * registry.
 */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /**
     * Exists only in this stub; the game's RegistryAccess is an interface with no way to add
     * registries.
     */
    public <T> Registry<T> add(ResourceKey<? extends Registry<T>> key) {
        Registry<T> r = new Registry<>(key);
        registries.put(key, r);
        return r;
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) r;
    }
}
