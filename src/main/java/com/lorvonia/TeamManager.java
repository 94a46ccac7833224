/*
 * Owns every team in memory and persists them all to teams.yml in the plugin data folder. teams
 * maps team id to Team. playerTeams is a reverse index from player to team id, which create,
 * addMember, removeMember and delete keep in step with each team's members. Load rebuilds that
 * index from the members sections. Each mutating method rewrites the whole file through save.
 * Loading happens once, in the constructor, after the bundled default file is copied in if none
 * exists.
 */
package com.lorvonia;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class TeamManager {
    private final LorvoNiaPlugin plugin;
    private final File file;
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    /**
     * Maps player UUID to team id, so of needs no scan over every team.
     */
    private final Map<UUID, UUID> playerTeams = new LinkedHashMap<>();

    public TeamManager(LorvoNiaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "teams.yml");
        // saveResource copies the teams.yml packaged in the plugin jar, and false leaves an
        // existing file untouched.
        if (!file.exists()) plugin.saveResource("teams.yml", false);
        load();
    }

    public Map<UUID, Team> teams() { return teams; }
    public LorvoNiaPlugin plugin() { return plugin; }
    public Team get(UUID id) { return teams.get(id); }
    /**
     * Returns null when the player is in no team or the index points to a removed team.
     */
    public Team of(UUID player) { UUID teamId = playerTeams.get(player); return teamId == null ? null : teams.get(teamId); }

    public boolean create(UUID leader, String name, String tag) {
        // Fails if the leader already belongs to a team, or if any team shares the name or tag
        // ignoring case; "Red" clashes with "RED".
        if (of(leader) != null || teams.values().stream().anyMatch(t -> t.name().equalsIgnoreCase(name) || t.tag().equalsIgnoreCase(tag))) return false;
        // A missing config key makes getBoolean return false.
        Team team = new Team(UUID.randomUUID(), name, tag, leader, plugin.getConfig().getBoolean("settings.default-friendly-fire"));
        // New teams get exactly two ranks. The leader rank has weight 100 and five management
        // permissions; the member rank has weight 10 and none.
        team.ranks().put("leader", new Rank("leader", "Leader", "&5", 100, set("team.manage", "team.invite", "team.kick", "team.rank", "team.settings")));
        team.ranks().put("member", new Rank("member", "Member", plugin.getConfig().getString("settings.default-rank-prefix", "&7"), 10, Set.of()));
        team.addMember(leader, "leader");
        teams.put(team.id(), team);
        playerTeams.put(leader, team.id());
        save();
        return true;
    }

    public void delete(Team team) {
        // Clears the index for every member before the team is dropped, so of no longer finds it.
        team.members().keySet().forEach(playerTeams::remove);
        teams.remove(team.id());
        save();
    }

    public boolean addMember(Team team, UUID player) {
        int max = plugin.getConfig().getInt("settings.max-team-size", 30);
        // Rejects players already in a team, and any full team: with max 30, a team at 30 members
        // refuses the 31st.
        if (of(player) != null || team.members().size() >= max) return false;
        team.addMember(player, "member");
        playerTeams.put(player, team.id());
        save();
        return true;
    }

    public void removeMember(Team team, UUID player) {
        team.removeMember(player);
        playerTeams.remove(player);
        save();
    }

    public void setRank(Team team, UUID player, String rankId) {
        // Unknown members or rank ids are ignored silently, with no save.
        if (!team.members().containsKey(player) || !team.ranks().containsKey(rankId)) return;
        team.members().put(player, rankId);
        save();
    }

    public void save() {
        // Starts from a fresh configuration each time, so teams no longer in memory drop out of
        // the file.
        YamlConfiguration y = new YamlConfiguration();
        for (Team t : teams.values()) {
            String p = "teams." + t.id();
            y.set(p + ".name", t.name());
            y.set(p + ".tag", t.tag());
            y.set(p + ".leader", t.leader().toString());
            y.set(p + ".friendly-fire", t.friendlyFire());
            for (Map.Entry<String, Rank> e : t.ranks().entrySet()) {
                String r = p + ".ranks." + e.getKey();
                Rank rank = e.getValue();
                y.set(r + ".name", rank.name());
                y.set(r + ".prefix", rank.prefix());
                y.set(r + ".weight", rank.weight());
                y.set(r + ".permissions", rank.permissionsList());
            }
            for (Map.Entry<UUID, String> e : t.members().entrySet()) {
                y.set(p + ".members." + e.getKey(), e.getValue());
            }
            // Expiry and inviter go under the same invites.<uuid> node, which is the layout load
            // reads back.
            for (Map.Entry<UUID, Long> e : t.inviteExpiry().entrySet()) {
                y.set(p + ".invites." + e.getKey() + ".expiry", e.getValue());
            }
            for (Map.Entry<UUID, UUID> e : t.invites().entrySet()) {
                y.set(p + ".invites." + e.getKey() + ".inviter", e.getValue().toString());
            }
        }
        y.set("players", null);
        for (Map.Entry<UUID, UUID> e : playerTeams.entrySet()) y.set("players." + e.getKey(), e.getValue().toString());
        // An I/O failure is logged and swallowed, leaving memory ahead of disk until the next
        // save.
        try { y.save(file); } catch (IOException ex) { plugin.getLogger().severe("Could not save teams.yml: " + ex.getMessage()); }
    }

    private void load() {
        YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = y.getConfigurationSection("teams");
        // With no teams section, nothing loads.
        if (root == null) return;
        for (String idKey : root.getKeys(false)) {
            // Each team is parsed in its own try. A bad id, or a missing leader that makes
            // UUID.fromString fail, skips only that team with a warning.
            try {
                UUID id = UUID.fromString(idKey);
                String p = "teams." + idKey;
                Team t = new Team(id, y.getString(p + ".name", "Team"), y.getString(p + ".tag", "TEAM"), UUID.fromString(y.getString(p + ".leader")), y.getBoolean(p + ".friendly-fire"));
                ConfigurationSection rankSection = y.getConfigurationSection(p + ".ranks");
                // Rank fields fall back to defaults: the name to the rank id, prefix "&7", weight
                // 10 and no permissions.
                if (rankSection != null) for (String rid : rankSection.getKeys(false)) t.ranks().put(rid, new Rank(rid, y.getString(p + ".ranks." + rid + ".name", rid), y.getString(p + ".ranks." + rid + ".prefix", "&7"), y.getInt(p + ".ranks." + rid + ".weight", 10), new LinkedHashSet<>(y.getStringList(p + ".ranks." + rid + ".permissions"))));
                ConfigurationSection memberSection = y.getConfigurationSection(p + ".members");
                if (memberSection != null) for (String member : memberSection.getKeys(false)) {
                    UUID uuid = UUID.fromString(member);
                    // A member's rank defaults to "member", and each member is also indexed in
                    // playerTeams.
                    t.addMember(uuid, y.getString(p + ".members." + member, "member"));
                    playerTeams.put(uuid, id);
                }
                ConfigurationSection inviteSection = y.getConfigurationSection(p + ".invites");
                if (inviteSection != null) for (String invited : inviteSection.getKeys(false)) {
                    try {
                        UUID uuid = UUID.fromString(invited);
                        // A missing expiry defaults to 0, so that invite counts as expired.
                        long expiry = y.getLong(p + ".invites." + invited + ".expiry", 0L);
                        String inviter = y.getString(p + ".invites." + invited + ".inviter");
                        // Drops invites already expired at load time or lacking an inviter. A
                        // malformed entry is skipped silently by the catch below.
                        if (expiry > System.currentTimeMillis() && inviter != null) {
                            t.invites().put(uuid, UUID.fromString(inviter));
                            t.inviteExpiry().put(uuid, expiry);
                        }
                    } catch (Exception ignored) {
                    }
                }
                teams.put(id, t);
            } catch (Exception ex) {
                plugin.getLogger().warning("Skipping malformed team " + idKey + ": " + ex.getMessage());
            }
        }
    }

    /**
     * Set.of throws on duplicate arguments and has no defined order, so permission order here, and
     * as saved, is not fixed. The copy makes the set mutable.
     */
    private static Set<String> set(String... values) { return new LinkedHashSet<>(Set.of(values)); }
}
