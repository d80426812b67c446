// Stand-in for the Bukkit API (the Minecraft server is a host program this machine lacks): chat colour codes.
package org.bukkit;

public enum ChatColor {
    /**
     * Nine colours only; Bukkit also has BLACK, BOLD, RESET and more.
     */
    DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;
    ChatColor(char code) { this.code = code; }
    @Override public String toString() { return COLOR_CHAR + String.valueOf(code); }
    public static String translateAlternateColorCodes(char altColorChar, String text) { return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orx])", String.valueOf(COLOR_CHAR)); }
    public static String stripColor(String text) { return text.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-orx]", ""); }
}
