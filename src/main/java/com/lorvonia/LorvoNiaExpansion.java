/*
 * Resolves PlaceholderAPI placeholders under the "lorvonia" prefix into text about the requesting
 * player's team. onRequest gets the player's team from the plugin's team manager, lowercases the
 * key and switches over it. Each case reads the team and the player's rank. When either is absent,
 * the case falls back to configured "no team" text. Helpers count online members, resolve a name
 * for a UUID, and turn '&' color codes into section-sign codes.
 */
package com.lorvonia;

import java.util.Locale;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public final class LorvoNiaExpansion extends PlaceholderExpansion {
    /**
     * Supplies the team manager, config and server used by every lookup.
     */
    private final LorvoNiaPlugin plugin;

    public LorvoNiaExpansion(LorvoNiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "lorvonia";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleMakers";
    }

    @Override
    public @NotNull String getVersion() {
        // The version follows the plugin's declared version.
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // true keeps the expansion registered when PlaceholderAPI reloads its expansions.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // With no player, the raw key goes to fallback, so only exact keys like "tag" get
        // configured text. Aliases such as "team_tag" or "has_team" come back empty.
        if (player == null) return fallback(params);

        Team team = plugin.teamManager().of(player.getUniqueId());
        // Lowercasing with ROOT makes keys case-insensitive whatever the server locale, so
        // "Team_Tag" matches "team_tag".
        String key = params.toLowerCase(Locale.ROOT);
        return switch (key) {
            case "team", "name", "team_name" -> team == null ? fallback("name") : team.name();
            case "tag", "team_tag" -> team == null ? fallback("tag") : team.tag();
            case "rank", "role" -> {
                // rankOfMember yields null when the member's rank id has no entry in the team's
                // ranks.
                Rank rank = team == null ? null : team.rankOfMember(player.getUniqueId());
                yield rank == null ? fallback("rank") : rank.name();
            }
            case "rank_prefix", "prefix" -> {
                Rank rank = team == null ? null : team.rankOfMember(player.getUniqueId());
                yield rank == null ? "" : color(rank.prefix());
            }
            case "member_count", "members", "size" -> team == null ? "0" : Integer.toString(team.members().size());
            case "online_count", "online_members" -> team == null ? "0" : Integer.toString(onlineMembers(team));
            // Leadership is decided by comparing the UUID with the stored leader, not by rank.
            case "is_leader", "leader" -> team != null && team.leader().equals(player.getUniqueId()) ? "true" : "false";
            case "has_team", "in_team" -> Boolean.toString(team != null);
            case "color", "team_color" -> {
                Rank rank = team == null ? null : team.rankOfMember(player.getUniqueId());
                // Only the first color code of the rank prefix is kept, so "&5&lLeader" gives
                // "§5".
                yield rank == null ? "" : firstColor(rank.prefix());
            }
            case "leader_name" -> team == null ? fallback("leader_name") : safeName(team.leader());
            case "friendly_fire", "ff" -> team == null ? fallback("friendly_fire") : (team.friendlyFire() ? "ON" : "OFF");
            // Read even without a team, using the same key and default of 30 that
            // TeamManager.addMember enforces.
            case "max_size", "max_team_size" -> Integer.toString(plugin.getConfig().getInt("settings.max-team-size", 30));
            // Unknown keys return null so PlaceholderAPI treats the placeholder as unrecognized.
            default -> null;
        };
    }

    private int onlineMembers(Team team) {
        int count = 0;
        for (UUID uuid : team.members().keySet()) {
            // getPlayer is non-null only for online players, so this counts members who are
            // connected now.
            if (plugin.getServer().getPlayer(uuid) != null) count++;
        }
        return count;
    }

    private String safeName(UUID uuid) {
        OfflinePlayer offline = plugin.getServer().getOfflinePlayer(uuid);
        // getName can be null for a player the server has never seen, hence "Unknown".
        return offline.getName() == null ? "Unknown" : offline.getName();
    }

    private String fallback(String type) {
        return switch (type.toLowerCase(Locale.ROOT)) {
            case "name" -> plugin.getConfig().getString("placeholders.no-team-name", "None");
            case "tag" -> plugin.getConfig().getString("placeholders.no-team-tag", "-");
            case "rank" -> plugin.getConfig().getString("placeholders.no-team-rank", "-");
            case "leader_name" -> plugin.getConfig().getString("placeholders.no-team-leader", "-");
            case "friendly_fire" -> plugin.getConfig().getString("placeholders.no-team-friendly-fire", "-");
            // Any other type, including aliases passed through for a null player, yields an empty
            // string.
            default -> "";
        };
    }

    private String color(String value) {
        return ChatColor.translateAlternateColorCodes('&', value == null ? "" : value);
    }

    private String firstColor(String value) {
        String colored = color(value);
        if (colored.isEmpty()) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < colored.length(); i++) {
            char ch = colored.charAt(i);
            // The bounds check keeps a trailing section sign from being emitted alone. The loop
            // stops at the first pair, and a prefix with no code yields "".
            if (ch == ChatColor.COLOR_CHAR && i + 1 < colored.length()) {
                result.append(ch).append(colored.charAt(i + 1));
                break;
            }
        }
        return result.toString();
    }
}
