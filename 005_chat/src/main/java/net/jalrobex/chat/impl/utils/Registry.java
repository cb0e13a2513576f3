package net.jalrobex.chat.impl.utils;

/**
 * The licence id of this download. A marketplace writes it in place of the marker when a buyer
 * downloads the plug-in; an unfilled download keeps the marker.
 */
public class Registry {

    public static String get() {
        return "%%__USER__%%";
    }
}
