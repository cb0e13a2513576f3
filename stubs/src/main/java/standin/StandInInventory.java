// Stand-in server: an inventory of a fixed number of slots (e.g. a chest menu).
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /** The filled slots, as "slot: type 'name'". */
    public String describe() {
        StringBuilder out = new StringBuilder(title);
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            ItemMeta meta = items[i].getItemMeta();
            out.append(" | ").append(i).append(": ").append(items[i].getType())
                .append(meta != null && meta.hasDisplayName() ? " '" + meta.getDisplayName() + "'" : "");
        }
        return out.toString();
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

}
