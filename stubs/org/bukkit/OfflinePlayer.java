// Stand-in for the Bukkit server API's OfflinePlayer: a player's id and, once seen, name.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    private final UUID uniqueId;
    private final String name;

    public OfflinePlayer(UUID uniqueId, String name) { this.uniqueId = uniqueId; this.name = name; }

    public UUID getUniqueId() { return uniqueId; }
    /** Null for a player the server has never seen. */
    public String getName() { return name; }
}
