/*
 * Lists biomes, structures or mobs from ClientCatalog and SavedMobs, or the player's known places,
 * and turns presses into packets to the server and updates to ClientSearchCache, ClientPrefs and
 * SavedMobs. The selection is held as a string key rather than an index, so it survives every
 * rebuild of rows and is found again by selected(). rebuildRows derives the rows from the view,
 * mode and filter and records ClientCatalog.VERSION, so m_86600_ rebuilds when that version moves.
 * updateWidgets then sets which widgets show and which are active. Every button made through
 * button() refreshes the widgets right after its action runs.
 */
package com.selromex.gui;

import com.selromex.client.ClientCatalog;
import com.selromex.client.ClientPrefs;
import com.selromex.client.ClientSearchCache;
import com.selromex.client.SavedMobs;
import com.selromex.network.DimensionCatalogRequestPacket;
import com.selromex.network.FoundListRequestPacket;
import com.selromex.network.FoundMarkerActionPacket;
import com.selromex.network.ModNetworking;
import com.selromex.network.SearchRequestPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Finder screen: mode tabs, a dimension choice, a filter, the list of targets with the search options, and the
 * known places view. Drawn with fills and text only, like {@link FinderSearchBox}.
 */
public class FinderScreen extends Screen {

    /**
     * Label keys for the three tabs, indexed by the mode number each tab sets.
     */
    private static final String[] MODE_KEYS = {"gui.selromex.mode.biome", "gui.selromex.mode.structure", "gui.selromex.mode.mob"};
    /**
     * Row i covers y 60+12i to 72+12i, and its text sits 2 pixels lower, so the first row's text
     * is at y 62.
     */
    private static final int ROW_H = 12;
    private static final int LIST_Y = 60;
    /**
     * These bounds are applied both when the radius is read and when it is stored.
     */
    private static final int MIN_RADIUS = 256;
    private static final int MAX_RADIUS = 30000;

    /** 列表行：key 用于保持选中；已知视图时 known 非空。 */
    private record Row(String key, ResourceLocation id, String name, String mod, ClientCatalog.KnownEntry known) {}

    /**
     * Rebuilt from scratch by rebuildRows; scroll is the index of the first row drawn.
     */
    private final List<Row> rows = new ArrayList<>();
    private int mode = ClientPrefs.getLastMode();   // 0群系 1结构 2生物
    private boolean knownView = false;
    /**
     * Held only by this screen, unlike the mode, stable flag and radius kept in ClientPrefs; sent
     * with each search.
     */
    private boolean skipKnown = false;
    /**
     * Null until the first widget build sets it to the player's dimension; a later rebuild keeps
     * the chosen one.
     */
    private ResourceLocation dimension;
    private String filterText = "";
    /**
     * Compared against Row.key; null, or a key missing from rows, means nothing is selected.
     */
    private String selectedKey;
    private int scroll;
    private int lastVersion = -1;
    private int listX, listW;

    private final Button[] tabs = new Button[3];
    private Button knownButton, backButton, dimButton, stableButton, skipButton, radiusDown, radiusUp;
    private Button searchButton, cancelButton, clearButton, saveMobButton, clearSavedButton;
    private Button markButton, renameButton, deleteButton, deleteAllButton;
    private FinderSearchBox filter, renameBox;

    public FinderScreen() {
        super(Component.m_237115_("gui.selromex.title"));
    }

    @Override
    protected void m_7856_() {
        // The options column starts 160 pixels short of f_96543_ and is 150 wide; the list runs
        // from x 10 to 10 pixels before that column.
        int right = f_96543_ - 160;
        listX = 10;
        listW = right - 20;
        for (int i = 0; i < 3; i++) {
            // Copied into a local so each lambda captures its own tab index rather than the loop
            // counter.
            int m = i;
            tabs[i] = button(MODE_KEYS[i], b -> setMode(m), 10 + i * 64, 20, 62);
        }
        knownButton = button("gui.selromex.known", b -> showKnown(true), 10 + 3 * 64, 20, 90);
        // Shares the first tab's place; the tabs hide in the known view, which is the only view
        // that shows this button.
        backButton = button("gui.selromex.back", b -> showKnown(false), 10, 20, 62);
        dimButton = button("gui.selromex.dimension", b -> nextDimension(), right, 20, 150);

        filter = m_142416_(new FinderSearchBox(f_96547_, listX, 40, listW, 16, Component.m_237115_("gui.selromex.filter_hint")));
        filter.m_257771_(Component.m_237115_("gui.selromex.filter_hint"));
        // Restores the kept filter text, so rebuilding the widgets keeps the current query.
        filter.m_94144_(filterText);
        filter.m_94151_(s -> {
            filterText = s;
            // A new query jumps back to the top, since the old scroll could point past a shorter
            // list.
            scroll = 0;
            rebuildRows();
        });

        // 搜索选项
        stableButton = button("gui.selromex.stable", b -> ClientPrefs.setStableMode(!ClientPrefs.isStableMode()), right, 60, 150);
        skipButton = button("gui.selromex.skip_known", b -> skipKnown = !skipKnown, right, 78, 150);
        // Built directly rather than through button(), so no updateWidgets runs after a press; the
        // radius label is drawn from radius() in the draw method instead.
        radiusDown = m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> setRadius(radius() / 2))
                .m_252987_(right, 96, 20, 16).m_253136_());
        radiusUp = m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> setRadius(radius() * 2))
                .m_252987_(right + 130, 96, 20, 16).m_253136_());
        searchButton = button("gui.selromex.search", b -> search(), right, 116, 150);
        // Only applies status 4 to ClientSearchCache with its current mode, target and dimension;
        // no packet is sent from here.
        cancelButton = button("gui.selromex.cancel", b -> ClientSearchCache.apply(ClientSearchCache.getMode(), 4, false,
                0, 0, 0, ClientSearchCache.getTarget(), ClientSearchCache.getDimension()), right, 134, 150);
        clearButton = button("gui.selromex.clear_target", b -> ClientSearchCache.reset(), right, 152, 150);
        saveMobButton = button("gui.selromex.save_mob", b -> toggleSavedMob(), right, 170, 150);
        clearSavedButton = button("gui.selromex.clear_saved", b -> {
            SavedMobs.clearAll();
            rebuildRows();
        }, right, 188, 150);

        // 已知地点视图
        markButton = button("gui.selromex.mark", b -> markerAction(1), right, 60, 150);
        renameBox = m_142416_(new FinderSearchBox(f_96547_, right, 78, 150, 16, Component.m_237115_("gui.selromex.rename_hint"), false));
        renameBox.m_257771_(Component.m_237115_("gui.selromex.rename_hint"));
        renameButton = button("gui.selromex.rename", b -> markerAction(2), right, 96, 150);
        deleteButton = button("gui.selromex.delete", b -> markerAction(0), right, 114, 150);
        deleteAllButton = button("gui.selromex.delete_all", b -> markerAction(3), right, 132, 150);

        // 首次打开：从玩家所在维度开始，向服务端要该维度的清单
        if (dimension == null) {
            dimension = f_96541_.f_91074_.m_9236_().m_46472_().m_135782_();
            ModNetworking.CHANNEL.sendToServer(new DimensionCatalogRequestPacket(dimension));
        }
        // Focus goes to the text box of the current view.
        m_7522_(knownView ? renameBox : filter);
        rebuildRows();
        updateWidgets();
    }

    private Button button(String key, Button.OnPress onPress, int x, int y, int w) {
        return m_142416_(Button.m_253074_(Component.m_237115_(key), b -> {
            // The wrapped action runs first, so updateWidgets sees the new state, for example the
            // flipped stable mode.
            onPress.m_93750_(b);
            updateWidgets();
        }).m_252987_(x, y, w, 16).m_253136_());
    }

    private void setMode(int m) {
        // Stored in ClientPrefs at once, which is what lets the next client start open on the same
        // tab.
        mode = m;
        ClientPrefs.setLastMode(m);
        selectedKey = null;
        scroll = 0;
        rebuildRows();
    }

    private void showKnown(boolean known) {
        knownView = known;
        selectedKey = null;
        scroll = 0;
        // Asks the server for a fresh list; the rows built below come from the current
        // ClientCatalog.KNOWN, and m_86600_ rebuilds them once the version changes.
        if (known) ModNetworking.CHANNEL.sendToServer(new FoundListRequestPacket());
        m_7522_(known ? renameBox : filter);
        rebuildRows();
    }

    // 切换到下一个维度并请求其清单
    private void nextDimension() {
        List<String> dims = ClientCatalog.DIMENSIONS;
        if (dims.isEmpty()) return;
        // indexOf gives -1 when the current dimension is not listed, which wraps to entry 0; from
        // the last of three entries, (2+1)%3 also gives 0.
        ResourceLocation next = ResourceLocation.m_135820_(dims.get((dims.indexOf(dimension.toString()) + 1) % dims.size()));
        if (next == null) return;
        dimension = next;
        selectedKey = null;
        scroll = 0;
        // Rows are not rebuilt here; m_86600_ does it once ClientCatalog.VERSION differs from
        // lastVersion.
        ModNetworking.CHANNEL.sendToServer(new DimensionCatalogRequestPacket(dimension));
    }

    private int radius() {
        // Clamped on read as well, so a stored 100 is shown and sent as 256.
        return Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, ClientPrefs.getSearchRadius()));
    }

    private void setRadius(int r) {
        // Integer halving from 10000 goes 5000, 2500, 1250, 625, 312, then 156 becomes 256.
        // Doubling from 256 reaches 16384, then 32768 becomes 30000.
        ClientPrefs.setSearchRadius(Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, r)));
    }

    private void search() {
        Row sel = selected();
        // A row without an id cannot be searched, and the selected key must still be among the
        // rows.
        if (sel == null || sel.id() == null) return;
        ModNetworking.CHANNEL.sendToServer(new SearchRequestPacket(mode, sel.id(), dimension, skipKnown,
                ClientPrefs.isStableMode(), radius()));
        // Marks the search as started locally right after sending, before the server answers.
        ClientSearchCache.start(mode, sel.id());
    }

    private void toggleSavedMob() {
        Row sel = selected();
        if (sel == null) return;
        // Toggles by presence; the rebuild moves the mob to the top of the list or takes it out of
        // the saved group.
        if (SavedMobs.contains(sel.id())) SavedMobs.remove(sel.id());
        else SavedMobs.add(sel.id());
        rebuildRows();
    }

    /** 0 删除 1 标记/取消标记 2 重命名 3 全部删除 */
    private void markerAction(int action) {
        // Delete-all needs no selection; every other field is left blank or zero.
        if (action == 3) {
            ModNetworking.CHANNEL.sendToServer(new FoundMarkerActionPacket(3, "", 0, "", 0, 0, 0, false, ""));
            return;
        }
        Row sel = selected();
        if (sel == null) return;
        ClientCatalog.KnownEntry k = sel.known();
        // Only action 1 flips the flag; delete and rename send the current value unchanged.
        boolean marked = action == 1 ? !k.marked : k.marked;
        // The place is identified by dimension, mode, target and position; the rename box text is
        // sent only for action 2.
        ModNetworking.CHANNEL.sendToServer(new FoundMarkerActionPacket(action, k.dimension.toString(), k.mode,
                k.target.toString(), k.x, k.y, k.z, marked, action == 2 ? renameBox.m_94155_() : ""));
    }

    private Row selected() {
        // A linear search by key, so a selection whose row was filtered out gives null and
        // disables the buttons that need one.
        for (Row r : rows) {
            if (r.key().equals(selectedKey)) return r;
        }
        return null;
    }

    // 按当前视图/模式/筛选重建列表
    private void rebuildRows() {
        // Recorded before building, so only a later catalog change triggers the next rebuild.
        lastVersion = ClientCatalog.VERSION;
        rows.clear();
        // Trimmed and lower-cased once; display names are lower-cased before matching, but ids are
        // matched as written.
        String q = filterText.trim().toLowerCase();
        if (knownView) {
            for (ClientCatalog.KnownEntry k : ClientCatalog.KNOWN) {
                // The key looks like minecraft:overworld|0|minecraft:plains|128|64|128, the form
                // FoundCache uses in the tests. The filter is not applied in this view.
                String key = k.dimension + "|" + k.mode + "|" + k.target + "|" + k.x + "|" + k.y + "|" + k.z;
                rows.add(new Row(key, k.target, (k.marked ? "✔ " : "") + k.displayName() + "  " + k.x + " " + k.y + " " + k.z,
                        k.dimension.m_135815_(), k));
            }
        } else if (mode == 2) {
            // 收藏的生物排在最前
            List<ResourceLocation> ids = new ArrayList<>(SavedMobs.list());
            // Registry ids that are not saved follow, each at most once, in the order getKeys
            // yields them.
            for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
                if (!ids.contains(id)) ids.add(id);
            }
            for (ResourceLocation id : ids) {
                String name = ClientCatalog.displayName(id, 2);
                // A mob matches an empty query, or on its display name, its id text, or its
                // namespace through modMatches.
                if (q.isEmpty() || name.toLowerCase().contains(q) || id.toString().contains(q)
                        || ClientCatalog.modMatches(id.m_135827_(), q)) {
                    rows.add(new Row(id.toString(), id, (SavedMobs.contains(id) ? "★ " : "") + name,
                            ClientCatalog.modDisplayName(id.m_135827_()), null));
                }
            }
        } else {
            List<ClientCatalog.CatalogEntry> list = mode == 0 ? ClientCatalog.BIOMES : ClientCatalog.STRUCTURES;
            // Indices into the list whose entries match by pinyin; left null for an empty query or
            // before pinyin is ready, so only the other tests decide then.
            Set<Integer> pinyin = !q.isEmpty() && ClientCatalog.isPinyinReady() ? ClientCatalog.pinyinMatch(mode == 0, q) : null;
            for (int i = 0; i < list.size(); i++) {
                ClientCatalog.CatalogEntry e = list.get(i);
                if (q.isEmpty() || e.display.toLowerCase().contains(q) || e.rl.toString().contains(q)
                        || e.modIds.stream().anyMatch(m -> ClientCatalog.modMatches(m, q))
                        || pinyin != null && pinyin.contains(i)) {
                    rows.add(new Row(e.rl.toString(), e.rl, e.listName(), e.primaryModName(), null));
                }
            }
        }
        // Keeps scroll within the list: with 5 rows and 13 visible, min(scroll, -8) is lifted to 0
        // by the max.
        scroll = Math.max(0, Math.min(scroll, rows.size() - visibleRows()));
    }

    private int visibleRows() {
        // At least one row; for f_96544_ of 240 it gives (240-60-20)/12 = 13, leaving room for the
        // status line drawn 14 pixels from the bottom.
        return Math.max(1, (f_96544_ - LIST_Y - 20) / ROW_H);
    }

    // 按状态刷新控件的可见性、可用性与文字
    private void updateWidgets() {
        Row sel = selected();
        for (int i = 0; i < 3; i++) {
            // Tabs hide in the known view, and the current mode's tab is inactive so it cannot be
            // pressed again.
            tabs[i].f_93624_ = !knownView;
            tabs[i].f_93623_ = mode != i;
        }
        for (AbstractWidget w : new AbstractWidget[]{knownButton, dimButton, filter, stableButton, skipButton, radiusDown,
                radiusUp, searchButton, cancelButton, clearButton}) {
            w.f_93624_ = !knownView;
        }
        for (AbstractWidget w : new AbstractWidget[]{backButton, markButton, renameBox, renameButton, deleteButton, deleteAllButton}) {
            w.f_93624_ = knownView;
        }
        // The mob-only buttons also require the list view.
        saveMobButton.f_93624_ = clearSavedButton.f_93624_ = !knownView && mode == 2;

        dimButton.m_93666_(Component.m_237110_("gui.selromex.dimension", String.valueOf(dimension)));
        stableButton.m_93666_(Component.m_237110_("gui.selromex.stable", onOff(ClientPrefs.isStableMode())));
        // Stable mode can be toggled only in mode 1, and the skip option only in modes 1 and 2.
        stableButton.f_93623_ = mode == 1;
        skipButton.m_93666_(Component.m_237110_("gui.selromex.skip_known", onOff(skipKnown)));
        skipButton.f_93623_ = mode != 0;
        searchButton.f_93623_ = sel != null;
        // These follow ClientSearchCache, which changes apart from this screen, so they are
        // refreshed on every call.
        cancelButton.f_93623_ = ClientSearchCache.isSearching();
        clearButton.f_93623_ = ClientSearchCache.hasTarget();
        saveMobButton.m_93666_(Component.m_237115_(sel != null && SavedMobs.contains(sel.id())
                ? "gui.selromex.unsave_mob" : "gui.selromex.save_mob"));
        saveMobButton.f_93623_ = sel != null;
        clearSavedButton.f_93623_ = !SavedMobs.list().isEmpty();

        // Rows in the list view have no known entry, hence the null check.
        markButton.m_93666_(Component.m_237115_(sel != null && sel.known() != null && sel.known().marked ? "gui.selromex.unmark" : "gui.selromex.mark"));
        markButton.f_93623_ = renameButton.f_93623_ = deleteButton.f_93623_ = sel != null;
        deleteAllButton.f_93623_ = !ClientCatalog.KNOWN.isEmpty();
    }

    private static Component onOff(boolean on) {
        return Component.m_237115_(on ? "gui.selromex.on" : "gui.selromex.off");
    }

    @Override
    public void m_86600_() {
        // 目录或已知标记更新后重建列表
        if (lastVersion != ClientCatalog.VERSION) rebuildRows();
        // Refreshed on every call, so buttons follow searches that finish while the screen is
        // open.
        updateWidgets();
        filter.m_94120_();
        renameBox.m_94120_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 6, 0xFFFFFFFF);
        // 列表
        int shown = visibleRows();
        g.m_280509_(listX, LIST_Y, listX + listW, LIST_Y + shown * ROW_H, 0x66000000);
        // Draws from scroll on, stopping at the visible count or at the end of the list.
        for (int i = 0; i < shown && scroll + i < rows.size(); i++) {
            Row r = rows.get(scroll + i);
            int y = LIST_Y + i * ROW_H;
            if (r.key().equals(selectedKey)) g.m_280509_(listX, y, listX + listW, y + ROW_H, 0x664C8DDE);
            g.m_280488_(f_96547_, r.name(), listX + 3, y + 2, 0xFFE2E8F0);
            // The mod name is right-aligned, 3 pixels in from the list's right edge.
            g.m_280488_(f_96547_, r.mod(), listX + listW - 3 - f_96547_.m_92895_(r.mod()), y + 2, 0xFF8899AA);
        }
        if (!knownView) {
            g.m_280653_(f_96547_, Component.m_237110_("gui.selromex.radius", radius()), f_96543_ - 85, 100, 0xFFE2E8F0);
        }
        // 状态行
        String status = !knownView && mode != 2 && !ClientCatalog.isLoaded() ? "gui.selromex.loading"
                : rows.isEmpty() ? "gui.selromex.empty" : null;
        // Loading shows in the biome and structure modes until the catalog is loaded; after that
        // an empty list says so, and otherwise the row count shows.
        Component line = status != null ? Component.m_237115_(status) : Component.m_237110_("gui.selromex.count", rows.size());
        g.m_280430_(f_96547_, line, listX, f_96544_ - 14, 0xFFAAAAAA);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so only an unhandled click can select a row.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // 点击列表行选中
        int i = (int) Math.floor((mouseY - LIST_Y) / ROW_H);
        if (mouseX < listX || mouseX >= listX + listW || mouseY < LIST_Y || i >= visibleRows() || scroll + i >= rows.size()) return false;
        Row r = rows.get(scroll + i);
        selectedKey = r.key();
        // Selecting a known place loads its name into the rename box, or empties the box when it
        // has none.
        if (r.known() != null) renameBox.m_94144_(r.known().name == null ? "" : r.known().name);
        updateWidgets();
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each step of delta moves three rows, so a delta of 1 scrolls three rows toward the top,
        // clamped between 0 and the last full page.
        scroll = Math.max(0, Math.min(scroll - (int) Math.round(delta * 3), rows.size() - visibleRows()));
        return true;
    }

    /** The integrated server keeps running while the screen is open, so a search goes on behind it. */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
