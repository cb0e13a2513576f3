package net.jalrobex.chat.impl.utils.text;

/**
 * Fills a fresh Replacer with the placeholders of one message.
 */
@FunctionalInterface
public interface Replace {
    Replacer apply(Replacer replacer);
}
