// Stand-in for the Bukkit API: only what LeaderBoards calls.
package org.bukkit.entity;

import org.bukkit.event.Event;

public class Entity {
	private Event lastDamageCause;

	public Event getLastDamageCause() {
		return lastDamageCause;
	}

	public void setLastDamageCause(Event cause) {
		lastDamageCause = cause;
	}
}
