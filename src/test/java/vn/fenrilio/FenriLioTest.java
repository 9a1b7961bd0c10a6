package vn.fenrilio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import paperstub.ConsoleServer;

/** Runs the plug-in as the console server does: one test a job of JOBS.md, then the rules they rest on. */
class FenriLioTest {
    @TempDir
    Path root;
    ConsoleServer server;
    Path config;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(root.toFile());
        config = root.resolve("plugins/FenriLio/config.yml");
        server.join("Steve");
        steve = server.player("Steve");
    }

    private boolean said(String text) {
        return server.log.stream().anyMatch(line -> line.contains(text));
    }

    private void edit(String from, String to) throws Exception {
        Files.writeString(config, Files.readString(config).replace(from, to));
        server.command("console", "/fenrilio reload");
    }

    private Inventory board() {
        return steve.getOpenInventory().getTopInventory();
    }

    private static int diamonds(Player player) {
        int total = 0;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null && item.getType() == Material.DIAMOND) total += item.getAmount();
        }
        return total;
    }

    /** Opens the board, picks BẦU, stakes diamonds from hotbar slot 0 and rolls. */
    private Inventory roll(String name, int stake) {
        server.give(name, Material.DIAMOND, stake);
        server.command(name, "/fenrilio");
        for (int slot : new int[] { 10, 81, 31, 49 }) server.click(name, slot);
        return server.player(name).getOpenInventory().getTopInventory();
    }

    /** What the dice on the board pay for a stake on BẦU with the default bonuses. */
    private static int payout(Inventory board, int stake) {
        int matches = 0;
        for (int slot = 39; slot <= 41; slot++) {
            if (board.getItem(slot).getType() == Material.MELON_SLICE) matches++;
        }
        return stake * new int[] { 0, 2, 3, 6 }[matches];
    }

    @Test
    void loadWritesTheDefaultConfigOnlyWhenAbsent() throws Exception {
        assertTrue(Files.readString(config).contains("payout-bonus:"));
        assertTrue(said("[FenriLio] INFO: FenriLioPlugin da duoc kich hoat thanh cong!"));
        Files.writeString(config, "allowed-minerals: [NOT_A_THING]\n");
        List<String> log = new ConsoleServer(root.toFile()).log;
        assertEquals("allowed-minerals: [NOT_A_THING]\n", Files.readString(config));
        assertTrue(log.contains("[FenriLio] WARNING: Material khong hop le trong allowed-minerals: NOT_A_THING"));
    }

    @Test
    void commandOpensTheBoardForPlayersOnly() {
        server.command("Steve", "/fenrilio");
        assertEquals(Material.BOOK, board().getItem(4).getType());
        assertEquals(Material.LEATHER, board().getItem(16).getType());
        assertNull(board().getItem(31));
        assertEquals(Material.EMERALD_BLOCK, board().getItem(49).getType());
        server.command("console", "/fenrilio");
        assertTrue(said("console> [Bầu Cua] Chỉ người chơi mới mở được bàn Bầu Cua!"));
    }

    @Test
    void reloadFollowsTheFileOnlyWithThePermission() throws Exception {
        FenriLioPlugin plugin = (FenriLioPlugin) server.getPlugin();
        Files.writeString(config, Files.readString(config).replace("match-1: 1", "match-1: 7"));
        server.command("Steve", "/fenrilio reload");
        assertTrue(said("Steve> [Bầu Cua] Bạn không có quyền dùng lệnh này!"));
        assertEquals(1, plugin.getBonusMultiplier(1));
        edit("blocked-items: []", "blocked-items: [DIAMOND]");
        assertTrue(said("console> [Bầu Cua] Đã tải lại config.yml!"));
        assertEquals(7, plugin.getBonusMultiplier(1));
        assertFalse(plugin.isAllowedMineral(Material.DIAMOND));
    }

    @Test
    void tabCompletionOffersReloadToWhoMayUseIt() {
        assertEquals(List.of(), server.tab("Steve", "/fenrilio", ""));
        steve.setOp(true);
        assertEquals(List.of("reload"), server.tab("Steve", "/fenrilio", "re"));
        assertEquals(List.of(), server.tab("Steve", "/fenrilio", "x"));
    }

    @Test
    void clickingAMascotSelectsIt() {
        server.command("Steve", "/fenrilio");
        server.click("Steve", 11);
        ItemStack cua = board().getItem(11);
        assertEquals("CUA [ĐÃ CHỌN]", PlainTextComponentSerializer.plainText().serialize(cua.getItemMeta().displayName()));
        assertTrue(cua.getItemMeta().hasEnchants());
        assertTrue(said("Steve> [Bầu Cua] Bạn đã chọn CUA!"));
        assertNull(steve.getOpenInventory().getCursor());
    }

    @Test
    void onlyTheBetSlotTakesItems() {
        server.give("Steve", Material.DIAMOND, 10);
        server.command("Steve", "/fenrilio");
        server.click("Steve", 4);
        server.click("Steve", 81);
        server.drag("Steve", 22, 31);
        server.click("Steve", 22);
        assertEquals(10, steve.getOpenInventory().getCursor().getAmount());
        server.click("Steve", 31);
        assertEquals(10, board().getItem(31).getAmount());
        assertEquals(Material.BOOK, board().getItem(4).getType());
    }

    @Test
    void rollPaysWhatTheDiceShowAndLocksTheStake() {
        Inventory board = roll("Steve", 64);
        assertEquals(Material.CLOCK, board.getItem(49).getType());
        server.click("Steve", 31);
        server.drag("Steve", 31);
        server.click("Steve", 11);
        server.tick(39);
        assertEquals(64, board.getItem(31).getAmount());
        assertNull(steve.getOpenInventory().getCursor());
        assertTrue(board.getItem(10).getItemMeta().hasEnchants());
        server.tick(1);
        int total = payout(board, 64);
        assertEquals(Math.min(total, 64), board.getItem(31) == null ? 0 : board.getItem(31).getAmount());
        assertEquals(Math.max(0, total - 64), diamonds(steve));
        assertTrue(said("KẾT QUẢ BẦU CUA"));
    }

    @Test
    void rollRefusesWithoutMascotStakeOrAllowedItem() throws Exception {
        server.command("Steve", "/fenrilio");
        server.click("Steve", 49);
        assertTrue(said("Bạn chưa chọn linh vật nào!"));
        server.click("Steve", 10);
        server.click("Steve", 49);
        assertTrue(said("Hãy bỏ vật phẩm cược vào ô trống ở giữa (Slot 31)!"));
        edit("blocked-items: []", "blocked-items: [DIRT]");
        server.give("Steve", Material.DIRT, 5);
        server.click("Steve", 81);
        server.click("Steve", 31);
        server.click("Steve", 49);
        assertTrue(said("Vật phẩm này không được phép đặt cược!"));
        assertEquals(Material.EMERALD_BLOCK, board().getItem(49).getType());
    }

    @Test
    void closeMidRollSettlesAndHandsBack() {
        Inventory board = roll("Steve", 20);
        server.player("Steve").closeInventory();
        assertEquals(payout(board, 20), diamonds(steve));
        assertNull(board.getItem(31));
    }

    @Test
    void quitMidRollSettlesAtOnce() {
        Inventory board = roll("Steve", 20);
        server.quit("Steve");
        assertEquals(payout(board, 20), diamonds(steve));
        assertNull(board.getItem(31));
    }

    @Test
    void disableHandsBackEveryBoard() {
        server.join("Alex");
        Inventory rolled = roll("Steve", 20);
        server.give("Alex", Material.DIAMOND, 10);
        server.command("Alex", "/fenrilio");
        server.click("Alex", 81);
        server.click("Alex", 31);
        server.stop();
        assertEquals(payout(rolled, 20), diamonds(steve));
        assertEquals(10, diamonds(server.player("Alex")));
        assertNull(server.player("Alex").getOpenInventory());
    }
}
