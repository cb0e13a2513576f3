package net.jalrobex.chat.impl.commons.effects.actions.utils;

/**
 * Where an item that can fire abilities is held.
 */
public enum RollItemType {
    MAINHAND,
    OFFHAND
}
