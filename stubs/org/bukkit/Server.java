// Stand-in for a Bukkit server: it enables the plug-in that plugin.yml names and keeps who is
// online. Its main reads console lines: "join <uuid> <name>" and "parse <uuid|-> <text>".
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final Map<UUID, String> seen = new HashMap<>();
    private final Set<UUID> online = new HashSet<>();

    /** Null unless the player is online. */
    public OfflinePlayer getPlayer(UUID uuid) { return online.contains(uuid) ? getOfflinePlayer(uuid) : null; }
    public OfflinePlayer getOfflinePlayer(UUID uuid) { return new OfflinePlayer(uuid, seen.get(uuid)); }

    public void join(UUID uuid, String name) {
        seen.put(uuid, name);
        online.add(uuid);
    }

    /** Creates the plug-in that plugin.yml names, with the data folder plugins/<name>, and enables it. */
    public JavaPlugin enable(File folder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.getName()), description);
        plugin.onEnable();
        return plugin;
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server();
        server.enable(new File(args.length > 0 ? args[0] : "run"));
        Scanner console = new Scanner(System.in);
        while (console.hasNextLine()) {
            String[] words = console.nextLine().trim().split(" ", 3);
            if (words.length < 3) continue;
            if (words[0].equals("join")) server.join(UUID.fromString(words[1]), words[2]);
            if (words[0].equals("parse")) {
                OfflinePlayer player = words[1].equals("-") ? null : server.getOfflinePlayer(UUID.fromString(words[1]));
                System.out.println(PlaceholderAPI.setPlaceholders(player, words[2]));
            }
        }
    }
}
