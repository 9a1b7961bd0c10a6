/*
 * Runs one player's Bau Cua round inside a 54-slot chest inventory whose holder is this object, so
 * the inventory's holder always leads back to its game. The board is drawn once at construction.
 * After that, selectMascot and startRoll change the selection and rolling state and redraw only
 * the mascot icons, dice and roll button. startRoll checks the stake, takes a snapshot of it and
 * starts a timer that animates the dice and then calls completeRoll, which counts matches, pays
 * out into the bet slot or the player's inventory and clears the rolling state.
 * finishRollImmediately and returnUnbetItemsOnClose let close and quit handling settle a running
 * roll before the stake is handed back.
 */
package vn.fenrilio.gui;

import static vn.fenrilio.FenriLioPlugin.color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

import vn.fenrilio.FenriLioPlugin;
import vn.fenrilio.model.Mascot;

public class FenriLioGui implements InventoryHolder {

    public static final int GUI_SIZE = 54;

    // Các slot quan trọng
    public static final int BET_SLOT = 31; // Ô đặt cược vật phẩm ở giữa
    public static final int ROLL_SLOT = 49; // Nút lắc bầu cua
    public static final int INFO_SLOT = 4; // Bảng hướng dẫn ở trên
    /**
     * The three result positions are indexed in step with the results array in completeRoll; the
     * first die is shown in slot 39.
     */
    public static final int[] DICE_SLOTS = { 39, 40, 41 }; // Ô hiển thị kết quả xúc xắc

    private final FenriLioPlugin plugin;
    private final Player player;
    private final Inventory inventory;

    private Mascot selectedMascot;
    private boolean rolling = false;
    /**
     * Copy of the stake taken when a roll starts. It is non-null from a successful startRoll until
     * completeRoll, which pays from it rather than from whatever is in the bet slot at that time.
     */
    private ItemStack lockedBetItem = null;
    /**
     * Handle of the animation timer, kept so finishRollImmediately can cancel it; cleared when the
     * timer ends by itself.
     */
    private BukkitTask rollTask = null;

    public FenriLioGui(FenriLioPlugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        this.inventory = Bukkit.createInventory(this, GUI_SIZE,
                color("&8&l✦ &6&lBẦU CUA TÔM CÁ &8&l✦"));
        setupBoard();
    }

    /**
     * Every slot gets a pane first, and specific slots are overwritten afterwards. Slot 31 must be
     * emptied after the background fill, or it would hold a glass pane instead of being free for
     * the stake.
     */
    private void setupBoard() {
        ItemStack darkGlass = createItem(Material.BLACK_STAINED_GLASS_PANE, "&7", List.of());
        ItemStack goldGlass = createItem(Material.ORANGE_STAINED_GLASS_PANE, "&6&l✦", List.of());
        ItemStack yellowGlass = createItem(Material.YELLOW_STAINED_GLASS_PANE,
                "&e&l▼ Ô ĐẶT CƯỢC VẬT PHẨM / KHOÁNG SẢN ▼",
                List.of("&7Bỏ khoáng sản hoặc vật phẩm muốn cược vào ô trống ở giữa!"));

        // Tô nền toàn bộ UI
        for (int i = 0; i < GUI_SIZE; i++) {
            inventory.setItem(i, darkGlass);
        }

        // Khung viền ô đặt cược
        int[] betBorder = { 21, 22, 23, 30, 32 };
        for (int slot : betBorder) {
            inventory.setItem(slot, yellowGlass);
        }
        inventory.setItem(13, goldGlass);
        inventory.setItem(38, goldGlass);
        inventory.setItem(42, goldGlass);

        // Mở ô trống tại Slot 31 cho người chơi bỏ vật phẩm
        inventory.setItem(BET_SLOT, null);

        // Hướng dẫn ở trên cùng
        inventory.setItem(INFO_SLOT, createItem(Material.BOOK, "&6&l📜 LUẬT CHƠI BẦU CUA",
                List.of(
                        "&71. Đặt &bKhoáng sản / Vật phẩm &7vào ô trống chính giữa (Slot 31).",
                        "&72. Bấm chọn 1 trong 6 linh vật: &aBầu&7, &cCua&7, &6Tôm&7, &bCá&7, &eGà&7, &dNai&7.",
                        "&73. Bấm nút &a&lLẮC BẦU CUA (ROLL) &7ở bên dưới để quay 3 xúc xắc.",
                        "",
                        "&e&l⚡ TỶ LỆ TRẢ THƯỞNG:",
                        "&f• Ra &a1 mặt &fđúng linh vật: &aHoàn gốc + Thưởng thêm &e1x &7(Tổng 2x)",
                        "&f• Ra &a2 mặt &fđúng linh vật: &aHoàn gốc + Thưởng thêm &e2x &7(Tổng 3x)",
                        "&f• Ra &a3 mặt &fđúng linh vật: &aHoàn gốc + Thưởng thêm &e5x &7(Tổng 6x)",
                        "&f• Không ra mặt nào: &cMất vật phẩm đã đặt cược")));

        // Mascot icons, dice placeholders and the roll button are drawn by the same methods used
        // for later redraws, so the initial board matches every refreshed state.
        refreshMascotIcons();
        resetDiceIcons();
        refreshRollButton();
    }

    /**
     * Cập nhật giao diện 6 linh vật
     */
    public void refreshMascotIcons() {
        // Rebuilds every mascot icon on each call. Each mascot's getSlot decides its position, and
        // the lore reads the current config multipliers, so a reload shows new rates the next time
        // icons are refreshed.
        for (Mascot mascot : Mascot.values()) {
            boolean isSelected = (mascot == selectedMascot);

            List<String> lore = new ArrayList<>();
            lore.add("&8" + mascot.getDescription());
            lore.add("");
            lore.add("&7Tỷ lệ thưởng khi trúng:");
            // The lore shows both the bonus and the total received; with match-1 set to 1 it reads
            // +1x and a total of 2x.
            lore.add(" &8▪ &fTrúng 1 con: &a+" + plugin.getBonusMultiplier(1) + "x &7(Nhận tổng "
                    + (1 + plugin.getBonusMultiplier(1)) + "x)");
            lore.add(" &8▪ &fTrúng 2 con: &a+" + plugin.getBonusMultiplier(2) + "x &7(Nhận tổng "
                    + (1 + plugin.getBonusMultiplier(2)) + "x)");
            lore.add(" &8▪ &fTrúng 3 con: &6+" + plugin.getBonusMultiplier(3) + "x &7(Nhận tổng "
                    + (1 + plugin.getBonusMultiplier(3)) + "x)");
            lore.add("");

            if (isSelected) {
                lore.add("&a&l✔ ĐANG CHỌN LINH VẬT NÀY");
            } else {
                lore.add("&e▶ Nhấn để chọn " + mascot.getPlainName() + "!");
            }

            String title = mascot.getDisplayName() + (isSelected ? " &a&l[ĐÃ CHỌN]" : "");
            ItemStack item = createItem(mascot.getIcon(), title, lore);

            // The enchant glow marks the selected mascot, and HIDE_ENCHANTS keeps the enchantment
            // line out of the tooltip.
            if (isSelected) {
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    item.setItemMeta(meta);
                }
            }
            inventory.setItem(mascot.getSlot(), item);
        }
    }

    public void resetDiceIcons() {
        for (int i = 0; i < DICE_SLOTS.length; i++) {
            inventory.setItem(DICE_SLOTS[i], createItem(Material.WHITE_STAINED_GLASS_PANE,
                    "&f&l🎲 XÚC XẮC #" + (i + 1) + ": &7Chưa lắc",
                    List.of("&7Kết quả xúc xắc sẽ hiển thị tại đây sau khi bấm Roll.")));
        }
    }

    /**
     * While a roll is running, the button becomes a clock with no prompt; startRoll also returns
     * early in that state.
     */
    public void refreshRollButton() {
        if (rolling) {
            inventory.setItem(ROLL_SLOT, createItem(Material.CLOCK,
                    "&e&l⏳ ĐANG LẮC XÚC XẮC...",
                    List.of("&7Vui lòng chờ kết quả...")));
            return;
        }

        String chosenText = (selectedMascot != null) ? selectedMascot.getDisplayName() : "&cChưa chọn";
        inventory.setItem(ROLL_SLOT, createItem(Material.EMERALD_BLOCK, "&a&l🎲 LẮC BẦU CUA (ROLL) 🎲",
                List.of(
                        "&7Linh vật đã chọn: " + chosenText,
                        "",
                        "&7Hãy đảm bảo bạn đã bỏ &bKhoáng sản / Vật phẩm",
                        "&7vào ô cược phía trên trước khi bấm!",
                        "",
                        "&a▶ Nhấn vào đây để bắt đầu quay!")));
    }

    /**
     * Xử lý khi người chơi bấm chọn linh vật
     */
    public void selectMascot(Mascot mascot) {
        // The selection is frozen during a roll, so the mascot that completeRoll compares against
        // cannot change mid-animation.
        if (rolling)
            return;

        this.selectedMascot = mascot;
        refreshMascotIcons(); // Cập nhật lại check mark
        refreshRollButton(); // Cập nhật nút Roll

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, 1.2f);
        String msg = plugin.getRawMessage("select-mascot").replace("%mascot%", mascot.getDisplayName());
        player.sendMessage(color(msg));
    }

    /**
     * Khởi chạy quy trình Lắc Bầu Cua!
     */
    public void startRoll() {
        if (rolling)
            return;

        // The checks run in order: mascot chosen, stake present, stake type allowed. Each failure
        // plays a refusal sound, sends its own config message and leaves the state untouched.
        if (selectedMascot == null) {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            player.sendMessage(color(plugin.getRawMessage("need-select-mascot")));
            return;
        }

        // Kiểm tra slot đặt cược
        ItemStack betItem = inventory.getItem(BET_SLOT);
        // Air or a non-positive amount counts as no stake.
        if (betItem == null || betItem.getType() == Material.AIR || betItem.getAmount() <= 0) {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            player.sendMessage(color(plugin.getRawMessage("need-mineral")));
            return;
        }

        // Type filtering is delegated to the plugin, so blocked items are refused even when all
        // items are allowed.
        if (!plugin.isAllowedMineral(betItem.getType())) {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            player.sendMessage(color(plugin.getRawMessage("invalid-mineral")));
            return;
        }

        // Bắt đầu lắc
        this.rolling = true;
        // The clone freezes the stake's type and amount at this moment; the bet slot itself stays
        // as it is until completeRoll overwrites or clears it.
        this.lockedBetItem = betItem.clone(); // LƯU BẢN SAO VẬT PHẨM CƯỢC
        refreshRollButton();

        player.sendMessage(color(plugin.getRawMessage("rolling")));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);

        // Animation Task đổi hình ảnh xúc xắc ngẫu nhiên
        final int totalSteps = plugin.getAnimationSteps();

        // The timer runs at once and then every 3 ticks. Runs whose step is below totalSteps show
        // random faces; the run where step reaches totalSteps cancels the timer and settles the
        // roll. With the default 14 that gives 13 animation frames and a result at tick 39.
        this.rollTask = new BukkitRunnable() {
            int step = 0;

            @Override
            public void run() {
                // If the player has gone offline, the roll is settled right away instead of
                // waiting for the remaining frames.
                if (!player.isOnline()) {
                    this.cancel();
                    finishRollImmediately();
                    return;
                }

                step++;
                if (step < totalSteps) {
                    // Animation đang lắc liên tục
                    for (int i = 0; i < DICE_SLOTS.length; i++) {
                        Mascot rand = Mascot.random();
                        inventory.setItem(DICE_SLOTS[i], createItem(rand.getIcon(),
                                "&e&l🎲 Đang lắc... " + rand.getDisplayName(),
                                List.of("&7Đang quay xúc xắc #" + (i + 1) + "...")));
                    }
                    // The pitch rises 0.05 per frame, from 1.05 on the first frame to 1.65 on the
                    // thirteenth with default settings.
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.7f, 1.0f + step * 0.05f);
                } else {
                    // Hoàn tất lắc -> cho kết quả
                    this.cancel();
                    // Cleared before settling, so a later finishRollImmediately finds no task to
                    // cancel.
                    rollTask = null;
                    completeRoll();
                }
            }
        }.runTaskTimer(plugin, 0L, 3L); // Quay lắc sau mỗi 3 ticks
    }

    /**
     * Hoàn thành quá trình roll và tính toán tiền thưởng/trả lại vật phẩm
     */
    private void completeRoll() {
        // The outcome is drawn fresh here; the random faces shown during the animation have no
        // bearing on it.
        Mascot[] results = { Mascot.random(), Mascot.random(), Mascot.random() };
        int matches = 0;

        // Each die equal to the selected mascot counts once, so matches runs from 0 to 3 and picks
        // the multiplier.
        for (int i = 0; i < DICE_SLOTS.length; i++) {
            Mascot m = results[i];
            boolean isMatch = (m == selectedMascot);
            if (isMatch)
                matches++;

            ItemStack item = createItem(m.getIcon(),
                    "&f&l🎲 XÚC XẮC #" + (i + 1) + ": " + m.getDisplayName(),
                    List.of(isMatch ? "&a&l✔ TRÚNG LINH VẬT BẠN CHỌN!" : "&7Không trùng linh vật bạn chọn."));

            if (isMatch) {
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    item.setItemMeta(meta);
                }
            }
            inventory.setItem(DICE_SLOTS[i], item);
        }

        // Lấy vật phẩm cược từ snapshot
        ItemStack betSnapshot = lockedBetItem;
        // Clearing the snapshot and the flag before paying out means finishRollImmediately will
        // not settle the same roll twice.
        lockedBetItem = null;
        rolling = false;

        // The amount and the name come from the snapshot taken at roll start.
        int betAmount = betSnapshot.getAmount();
        String itemName = formatMaterialName(betSnapshot.getType());

        player.sendMessage(color(plugin.getConfig().getString("messages.result-header",
                "&6&m----------------&r &6&lKẾT QUẢ BẦU CUA &6&m----------------")));
        player.sendMessage(color(plugin.getRawMessage("result-dice")
                .replace("%dice1%", results[0].getDisplayName())
                .replace("%dice2%", results[1].getDisplayName())
                .replace("%dice3%", results[2].getDisplayName())));

        player.sendMessage(color(plugin.getRawMessage("result-choice")
                .replace("%mascot%", selectedMascot.getDisplayName())));

        if (matches > 0) {
            // Chiến thắng!
            int multiplier = plugin.getBonusMultiplier(matches);
            // Example: 40 items staked with 3 matches and match-3 at 5 gives a bonus of 200 and a
            // total of 240.
            int bonusCount = betAmount * multiplier;
            int totalRefund = betAmount + bonusCount;

            // Chia tổng tài sản vào Slot 31 (phần vượt kích thước stack được trả vào túi đồ)
            int maxStack = betSnapshot.getMaxStackSize();
            // The bet slot gets at most one full stack, and the rest goes to the player directly.
            // For 240 items with a stack size of 64, the slot holds 64 and 176 are given as 64, 64
            // and 48.
            int slotStackAmount = Math.min(totalRefund, maxStack);
            int floorAmount = totalRefund - slotStackAmount;

            // The payout is a clone of the stake, so it keeps the staked item's meta, such as its
            // name and enchantments.
            ItemStack betOutput = betSnapshot.clone();
            betOutput.setAmount(slotStackAmount);
            inventory.setItem(BET_SLOT, betOutput);

            // Trả lại dư nếu quá stack
            if (floorAmount > 0) {
                giveItemsSafely(player, betSnapshot, floorAmount);
            }

            // Nếu GUI không còn ai xem thì trả thẳng vào túi đồ
            if (inventory.getViewers().isEmpty()) {
                inventory.setItem(BET_SLOT, null);
                giveItemsSafely(player, betSnapshot, slotStackAmount);
            }

            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
            String winMsg = plugin.getRawMessage("result-win")
                    .replace("%matches%", String.valueOf(matches))
                    .replace("%mascot%", selectedMascot.getDisplayName())
                    .replace("%bet%", String.valueOf(betAmount))
                    .replace("%bonus%", String.valueOf(bonusCount))
                    .replace("%total%", String.valueOf(totalRefund))
                    .replace("%item%", itemName);
            player.sendMessage(color(winMsg));
        } else {
            // Thảm bại, lấy mất hộp cược!
            inventory.setItem(BET_SLOT, null);
            // On a loss the stake in the bet slot has just been removed and nothing is returned.
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 0.8f);
            String loseMsg = plugin.getRawMessage("result-lose")
                    .replace("%mascot%", selectedMascot.getDisplayName())
                    .replace("%bet%", String.valueOf(betAmount))
                    .replace("%item%", itemName);
            player.sendMessage(color(loseMsg));
        }

        // Runs after rolling was cleared, so the button returns to the ready state showing the
        // current selection.
        refreshRollButton();
    }

    /**
     * Hoàn thành ngay lập tức quy trình roll khi người chơi thoát hoặc đóng GUI
     */
    public void finishRollImmediately() {
        // Can be called whether or not a roll is running: nulling the handle prevents a second
        // cancel, and settlement only happens while a snapshot is pending.
        if (rollTask != null) {
            rollTask.cancel();
            rollTask = null;
        }

        if (rolling && lockedBetItem != null) {
            completeRoll();
        }
    }

    /**
     * Settles a pending roll first so the bet slot reflects the outcome, then hands the slot's
     * contents back to the player and empties the slot.
     */
    public void returnUnbetItemsOnClose() {
        if (rolling) {
            finishRollImmediately();
        }

        ItemStack current = inventory.getItem(BET_SLOT);
        if (current != null && current.getType() != Material.AIR && current.getAmount() > 0) {
            inventory.setItem(BET_SLOT, null);
            giveItemsSafely(player, current, current.getAmount());
        }
    }

    /**
     * Chuyển đồ an toàn (hỗ trợ chia mảng lớn)
     */
    public static void giveItemsSafely(Player player, ItemStack template, int totalAmount) {
        // Splits the amount into stacks of the template's maximum size; 150 with a stack size of
        // 64 is added as 64, 64 and 22. A zero or negative amount adds nothing.
        int maxStackSize = template.getMaxStackSize();
        int remaining = totalAmount;
        boolean droppedSomething = false;

        while (remaining > 0) {
            int currentSize = Math.min(remaining, maxStackSize);
            ItemStack stack = template.clone();
            stack.setAmount(currentSize);

            // addItem returns whatever did not fit, and those stacks are dropped at the player's
            // feet instead of being lost.
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(stack);
            if (!leftovers.isEmpty()) {
                for (ItemStack leftover : leftovers.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                    droppedSomething = true;
                }
            }
            remaining -= currentSize;
        }

        // The notice is sent once after all stacks, and only if something was dropped and the
        // player is still online.
        if (droppedSomething && player.isOnline()) {
            player.sendMessage(color("&6&l[Bầu Cua] &eTúi đồ của bạn đã đầy, phần thưởng được thả rơi dưới chân bạn!"));
        }
    }

    private String formatMaterialName(Material material) {
        // Turns the enum name into title-case words, so DIAMOND_ORE becomes "Diamond Ore"; empty
        // pieces from doubled underscores are skipped.
        String[] words = material.name().toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * Builds a display item whose name and lore use & color codes; an empty lore list leaves the
     * lore unset.
     */
    private ItemStack createItem(Material material, String name, List<String> loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(color(name));
            if (!loreLines.isEmpty()) {
                List<Component> lore = new ArrayList<>();
                for (String line : loreLines) {
                    lore.add(color(line));
                }
                meta.lore(lore);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * True from a successful startRoll until completeRoll settles the result.
     */
    public boolean isRolling() {
        return rolling;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }
}
