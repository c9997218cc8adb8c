// Stand-in for the Bukkit API: only what LeaderBoards calls.
package org.bukkit.event.entity;

public class EntityListener {
	public void onEntityDeath(EntityDeathEvent event) {
	}
}
