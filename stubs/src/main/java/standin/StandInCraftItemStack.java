// Stand-in server: the body of each version's CraftItemStack (org.bukkit.craftbukkit.<version>.inventory): conversion
// of item stacks to NMS ones, and a Bukkit stack backed by an NMS one (a mirror: its meta is the NMS stack's).
package standin;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class StandInCraftItemStack extends ItemStack {
    public net.minecraft.world.item.ItemStack handle;

    protected StandInCraftItemStack(net.minecraft.world.item.ItemStack handle) {
        super(handle.material());
        this.handle = handle;
    }

    /** An NMS copy: the item's id, count and custom data. */
    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.world.item.ItemStack(item instanceof StandInCraftItemStack craft ? craft.handle.getBukkitStack() : item);
    }

    @Override
    public int getAmount() {
        return handle.count();
    }

    @Override
    public void setAmount(int amount) {
        handle.count(amount);
    }

    @Override
    public boolean hasItemMeta() {
        return handle.getBukkitStack().hasItemMeta();
    }

    @Override
    public ItemMeta getItemMeta() {
        return getType().isAir() ? null : handle.meta();
    }

    @Override
    public boolean setItemMeta(ItemMeta meta) {
        handle.meta(meta);
        return true;
    }

    @Override
    public String toString() {
        return handle.getBukkitStack().toString();
    }
}
