package net.taldarix.clans;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts RadXClans in the stand-in server, as the start command does, in a folder of its own. */
abstract class ServerTest {
    @TempDir File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeEach void startServer() { server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8)); server.enable(); }
    /** Feeds the lines as the start command reads them and gives back what they printed. */
    String run(String... lines) { out.reset(); for (String line : lines) server.handle(line); return out.toString(StandardCharsets.UTF_8); }
    File dataFile(String name) { return new File(dir, "plugins/RadXClans/" + name); }
}
