/*
 * Drives the plugin through StandInServer with input lines of the form "Name text", where a
 * leading slash runs a command and any other text is chat. Each test checks everything printed
 * against the expected replies and chat. Admin is the only operator, so only Admin passes
 * permission checks.
 */
package com.norveto.bettermuting;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.bukkit.plugin.java.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BetterMutingTest {

	static final String MUTED = "] You have been muted! (You can still use commands though!)\n";
	static final String NO_NAME = "] You didn't clarify any parameters! Proper usage is /";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	String run(String... lines) throws Exception {
		if (server == null) {
			// System.out goes into the shared buffer, set again whenever a new server is built;
			// run resets that buffer on every call, so it returns only that call's output.
			System.setOut(new PrintStream(out));
			server = new StandInServer(new File(folder.getRoot(), "plugins"), Arrays.asList("Admin"));
		}
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		// Drops each section sign and the character after it, so "§aHi" becomes "Hi" and colour
		// codes never reach the assertions.
		return out.toString().replaceAll("\u00A7.", "");
	}

	@Test
	public void mutedChatIsCancelledButCommandsRun() throws Exception {
		assertEquals("[to Admin] You have muted player steve!\n[to Steve" + MUTED + "<Alex> hi\n[to Steve" + NO_NAME + "bmute (player)\n",
				run("Admin /bmute steve", "Steve hi", "Alex hi", "Steve /bmute"));
	}

	@Test
	public void muteSurvivesRestartAndUnmuteLiftsEveryCopy() throws Exception {
		run("Admin /bmute Steve", "Admin /bmute STEVE");
		server.stop();
		// With server set to null, the next run builds a new server and plugin instance over the
		// same plugins folder, so the mute expected below has to outlive a restart.
		server = null;
		assertEquals("[to Steve" + MUTED + "[to Admin] You have unmuted player sTeVe!\n<Steve> hi\n",
				run("Steve hi", "Admin /bunmute sTeVe", "Steve hi"));
	}

	@Test
	public void missingPermissionOrNameChangesNothing() throws Exception {
		String denied = "[to Steve] It seems you dont have permission for this commmand!\n";
		assertEquals(denied + "[to Admin] You have muted player Alex!\n" + denied + "[to Admin" + NO_NAME + "bunmute (player)\n<Steve> hi\n[to Alex" + MUTED,
				run("Steve /bmute Steve", "Admin /bmute Alex", "Steve /bunmute Alex", "Admin /bunmute", "Steve hi", "Alex hi"));
	}

	@Test
	public void helpListsCommandsOnlyForPermittedPlayers() throws Exception {
		assertEquals("[to Admin] BetterMuting Help\n"
				+ "[to Admin] /bmute (player) - Mutes a player, while still letting them use commands.\n"
				+ "[to Admin] /bunmute (player) - Unmutes a player muted by the '/bmute' command.\n"
				+ "[to Admin] Correct Usage: /bhelp\n",
				run("Admin /bhelp", "Admin /bhelp now", "Steve /bhelp"));
	}
}
