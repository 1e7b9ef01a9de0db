/*
 * Keeps a list of muted player names, loads it from a data file when the plugin is enabled, and
 * saves it back after each /bmute or /bunmute and again on disable. The list is a public static
 * field, so the chat listener reads the same instance that the command handler changes. Commands
 * are chosen by label. The file holds a Java-serialized object, not YAML text.
 */
package com.norveto.bettermuting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	String version = "1.0";
	
	Logger logger = Bukkit.getLogger();
	
	/**
	 * Entries are upper-cased names. The list can hold duplicates because adding never checks
	 * whether the name is already there.
	 */
	public static List<String> mutedPlayers = new ArrayList<>();
	
	@Override
	public void onEnable() {
		logger.info("BetterMuting v" + version + " enabled!");
		// This is null when the file is missing or cannot be read. In the second case
		// loadPlayerList has also renamed the file to .bak.
		mutedPlayers = (List<String>) loadPlayerList(new File(getDataFolder(), "mutedPlayers.yml"));
		if (mutedPlayers == null) {
			mutedPlayers = new ArrayList<>();
		}
		// A CopyOnWriteArrayList lets asynchronous chat threads call contains while a command adds
		// or removes names on another thread.
		mutedPlayers = new CopyOnWriteArrayList<>(mutedPlayers);
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		File f = this.getDataFolder();
		if (!f.exists()) {
			if (!f.mkdir()) {
				logger.severe("Could not create directory for plugin: BetterMuting!");
			}
		}
	}
	
	public boolean onCommand(CommandSender p, Command cmd, String label, String[] args) {
		if (label.equalsIgnoreCase("bmute")) {
			if (args.length != 0) {
				if (p.hasPermission("bettermuting.mute")) {
					// Upper-casing makes matching case-insensitive: "Steve" is stored as "STEVE"
					// and compared against the chatter's upper-cased name.
					mutedPlayers.add(args[0].toUpperCase());
					savePlayerList(mutedPlayers, new File(this.getDataFolder(), "mutedPlayers.yml"));
					p.sendMessage(ChatColor.GREEN + "You have muted player " + ChatColor.RED + args[0] + ChatColor.GREEN + "!");
				} else {
					p.sendMessage(ChatColor.RED + "It seems you dont have permission for this commmand!");
				}
			} else {
				p.sendMessage(ChatColor.RED + "You didn't clarify any parameters! Proper usage is /bmute (player)");
			}
		} else if (label.equalsIgnoreCase("bunmute")) {
			if (args.length != 0) {
				if (p.hasPermission("bettermuting.mute")) {
					// Removing a singleton collection drops every copy of the name, so one
					// /bunmute undoes several /bmute calls for the same player.
					mutedPlayers.removeAll(Collections.singleton(args[0].toUpperCase()));
					savePlayerList(mutedPlayers, new File(this.getDataFolder(), "mutedPlayers.yml"));
					p.sendMessage(ChatColor.GREEN + "You have unmuted player " + ChatColor.RED + args[0] + ChatColor.GREEN + "!");
				} else {
					p.sendMessage(ChatColor.RED + "It seems you dont have permission for this commmand!");
				}
			} else {
				p.sendMessage(ChatColor.RED + "You didn't clarify any parameters! Proper usage is /bunmute (player)");
			}
		} else if (label.equalsIgnoreCase("bhelp")) {
			if (p.hasPermission("bettermuting.help")) {
				if (args.length > 0) {
					p.sendMessage(ChatColor.RED + "Correct Usage: " + ChatColor.GOLD + "/bhelp");
				} else {
					p.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "BetterMuting Help");
					p.sendMessage(ChatColor.GOLD + "/bmute (player) " + ChatColor.GREEN + "- Mutes a player, while still letting them use commands.");
					p.sendMessage(ChatColor.GOLD + "/bunmute (player) " + ChatColor.GREEN + "- Unmutes a player muted by the '/bmute' command.");
				}
			}
		}
		// Returning true for every label stops the server from printing the command's usage text,
		// even for wrong usage or a denied /bhelp.
		return true;
	}
	
	@Override
	public void onDisable() {
		logger.info("BetterMuting disabled!");
		savePlayerList(mutedPlayers, new File(getDataFolder(), "mutedPlayers.yml"));
	}
	
	public void savePlayerList(Object o, File f) {
        try {
            if (!f.exists()) f.createNewFile();
            // Any exception while writing is printed and swallowed, so a failed save leaves the
            // file's earlier contents or nothing.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
            oos.writeObject(o);
            oos.flush();
            oos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	public Object loadPlayerList(File f) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
            Object result = ois.readObject();
            ois.close();
            return result;
        } catch (Exception ex) {
            if (f.exists()) {
                logger.severe("Could not load " + f + ": " + ex);
                // Moving the unreadable file aside means the next save writes a fresh file and the
                // old contents stay available under the .bak name.
                f.renameTo(new File(f + ".bak"));
            }
            return null;
        }
    }
	
}
