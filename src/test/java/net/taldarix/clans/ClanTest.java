/*
 * Checks the clan commands through the test server: help, create, invite, kick, leave, disband and
 * the clan chat, and that clans come back after a restart. Each test compares the exact chat lines
 * its actions print, so a change in wording or in the order of messages fails it.
 */
package net.taldarix.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.Test;

class ClanTest extends ServerTest {
    @Test void helpHasTheAdminPartForAdminsAndTheConsole() {
        // The admin menu shows for a player with radx.clans.admin and for the console, which the
        // test server grants every permission.
        assertTrue(run("join Admin radx.clans.admin", "Admin /clan").contains("[Admin] --- Меню Администратора ---\n[Admin] /clan save <clan_2..6> [HP]"));
        assertTrue(run("console /clan").contains("[console] --- Меню Администратора ---"));
    }

    @Test void createRefusesNoNameAMemberATakenNameAndADot() {
        // Alice's second create is refused because she already leads Wolves. Bob is refused the
        // taken name and any name that contains a dot.
        assertEquals("""
                [Alice] Укажите название клана!
                [Alice] Клан Wolves успешно создан! Соберите команду, чтобы поставить базу.
                [Alice] Вы уже состоите в клане!
                [Bob] Это имя клана уже занято!
                [Bob] Название клана не может содержать точку!
                """, run("join Alice", "join Bob", "Alice /clan create", "Alice /clan create Wolves", "Alice /clan create Cats", "Bob /clan create Wolves", "Bob /clan create A.B"));
    }

    @Test void inviteTakesOnlinePlayersInNoClanUpToSix() {
        run("join Alice", "join Bob", "join Carl", "Alice /clan create Wolves", "Carl /clan create Cats");
        // An invite takes effect at once: Bob joins without accepting, and the new member is told
        // before the leader. Non-leaders, offline names and players who already belong to a clan
        // are refused.
        assertEquals("""
                [Bob] Вы не лидер!
                [Alice] Игрок не в сети.
                [Alice] Игрок уже в клане!
                [Bob] Вы приняты в клан Wolves
                [Alice] Игрок Bob добавлен в клан.
                """, run("Bob /clan invite Carl", "Alice /clan invite Zed", "Alice /clan invite Carl", "Alice /clan invite Bob"));
        // These four invites bring Wolves to six members, counting Alice and Bob.
        run("join P3", "join P4", "join P5", "join P6", "Alice /clan invite P3", "Alice /clan invite P4", "Alice /clan invite P5", "Alice /clan invite P6");
        assertEquals("[Alice] В клане максимум может быть 6 человек!\n", run("join P7", "Alice /clan invite P7"));
    }

    @Test void kickReachesOnlineAndGoneMembersAndOnlyMembersLeave() {
        run("join Alice", "join Bob", "join Carl", "Alice /clan create Wolves", "Alice /clan invite Bob", "Alice /clan invite Carl", "quit Carl");
        // Carl is offline when he is kicked, so only Alice is told, and once he rejoins he is out
        // of the clan. Bob is online and hears of his kick before Alice's confirmation. The leader
        // can neither kick herself nor leave.
        assertEquals("""
                [Bob] Вы не лидер!
                [Alice] Нельзя выгнать себя!
                [Alice] Игрок исключен.
                [Carl] Вы не состоите в клане!
                [Bob] Вы были исключены из клана.
                [Alice] Игрок исключен.
                [Alice] Лидер не может просто выйти!
                """, run("Bob /clan kick Carl", "Alice /clan kick Alice", "Alice /clan kick Carl", "join Carl", "Carl /c hi", "Alice /clan kick Bob", "Alice /clan leave"));
        run("Alice /clan invite Carl");
        // An ordinary member can leave, and after that the clan chat is closed to him.
        assertEquals("[Carl] Вы покинули клан.\n[Carl] Вы не состоите в клане!\n", run("Carl /clan leave", "Carl /c hi"));
    }

    @Test void disbandTellsTheMembersAndDropsTheClanFromClansYml() throws IOException {
        // The restart disables and then enables the plug-in, so clans.yml must hold the clan by
        // then.
        run("join Alice", "join Bob", "Alice /clan create Wolves", "Alice /clan invite Bob", "restart");
        assertTrue(readData("clans.yml").contains("Wolves"));
        // delete reaches the same command as disband. Online members are told before the leader's
        // confirmation.
        assertEquals("[Bob] Только лидер может распустить клан!\n[Bob] Лидер распустил клан.\n[Alice] Клан успешно удален.\n", run("Bob /clan delete", "Alice /clan disband"));
        assertFalse(readData("clans.yml").contains("Wolves"));
        // The name is free again once the clan is gone.
        assertEquals("[Bob] Клан Wolves успешно создан! Соберите команду, чтобы поставить базу.\n", run("Bob /clan create Wolves"));
    }

    @Test void clanChatReachesTheOnlineMembersOnly() {
        run("join Alice", "join Bob", "join Carl", "join Eve", "Alice /clan create Wolves", "Alice /clan invite Bob", "Alice /clan invite Carl", "quit Carl");
        String chat = run("Bob /c hello all");
        // The sender gets the message too, while Carl is offline and Eve is not a member, so
        // exactly two lines appear.
        assertTrue(chat.contains("[Alice] [Клан] Bob: hello all\n") && chat.contains("[Bob] [Клан] Bob: hello all\n") && chat.lines().count() == 2, chat);
        // /cc is another name for /c, and with no text it shows the usage.
        assertEquals("[Bob] Использование: /c [сообщение]\n[Eve] Вы не состоите в клане!\n", run("Bob /cc", "Eve /cc hi"));
    }

    @Test void clansAndTheirBaseBlocksComeBackAfterARestart() throws IOException {
        wolvesWithBase(500);
        // Chat still works after the restart, which shows that membership was reloaded.
        String chat = run("restart", "Bob /c back");
        assertTrue(chat.contains("[Alice] [Клан] Bob: back\n"), chat);
        // The chest at 2 66 0 is still protected, while 3 66 0 beside the base can be broken.
        assertEquals("cancelled\nbroken\n", run("break Bob 2 66 0", "break Bob 3 66 0"));
        assertEquals("[Alice] База уже установлена!\n", run("Alice /clan base"));
    }
}
