/*
 * Updates kblb totals when a player kills another player: the victim's deaths and the killer's
 * kills each rise by one, and both ratios are recomputed. A death counts only when the last damage
 * cause is an entity-damage event whose damager is a player. The victim is written before the
 * killer, each in its own try block, so a failure on one still lets the other proceed.
 */
package me.anni.LeaderBoards;

import java.sql.ResultSet;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityListener;

public class LeaderBoardsPlayerListener extends EntityListener {
	private LeaderBoards plugin; 

	/**
	 * Scratch values reused by both updates within one event.
	 */
	public int prevDeaths,prevKills;
	
	public double calcKD;
	
	public LeaderBoardsPlayerListener(LeaderBoards plugin) {
		this.plugin = plugin;
	}

	// Escapes backslashes and single quotes for use inside a quoted SQL literal
	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public void onEntityDeath(EntityDeathEvent event) {
		Entity entity = event.getEntity();
		if(entity instanceof Player) {
			if(event.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
				EntityDamageByEntityEvent entityDamageByEntityEvent = (EntityDamageByEntityEvent) event.getEntity().getLastDamageCause();		
				if(entityDamageByEntityEvent.getDamager() instanceof Player) {
					Player killer = (Player) entityDamageByEntityEvent.getDamager();
					Player deadman = (Player) entity;
					
					try {
						ResultSet rsdeath = LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(deadman.getName().toLowerCase()) + "'");
						if(rsdeath.next()) {
							prevKills = rsdeath.getInt(2);
							prevDeaths = rsdeath.getInt(3);
							prevDeaths++;
							// A victim with no kills keeps ratio 0. Otherwise the ratio is kills
							// over the new death count; for example, 6 kills and 2 deaths becomes
							// 3 deaths with ratio 2.0.
							if(prevKills==0){calcKD=0.0;}
							else{calcKD=(double) prevKills/prevDeaths;}
							LeaderBoards.db.query("UPDATE kblb SET Deaths='" + prevDeaths + "', Ratio='" + calcKD + "' WHERE PlayerName ='" + escape(deadman.getName().toLowerCase()) + "'");
						}
						
						else {
							// An unknown victim starts with no kills and one death. The positional
							// insert relies on the column order name, kills, deaths, ratio.
							LeaderBoards.db.query("INSERT INTO kblb VALUES ('" + escape(deadman.getName().toLowerCase())+ "',0,1,0.0)");
						}
						rsdeath.close();
					}catch(Exception e){plugin.logger.warning(plugin.logPrefix + " Error LBPL Line 47: " + e.getMessage());}
				
					try {
						ResultSet rskill = LeaderBoards.db.query("SELECT * FROM kblb WHERE PlayerName='" + escape(killer.getName().toLowerCase()) + "'");
						if(rskill.next()) {
							prevKills = rskill.getInt(2);
							prevDeaths = rskill.getInt(3);
							prevKills++;
							// With no deaths the ratio is the kill count itself, which avoids
							// dividing by zero; for example, 4 kills and 0 deaths becomes 5 kills
							// with ratio 5.0.
							if(prevDeaths==0){calcKD=prevKills;}
							else{calcKD=(double) prevKills/prevDeaths;}
							LeaderBoards.db.query("UPDATE kblb SET Kills='" + prevKills + "', Ratio='" + calcKD + "' WHERE PlayerName ='" + escape(killer.getName().toLowerCase()) + "'");
						}
						else{
							// An unknown killer starts with one kill, no deaths and ratio 1.0,
							// following the same no-deaths rule.
							LeaderBoards.db.query("INSERT INTO kblb VALUES ('" + escape(killer.getName().toLowerCase())+ "',1,0,1.0)");
						}
						rskill.close();
					}catch(Exception e){plugin.logger.warning(plugin.logPrefix + " Error LBPL Line 65: " + e.getMessage());}
				}
			}
		}
	}

}
