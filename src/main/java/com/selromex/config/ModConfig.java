/*
 * Declares the server's configuration schema on one shared Forge builder: each public static
 * handle is set up in the static block, and the finished spec is built last. The order is
 * required, because SPEC is built only after every define call has run. Other code reads the typed
 * handles at runtime.
 */
package com.selromex.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 万界罗盘 服务端配置（config/selromex-server.toml）。
 */
public final class ModConfig {
    /**
     * The builder is public and shared, but it is used only inside the static block below; all
     * defines must run before build() is called at the end of that block.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * SPEC is final and assigned once, as the last step of the static block, so it covers every
     * entry defined above it.
     */
    public static final ForgeConfigSpec SPEC;

    /** 玩家界面可设的最大搜索半径（硬上限，性能保护用）。 */
    public static final ForgeConfigSpec.IntValue MAX_SEARCH_DISTANCE;
    /** 群系搜索时 (x,z) 螺旋的粗采样步长（方块，越大越快但可能漏小群系）。 */
    public static final ForgeConfigSpec.IntValue BIOME_SCAN_STEP;
    /** 群系搜索时 y 轴采样步长（方块）。 */
    public static final ForgeConfigSpec.IntValue BIOME_VERTICAL_STEP;
    /** 群系搜索最多采样多少个点（硬上限，防无界扫描）。 */
    public static final ForgeConfigSpec.IntValue BIOME_MAX_SAMPLES;
    /** 结构搜索"安全检查上限"（区块数，防 runaway）；实际停止条件以 maxSearchDistance 为主，此值仅作兜底。 */
    public static final ForgeConfigSpec.IntValue STRUCTURE_MAX_SAMPLES;
    /** 结构搜索"卡死保护"超时（秒）：超过此时间仍未找到则判超时、提示、不再等。0=永不超时。 */
    public static final ForgeConfigSpec.IntValue STRUCTURE_SEARCH_TIMEOUT_SECONDS;
    /** 若装了 BiomeSpy 1.3.x，群系搜索走精确 findClosestBiome3d（BiomeSpy 加速 + 逐方块不漏窄群系）。 */
    public static final ForgeConfigSpec.BooleanValue USE_BIOMESPY_ACCELERATION;
    /** 对 RandomSpread 类结构用 StructurePlacement 候选区块环形搜索（/locate 同款）。 */
    public static final ForgeConfigSpec.BooleanValue USE_PLACEMENT_CANDIDATE_SEARCH;
    /** 每次搜索的最小冷却（秒），防刷屏。 */
    public static final ForgeConfigSpec.IntValue SEARCH_COOLDOWN_SECONDS;
    /** 同时进行搜索的最大线程数。 */
    public static final ForgeConfigSpec.IntValue MAX_CONCURRENT_SEARCHES;
    /** 排队上限。 */
    public static final ForgeConfigSpec.IntValue MAX_QUEUED_SEARCHES;
    /** 群系黑名单（命名空间:路径）。 */
    public static final ForgeConfigSpec.ConfigValue<List<String>> BIOME_BLACKLIST;
    /** 结构黑名单（命名空间:路径）。 */
    public static final ForgeConfigSpec.ConfigValue<List<String>> STRUCTURE_BLACKLIST;
    /** 群系去重半径（方块）：同维度同群系，若已有标记在此半径内即视为同一片（不重复保存）。0=关闭去重。 */
    public static final ForgeConfigSpec.IntValue BIOME_MERGE_RADIUS;

    static {
        BUILDER.comment("万界罗盘 服务端配置（config/selromex-server.toml）");

        // defineInRange takes the key, the default, the minimum and the maximum. Here the default
        // of 30000 equals the maximum, so an untouched config already sits at the hard cap, and
        // nothing below 256 is accepted.
        MAX_SEARCH_DISTANCE = BUILDER.comment(
                "玩家界面可设搜索半径的硬上限（即界面滑块上限）。玩家在界面设多少（≤此值）服务端就用多少，实时生效、无需重启；半径越大越慢，故设此硬上限 30000 以防极端值卡服。默认 30000。")
                .defineInRange("maxSearchDistance", 30000, 256, 30000);

        // This step and the vertical step below share the same range of 1 to 256 and the same
        // default of 64.
        BIOME_SCAN_STEP = BUILDER.comment(
                "群系搜索时 (x,z) 螺旋的粗采样步长（方块）。对齐自然罗盘(NaturesCompass)的 64 方块间距：越大越快但可能漏掉极小的群系。默认 64（粗采样，配合 maxSamples 硬上限保证不卡死）。")
                .defineInRange("biomeScanStep", 64, 1, 256);

        BIOME_VERTICAL_STEP = BUILDER.comment(
                "群系搜索时 y 轴采样步长（方块）。对齐自然罗盘的 64；越小越精确但越慢。")
                .defineInRange("biomeVerticalStep", 64, 1, 256);

        // The range runs from 1000 to 2000000 samples, with a default of 50000.
        BIOME_MAX_SAMPLES = BUILDER.comment(
                "群系搜索最多采样多少个点（硬上限）。对齐自然罗盘的 50000；达到上限即停止，保证无论目标多偏远都不会无界扫描/卡死。默认 50000。")
                .defineInRange("biomeMaxSamples", 50000, 1000, 2000000);

        // The same default of 50000 applies here, but the maximum of 50000000 is far above the
        // biome sampling cap.
        STRUCTURE_MAX_SAMPLES = BUILDER.comment(
                "结构搜索的\u201c安全检查上限\u201d（区块数）。实际停止条件以 maxSearchDistance 为主：有效上限 = max(本值, 覆盖 maxSearchDistance 所需的区块数)，因此无论本值多小，只要 radius 未到 maxSearchDistance 就继续搜，保证覆盖率 = vanilla /locate（修掉\u201c6km 外结构搜不到\u201d的 bug）。本值仅用于防止极端 radius 下 runaway。默认 50000。")
                .defineInRange("structureMaxSamples", 50000, 1000, 50000000);

        // The minimum of 0 keeps the "never time out" setting described in the text inside the
        // valid range; the maximum is 3600 seconds.
        STRUCTURE_SEARCH_TIMEOUT_SECONDS = BUILDER.comment(
                "结构搜索的\u201c卡死保护\u201d超时（秒）。结构搜索依赖服务器每 tick 分摊执行；若服务器过载/卡顿或结构在半径内确实不存在，搜索可能长时间无结果。超过本秒数仍未找到，则自动判定为\u201c未找到（超时）\u201d并给出明确反馈，玩家不必干等。设 0 表示永不超时（仅限你确信搜索会完成的情况）。默认 45。")
                .defineInRange("structureSearchTimeoutSeconds", 45, 0, 3600);

        // define with a boolean default yields a BooleanValue, which has no range check.
        USE_BIOMESPY_ACCELERATION = BUILDER.comment(
                "若检测到已安装 BiomeSpy 1.3.x，则群系搜索改走精确的 findClosestBiome3d 快路径（BiomeSpy 会把它加速 ~97%，且逐方块精确、不漏窄群系）；未装 BiomeSpy 时退回粗采样兜底。零版权风险：本模组不复制 BiomeSpy 代码，只调原版 API，加速由 BiomeSpy 的 mixin 在运行时提供。默认 true。")
                .define("useBiomeSpyAcceleration", true);

        // This is a true/false switch between candidate-chunk ring search and chunk-by-chunk
        // spiral; it defaults to true.
        USE_PLACEMENT_CANDIDATE_SEARCH = BUILDER.comment(
                "对 RandomSpread 类结构（村庄/神庙/林地府邸/末地城/下界要塞等绝大多数）改用StructurePlacement 候选区块环形搜索（即 /locate 同款算法）：只检查种子决定的候选区块，毫秒级定位且仍走每 tick 预算不冻结。关闭则退回逐区块螺旋（兼容要塞等特殊 placement）。默认 true。")
                .define("usePlacementCandidateSearch", true);

        SEARCH_COOLDOWN_SECONDS = BUILDER.comment(
                "每次搜索的最小冷却（秒），防止刷屏。默认 3。")
                .defineInRange("searchCooldownSeconds", 3, 0, 3600);

        // Concurrency is limited to between 1 and 8 threads.
        MAX_CONCURRENT_SEARCHES = BUILDER.comment(
                "同时进行搜索的最大线程数（含不同玩家）。默认 2；越大越快但越占服务端资源。")
                .defineInRange("maxConcurrentSearches", 2, 1, 8);

        // The minimum of 0 is allowed, which means a queue of zero entries is a valid setting.
        MAX_QUEUED_SEARCHES = BUILDER.comment(
                "超出并发上限时可排队的最大搜索数；超过则拒绝并返回“队列已满”。默认 4。")
                .defineInRange("maxQueuedSearches", 4, 0, 32);

        // Both blacklists start as empty lists, so by default no biome or structure is excluded.
        BIOME_BLACKLIST = BUILDER.comment(
                "群系黑名单（命名空间:路径），这些群系不会被搜到。")
                .define("biomeBlacklist", new ArrayList<>());
        STRUCTURE_BLACKLIST = BUILDER.comment(
                "结构黑名单（命名空间:路径），这些结构不会被搜到。")
                .define("structureBlacklist", new ArrayList<>());

        // The range runs from 0 to 100000 blocks; at 0, merging of nearby entries is off.
        BIOME_MERGE_RADIUS = BUILDER.comment(
                "群系去重半径（方块）。同一维度的同一群系，若在已有标记的该半径内再次被发现，则视为同一片群系、不再重复保存（避免\u201c沙漠A/沙漠B\u201d这种近距离重复条目）。设为 0 则关闭去重。默认 2000。")
                .defineInRange("biomeMergeRadius", 2000, 0, 100000);

        SPEC = BUILDER.build();
    }

    /**
     * The private constructor stops instances from being made, since the class holds only static
     * handles.
     */
    private ModConfig() {}
}
