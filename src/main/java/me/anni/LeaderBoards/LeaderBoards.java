/*
 * Acts as the Bukkit entry point. On enable it registers the death listener, binds the kd,
 * topKills and rankKills commands to one shared executor, and reads MySQL settings from the
 * config. It then opens the static connection that the executor and listener use through
 * LeaderBoards.db, and creates the kblb table if the connection works and the table is missing. On
 * disable it closes that connection if it is still open.
 */
package me.anni.LeaderBoards;

import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.MySQL;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class LeaderBoards extends JavaPlugin {

	public static LeaderBoards plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	public String logPrefix = "[LB] ";

	public final LeaderBoardsPlayerListener playerListener = new LeaderBoardsPlayerListener(this);
	private LeaderBoardsCommandExecutor myExecutor;
	private String host = null;
	private String port = null;
	private String user = null;
	private String password = null;
	public String database = null;
	
	private String tablename = "kblb";
	/**
	 * The column order here (name, kills, deaths, ratio) is what the executor and listener read by
	 * positions 1 to 4 and what their positional INSERTs fill. The table name is written out in
	 * every query, so it must stay in step with tablename. As double(4,2), Ratio keeps two
	 * decimals.
	 */
	private String tableFill = "CREATE TABLE kblb ( PlayerName Varchar(255), Kills int, Deaths int, Ratio double(4,2))";
	/**
	 * Static so that the command executor and the death listener can reach the single connection
	 * without holding a plugin reference.
	 */
	public static MySQL db;
	

	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " is now disabled.");
		if(db.checkConnection()) {db.close();}
	}

	@Override
	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();

		pm.registerEvent(Event.Type.ENTITY_DEATH, playerListener, Event.Priority.Normal, this);

		myExecutor = new LeaderBoardsCommandExecutor(this);
		
		getCommand("kd").setExecutor(myExecutor);
		getCommand("topKills").setExecutor(myExecutor);
		getCommand("rankKills").setExecutor(myExecutor);

		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled.");

		// User information here for MYSQL
		host = this.getConfig().getString("mysql.host", "localhost");
		user = this.getConfig().getString("mysql.user", "root");
		password = this.getConfig().getString("mysql.pass", "");
		database = this.getConfig().getString("mysql.database", "kblb");
		port = this.getConfig().getString("mysql.port", "3306");

		// Standard MYSQL connection
		db = new MySQL(logger, logPrefix, host, port,
				database, user, password);

		// Open and check connection
		try {db.open();}
		catch (Exception e) {logger.info(e.getMessage());}
		// A failed open is only logged above, so this check alone decides whether table setup
		// runs.
		if (db.checkConnection()) {
			// Check for leaderboard table, if not create it
			if (!db.checkTable(tablename)) {
				db.createTable(tableFill);
				logger.info(logPrefix + "Created Table!");
			}
			else{logger.info(logPrefix + "Table Found!");}
		}
		else{logger.info(logPrefix + "Unable to connect.");}
	}

}
