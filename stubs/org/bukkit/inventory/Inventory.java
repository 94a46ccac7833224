// Stand-in for the Bukkit server API's Inventory: the type only.
package org.bukkit.inventory;

public interface Inventory {}
