/*
 * Answers the kd, topKills and rankKills commands by querying kblb through the shared
 * LeaderBoards.db connection and sending coloured kills, deaths and ratio lines to the sender.
 * Each command checks its own permission first. Names are lowercased and escaped before going into
 * SQL, matching how the death listener stores them. The scratch fields are shared by every call
 * and are reset at the start of each command.
 */
package me.anni.LeaderBoards;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class LeaderBoardsCommandExecutor implements CommandExecutor {
	private LeaderBoards plugin;
	
	/**
	 * Reused across calls; each branch zeroes them first so a failed read prints zeros rather than
	 * an earlier player's numbers.
	 */
	public int kills, deaths;
	public double kd;
	public String tempName;
	public int counter = 1;
	ChatColor RED = ChatColor.RED;
	ChatColor WHITE = ChatColor.WHITE;
	
	public LeaderBoardsCommandExecutor(LeaderBoards plugin) {
		this.plugin = plugin;
	}

	// Escapes backslashes and single quotes for use inside a quoted SQL literal
	private static String escape(String value) {
		// For example, the name o'neil becomes o''neil inside the quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	// Whether a query found a row; closes its result set
	private static boolean found(ResultSet rs) {
		// Try-with-resources closes the set on every path. A null result or an SQLException counts
		// as not found, so callers cannot tell an empty result from a query error.
		try (rs) {
			return rs != null && rs.next();
		} catch (SQLException sqlEX) {
			return false;
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("kd")){
 			kills = 0;
 			deaths = 0;
 			kd = 0.0;
 			if(sender.hasPermission("lb.kd")){
 				if(args.length != 0){
 					// Existence is checked with one query and the row is read with a second,
 					// because found has already closed the first result set.
 					if(found(LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(args[0].toLowerCase()) + "'"))) {
 						try{
 							ResultSet rs = LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(args[0].toLowerCase()) + "'");
 							// first() moves to the expected row; columns 2 to 4 hold kills, deaths
 							// and ratio.
 							rs.first();
 							kills = rs.getInt(2);
 							deaths = rs.getInt(3);
 							kd = rs.getDouble(4);
 							if (rs != null) {
 								try {
 									rs.close();
 								} catch (SQLException sqlEX) {
 									plugin.logger.warning(plugin.logPrefix + " Error LBCE Line 45: " + sqlEX.getMessage());
 								}
 								rs = null;
 							}
 						}catch(Exception e){
 							plugin.logger.info(plugin.logPrefix + " Error LBCE line 51: " + e.getMessage());
 						}
 						sender.sendMessage(WHITE + args[0].toLowerCase() + RED + " Kills: " + WHITE + kills + RED + " Deaths: " + WHITE + deaths + RED + " K/D: " + WHITE + kd);
 					}
 					else{sender.sendMessage(WHITE + args[0] + RED + " is not a valid player name.");}
					return true;
				}
 				// With no argument, the sender's own row is read without an existence check. If
 				// there is none, the column reads throw, the error is logged and the zeros set
 				// above are sent.
 				try{
 					ResultSet rs = LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(sender.getName().toLowerCase()) + "'");
 		 			rs.first();
 		 			kills = rs.getInt(2);
 		 			deaths = rs.getInt(3);
 		 			kd = rs.getDouble(4);
 		 			if (rs != null) {
 						try {
 							rs.close();
 						} catch (SQLException sqlEX) {
 							plugin.logger.warning(plugin.logPrefix + " Error LBCE Line 69: " + sqlEX.getMessage());
 						}
 						rs = null;
 					}
 				}catch(Exception e){
 					plugin.logger.info(plugin.logPrefix + " Error LBCE Line 74: " + e.getMessage());
 				}
	 			sender.sendMessage(WHITE + sender.getName() + RED + " Kills: " + WHITE + kills + RED + " Deaths: " + WHITE + deaths + RED + " K/D: " + WHITE + kd);
				return true;
			}
		}
		else if (cmd.getName().equalsIgnoreCase("topKills")){
			kills = 0;
 			deaths = 0;
 			kd = 0.0;
 			if(sender.hasPermission("lb.top")){
 				// An empty table gets the No data found reply instead of a list.
 				if(found(LeaderBoards.db.query("SELECT * FROM kblb"))) {
 					if(args.length != 0) {
 						int i;
 						// A non-numeric count returns false, which lets Bukkit reply with the
 						// command's usage.
 						try{i = Integer.parseInt(args[0]);}catch(NumberFormatException e){return false;}
 						// Only counts 1 to 9 are honoured; 0, negatives and 10 or more fall to the
 						// ten-row branch. For example, 3 prints ranks 1 to 3 and 25 prints ranks 1
 						// to 10.
 						if(i < 10 && i > 0) {
 							ResultSet rs = LeaderBoards.db.query("SELECT * FROM kblb ORDER BY Ratio DESC");
 							try{
 								counter = 1;
 								
 								// The loop still walks every row after the limit and just stops
 								// printing, so counter ends at the smaller of the limit and the
 								// row count, plus one.
 								while(rs.next()) {
 									if(counter <= i){
 										tempName = rs.getString(1);
 										kills = rs.getInt(2);
 										deaths = rs.getInt(3);
 										kd = rs.getDouble(4);
 										sender.sendMessage(RED + Integer.toString(counter) + ". " + WHITE + tempName + RED + " Kills: " + WHITE
 										+ kills + RED + " Deaths: " + WHITE + deaths + RED + " K/D: " + WHITE + kd);
 										counter ++;
 									}
 								}
 								rs.close();
 								return true;
 							}catch(Exception e){
 								// After logging, control falls through to the outer return true,
 								// so the sender keeps only the lines sent before the failure.
 								plugin.logger.info(plugin.logPrefix + " Error LBCE Line 106: " + e.getMessage());
 							}
 						}
 						else {
 							ResultSet rs = LeaderBoards.db.query("SELECT * FROM kblb ORDER BY Ratio DESC");
 							try{
 								counter = 1;
 								
 								while(rs.next()) {
 									if(counter <= 10){
 										tempName = rs.getString(1);
 										kills = rs.getInt(2);
 										deaths = rs.getInt(3);
 										kd = rs.getDouble(4);
 										sender.sendMessage(RED + Integer.toString(counter) + ". " + WHITE + tempName + RED + " Kills: " + WHITE
 										+ kills + RED + " Deaths: " + WHITE + deaths + RED + " K/D: " + WHITE + kd);
 										counter ++;
 									}
 								}
 								rs.close();
 								return true;
 							}catch(Exception e){
 								plugin.logger.info(plugin.logPrefix + " Error LBCE Line 124: " + e.getMessage());
 							}
 						}
 					}
 					else{
 						// No argument gives the same top ten as an out-of-range count.
 						ResultSet rs = LeaderBoards.db.query("SELECT * FROM kblb ORDER BY Ratio DESC");
 						try{
 							counter = 1;
 							
 							while(rs.next()) {
 								if(counter <= 10){
 									tempName = rs.getString(1);
 									kills = rs.getInt(2);
 									deaths = rs.getInt(3);
 									kd = rs.getDouble(4);
 									sender.sendMessage(RED + Integer.toString(counter) + ". " + WHITE + tempName + RED + " Kills: " + WHITE
 									+ kills + RED + " Deaths: " + WHITE + deaths + RED + " K/D: " + WHITE + kd);
 									counter ++;
 								}
 							}
 							rs.close();
 							return true;
 						}catch(Exception e){
 							plugin.logger.info(plugin.logPrefix + " Error LBCE Line 143: " + e.getMessage());
 						}
 					}
 				}
 				else{sender.sendMessage(RED + "No data found.");}
 				return true;
			}
		}
		else if (cmd.getName().equalsIgnoreCase("rankKills")){
			kills = 0;
 			deaths = 0;
 			kd = 0.0;
 			if(sender.hasPermission("lb.rank")){
 				if(found(LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(sender.getName().toLowerCase()) + "'"))) {
 					try{
 						ResultSet rs = LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(sender.getName().toLowerCase()) + "'");
 			 			rs.first();
 			 			kills = rs.getInt(2);
 			 			deaths = rs.getInt(3);
 			 			kd = rs.getDouble(4);
 			 			if (rs != null) {
 							try {
 								rs.close();
 							} catch (SQLException sqlEX) {
 								plugin.logger.warning(plugin.logPrefix + " Error LBCE Line 170: " + sqlEX.getMessage());
 							}
 							rs = null;
 						}
 					}catch(Exception e){
 						plugin.logger.info(plugin.logPrefix + " Error LBCE Line 175: " + e.getMessage());
 					}
		 			sender.sendMessage(WHITE + sender.getName() + RED + " Kills: " + WHITE + kills + RED + " Deaths: " + WHITE + deaths + RED + " K/D: " + WHITE + kd);
 				}
 				else{
 					// A sender with no row gets a zero row inserted so that later lookups find
 					// them. That row is then read back for the message, which shows all zeros.
 					LeaderBoards.db.query("INSERT INTO kblb (PlayerName, Kills, Deaths, Ratio) VALUES ('"+escape(sender.getName().toLowerCase())+"', 0, 0, 0.00)");
 					try{
 						ResultSet rs = LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(sender.getName().toLowerCase()) + "'");
 			 			rs.first();
 			 			kills = rs.getInt(2);
 			 			deaths = rs.getInt(3);
 			 			kd = rs.getDouble(4);
 			 			if (rs != null) {
 							try {
 								rs.close();
 							} catch (SQLException sqlEX) {
 								plugin.logger.warning(plugin.logPrefix + " Error LBCE Line 190: " + sqlEX.getMessage());
 							}
 							rs = null;
 						}
 					}catch(Exception e){
 						plugin.logger.info(plugin.logPrefix + " Error LBCE Line 195: " + e.getMessage());
 					}
		 			sender.sendMessage(WHITE + sender.getName() + RED + " Kills: " + WHITE + kills + RED + " Deaths: " + WHITE + deaths + RED + " K/D: " + WHITE + kd);
 				}
 			}
			// Returns true even when lb.rank is missing, so unlike the other two commands no usage
			// text is shown.
			return true;
		}
		// Reached for an unknown command, or when kd or topKills is denied, so Bukkit shows the
		// usage text.
		return false; 
	}
}
