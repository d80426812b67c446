/*
 * Checks door keys and door bindings: only the leader gets keys, and bound doors let only the
 * right members through, even after a restart.
 */
package net.taldarix.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class DoorTest extends ServerTest {
    @Test void theLeaderAloneGetsKeys() throws IOException {
        wolvesWithBase(500);
        // Bob's request and the unknown name print nothing. Alice gets the main-entrance key in
        // slot 0 and Bob's room key, which names his UUID, in slot 1.
        assertEquals("0 TRIPWIRE_HOOK x1 Ключ разметки Главного Входа\n1 TRIPWIRE_HOOK x1 Ключ комнаты: Bob [" + Bukkit.getOfflinePlayer("Bob").getUniqueId() + "]\n",
                run("Bob /clan key", "Alice /clan key Nobody", "Alice /clan key", "Alice /clan key Bob", "inv Bob", "inv Alice"));
    }

    /** A binding made on one half of a door holds for the other half too. */
    @Test void boundDoorsOpenForTheirMembersAcrossARestart() throws IOException {
        wolvesWithBase(500);
        run("join Carl", "join Eve", "Alice /clan invite Carl", "Alice /clan key", "Alice /clan key Bob", "set 9 64 9 minecraft:oak_door[half=lower]");
        // Alice binds the main door with the key in slot 0, which is held by default. She then
        // binds Bob's room with the key from slot 1.
        assertEquals("[Bob] У вас нет доступа к этой двери!\ncancelled\n[Alice] ✔ Главный вход привязан!\ncancelled\n[Alice] ✔ Дверь успешно закреплена!\ncancelled\n",
                run("click Bob right 1 66 0", "click Alice right 1 66 0", "hold Alice 1", "click Alice right -1 67 0"));
        run("restart", "hold Alice 5");
        // After the restart Alice holds the empty slot 5. Members pass the main door and outsiders
        // don't; only Bob and the leader open his room; the unbound door outside the base is not
        // cancelled even for Eve.
        assertEquals("not cancelled\n[Eve] Это база чужого клана!\ncancelled\nnot cancelled\n[Carl] Это комната другого участника!\ncancelled\nnot cancelled\nnot cancelled\nnot cancelled\n",
                run("click Bob right 1 67 0", "click Eve right 1 66 0", "click Bob right -1 66 0", "click Carl right -1 66 0", "click Carl right 1 67 0", "click Alice right -1 67 0", "click Eve right 9 64 9"));
        run("Alice /clan kick Bob", "Alice /clan invite Bob");
        // Bob loses his room when he is kicked and invited back.
        assertEquals("[Bob] У вас нет доступа к этой двери!\ncancelled\n", run("click Bob right -1 67 0"));
    }
}
