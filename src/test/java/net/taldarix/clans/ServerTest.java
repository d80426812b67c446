package net.taldarix.clans;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts RadXClans in the stand-in server, as the start command does, in a folder of its own. */
abstract class ServerTest {
    /**
     * A fresh folder per test, so no data file carries over.
     */
    @TempDir File dir;
    /**
     * run resets it, so each call returns only its own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeEach void startServer() { server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8)); server.enable(); }
    /** Feeds the lines as the start command reads them and gives back what they printed. */
    String run(String... lines) { out.reset(); for (String line : lines) server.handle(line); return out.toString(StandardCharsets.UTF_8); }
    File dataFile(String name) { return new File(dir, "plugins/RadXClans/" + name); }
    String readData(String name) throws IOException { return Files.readString(dataFile(name).toPath()); }
    /**
     * Overwrites any template; the templates folder must already exist, as enable creates it.
     */
    void template(String name, String yaml) throws IOException { Files.writeString(dataFile("templates/" + name + ".yml").toPath(), yaml); }
    /**
     * Alice leads Wolves with Bob, and its base stands above her at 0 64 0: stone at 0 66 0, doors at 1 66 0 and 1 67 0 and at
     * -1 66 0 and -1 67 0, a chest at 2 66 0 and a carpet at 0 67 0.
     */
    String wolvesWithBase(int hp) throws IOException {
        template("clan_2", "hp: " + hp + "\nblocks:\n- 0;1;0;minecraft:stone\n- 1;1;0;minecraft:oak_door[half=lower]\n- 1;2;0;minecraft:oak_door[half=upper]\n- 2;1;0;minecraft:chest\n- 0;2;0;minecraft:white_carpet\n"
                + "- -1;1;0;minecraft:oak_door[half=lower]\n- -1;2;0;minecraft:oak_door[half=upper]\n");
        // The output is returned so callers can check the deploy; join puts Alice at 0 64 0.
        return run("join Alice", "join Bob", "Alice /clan create Wolves", "Alice /clan invite Bob", "Alice /clan base");
    }
}
