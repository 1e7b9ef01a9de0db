// Stand-in for a Bukkit server.
package org.bukkit.plugin.java;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

	private final List<Listener> listeners = new ArrayList<>();

	private final List<String> operators;

	private final Map<?, ?> commands;

	private final JavaPlugin plugin;

	public StandInServer(File pluginsFolder, List<String> operators) throws Exception {
		this.operators = operators;
		pluginsFolder.mkdirs();
		Map<?, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<?, ?>) description.get("commands");
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		plugin.onEnable();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Ignores the plugin argument, unlike Bukkit, which rejects registration from a plugin
		// that is not enabled.
		listeners.add(listener);
	}

	public void handle(String line) throws Exception {
		String[] parts = line.trim().split(" ", 2);
		if (parts.length < 2) {
			return;
		}
		String name = parts[0];
		Player player = new Player() {

			@Override
			public String getName() {
				return name;
			}

			@Override
			public void sendMessage(String message) {
				System.out.println("[to " + name + "] " + message);
			}

			@Override
			public boolean hasPermission(String permission) {
				// Ignores the permission asked for: a listed operator passes every check, unlike
				// Bukkit, which checks each permission node.
				return operators.contains(name);
			}
		};
		String message = parts[1];
		if (message.startsWith("/")) {
			String[] words = message.substring(1).split(" +");
			if (commands.containsKey(words[0])) {
				// Ignores onCommand's result, whereas Bukkit sends the command's usage text when
				// onCommand returns false.
				plugin.onCommand(player, new Command() {}, words[0], Arrays.copyOfRange(words, 1, words.length));
			} else {
				player.sendMessage("Unknown command.");
			}
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
		if (!event.isCancelled()) {
			System.out.println("<" + player.getName() + "> " + message);
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), Arrays.asList(args));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			server.handle(in.nextLine());
		}
		server.stop();
	}
}
