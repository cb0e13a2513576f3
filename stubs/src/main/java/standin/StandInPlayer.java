// Stand-in server: a player, online or known from an earlier visit.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

/**
 * Holds one player's state in memory and answers the Player API from it: its name, an offline-mode
 * UUID made from the name, location, inventory, data container, metadata and passengers. Effects
 * on the client, such as titles, sounds, resource packs, sign editors, opened inventories and
 * kicks, are printed by the server rather than sent. Permissions combine granted nodes with
 * plugin.yml defaults, plug-in messages are checked against the messenger's registrations, and
 * click raises an InventoryClickEvent for the open inventory.
 */
public class StandInPlayer extends StandInSender implements Player {
    private final String name;
    private int entityId;
    private final UUID uuid;
    final Set<String> granted = new HashSet<>();
    boolean online;
    boolean playedBefore;
    private boolean op;
    private Location location;
    private final StandInInventory.OfPlayer inventory = new StandInInventory.OfPlayer();
    private final long firstTick;
    private final PersistentDataContainer data = StandInDataContainer.create();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final ItemStack offHand = new ItemStack(Material.AIR);
    private StandInInventory openInventory;
    private final List<Entity> passengers = new ArrayList<>();
    EntityDamageEvent lastDamageCause;
    private float exp;
    private int level;
    org.bukkit.GameMode gameMode = org.bukkit.GameMode.SURVIVAL;

    public StandInPlayer(StandInServer server, String name) {
        super(server);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.firstTick = server.getScheduler().currentTick();
        inventory.heldSet = slot -> server.print("[held slot to " + name + "] " + slot);
    }

    @Override
    public String getName() {
        return name;
    }

    /** Sent as a system chat packet, which packet listeners may change or cancel. */
    @Override
    public void sendMessage(String message) {
        String shown = server.getProtocolManager().systemChat(this, message);
        if (shown != null) super.sendMessage(shown);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /** Its entity id, taken from the server's count when first asked (so that asking none leaves the count as it was). */
    @Override
    public int getEntityId() {
        if (entityId == 0) entityId = net.minecraft.world.entity.Entity.nextEntityId();
        return entityId;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        this.op = value;
    }

    /** Granted nodes first; otherwise the default declared in a plugin.yml (undeclared nodes are op-only). */
    @Override
    public boolean hasPermission(String node) {
        if (granted.contains(node)) return true;
        String def = server.permissionDefault(node);
        return op ? !def.equals("false") && !def.equals("not op") : def.equals("true") || def.equals("not op");
    }

    @Override
    public boolean isPermissionSet(String node) {
        return granted.contains(node);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        // Unlike the host, this raises no PlayerTeleportEvent, so no listener can cancel or change
        // the move, and the result is always true.
        this.location = location.clone();
        server.print("[teleport " + name + "] " + location.getWorld().getName() + " "
            + location.getX() + " " + location.getY() + " " + location.getZ());
        return true;
    }

    void place(Location location) {
        this.location = location.clone();
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade-in, stay and fade-out times are ignored and only the two texts are printed,
        // where the host sends title packets carrying these timings.
        server.print("[title to " + name + "] " + title + " / " + subtitle);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only the sound, volume and pitch are printed; the location plays no part, where the host
        // plays the sound at that point for this client.
        server.print("[sound to " + name + "] " + sound + " volume " + volume + " pitch " + pitch);
    }

    /** The same container on every visit while the server runs. */
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** To the proxy stand-in when it is on; otherwise the message is printed and goes no further. */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoing(source, channel)) {
            throw new IllegalArgumentException(source.getName() + " has not registered to send on " + channel);
        }
        if (channel.equals(StandInProxy.CHANNEL) && server.proxy.enabled()) {
            server.proxy.receive(source, this, message);
            return;
        }
        server.print("[plugin message via " + name + "] " + channel + " " + message.length + " bytes");
    }

    @Override
    public void kickPlayer(String message) {
        server.print("[kick " + name + "] " + message);
        server.quit(this, null);
    }

    @Override
    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        playSound(entity.getLocation(), sound, volume, pitch);
    }

    @Override
    public void setResourcePack(String url, byte[] hash, String prompt, boolean force) {
        server.print("[resource pack to " + name + "] " + url + " hash " + (hash == null ? null : HexFormat.of().formatHex(hash))
            + " prompt " + prompt + " force " + force);
    }

    @Override
    public void setResourcePack(String url, byte[] hash, Component prompt, boolean force) {
        setResourcePack(url, hash, prompt == null ? null : plain(prompt), force);
    }

    @Override
    public void openSign(Sign sign) {
        Location at = sign.getLocation();
        server.print("[sign editor to " + name + "] " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public int getTicksLived() {
        return (int) (server.getScheduler().currentTick() - firstTick);
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    /** The player who dealt the last damage, if it was one. */
    @Override
    public Player getKiller() {
        return lastDamageCause instanceof EntityDamageByEntityEvent byEntity
            && byEntity.getDamager() instanceof Player killer ? killer : null;
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    @Override
    public EntityEquipment getEquipment() {
        return new EntityEquipment() {
            @Override
            public ItemStack getItemInMainHand() {
                return inventory.getItemInMainHand();
            }

            @Override
            public ItemStack getItemInOffHand() {
                return offHand;
            }
        };
    }

    @Override
    public void setPersistent(boolean persistent) {
    }

    /** Players are not removed from the world this way. */
    @Override
    public void remove() {
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        server.print("[" + passenger.getType().name().toLowerCase(Locale.ROOT) + " rides " + name + "]");
        return passengers.add(passenger);
    }

    @Override
    public List<Entity> getPassengers() {
        passengers.removeIf(passenger -> passenger instanceof StandInEntity entity && entity.removed);
        return new ArrayList<>(passengers);
    }

    /** Progress to the next level, 0 to 1; a stand-in player gains none. */
    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /** No network lies between the stand-in and its players. */
    @Override
    public int getPing() {
        return 0;
    }

    /** No line makes a stand-in player sneak. */
    @Override
    public boolean isSneaking() {
        return false;
    }

    @Override
    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        return server.getUnsafe().progress(this, advancement);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return ((StandInWorld) getWorld()).nearby(this, x, y, z);
    }

    @Override
    public Set<Player> getTrackedBy() {
        return ((StandInWorld) getWorld()).trackers(this);
    }

    @Override
    public void openInventory(Inventory inventory) {
        openInventory = (StandInInventory) inventory;
        server.print("[inventory to " + name + "] " + openInventory.describe());
    }

    /** A left click on a slot of the open inventory, as the host reports it to plug-ins. */
    void click(int slot) {
        if (openInventory == null) {
            server.print(name + " has no inventory open");
            return;
        }
        server.getPluginManager().callEvent(new InventoryClickEvent(openInventory, this, slot, ClickType.LEFT));
    }

    @Override
    public void closeInventory() {
        if (openInventory == null) return;
        openInventory = null;
        server.print("[inventory closed for " + name + "]");
    }

    /** Stand-in clients use English. */
    @Override
    public java.util.Locale locale() {
        return java.util.Locale.US;
    }

    @Override
    public org.bukkit.GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public String toString() {
        return "StandInPlayer{name=" + name + "}";
    }
}
