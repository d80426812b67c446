/*
 * Checks that enabling the plug-in creates config.yml and the templates folder, and that a plain
 * player sees only the player help and is kept out of clan chat.
 */
package net.taldarix.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test void startsInTheServerAndTakesItsCommands() {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("templates").isDirectory());
        String help = run("join Alice", "Alice /clan");
        assertTrue(help.startsWith("[Alice] === Система Кланов RADX ===\n[Alice] /clan create <имя> - Создать свой клан\n"), help);
        assertFalse(help.contains("Меню Администратора"));
        assertEquals("[Alice] Вы не состоите в клане!\n".repeat(2), run("Alice /cc hi", "Alice /c hi"));
    }
}
