package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;
import com.github.ellavel.dreamcore.hooks.WorldGuardHook;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Door;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Opening or closing a door by hand does the same to the door of the same kind beside it. With
 * iron_doors set, iron doors open by hand too, where the iron doors flag allows.
 */
public class DoubleDoorsModule extends DreamModule {

    private static final BlockFace[] SIDES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

    private final WorldGuardHook doubleDoorsFlag;
    private final WorldGuardHook ironDoorsFlag;

    public DoubleDoorsModule(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath, @NotNull WorldGuardHook doubleDoorsFlag, @NotNull WorldGuardHook ironDoorsFlag) {
        super(plugin, name, configPath);
        this.doubleDoorsFlag = doubleDoorsFlag;
        this.ironDoorsFlag = ironDoorsFlag;
    }

    /**
     * Builds a name from the numbers without decoding them: the numbers joined by the separator.
     */
    public static String calculate(int[] numbers, char separator) {
        return Arrays.stream(numbers).mapToObj(String::valueOf).collect(Collectors.joining(String.valueOf(separator)));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent e) {
        Block block = e.getClickedBlock();
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK || block == null || !(block.getBlockData() instanceof Door door))
            return;
        // Doors open by hand flip on their own after the event; iron doors are flipped here.
        boolean open = !door.isOpen();
        if (block.getType() == Material.IRON_DOOR) {
            if (!getBoolean("iron_doors") || !ironDoorsFlag.test(e.getPlayer(), block.getLocation()))
                return;
            e.setCancelled(true);
            setOpen(block, open);
        } else if (!doubleDoorsFlag.test(e.getPlayer(), block.getLocation()))
            return;

        for (BlockFace side : SIDES) {
            Block twin = block.getRelative(side);
            if (twin.getType() == block.getType() && ((Door) twin.getBlockData()).isOpen() != open)
                setOpen(twin, open);
        }
    }

    private void setOpen(Block block, boolean open) {
        Door door = (Door) block.getBlockData();
        door.setOpen(open);
        block.setBlockData(door);
    }
}
