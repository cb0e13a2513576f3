/*
 * Replaces a player's death message with a random line from the deathMessages file, chosen by
 * damage cause and by whether a player, another entity or nothing caused the death. The
 * constructor reads the default lines and registers the listener only when the data handler is
 * enabled. On each death, getKiller decides who is credited, getDeathMessage picks and fills a
 * line, and onPlayerDeath renders it to legacy text.
 */
package net.jalrobex.chat.listeners;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.text.Replace;
import net.jalrobex.chat.impl.utils.text.Replacer;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.jetbrains.annotations.Nullable;

/**
 * Listener for player death events.
 *
 */
@SuppressWarnings("FieldCanBeLocal")
public class DeathMessagesListener extends DataHandler implements Listener {

    private final JavaPlugin plugin;
    private final List<String> defaultMessages;

    public DeathMessagesListener(final JavaPlugin plugin) {
        super("deathMessages", plugin);
        this.plugin = plugin;

        defaultMessages = getStringList("deathMessages.default");
        // An empty default list gets one built-in line, so a random pick from the defaults always
        // has a line to choose.
        if (defaultMessages.isEmpty()) defaultMessages.add("&c%name% died.");

        if (isEnabled())
            plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Called when a player dies.
     *
     * @param event PlayerDeathEvent
     */
    @EventHandler
    public void onPlayerDeath(final PlayerDeathEvent event) {
        Player victim = event.getEntity();

        String deathMessage = getDeathMessage(victim);
        // A null result leaves the server's own death message in place.
        if (deathMessage == null) {
            return;
        }

        // Any killer placeholder still left in the line, as in environment deaths, renders as
        // empty.
        String message = TextNew.renderToLegacy(victim, null, deathMessage, params -> params.set("killer", ""));

        event.setDeathMessage(message);
    }

    private String getDeathMessage(Player victim) {
        EntityDamageEvent lastDamage = victim.getLastDamageCause();
        // No recorded damage cause: keep the default death message
        if (lastDamage == null) {
            return null;
        }
        // The cause's enum name is lowercased to form the key; for example, ENTITY_ATTACK reads
        // deathMessages.entity_attack as the general list.
        String cause = lastDamage.getCause().toString().toLowerCase();
        List<String> messages = getStringList("deathMessages." + cause);

        Entity killer = getKiller(victim);
        Replace placeholders;

        // A more specific list replaces the general one only when it is not empty:
        // deathMessages.pvp.<cause> for player kills, deathMessages.entity.<type> for other
        // entities, and deathMessages.environment.<cause> otherwise. A ZOMBIE killer reads
        // entity.zombie and fills killer with the capitalized type.
        if (killer != null) {
            String type = killer.getType().name().toLowerCase();
            if ((killer instanceof Player)) {
                List<String> pvpDeathMessages = getStringList("deathMessages.pvp." + cause);
                messages = pvpDeathMessages.isEmpty() ? messages : pvpDeathMessages;
                placeholders = replacer -> replacer
                        .set("killer", killer.getName())
                        .set("name", victim.getName());
            } else {
                List<String> entityDeathMessages = getStringList("deathMessages.entity." + type);
                messages = entityDeathMessages.isEmpty() ? messages : entityDeathMessages;
                placeholders = replacer -> replacer
                        .set("killer", ASManager.capitalize(type))
                        .set("name", victim.getName());
            }
        } else {
            List<String> environmentDeathMessages = getStringList("deathMessages.environment." + cause);
            messages = environmentDeathMessages.isEmpty() ? messages : environmentDeathMessages;
            placeholders = (replacer) -> replacer
                    .set("name", victim.getName());
        }
        // A random line is taken from the chosen list, or from the defaults when both the general
        // and the specific lists were empty.
        String message = messages.isEmpty() ? defaultMessages.get(ThreadLocalRandom.current().nextInt(defaultMessages.size())) : messages.get(ThreadLocalRandom.current().nextInt(messages.size()));
        return placeholders.apply(new Replacer()).applyTo(message);
    }

    @Nullable
    private static Entity getKiller(Player victim) {
        // The player credited by the server wins. Otherwise, a last damage that came from an
        // entity and was not cancelled names the damager, and a projectile resolves to its shooter
        // only when that shooter is an entity, so a dispenser's arrow gives null.
        Player player = victim.getKiller();
        if (player != null) {
            return player;
        }

        EntityDamageEvent lastDamageCause = victim.getLastDamageCause();

        if (lastDamageCause instanceof EntityDamageByEntityEvent && !lastDamageCause.isCancelled()) {
            Entity killer = ((EntityDamageByEntityEvent) lastDamageCause).getDamager();
            if (!(killer instanceof Projectile))
                return killer;

            ProjectileSource shooter = ((Projectile) killer).getShooter();
            if (shooter instanceof Entity)
                return (Entity) shooter;
        }

        return null;
    }
}
