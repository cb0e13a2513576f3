package net.jalrobex.chat.impl.utils.hooks;

/**
 * The hook of one enabled outside plug-in; plug-ins used only through their own API (ProtocolLib)
 * get a plain instance.
 */
public class PluginHookInstance {
}
