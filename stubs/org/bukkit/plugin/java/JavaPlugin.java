// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): a plug-in with its data folder, config.yml, commands and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private YamlConfiguration config;

    /** The stand-in server calls this once, before onEnable, as the server's plug-in loader does. */
    public final void init(Server server, String name, File dataFolder, Logger logger) { this.server = server; this.name = name; this.dataFolder = dataFolder; this.logger = logger; }
    @Override public String getName() { return name; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public Command getCommand(String name) { return server.getCommand(name); }
    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) { Files.copy(in, file.toPath()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    /**
     * No defaults from the jar's config.yml here, unlike Bukkit, so missing keys read as absent.
     */
    public YamlConfiguration getConfig() { if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); return config; }
}
