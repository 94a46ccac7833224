/*
 * On enable, writes config.yml if absent, builds the team manager and registers the placeholder
 * expansion; teamManager() then returns that manager.
 */
package com.lorvonia;

import org.bukkit.plugin.java.JavaPlugin;

public final class LorvoNiaPlugin extends JavaPlugin {
    private TeamManager teamManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        teamManager = new TeamManager(this);
        new LorvoNiaExpansion(this).register();
    }

    public TeamManager teamManager() { return teamManager; }
}
