/*
 * Checks the base commands through the test server: saving a selection as a template, previewing
 * it, choosing which template /clan base uses, deploying it past obstacles, repairing it, and
 * packing or disbanding it. Each test feeds action lines to run and compares the printed chat,
 * block states and inventories with expected text, or reads the files written under the plug-in's
 * data folder. wolvesWithBase writes clan_2.yml and deploys it for Alice's two-member clan, so the
 * blocks from 0 66 0 to 2 66 0 belong to that base.
 */
package net.taldarix.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.Test;

class BaseTest extends ServerTest {
    @Test void saveWritesTheSelectionAroundTheAdminWithoutAir() throws IOException {
        // Without a WorldEdit selection the save is refused before anything is written. The admin
        // permission comes from the join line.
        assertEquals("[Admin] Выделите регион!\n", run("join Admin radx.clans.admin", "Admin /clan save clan_2 500"));
        // The corners are given high first, and the region takes the minimum and maximum on each
        // axis, so it spans x 10 to 12 and y 64 to 65: six cells, four of them not air.
        run("set 10 64 10 minecraft:stone", "set 11 64 10 minecraft:oak_door[half=lower]", "set 11 65 10 minecraft:oak_door[half=upper]", "set 12 64 10 minecraft:poppy",
                "tp Admin 10 63 10", "select Admin 12 65 10 10 64 10", "Admin /clan save CLAN_2 500", "Admin /clan saveobj");
        // Offsets are taken from the admin standing at 10 63 10, so the stone at 10 64 10 becomes
        // 0;1;0 and the poppy at 12 64 10 becomes 2;1;0. The two air cells at y 65 are left out,
        // and CLAN_2 is stored as clan_2.yml.
        String blocks = "blocks:\n- 0;1;0;minecraft:stone\n- 1;1;0;minecraft:oak_door[half=lower]\n- 1;2;0;minecraft:oak_door[half=upper]\n- 2;1;0;minecraft:poppy\n";
        assertEquals("hp: 500\n" + blocks, readData("templates/clan_2.yml"));
        // saveobj writes the same block list for the drill template, with no hp line.
        assertEquals(blocks, readData("templates/raid_object.yml"));
    }

    @Test void previewFillsTheAirCellsFor300Ticks() throws IOException {
        wolvesWithBase(500);
        // Only the admin is told that the template is unknown; Alice's preview prints nothing.
        assertEquals("[Admin] Шаблон не найден!\n", run("join Admin radx.clans.admin", "tp Admin 0 70 0", "Admin /clan preview clan_9", "Alice /clan preview clan_2"));
        // The dirt sits where the template's lower door would go, one cell right of the stone.
        run("set 1 72 0 minecraft:dirt", "Admin /clan preview clan_2", "tick 299");
        // Only air cells are filled: the stone appears at 0 72 0, and the dirt at 1 72 0 stays.
        assertEquals("minecraft:stone\nminecraft:dirt\n", run("block 0 72 0", "block 1 72 0"));
        // On the 300th tick the preview clears what it placed and leaves the dirt and the real
        // base's upper door at 1 67 0.
        assertEquals("[Admin] Демонстрация модели завершена, блоки очищены.\nminecraft:air\nminecraft:dirt\nminecraft:oak_door[half=upper]\n", run("tick 1", "block 0 72 0", "block 1 72 0", "block 1 67 0"));
    }

    @Test void baseModelFollowsTheMembersAndThePermissions() {
        run("join Alice", "join Bob", "Alice /clan create Wolves");
        assertEquals("[Alice] Для установки базы в клане должно быть минимум 2 игрока!\n", run("Alice /clan base"));
        run("Alice /clan invite Bob");
        // The leader passes every check and fails only on the missing clan_2.yml, which shows that
        // a two-member clan asks for clan_2.
        assertEquals("[Bob] Только лидер ставит базу!\n[Alice] Критическая ошибка: Чертеж clan_2.yml отсутствует!\n", run("Bob /clan base", "Alice /clan base"));
        run("join Lead radx.clans.base.5 radx.clans.base.6", "Lead /clan create Lions", "join P2", "join P3", "join P4", "join P5",
                "Lead /clan invite P2", "Lead /clan invite P3", "Lead /clan invite P4", "Lead /clan invite P5");
        // With both permissions, a bare /clan base only offers the choice. The values 4 and x are
        // rejected, and 6 goes on to look for clan_6.yml.
        assertEquals("""
                [Lead] У вас есть доступ к базам 5 и 6 уровня. Выберите, какую поставить:
                [Lead] /clan base 5 или /clan base 6
                [Lead] Неверный выбор. Доступно только 5 или 6.
                [Lead] Введите число 5 или 6.
                [Lead] Критическая ошибка: Чертеж clan_6.yml отсутствует!
                """, run("Lead /clan base", "Lead /clan base 4", "Lead /clan base x", "Lead /clan base 6"));
        // Rejoining replaces the permissions, so with base.5 alone a request for 6 falls back to
        // clan_5.yml.
        assertEquals("[Lead] Критическая ошибка: Чертеж clan_5.yml отсутствует!\n", run("quit Lead", "join Lead radx.clans.base.5", "Lead /clan base 6"));
        assertEquals("[Lead] У вас более 5 игроков, но нет прав на базы 5-6 уровня. Автоматически выбрана база 4 уровня.\n[Lead] Критическая ошибка: Чертеж clan_4.yml отсутствует!\n",
                run("quit Lead", "join Lead", "Lead /clan base"));
    }

    @Test void deployStopsAtAnObstacleAndElsePlacesTheTemplate() throws IOException {
        run("set 2 66 0 minecraft:dirt", "set 0 66 0 minecraft:poppy");
        // Dirt in the chest's cell stops the deploy and is named. The poppy in the stone's cell is
        // not reported.
        assertTrue(wolvesWithBase(500).endsWith("[Alice] Мало места для этой модели! Препятствие: DIRT\n"));
        assertEquals("minecraft:poppy\n", run("block 0 66 0"));
        // Snow does not block the deploy, and both the poppy and the snow are replaced.
        assertEquals("[Alice] Ваша база (clan_2) успешно развернута! Прочность: 500/500 HP.\nminecraft:stone\nminecraft:chest\n", run("set 2 66 0 minecraft:snow", "Alice /clan base", "block 0 66 0", "block 2 66 0"));
        // Bob, a member, still cannot break a base block, while the block at 0 64 0 below the base
        // is not protected.
        assertEquals("cancelled\nbroken\nminecraft:stone\n", run("break Bob 0 66 0", "break Bob 0 64 0", "block 0 66 0"));
    }

    @Test void repairTakesADiamondFor100HpOfADamagedBase() throws IOException {
        wolvesWithBase(500);
        assertEquals("[Alice] База полностью цела! Ремонт не требуется.\n", run("Alice /clan repair"));
        run("Alice /clan pack");
        assertEquals("[Alice] Ваша база не установлена!\n", run("Alice /clan repair"));
        // The maximum is raised to 1000, which shows that re-deploying keeps the packed 500 hp
        // rather than taking the template's.
        template("clan_2", "hp: 1000\nblocks:\n- 0;1;0;minecraft:stone\n");
        // With two diamonds, one repair spends one of them and adds 100 hp, from 500 to 600, which
        // leaves one diamond in slot 0.
        assertEquals("""
                [Alice] Ваша база (clan_2) успешно развернута! Прочность: 500/1000 HP.
                [Alice] Для починки базы (100 HP) нужен 1 Алмаз!
                [Alice] ✔ База успешно отремонтирована на 100 HP! Текущее состояние: 600/1000 HP.
                0 DIAMOND x1
                """, run("Alice /clan base", "Alice /clan repair", "give Alice diamond 2", "Alice /clan repair", "inv Alice"));
    }

    @Test void packAndDisbandClearTheBaseAndPackKeepsItsHp() throws IOException {
        wolvesWithBase(500);
        // A second pack finds no base, and the stone, the upper door and the carpet are gone.
        assertEquals("""
                [Bob] Только лидер может свернуть базу!
                [Alice] База успешно упакована. Текущая прочность (500 HP) сохранена.
                [Alice] Ваша база еще не установлена в мире!
                minecraft:air
                minecraft:air
                minecraft:air
                """, run("Bob /clan pack", "Alice /clan pack", "Alice /clan pack", "block 0 66 0", "block 1 67 0", "block 0 67 0"));
        assertFalse(readData("clans.yml").contains("baseCenter"));
        // Disbanding packs a standing base first, so the chest at 2 66 0 is cleared too.
        assertEquals("[Alice] Ваша база (clan_2) успешно развернута! Прочность: 500/500 HP.\n[Alice] База клана автоматически демонтирована.\n[Bob] Лидер распустил клан.\n[Alice] Клан успешно удален.\nminecraft:air\n",
                run("Alice /clan base", "Alice /clan disband", "block 2 66 0"));
    }
}
