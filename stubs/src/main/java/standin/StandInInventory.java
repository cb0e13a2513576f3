// Stand-in server: an inventory of slots (a chest menu); a player's has 36 (the held slot, 0 at first, is the main hand) and a helmet.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An array of item slots; a player's inventory keeps only its 36 storage slots, with the helmet
 * held in a separate field.
 */
public class StandInInventory implements Inventory {
    final ItemStack[] slots;
    private final InventoryHolder holder;
    private final String title;

    StandInInventory(int size) {
        this(null, size, "");
    }

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    @Override
    public ItemStack[] getContents() {
        return slots.clone();
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The filled slots, as "slot: type 'name'". */
    public String describe() {
        StringBuilder out = new StringBuilder(title);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) continue;
            ItemMeta meta = slots[i].getItemMeta();
            out.append(" | ").append(i).append(": ").append(slots[i].getType())
                .append(meta != null && meta.hasDisplayName() ? " '" + meta.getDisplayName() + "'" : "");
        }
        return out.toString();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int s = 0; s < slots.length && amount > 0; s++) {
                    boolean fits = pass == 0 ? items[i].isSimilar(slots[s]) : slots[s] == null;
                    if (!fits) continue;
                    if (slots[s] == null) {
                        slots[s] = items[i].clone();
                        slots[s].setAmount(0);
                    }
                    int moved = Math.min(amount, items[i].getMaxStackSize() - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (!items[i].isSimilar(slots[s])) continue;
                int taken = Math.min(amount, slots[s].getAmount());
                slots[s].setAmount(slots[s].getAmount() - taken);
                if (slots[s].getAmount() == 0) slots[s] = null;
                amount -= taken;
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    /** A player's inventory. */
    static final class OfPlayer extends StandInInventory implements PlayerInventory {
        ItemStack helmet;
        int held;
        // Tells the client the held slot that the server sets.
        java.util.function.IntConsumer heldSet = slot -> { };

        /**
         * Only the storage slots are counted, so getSize and getContents cover 36; the server's
         * player inventory also counts armour and off hand, 41 slots in all.
         */
        OfPlayer() {
            super(36);
        }

        @Override
        public ItemStack getItemInMainHand() {
            return slots[held] != null ? slots[held] : new ItemStack(Material.AIR);
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            slots[held] = item == null || item.getType() == Material.AIR ? null : item;
        }

        /** The main hand or the helmet; the stand-in's players wear nothing else. */
        @Override
        public void setItem(org.bukkit.inventory.EquipmentSlot slot, ItemStack item) {
            switch (slot) {
                case HAND -> setItemInMainHand(item);
                case HEAD -> helmet = item;
                default -> throw new IllegalArgumentException("The stand-in's players have no " + slot + " slot");
            }
        }

        @Override
        public int getHeldItemSlot() {
            return held;
        }

        /**
         * Takes any number here, where the server refuses a slot outside the hotbar's 0 to 8; for
         * example, 20 makes storage slot 20 the main hand.
         */
        @Override
        public void setHeldItemSlot(int slot) {
            held = slot;
            heldSet.accept(slot);
        }

        @Override
        public ItemStack getHelmet() {
            return helmet;
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            this.helmet = helmet;
        }
    }

    /** An anvil holding one item and the name typed into it. */
    static final class Anvil extends StandInInventory implements AnvilInventory {
        private final String renameText;

        Anvil(ItemStack item, String renameText) {
            super(3);
            slots[0] = item;
            this.renameText = renameText;
        }

        @Override
        public String getRenameText() {
            return renameText;
        }
    }
}
