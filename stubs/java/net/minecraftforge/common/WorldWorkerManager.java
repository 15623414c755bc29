// Stand-in (stubs/) for Forge's WorldWorkerManager: the server runs its workers within each tick, up to a time
// budget, and drops a worker once it has no work.
package net.minecraftforge.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WorldWorkerManager {
    private static final long BUDGET_NS = 40_000_000L;
    private static final List<IWorker> WORKERS = new CopyOnWriteArrayList<>();

    public interface IWorker {
        boolean hasWork();

        /** One slice of work; false when it wants no more time this tick. */
        boolean doWork();
    }

    public static void addWorker(IWorker worker) { WORKERS.add(worker); }

    /** Called by the server once a tick. */
    public static void tick() {
        long end = System.nanoTime() + BUDGET_NS;
        for (IWorker w : WORKERS) {
            while (w.hasWork() && w.doWork() && System.nanoTime() < end) {
                // 本 tick 预算内继续
            }
            if (!w.hasWork()) WORKERS.remove(w);
        }
    }

    public static void clear() { WORKERS.clear(); }

    private WorldWorkerManager() {}
}
