// Stand-in (stubs/) for Minecraft 1.20.1's HolderSet: a direct list of holders.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public class HolderSet<T> implements Iterable<Holder<T>> {
    private final List<Holder<T>> holders;

    private HolderSet(List<Holder<T>> holders) { this.holders = holders; }

    /** direct */
    @SafeVarargs
    public static <T> HolderSet<T> m_205809_(Holder<T>... holders) { return new HolderSet<>(List.of(holders)); }

    /**
     * Takes a value and compares it by identity, whereas the game's contains takes a Holder.
     */
    public boolean contains(T value) {
        return holders.stream().anyMatch(h -> h.m_203334_() == value);
    }

    @Override
    public Iterator<Holder<T>> iterator() { return holders.iterator(); }
}
