/*
 * Holds one team rank: a fixed id, a display name, a color-coded prefix, an ordering weight and a
 * permission set that can checks.
 */
package com.lorvonia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Rank {
    private final String id;
    private String name;
    private String prefix;
    private int weight;
    private final Set<String> permissions;

    public Rank(String id, String name, String prefix, int weight, Set<String> permissions) {
        this.id = id;
        this.name = name;
        // A null prefix becomes gray "&7", the same default TeamManager.load uses.
        this.prefix = prefix == null ? "&7" : prefix;
        this.weight = weight;
        // Copies into an insertion-ordered set, and null means no permissions. permissions()
        // returns this live set, so edits through it persist.
        this.permissions = new LinkedHashSet<>(permissions == null ? Set.of() : permissions);
    }

    public String id() { return id; }
    public String name() { return name; }
    public void setName(String name) { this.name = name; }
    public String prefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public int weight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public Set<String> permissions() { return permissions; }
    public boolean can(String permission) { return permissions.contains(permission); }

    /**
     * Returns a copy as a list, which is the form save writes to YAML.
     */
    public List<String> permissionsList() { return new ArrayList<>(permissions); }
}
