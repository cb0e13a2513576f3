// Stand-in for the host's API (NMS, Spigot names): an interaction entity, which a plug-in may extend and add to a world
// (WorldServer.b); its members under the names of 1.20.6, 1.21.1 and 1.21.3. Its Bukkit entity (standin.StandInInteraction)
// stands where it stands, the world ticks it and riders mount and dismount it through it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDismountEvent;

import net.minecraft.world.level.World;

import standin.StandInInteraction;
import standin.StandInServer;

public class Interaction extends Entity {
    // CraftBukkit's: whether it is saved with its world; whether it is in one
    public boolean persist = true;
    public boolean valid;
    // Its UUID, under 1.20.6's, 1.21.1's and 1.21.3's names
    public final UUID az;
    public final UUID ax;
    public final UUID at;
    // A value of the entity that the stand-in only keeps (read by dF / dE, set by o / p)
    public Object O;
    // The same under 1.21.3's names (read by dM, set by r)
    public Object N;
    private final List<Entity> passengers = new ArrayList<>();
    private final StandInInteraction bukkitEntity;
    private final org.bukkit.World world;
    private double x;
    private double y;
    private double z;

    public Interaction(EntityTypes<?> type, World world) {
        UUID uuid = UUID.randomUUID();
        this.az = uuid;
        this.ax = uuid;
        this.at = uuid;
        this.world = world.getWorld();
        this.bukkitEntity = new StandInInteraction(StandInServer.current(), this.world, this);
    }

    @Override
    public org.bukkit.entity.Interaction getBukkitEntity() {
        return bukkitEntity;
    }

    /** Where it stands. */
    public Location location() {
        return new Location(world, x, y, z);
    }

    /** Its width and height (the stand-in keeps none). */
    public void a(float width) {
    }

    public void b(float height) {
    }

    /** Sets where it stands: p (1.20.6), o (1.21.1); moves it there: a. */
    public void p(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void o(double x, double y, double z) {
        p(x, y, z);
    }

    public void a(double x, double y, double z) {
        p(x, y, z);
    }

    /** Where it stands, one coordinate each: du, dw, dA (1.20.6); dt, dv, dz (1.21.1). */
    public double du() {
        return x;
    }

    public double dw() {
        return y;
    }

    public double dA() {
        return z;
    }

    public double dt() {
        return x;
    }

    public double dv() {
        return y;
    }

    public double dz() {
        return z;
    }

    /** Where it stands, one coordinate each (1.21.3). */
    public double dB() {
        return x;
    }

    public double dD() {
        return y;
    }

    public double dH() {
        return z;
    }

    public Object dM() {
        return N;
    }

    public void r(Object value) {
        N = value;
    }

    public Object dF() {
        return O;
    }

    public Object dE() {
        return O;
    }

    public void o(Object value) {
        O = value;
    }

    public void p(Object value) {
        O = value;
    }

    /** A rider gets on. */
    public void p(Entity passenger) {
        passengers.add(passenger);
        StandInServer.current().print("[" + passenger.getBukkitEntity().getName() + " rides interaction " + bukkitEntity.getEntityId() + "]");
    }

    /** A rider gets off, unless a plug-in cancels the dismount event (which it cannot when suppressed); whether it got off. */
    public boolean removePassenger(Entity passenger, boolean suppressCancellation) {
        EntityDismountEvent event = new EntityDismountEvent(passenger.getBukkitEntity(), bukkitEntity, !suppressCancellation);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() && event.isCancellable()) return false;
        passengers.remove(passenger);
        StandInServer.current().print("[" + passenger.getBukkitEntity().getName() + " gets off interaction " + bukkitEntity.getEntityId() + "]");
        return true;
    }

    public List<Entity> passengers() {
        return new ArrayList<>(passengers);
    }

    /** Whether it has riders: bD (1.20.6), bE (1.21.1), bL (1.21.3). */
    public boolean bD() {
        return !passengers.isEmpty();
    }

    public boolean bE() {
        return bD();
    }

    public boolean bL() {
        return bD();
    }

    /** One tick (1.20.6's and 1.21.1's name), which its world runs. */
    public void l() {
    }

    /** One tick under 1.21.3's name. */
    public void h() {
    }

    // Members the adapters override and the stand-in never calls: bT (1.20.6), bU and bP (1.21.1)
    public boolean bT() {
        return true;
    }

    public boolean bU() {
        return true;
    }

    public void bP() {
    }

    // The same of 1.21.3: cb, bW
    public boolean cb() {
        return true;
    }

    public void bW() {
    }
}
