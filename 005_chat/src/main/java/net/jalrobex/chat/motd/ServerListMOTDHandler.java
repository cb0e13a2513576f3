/*
 * Backs the server-list appearance with the data file "serverListMotd/serverListMotd", registering
 * a ServerListMOTDListener at construction when the handler reports enabled. The listener asks it
 * for a random line from "motdText", rendered to legacy text, and for a random icon loaded from
 * PNG files in the data folder's "serverListMotd/icons". The PNG list is scanned on first use and
 * cached in iconFiles until reload clears it along with the config.
 */
package net.jalrobex.chat.motd;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.util.CachedServerIcon;
import org.jetbrains.annotations.Nullable;

public class ServerListMOTDHandler extends DataHandler {

    /**
     * Null means the folder has not been scanned yet, while an empty list means it was scanned and
     * held no PNGs, so pings stop rescanning it.
     */
    private List<File> iconFiles = null;

    public ServerListMOTDHandler() {
        super("serverListMotd/serverListMotd", Core.getInstance());

        if (this.isEnabled()
        ) {
            Bukkit.getPluginManager().registerEvents(new ServerListMOTDListener(this), Core.getInstance());
        }
    }

    /**
     * Clears the cached icon list and loads values from the file again
     */
    public void reload() {
        // Dropping the cache makes the next icon request rescan the folder and pick up added or
        // removed PNGs.
        this.iconFiles = null;
        this.reloadConfig();
    }

    /**
     * Gets a random MOTD from the list
     * @return the MOTD, rendered to legacy
     */
    @Nullable
    public String getRandomMotd() {
        String[] motds = this.getConfig().getStringList("motdText").toArray(new String[0]);
        // No configured lines gives null, and the listener then leaves the server's own MOTD in
        // place.
        if (motds.length == 0) return null;

        return TextNew.renderToLegacy(motds[ThreadLocalRandom.current().nextInt(motds.length)]);
    }

    @Nullable
    private File getRandomIconFile() {
        if (this.iconFiles != null) {
            if (this.iconFiles.isEmpty()) {
                return null;
            }

            return this.iconFiles.get(ThreadLocalRandom.current().nextInt(this.iconFiles.size()));
        }

        File iconsFolder = new File(Core.getInstance().getDataFolder(), "serverListMotd/icons");
        // A missing folder is created and this call returns null, with iconFiles still null so the
        // next call scans the now-existing folder.
        if (!iconsFolder.exists()) {
            iconsFolder.mkdirs();
            return null;
        }

        File[] folderFiles = iconsFolder.listFiles();
        // listFiles gives null when the path is not a readable directory, and the cache stays
        // unset so a later call tries again.
        if (folderFiles == null) return null;

        // collect all png files
        File[] pngFiles = Arrays.stream(folderFiles).filter(file -> file.getName().endsWith(".png")).toArray(File[]::new);

        // add them to the [iconFiles] list
        this.iconFiles = Arrays.asList(pngFiles);

        // The empty result is still cached above, so an icon-less folder costs one scan until
        // reload.
        if (pngFiles.length == 0) {
            return null;
        }

        return pngFiles[ThreadLocalRandom.current().nextInt(pngFiles.length)];
    }

    /**
     * Gets a random server icon
     * @return a random image, prepared for rendering on the server list
     */
    @Nullable
    public CachedServerIcon getRandomIcon() {
        File file = this.getRandomIconFile();
        if (file == null) return null;

        try {
            // The chosen file is read and decoded again on every call, and a failure is logged and
            // turned into null so the ping keeps its default icon.
            return Bukkit.loadServerIcon(file);
        } catch (Exception e) {
            Core.getInstance().getLogger().log(Level.SEVERE, "Failed to load server icon", e);
            return null;
        }
    }

}
