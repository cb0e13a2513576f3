/*
 * Gathers what a trigger knows about one occurrence through chained setters, then in
 * buildAndExecute asks the reader from EffectsHandler which abilities apply and runs each matching
 * one through an ExecutionTask. The variables collected here are copied into one ActionExecution
 * that every ability of the run shares. Effects of an earlier ability can therefore add variables
 * that later abilities see. A cancel set during one ability stops the abilities after it. Setters
 * return this, so a trigger chains them and ends with buildAndExecute.
 */
package net.jalrobex.chat.impl.commons.effects.actions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.chat.impl.commons.effects.EffectsHandler;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.commons.effects.actions.execution.ActionExecution;
import net.jalrobex.chat.impl.commons.effects.actions.execution.ExecutionTask;
import net.jalrobex.chat.impl.commons.effects.actions.utils.RollItemType;
import net.jalrobex.chat.impl.commons.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Collects what a trigger knows about one occurrence, then runs the abilities the reader gives
 * for it, synchronously on the calling thread, so the caller sees what the effects changed.
 */
public class ActionExecutionBuilder {

    private final AdvancedTrigger trigger;
    /**
     * Insertion order is kept, and ActionExecution.apply replaces keys in that order, so a value
     * containing another key's text is filled only if that key comes later.
     */
    private final Map<String, String> variables = new LinkedHashMap<>();
    private LivingEntity attacker;
    private LivingEntity victim;
    /**
     * False unless set, which makes the victim the main entity.
     */
    private boolean attackerMain;
    private Event event;
    private StackItem stackItem;
    private RollItemType itemType;
    private ItemStack item;

    public ActionExecutionBuilder(AdvancedTrigger trigger) {
        this.trigger = trigger;
    }

    /**
     * Each entry is "%name%;value", split at the first ';' only.
     */
    public ActionExecutionBuilder processVariables(String... entries) {
        for (String entry : entries) {
            int split = entry.indexOf(';');
            // split > 0 drops entries with no ';' and entries whose name would be empty;
            // "%reason%;a;b" stores %reason% as "a;b", and a repeated name keeps its last value.
            if (split > 0) variables.put(entry.substring(0, split), entry.substring(split + 1));
        }
        return this;
    }

    public ActionExecutionBuilder setAttacker(LivingEntity attacker) {
        this.attacker = attacker;
        return this;
    }

    public ActionExecutionBuilder setVictim(LivingEntity victim) {
        this.victim = victim;
        return this;
    }

    public ActionExecutionBuilder setAttackerMain(boolean attackerMain) {
        this.attackerMain = attackerMain;
        return this;
    }

    public ActionExecutionBuilder setEvent(Event event) {
        this.event = event;
        return this;
    }

    public ActionExecutionBuilder setStackItem(StackItem stackItem) {
        this.stackItem = stackItem;
        return this;
    }

    public ActionExecutionBuilder setItemType(RollItemType itemType) {
        this.itemType = itemType;
        return this;
    }

    public ActionExecutionBuilder setItem(ItemStack item) {
        this.item = item;
        return this;
    }

    public void buildAndExecute() {
        List<AdvancedAbility> abilities = EffectsHandler.getReader().getRawAbilities(this);
        // A null list ends the run; an empty list falls through and the loop does nothing.
        if (abilities == null) return;

        LivingEntity main = getMain();
        // putIfAbsent lets a %player% passed to processVariables win over the main entity's name.
        if (main != null) variables.putIfAbsent("%player%", main.getName());
        // getCombo gives null while combos are off, so %combo% is set only when the trigger counts
        // hits, keyed by the attacker even when the victim is main; with two recorded hits it
        // becomes "2".
        if (attacker != null && trigger.getCombo(attacker.getUniqueId()) != null) {
            variables.put("%combo%", String.valueOf(trigger.getCombo(attacker.getUniqueId())));
        }

        // The execution copies the map, so variables that effects add do not flow back into this
        // builder.
        ActionExecution execution = new ActionExecution(variables);
        for (AdvancedAbility ability : abilities) {
            // Checked before each ability, so a cancel stops the following abilities but not the
            // remaining effect lines of the ability that set it.
            if (execution.isCancelled()) break;
            // Null entries and abilities whose trigger list lacks this trigger's name (ignoring
            // case) are skipped.
            if (ability == null || !ability.hasTrigger(getType())) continue;
            new ExecutionTask(this, execution, ability).execute();
        }
    }

    public String getType() {
        return trigger.getName();
    }

    /**
     * The entity the abilities act for: the attacker when it is main, else the victim.
     */
    public LivingEntity getMain() {
        return attackerMain ? attacker : victim;
    }

    public Event getEvent() {
        return event;
    }
}
