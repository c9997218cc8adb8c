// Stand-in for the Bukkit API: only what LeaderBoards calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
	public final List<String> messages = new ArrayList<>();
	private final String name;
	private String displayName;
	private final Set<String> permissions;

	public Player(String name, Set<String> permissions) {
		this.name = name;
		this.displayName = name;
		this.permissions = permissions;
	}

	/**
	 * Unlike Bukkit, which sends the text to the client, this records it and prints it to standard
	 * output.
	 */
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(name + ": " + message);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
}
