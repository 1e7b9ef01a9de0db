/*
 * Cancels chat messages from players whose upper-cased name is in the muted list and tells them
 * so. Commands are not chat events, so muted players can still run them.
 */
package com.norveto.bettermuting;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerListener implements Listener {
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player pl = e.getPlayer();
		if (Main.mutedPlayers.contains(pl.getName().toUpperCase())) {
			pl.sendMessage(ChatColor.RED + "You have been muted! (You can still use commands though!)");
			e.setCancelled(true);
		}
	}

}
