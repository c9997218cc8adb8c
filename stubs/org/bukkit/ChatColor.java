// Stand-in for the Bukkit API: only what LeaderBoards calls.
package org.bukkit;

public enum ChatColor {
	RED('c'), WHITE('f');

	private final String code;

	ChatColor(char code) {
		this.code = "\u00a7" + code;
	}

	@Override
	public String toString() {
		return code;
	}
}
