/*
 * Keeps per-player boolean flags in a JSON file in the plugin's data folder, holding two in-memory
 * copies: a UUID-keyed map for reads and a Gson tree for writing. load reads the file, creating it
 * first when absent, and rebuilds the map from the tree. set updates both copies, get reads only
 * the map, and save writes the tree back. Changes reach disk only when save is called, and set
 * needs load to have run first because updateJson edits the tree.
 */
package com.github.ellavel.dreamcore.storage;

import com.github.ellavel.dreamcore.DreamCore;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class PlayerFlagStore
{
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is resolved once, when the class is first used, so the plugin instance must already
     * exist at that point.
     */
    private static final File dataFile = new File(DreamCore.getInstance().getDataFolder() + "/data.json");

    public static boolean loaded;

    // Root object: player UUID -> { flag name -> boolean }
    private static JsonObject json;

    public static final HashMap<UUID, HashMap<String, Boolean>> flagsByPlayer = new HashMap<>();

    public static void load()
    {
        // createEmpty writes "{}", so the read below always has a file to open.
        if (!dataFile.exists()) createEmpty();

        try (BufferedReader reader = Files.newReader(dataFile, StandardCharsets.UTF_8))
        {
            json = gson.fromJson(reader, JsonObject.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // An empty or unreadable file leaves no tree, so the store starts empty.
        if (json == null) json = new JsonObject();

        // Clearing first means a reload drops players no longer present in the file.
        flagsByPlayer.clear();

        for (Map.Entry<String, JsonElement> playerEntry : json.entrySet())
        {
            // Every top-level key must be a UUID string; any other key makes fromString throw,
            // which ends load before loaded is set.
            UUID uuid = UUID.fromString(playerEntry.getKey());
            JsonObject playerJson = playerEntry.getValue().getAsJsonObject();

            HashMap<String, Boolean> flags = new HashMap<>();

            for (Map.Entry<String, JsonElement> flagEntry : playerJson.entrySet())
            {
                flags.put(flagEntry.getKey(), flagEntry.getValue().getAsBoolean());
            }

            flagsByPlayer.put(uuid, flags);
        }

        loaded = true;
    }

    public static void set(OfflinePlayer player, String flag, boolean value)
    {
        HashMap<String, Boolean> flags = flagsByPlayer.get(player.getUniqueId());

        if (flags != null)
        {
            flags.put(flag, value);
        }
        else
        {
            HashMap<String, Boolean> newFlags = new HashMap<>();
            newFlags.put(flag, value);
            flagsByPlayer.put(player.getUniqueId(), newFlags);
        }

        // The tree is kept in step here so that a later save writes the same values that get
        // returns.
        updateJson(player, flag, value);
    }

    private static void updateJson(OfflinePlayer player, String flag, boolean value)
    {
        JsonElement element = json.get(player.getUniqueId().toString());
        JsonObject playerJson;

        if (element != null)
        {
            playerJson = element.getAsJsonObject();
            playerJson.remove(flag);
        }
        else
        {
            playerJson = new JsonObject();
            json.add(player.getUniqueId().toString(), playerJson);
        }

        playerJson.addProperty(flag, value);
    }

    public static Boolean get(OfflinePlayer player, String flag)
    {
        HashMap<String, Boolean> flags = flagsByPlayer.get(player.getUniqueId());

        if (flags != null)
        {
            // Returns null both for an unknown player and for an unset flag, so callers must treat
            // null separately from false.
            return flags.get(flag);
        }

        return null;
    }

    private static void createEmpty()
    {
        json = new JsonObject();
        save();
    }

    public static void save()
    {
        // Saving before load or createEmpty does nothing, rather than writing an empty object over
        // the file.
        if (json == null)
        {
            return;
        }

        try
        {
            BufferedWriter writer = Files.newWriter(dataFile, StandardCharsets.UTF_8);
            writer.write(gson.toJson(json));
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
