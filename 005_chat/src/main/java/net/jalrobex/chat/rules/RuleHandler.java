/*
 * Keeps the loaded chat rules in an immutable map keyed by file name without ".yml". Loading
 * copies the default rule files when the data folder's "rules" directory is missing, then builds a
 * ChatRule for each file except names starting with "swearing". getRulesAbilities returns the
 * abilities of rules that are enabled and that the given entity cannot bypass. The map is replaced
 * rather than changed, so a map already handed out stays as it was.
 */
package net.jalrobex.chat.rules;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RuleHandler {
    private ImmutableMap<String, ChatRule> rules = ImmutableMap.<String, ChatRule>builder().build();

    public RuleHandler(JavaPlugin plugin) {
        this.loadRules();
    }

    public void reload() {
        // Emptied first so loading starts fresh, since re-adding an existing name would make the
        // builder fail.
        this.rules = ImmutableMap.<String, ChatRule>builder().build();
        this.loadRules();
    }

    public void addRule(String name, ChatRule rule) {
        // Rebuilds the whole map for each addition, and a name already present makes build throw
        // IllegalArgumentException.
        this.rules = ImmutableMap.<String, ChatRule>builder()
                .putAll(this.rules)
                .put(name, rule)
                .build();

        Core.getInstance().getLogger().info("Registered " + name + " chat rule");
    }

    public ChatRule getRule(String name) {
        return this.rules.get(name);
    }

    public Set<String> getRuleNames() {
        return this.rules.keySet();
    }

    public void loadRules() {
        Core.getInstance().getLogger().info("Loading chat rules...");

        File directory = new File(Core.getInstance().getDataFolder(), "rules");
        if (!directory.exists()) {
            ASManager.saveResource("rules/advertising.yml");
            ASManager.saveResource("rules/similarity.yml");
            ASManager.saveResource("rules/caps.yml");
            ASManager.saveResource("rules/spam.yml");
            ASManager.saveResource("rules/swearing.yml");
            ASManager.saveResource("rules/emojis.yml");
        }

        // Only regular files are read, and null means the directory is still absent or unreadable,
        // which leaves the map empty.
        File[] files = directory.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        for (File file : files) {
            // So swearing.yml is written out above but never becomes a rule in this handler.
            if (file.getName().startsWith("swearing")) continue;
            // The rule gets the "rules/"-prefixed name that its bypass permission needs, while the
            // map key is the bare name; e.g. caps.yml gives key "caps" and rule name "rules/caps".
            ChatRule rule = new ChatRule("rules/" + file.getName().replace(".yml", ""), Core.getInstance());

            this.addRule(file.getName().replace(".yml", ""), rule);
        }

        Core.getInstance().getLogger().info("Loaded " + this.rules.size() + " chat rules");
    }

    /**
     * Returns abilities in the map's insertion order, which follows the order listFiles returned.
     */
    public List<AdvancedAbility> getRulesAbilities(LivingEntity player) {
        return this.rules
                .values()
                .stream()
                .filter(ChatRule::isEnabled)
                .filter(rule -> !rule.doesBypass(player))
                .map(ChatRule::getAbility)
                .collect(Collectors.toList());
    }

    public ImmutableMap<String, ChatRule> getRules() {
        return this.rules;
    }
}
