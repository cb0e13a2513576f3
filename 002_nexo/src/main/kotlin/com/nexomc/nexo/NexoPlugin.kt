/*
 * Starts the plugin: onEnable loads the YAML files, picks a version adapter from the server
 * version and registers listeners with it, and join and quit then add or remove that adapter's
 * packet handler per player. instance is assigned first because accessors such as NexoItems and
 * Settings go through it. Without an adapter the plugin disables itself and nmsHandler stays null,
 * which onDisable and the event handlers tolerate.
 */
package com.nexomc.nexo

import com.nexomc.nexo.compatibilities.worldedit.WrappedWorldEdit
import com.nexomc.nexo.converter.NexoConverter
import com.nexomc.nexo.glyphs.Glyph
import com.nexomc.nexo.mechanics.furniture.FurnitureFactory
import com.nexomc.nexo.mechanics.furniture.FurnitureListener
import com.nexomc.nexo.mechanics.furniture.FurnitureMechanic
import com.nexomc.nexo.nms.NMSHandler
import com.nexomc.nexo.pack.server.NexoPackServer
import java.io.File
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.java.JavaPlugin

class NexoPlugin : JavaPlugin(), Listener {
    private var nmsHandler: NMSHandler? = null
    lateinit var settings: YamlConfiguration
        private set
    lateinit var glyphs: List<Glyph>
        private set
    lateinit var items: YamlConfiguration
        private set
    private lateinit var packServer: NexoPackServer
    private lateinit var converter: NexoConverter

    override fun onEnable() {
        instance = this
        settings = loadSettings("settings.yml")
        glyphs = Glyph.load(loadSettings("glyphs.yml"))
        // items must be loaded before FurnitureMechanic.load reads it further down.
        items = loadSettings("items.yml")
        packServer = NexoPackServer()

        // Only the chosen version's classes are loaded.
        val version = server.bukkitVersion.substringBefore("-")
        val adapter = ADAPTERS[version]
        val handler = adapter?.let {
            // A missing class, a missing no-argument constructor or a failed cast all end as null
            // here and take the disable branch.
            runCatching { Class.forName("com.nexomc.nexo.nms.$it.NMSHandler").getConstructor().newInstance() as NMSHandler }.getOrNull()
        }
        if (handler == null) {
            logger.severe("No version adapter for Minecraft $version, disabling")
            server.pluginManager.disablePlugin(this)
            return
        }
        nmsHandler = handler
        logger.info("Minecraft $version: using version adapter $adapter")
        // converter is only assigned past this point; packServer, set earlier, exists even when
        // the plugin disables itself.
        converter = NexoConverter(handler.pluginConverter)

        server.pluginManager.registerEvents(handler.packDispatchListener, this)
        server.pluginManager.registerEvents(converter, this)
        server.pluginManager.registerEvents(this, this)
        server.pluginManager.registerEvents(FurnitureListener(FurnitureFactory(handler.furniturePacketManager(), FurnitureMechanic.load(items)), handler.bedEntityHandler()), this)
        WrappedWorldEdit.registerHandlers()
        // Players already online, as after a reload, get no join event, so they are injected here.
        server.onlinePlayers.forEach { handler.packetHandler().inject(it) }
    }

    override fun onDisable() {
        val handler = nmsHandler ?: return
        server.onlinePlayers.forEach { handler.packetHandler().uninject(it) }
    }

    @EventHandler
    fun onJoin(event: PlayerJoinEvent) {
        nmsHandler?.packetHandler()?.inject(event.player)
    }

    @EventHandler
    fun onQuit(event: PlayerQuitEvent) {
        nmsHandler?.packetHandler()?.uninject(event.player)
    }

    /** The version adapter in use; none when the version has none. */
    fun nmsHandler(): NMSHandler? = nmsHandler

    fun packServer(): NexoPackServer = packServer

    fun converter(): NexoConverter = converter

    /** The settings file of that name in the data folder, written from the jar's default the first time. */
    private fun loadSettings(name: String): YamlConfiguration {
        val file = File(dataFolder, name)
        // With replace false an existing file is kept; the jar's copy is written only when the
        // file is missing.
        if (!file.exists()) saveResource(name, false)
        return YamlConfiguration.loadConfiguration(file)
    }

    companion object {
        /**
         * Set at the start of onEnable; reading it through instance() earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: NexoPlugin

        /** Server version to the adapter package written for it. */
        private val ADAPTERS = mapOf(
            "1.20.3" to "v1_20_R3", "1.20.4" to "v1_20_R3",
            "1.20.5" to "v1_20_R4", "1.20.6" to "v1_20_R4",
            "1.21" to "v1_21_R1", "1.21.1" to "v1_21_R1",
            "1.21.2" to "v1_21_R2", "1.21.3" to "v1_21_R2",
            "1.21.4" to "v1_21_R3",
            "1.21.5" to "v1_21_R4",
        )

        @JvmStatic
        fun instance(): NexoPlugin = instance
    }
}
