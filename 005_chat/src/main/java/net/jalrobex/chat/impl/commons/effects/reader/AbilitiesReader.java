package net.jalrobex.chat.impl.commons.effects.reader;

import java.util.List;

import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.commons.effects.actions.ActionExecutionBuilder;

/**
 * Tells the engine which abilities an execution runs; null or an empty list runs none.
 */
public interface AbilitiesReader {
    List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder builder);
}
