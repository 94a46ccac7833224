/*
 * Marks a team menu inventory by holding the team id and the viewer's UUID. The inventory is
 * attached after construction, since Bukkit creates an inventory from its holder.
 */
package com.lorvonia;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class TeamMenuHolder implements InventoryHolder {
    private final UUID teamId;
    private final UUID viewer;
    private Inventory inventory;

    public TeamMenuHolder(UUID teamId, UUID viewer) { this.teamId = teamId; this.viewer = viewer; }
    public UUID teamId() { return teamId; }
    public UUID viewer() { return viewer; }
    public void inventory(Inventory inventory) { this.inventory = inventory; }
    @Override public Inventory getInventory() { return inventory; }
}
