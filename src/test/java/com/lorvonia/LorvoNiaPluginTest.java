/*
 * Each test enables the plug-in named in plugin.yml, then checks placeholder answers through
 * PlaceholderAPI.setPlaceholders and team rules through the TeamManager. A player is online, with
 * a known name, only after server.join. PlaceholderAPI keeps expansions in a static map, so each
 * enable replaces the previous plug-in's expansion under the same identifier. The reload test
 * enables again on the same folder to read back what save wrote.
 */
package com.lorvonia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Enables the plug-in as the stand-in server does, in a fresh server folder per test. */
class LorvoNiaPluginTest {
    /**
     * Fixed ids keep expected output predictable; the reload test finds DAVE's id as text in
     * teams.yml.
     */
    private static final UUID ALICE = UUID.fromString("11111111-1111-1111-1111-111111111111");
    private static final UUID BOB = UUID.fromString("22222222-2222-2222-2222-222222222222");
    private static final UUID CAROL = UUID.fromString("33333333-3333-3333-3333-333333333333");
    private static final UUID DAVE = UUID.fromString("44444444-4444-4444-4444-444444444444");

    @TempDir File folder;
    private final Server server = new Server();
    private LorvoNiaPlugin plugin;

    @BeforeEach
    void enable() throws ReflectiveOperationException {
        plugin = (LorvoNiaPlugin) server.enable(folder);
    }

    /**
     * Read on each call, so after a second enable it reaches the new plug-in's manager.
     */
    private TeamManager teams() { return plugin.teamManager(); }

    private String parse(UUID player, String text) {
        return PlaceholderAPI.setPlaceholders(player == null ? null : server.getOfflinePlayer(player), text);
    }

    private Team create(UUID leader, String name, String tag) {
        assertTrue(teams().create(leader, name, tag));
        return teams().of(leader);
    }

    @Test
    void startSavesResourcesAndRegistersTheExpansion() {
        File data = new File(folder, "plugins/LorvoNia");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "teams.yml").isFile());
        // A player without a team getting "None" rather than the placeholder as typed shows the
        // expansion answered.
        assertEquals("None", parse(ALICE, "%lorvonia_name%"));
    }

    @Test
    void placeholdersForATeamMember() {
        // Set before Knights is made; Bob's member prefix below follows it, with each & code
        // turned into a section sign.
        plugin.getConfig().set("settings.default-rank-prefix", "&a&oFresh");
        Team team = create(ALICE, "Knights", "KNT");
        teams().addMember(team, BOB);
        create(CAROL, "Rogues", "RGE");
        // Only Alice is online, so online_count is 1 and her name is known; Carol never joins, so
        // her leader_name is Unknown.
        server.join(ALICE, "Alice");

        assertEquals("Knights|KNT|Leader|\u00A75|\u00A75|2|1|true|true|Alice|OFF|30", parse(ALICE,
                "%lorvonia_name%|%lorvonia_tag%|%lorvonia_rank%|%lorvonia_rank_prefix%|%lorvonia_color%|%lorvonia_member_count%"
                        + "|%lorvonia_online_count%|%lorvonia_is_leader%|%lorvonia_has_team%|%lorvonia_leader_name%|%lorvonia_friendly_fire%|%lorvonia_max_size%"));
        // Bob's keys answer like rank_prefix, color, is_leader, name, rank, tag and member_count,
        // mixed case still matching, and team_color gives only the leading colour code of
        // &a&oFresh.
        assertEquals("\u00A7a\u00A7oFresh|\u00A7a|false|Knights|Member|KNT|2", parse(BOB,
                "%lorvonia_prefix%|%lorvonia_team_color%|%lorvonia_leader%|%lorvonia_team%|%lorvonia_ROLE%|%lorvonia_Team_Tag%|%lorvonia_size%"));
        assertEquals("Unknown", parse(CAROL, "%lorvonia_leader_name%"));
    }

    @Test
    void placeholdersWithoutATeam() {
        plugin.getConfig().set("placeholders.no-team-name", "Solo");
        // Without a team, text placeholders give "-", counts 0, flags false, prefix and colour
        // empty; an unknown key gets no answer and stays as typed.
        assertEquals("Solo|-|-|-|-|0|0|false|false|||%lorvonia_unknown%", parse(ALICE,
                "%lorvonia_name%|%lorvonia_tag%|%lorvonia_rank%|%lorvonia_leader_name%|%lorvonia_friendly_fire%|%lorvonia_member_count%"
                        + "|%lorvonia_online_count%|%lorvonia_has_team%|%lorvonia_is_leader%|%lorvonia_rank_prefix%|%lorvonia_color%|%lorvonia_unknown%"));
        // With no player, team gives empty text although name still gives the no-team name.
        assertEquals("Solo|-|", parse(null, "%lorvonia_name%|%lorvonia_friendly_fire%|%lorvonia_team%"));
    }

    @Test
    void createMakesTheFounderLeaderAndRefusesTakenNamesTagsAndMembers() {
        Team team = create(ALICE, "Knights", "KNT");
        assertEquals(ALICE, team.leader());
        assertEquals("leader", team.rankOf(ALICE));
        assertEquals(Set.of("leader", "member"), team.ranks().keySet());

        // Names and tags clash regardless of case, and a player already in a team cannot found
        // another.
        assertFalse(teams().create(BOB, "knights", "OTH"));
        assertFalse(teams().create(BOB, "Others", "knt"));
        assertFalse(teams().create(ALICE, "Others", "OTH"));
        assertEquals(1, teams().teams().size());
    }

    @Test
    void membersJoinUpToTheMaximumAndLeave() {
        // A maximum of 2 is filled by Alice and Bob, so Carol is refused.
        plugin.getConfig().set("settings.max-team-size", 2);
        Team knights = create(ALICE, "Knights", "KNT");
        assertTrue(teams().addMember(knights, BOB));
        assertEquals("member", knights.rankOf(BOB));
        assertFalse(teams().addMember(knights, CAROL));

        Team rogues = create(CAROL, "Rogues", "RGE");
        // Bob is refused while still in Knights; removing him frees him to join Rogues.
        assertFalse(teams().addMember(rogues, BOB));
        teams().removeMember(knights, BOB);
        assertNull(teams().of(BOB));
        assertTrue(teams().addMember(rogues, BOB));

        // Deleting a team frees its leader and its name and tag for reuse.
        teams().delete(knights);
        assertNull(teams().of(ALICE));
        assertTrue(teams().create(ALICE, "Knights", "KNT"));
    }

    @Test
    void setRankReordersMembersAndIgnoresUnknownMembersAndRanks() {
        Team team = create(ALICE, "Knights", "KNT");
        teams().addMember(team, BOB);
        teams().addMember(team, CAROL);
        // Two leaders are allowed; Carol moves ahead of Bob since leader outweighs member (100
        // against 10, as the reload test reads).
        teams().setRank(team, CAROL, "leader");
        assertEquals(List.of(ALICE, CAROL, BOB), team.sortedMembers().stream().map(Map.Entry::getKey).toList());

        // An unknown rank and a player outside the team are both ignored.
        teams().setRank(team, BOB, "admin");
        teams().setRank(team, DAVE, "leader");
        assertEquals("member", team.rankOf(BOB));
        assertFalse(team.members().containsKey(DAVE));
    }

    @Test
    void secondStartReadsBackWhatWasSaved() throws Exception {
        Team team = create(ALICE, "Knights", "KNT");
        teams().addMember(team, BOB);
        team.setFriendlyFire(true);
        long now = System.currentTimeMillis();
        // Three invite cases: Carol's still valid, one already expired, and an expiry with no
        // invite; only Carol's should come back.
        team.invites().put(CAROL, ALICE);
        team.inviteExpiry().put(CAROL, now + 60_000);
        UUID expired = UUID.randomUUID();
        team.invites().put(expired, ALICE);
        team.inviteExpiry().put(expired, now - 1);
        team.inviteExpiry().put(UUID.randomUUID(), now + 60_000);
        create(DAVE, "Broken", "BRK");
        teams().save();
        Path file = new File(folder, "plugins/LorvoNia/teams.yml").toPath();
        // The replace only matches if teams.yml holds the line as leader: followed by the id; the
        // team whose leader no longer reads as an id must then be skipped on the second start.
        Files.writeString(file, Files.readString(file).replace("leader: " + DAVE, "leader: nobody"));

        enable();
        Team back = teams().of(ALICE);
        assertEquals("Knights|KNT|true", back.name() + "|" + back.tag() + "|" + back.friendlyFire());
        assertEquals(team.members(), back.members());
        Rank leader = back.ranks().get("leader");
        // Rank prefixes come back with their & codes untranslated.
        assertEquals("&5|100", leader.prefix() + "|" + leader.weight());
        assertEquals(team.ranks().get("leader").permissions(), leader.permissions());
        assertEquals("&7|10", back.ranks().get("member").prefix() + "|" + back.ranks().get("member").weight());
        assertEquals(Map.of(CAROL, ALICE), back.invites());
        assertEquals(Set.of(CAROL), back.inviteExpiry().keySet());
        assertNull(teams().of(DAVE));
        assertEquals(1, teams().teams().size());
    }
}
