// Stand-in (stubs/) for Minecraft 1.20.1's Registry: an ordered id → holder map, under the SRG names SelroMex calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Adds an entry (the stand-in's bootstrap). */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byId.put(id, h);
        return h;
    }

    public Holder.Reference<T> holder(ResourceLocation id) { return byId.get(id); }

    /** getOptional: empty when absent */
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)).map(Holder::m_203334_); }

    /** keySet */
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    /** getHolder */
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.m_135782_())); }

    @Override
    public Iterator<T> iterator() { return byId.values().stream().map(Holder::m_203334_).iterator(); }
}
