/*
 * Each test recreates the lbtest database in setUp, then start writes a config.yml that points the
 * plug-in at a given MySQL port and builds a Server, which enables the plug-in. Messages on the
 * shared "Minecraft" logger are captured into log, so tests can check what the plug-in reported.
 * kill and say drive the plug-in through the server's death-event and command paths, and rows
 * reads the kblb table straight over JDBC to check the stored stats. tearDown stops the server, so
 * every test must call start first.
 */
package me.anni.LeaderBoards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Loads the plug-in through the stand-in server against this machine's MariaDB, in a fresh database lbtest
public class LeaderBoardsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<String> log = new ArrayList<>();
	/**
	 * Keeps only the raw message text, so assertions match on exact strings such as "[LB] Created
	 * Table!".
	 */
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};
	private Server server;

	@Before
	public void setUp() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "")) {
			c.createStatement().execute("DROP DATABASE IF EXISTS lbtest");
			c.createStatement().execute("CREATE DATABASE lbtest");
		}
		// The logger is static and shared across tests, so tearDown must remove this handler or
		// the handlers would pile up.
		Logger.getLogger("Minecraft").addHandler(handler);
	}

	@After
	public void tearDown() {
		// In the first test the server is stopped once by hand and then replaced by a second
		// start, so this stops the second one.
		server.stop();
		Logger.getLogger("Minecraft").removeHandler(handler);
	}

	private void start(String port) throws Exception {
		File config = new File(folder.getRoot(), "plugins/LeaderBoards/config.yml");
		config.getParentFile().mkdirs();
		// In the last test, port "1" is where the test expects the connection to fail.
		Files.writeString(config.toPath(), "mysql:\n  port: " + port + "\n  database: lbtest\n");
		server = new Server(folder.getRoot());
	}

	private void kill(String killer, String victim) {
		server.kill(server.getPlayer(killer), server.getPlayer(victim));
	}

	// What the player is told, without colour codes
	private List<String> say(String player, String line) {
		Player sender = server.getPlayer(player);
		sender.messages.clear();
		String[] words = line.split(" ");
		server.dispatch(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		// The pattern drops each section sign together with the character after it, the form
		// ChatColor produces, so "§cbob" becomes "bob".
		return sender.messages.stream().map(m -> m.replaceAll("\u00a7.", "")).collect(Collectors.toList());
	}

	private static String rows(String query) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/lbtest", "root", "")) {
			ResultSet rs = c.createStatement().executeQuery(query);
			while (rs.next()) {
				// Expects the columns to be name, kills, deaths, ratio, in that order; for example
				// "alice 1 0 1.0".
				rows.add(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getDouble(4));
			}
		}
		return String.join(", ", rows);
	}

	@Test
	public void enableCreatesThenFindsTableAndDisableCloses() throws Exception {
		start("3306");
		assertTrue(log.contains("[LB] Created Table!"));
		server.stop();
		assertFalse(LeaderBoards.db.checkConnection());
		start("3306");
		assertTrue(log.contains("[LB] Table Found!"));
	}

	@Test
	public void killsCountForKillerAndVictim() throws Exception {
		start("3306");
		server.getPlayer("alice").setDisplayName("[VIP] Alice");
		kill("alice", "bob");
		// The row is keyed as "alice" although the display name is "[VIP] Alice", so stats are
		// stored under the player's name.
		assertEquals("alice 1 0 1.0, bob 0 1 0.0", rows("SELECT * FROM kblb ORDER BY PlayerName"));
		kill("alice", "bob");
		kill("bob", "alice");
		// After alice kills bob twice and bob kills alice once, alice has 2/1 = 2.0 and bob has
		// 1/2 = 0.5.
		assertEquals("alice 2 1 2.0, bob 1 2 0.5", rows("SELECT * FROM kblb ORDER BY PlayerName"));
	}

	@Test
	public void kdShowsOwnOrNamedPlayersLine() throws Exception {
		start("3306");
		kill("alice", "bob");
		assertEquals(List.of("alice Kills: 1 Deaths: 0 K/D: 1.0"), say("alice", "kd"));
		// "BOB" finds bob's row, so the name lookup matches regardless of case.
		assertEquals(List.of("bob Kills: 0 Deaths: 1 K/D: 0.0"), say("alice", "kd BOB"));
		assertEquals(List.of("carol is not a valid player name."), say("alice", "kd carol"));
	}

	@Test
	public void topKillsListsBestRatiosUpToTen() throws Exception {
		start("3306");
		// Each ratio equals its kills, so ranking by ratio from the top gives p12 down to p3, and
		// p1 and p2 fall outside the ten.
		LeaderBoards.db.query("INSERT INTO kblb VALUES ('p1',1,1,1),('p2',2,1,2),('p3',3,1,3),('p4',4,1,4),('p5',5,1,5),('p6',6,1,6),"
				+ "('p7',7,1,7),('p8',8,1,8),('p9',9,1,9),('p10',10,1,10),('p11',11,1,11),('p12',12,1,12)");
		List<String> top = say("alice", "topKills");
		assertEquals(10, top.size());
		assertEquals("1. p12 Kills: 12 Deaths: 1 K/D: 12.0", top.get(0));
		assertEquals("10. p3 Kills: 3 Deaths: 1 K/D: 3.0", top.get(9));
		assertEquals(top.subList(0, 2), say("alice", "topKills 2"));
		// Asking for 50 still gives the same ten lines.
		assertEquals(top, say("alice", "topKills 50"));
	}

	@Test
	public void rankKillsShowsOwnLine() throws Exception {
		start("3306");
		kill("alice", "bob");
		// With no argument the sender's own line is shown.
		assertEquals(List.of("bob Kills: 0 Deaths: 1 K/D: 0.0"), say("bob", "rankKills"));
	}

	@Test
	public void withoutDatabaseCommandsAnswerNoData() throws Exception {
		start("1");
		assertTrue(log.contains("[LB] Unable to connect."));
		// Without a connection, a lookup of any name reports it as invalid.
		assertEquals(List.of("bob is not a valid player name."), say("alice", "kd bob"));
		assertEquals(List.of("No data found."), say("alice", "topKills"));
	}
}
