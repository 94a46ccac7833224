/*
 * Holds a team's mutable state in insertion-ordered maps. members maps player UUID to rank id, and
 * ranks maps rank id to Rank. Pending invites map the invited UUID to the inviter and, separately,
 * to an expiry time in epoch milliseconds. Accessors return the live maps, which TeamManager edits
 * and serializes.
 */
package com.lorvonia;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Team {
    private final UUID id;
    private String name;
    private String tag;
    private UUID leader;
    private boolean friendlyFire;
    /**
     * A member's rank id may point to no entry in ranks, in which case rank lookups yield null.
     */
    private final Map<UUID, String> members = new LinkedHashMap<>();
    private final Map<String, Rank> ranks = new LinkedHashMap<>();
    private final Map<UUID, UUID> invites = new LinkedHashMap<>();
    private final Map<UUID, Long> inviteExpiry = new LinkedHashMap<>();

    public Team(UUID id, String name, String tag, UUID leader, boolean friendlyFire) {
        this.id = id; this.name = name; this.tag = tag; this.leader = leader; this.friendlyFire = friendlyFire;
    }

    public UUID id() { return id; }
    public String name() { return name; }
    public void setName(String name) { this.name = name; }
    public String tag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public UUID leader() { return leader; }
    public void setLeader(UUID leader) { this.leader = leader; }
    public boolean friendlyFire() { return friendlyFire; }
    public void setFriendlyFire(boolean value) { this.friendlyFire = value; }
    public Map<UUID, String> members() { return members; }
    public Map<String, Rank> ranks() { return ranks; }
    public Map<UUID, UUID> invites() { return invites; }
    public Map<UUID, Long> inviteExpiry() { return inviteExpiry; }

    public void addMember(UUID uuid, String rankId) {
        members.put(uuid, rankId);
        // Joining clears any pending invite for that player, keeping both invite maps aligned.
        invites.remove(uuid);
        inviteExpiry.remove(uuid);
    }

    public void removeMember(UUID uuid) {
        members.remove(uuid);
        invites.remove(uuid);
        inviteExpiry.remove(uuid);
    }

    public String rankOf(UUID uuid) { return members.get(uuid); }
    /**
     * Resolves the rank id first, then the Rank. Returns null for a non-member or an unknown rank
     * id.
     */
    public Rank rankOfMember(UUID uuid) { return rankOf(uuid) == null ? null : ranks.get(rankOf(uuid)); }

    public List<Map.Entry<UUID, String>> sortedMembers() {
        return members.entrySet().stream()
                .sorted(Comparator.comparingInt((Map.Entry<UUID, String> e) -> {
                    Rank r = ranks.get(e.getValue());
                    return r == null ? 0 : r.weight();
                }).reversed())
                .toList();
    }

    public List<Rank> sortedRanks() {
        // Ranks use the same descending weight order.
        return ranks.values().stream().sorted(Comparator.comparingInt(Rank::weight).reversed()).toList();
    }
}
