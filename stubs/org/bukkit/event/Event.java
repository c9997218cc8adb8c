// Stand-in for the Bukkit API: only what LeaderBoards calls.
package org.bukkit.event;

public class Event {
	public enum Type {
		ENTITY_DEATH
	}

	public enum Priority {
		Normal
	}
}
