// Stand-in for the Minecraft server that hosts the plug-in: it loads it from plugin.yml,
// hands on players' commands and kills, and reads them from a console on standard input.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> permissions = new HashSet<>();
	private final JavaPlugin plugin;

	// Loads the plug-in that plugin.yml names, with plugins/<name> under folder as its data folder, and enables it
	@SuppressWarnings("unchecked")
	public Server(File folder) throws Exception {
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Map<String, Command> commands = new HashMap<>();
		((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, command) ->
				commands.put(name.toLowerCase(), new Command(name, (String) command.get("usage"))));
		((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((name, permission) -> {
			// Only a default of true is granted; Bukkit also grants defaults such as op and not
			// op, which are never granted here.
			if (Boolean.TRUE.equals(permission.get("default"))) {
				permissions.add(name);
			}
		});
		String name = (String) yml.get("name");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))),
				new File(folder, "plugins/" + name), commands);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// A player exists from its first mention
	public Player getPlayer(String name) {
		// Unlike Bukkit, which returns null when no online player matches the name, this never
		// returns null.
		return players.computeIfAbsent(name, n -> new Player(n, permissions));
	}

	public void dispatch(Player player, String label, String... args) {
		Command command = plugin.getCommand(label);
		if (command == null) {
			player.sendMessage("Unknown command.");
		} else {
			try {
				command.execute(player, label, args);
			} catch (RuntimeException e) {
				player.sendMessage("An internal error occurred while attempting to perform this command");
				e.printStackTrace();
			}
		}
	}

	public void kill(Player killer, Player victim) {
		victim.setLastDamageCause(new EntityDamageByEntityEvent(killer));
		pluginManager.callEvent(new EntityDeathEvent(victim));
	}

	public void stop() {
		plugin.onDisable();
	}

	// Console lines: "<player> /<command> [args...]", "<killer> kills <victim>" or "stop"
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "."));
		Scanner console = new Scanner(System.in);
		while (console.hasNextLine()) {
			String[] words = console.nextLine().trim().split("\\s+");
			if (words[0].equals("stop")) {
				break;
			} else if (words.length == 3 && words[1].equals("kills")) {
				server.kill(server.getPlayer(words[0]), server.getPlayer(words[2]));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				server.dispatch(server.getPlayer(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
		}
		server.stop();
	}
}
