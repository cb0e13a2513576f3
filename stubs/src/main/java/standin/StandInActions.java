// Stand-in server: console lines that start host events a player causes (break, use, kill, damage, fly, anvil,
// pack, tp, give, gamemode, dismount) or set and show the world (setblock, block, inv, load).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.destroystokyo.paper.event.player.PlayerUseUnknownEntityEvent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import net.minecraft.nbt.NBTTagCompound;

final class StandInActions {
    // What a mob drops when killed.
    private static final Map<EntityType, Material> DROPS = Map.of(EntityType.ZOMBIE, Material.ROTTEN_FLESH,
        EntityType.SKELETON, Material.BONE);
    private final StandInServer server;
    private final Map<Player, Double> health = new HashMap<>();
    private final Set<Player> flying = new HashSet<>();

    StandInActions(StandInServer server) {
        this.server = server;
    }

    void run(String action, String[] args) {
        if (action.equals("setblock") || action.equals("block")) {
            Block block = server.getWorlds().get(0).getBlockAt(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                Integer.parseInt(args[2]));
            if (action.equals("setblock")) block.setType(Material.valueOf(args[3].toUpperCase(Locale.ROOT)));
            String state = block.getBlockData().getAsString();
            server.print("[block " + args[0] + " " + args[1] + " " + args[2] + "] " + block.getType()
                + (block.getBlockData() instanceof Door door ? (door.isOpen() ? " open" : " closed") : "")
                + (state.contains("[") ? " " + state.substring(state.indexOf('[')) : ""));
            return;
        }
        Player player = server.getPlayerExact(args[0]);
        if (player == null) {
            server.print("No online player named " + args[0]);
            return;
        }
        switch (action) {
            case "break" -> breakBlock(player, blockAt(player, args));
            case "use" -> use(player, blockAt(player, args));
            case "dismount" -> dismount(player);
            case "kill" -> kill(player, EntityType.valueOf(args[1].toUpperCase(Locale.ROOT)));
            case "damage" -> damage(player, Double.parseDouble(args[1]), args.length > 2
                ? EntityDamageEvent.DamageCause.valueOf(args[2].toUpperCase(Locale.ROOT)) : EntityDamageEvent.DamageCause.CUSTOM,
                args.length > 3 ? damager(player, args[3]) : null);
            case "fly" -> fly(player);
            case "anvil" -> anvil(player, String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
            case "tp" -> player.teleport(new Location(args.length > 4 ? server.getWorld(args[4]) : player.getWorld(),
                Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])));
            case "pack" -> server.getPluginManager().callEvent(new PlayerResourcePackStatusEvent(player,
                PlayerResourcePackStatusEvent.Status.valueOf(args[1].toUpperCase(Locale.ROOT))));
            case "give" -> give(player, args);
            case "gamemode" -> {
                ((StandInPlayer) player).gameMode = GameMode.valueOf(args[1].toUpperCase(Locale.ROOT));
                server.print("[gamemode " + player.getName() + "] " + player.getGameMode());
            }
            default -> inventory(player);
        }
    }

    private static Block blockAt(Player player, String[] args) {
        return player.getWorld().getBlockAt(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
    }

    /** The block turns to air and drops itself as an item, unless the event is cancelled. */
    private void breakBlock(Player player, Block block) {
        Material type = block.getType();
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        server.print("[break " + player.getName() + "] " + type + (event.isCancelled() ? " (cancelled)" : ""));
        if (event.isCancelled()) return;
        block.setType(Material.AIR);
        if (event.isDropItems() && type.isItem() && type != Material.BEDROCK) {
            block.getWorld().dropItem(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
        }
    }

    /** A right click on the block's top with the held item; a door that is not iron then opens or closes, as by hand. */
    private void use(Player player, Block block) {
        ItemStack held = player.getInventory().getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, held.isEmpty() ? null : held, block, BlockFace.UP);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || block.getType() == Material.IRON_DOOR || !(block.getBlockData() instanceof Door door)) return;
        door.setOpen(!door.isOpen());
        block.setBlockData(door);
    }

    /** The player gets off what they ride (as sneaking does): an interaction entity of their world. */
    private void dismount(Player player) {
        if (!dismount(player, false)) server.print("[" + player.getName() + " rides nothing]");
    }

    /** The player gets off what they ride (leaving the server, they cannot be kept on: suppressed); whether they rode. */
    static boolean dismount(Player player, boolean suppressed) {
        for (StandInInteraction vehicle : player.getWorld().getEntitiesByClass(StandInInteraction.class)) {
            if (vehicle.getPassengers().contains(player)) {
                vehicle.dismount(player, suppressed);
                return true;
            }
        }
        return false;
    }

    /** The player kills a new mob beside them; what is left of its drops falls to the ground. */
    private void kill(Player player, EntityType type) {
        StandInEntity.Mob mob = new StandInEntity.Mob(server, type, player.getLocation().add(1, 0, 0));
        mob.killer = player;
        List<ItemStack> drops = new ArrayList<>();
        if (DROPS.containsKey(type)) drops.add(new ItemStack(DROPS.get(type)));
        server.print("[kill " + player.getName() + "] " + type);
        server.getPluginManager().callEvent(new EntityDeathEvent(mob, drops));
        for (ItemStack drop : drops) mob.getWorld().dropItem(mob.getLocation(), drop);
    }

    /** An online player of that name, else a new mob of that type beside the player. */
    private Entity damager(Player player, String name) {
        Player other = server.getPlayerExact(name);
        return other != null ? other
            : new StandInEntity.Mob(server, EntityType.valueOf(name.toUpperCase(Locale.ROOT)), player.getLocation().add(1, 0, 0));
    }

    /**
     * Damage of a cause, dealt by an entity or not; at no health a totem of undying in the main hand saves the
     * player, otherwise they die and the death message goes to everyone.
     */
    private void damage(Player player, double amount, EntityDamageEvent.DamageCause cause, Entity damager) {
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(player, cause, amount)
            : new EntityDamageByEntityEvent(damager, player, cause, amount);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("[damage " + player.getName() + "] cancelled");
            return;
        }
        ((StandInPlayer) player).lastDamageCause = event;
        double left = health.getOrDefault(player, 20.0) - amount;
        if (left <= 0) {
            boolean totemInHand = player.getInventory().getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING;
            EntityResurrectEvent resurrect = new EntityResurrectEvent(player);
            resurrect.setCancelled(!totemInHand);
            server.getPluginManager().callEvent(resurrect);
            if (resurrect.isCancelled()) {
                server.print("[death " + player.getName() + "]");
                PlayerDeathEvent death = new PlayerDeathEvent(player, player.getName() + " died");
                server.getPluginManager().callEvent(death);
                server.broadcast(death.getDeathMessage());
                left = 20;
            } else {
                if (totemInHand) player.getInventory().removeItem(new ItemStack(Material.TOTEM_OF_UNDYING));
                server.print("[totem " + player.getName() + "] saved from death");
                left = 1;
            }
        }
        health.put(player, left);
        server.print("[damage " + player.getName() + "] " + amount + ", health " + left);
    }

    private void fly(Player player) {
        PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(player, !flying.contains(player));
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && event.isFlying()) flying.add(player);
        else if (!event.isCancelled()) flying.remove(player);
        server.print("[fly " + player.getName() + "] " + (event.isCancelled() ? "cancelled" : event.isFlying() ? "flying" : "not flying"));
    }

    /** The item in the main hand renamed in an anvil; the player takes the result. */
    private void anvil(Player player, String name) {
        ItemStack item = player.getInventory().getItemInMainHand();
        ItemStack result = item.clone();
        ItemMeta meta = result.getItemMeta();
        meta.setDisplayName(name);
        result.setItemMeta(meta);
        PrepareAnvilEvent event = new PrepareAnvilEvent(new StandInInventory.Anvil(item, name), result);
        server.getPluginManager().callEvent(event);
        if (event.getResult() != null) player.getInventory().setItemInMainHand(event.getResult());
        server.print("[anvil " + player.getName() + "] " + event.getResult());
    }

    /** A left (attack) or right click on an entity id; the stand-in's entities take none, so the server knows no such entity. */
    void clickEntity(Player player, String[] args) {
        server.getPluginManager().callEvent(new PlayerUseUnknownEntityEvent(player, Integer.parseInt(args[1]), args[0].equals("attack")));
    }

    /**
     * As the host's /give: the item, with texts of custom data if given, into the inventory: "namespace:key=text" is a
     * plug-in's persistent data, "compound.key=text" a text in a compound of the custom data (as item plug-ins keep theirs).
     */
    private void give(Player player, String[] args) {
        ItemStack item = new ItemStack(Material.valueOf(args[1].toUpperCase(Locale.ROOT)));
        if (args.length > 2) item.editMeta(meta -> {
            for (String data : Arrays.copyOfRange(args, 2, args.length)) {
                String[] key = data.split("[:.=]", 3);
                if (data.indexOf(':') >= 0) {
                    meta.getPersistentDataContainer().set(new NamespacedKey(key[0], key[1]), PersistentDataType.STRING, key[2]);
                    continue;
                }
                NBTTagCompound custom = ((StandInItemMeta) meta).customData();
                NBTTagCompound compound = custom.p(key[0]);
                compound.a(key[1], key[2]);
                custom.a(key[0], compound);
                ((StandInItemMeta) meta).customData(custom);
            }
        });
        player.getInventory().addItem(item);
        server.print("[give " + player.getName() + "] " + item);
    }

    /** "load item_display x y z [namespace:key=text ...]": an item display the world kept, with that persistent data, loads with its chunk. */
    void load(String[] args) {
        World world = server.getWorlds().get(0);
        StandInItemDisplay display = new StandInItemDisplay(server, new Location(world, Double.parseDouble(args[1]),
            Double.parseDouble(args[2]), Double.parseDouble(args[3])));
        for (String data : Arrays.copyOfRange(args, 4, args.length)) {
            String[] key = data.split("[:=]", 3);
            display.getPersistentDataContainer().set(new NamespacedKey(key[0], key[1]), PersistentDataType.STRING, key[2]);
        }
        ((StandInWorld) world).entities.add(display);
        server.print("[load item_display " + display.getEntityId() + " at " + world.getName() + " " + args[1] + " " + args[2] + " "
            + args[3] + "] " + display.getPersistentDataContainer());
        server.getPluginManager().callEvent(new EntitiesLoadEvent(display.getLocation().getChunk(), List.of(display)));
    }

    private void inventory(Player player) {
        StandInInventory.OfPlayer inventory = (StandInInventory.OfPlayer) player.getInventory();
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < inventory.slots.length; slot++) {
            if (inventory.slots[slot] != null) items.add(slot + ": " + inventory.slots[slot]);
        }
        if (inventory.helmet != null) items.add("helmet: " + inventory.helmet);
        server.print("[inventory " + player.getName() + "] " + (items.isEmpty() ? "empty" : String.join(" | ", items)));
    }
}
