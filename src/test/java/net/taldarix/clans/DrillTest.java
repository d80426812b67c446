/*
 * Checks the siege drill: giving it, placing it beside a base, the damage it does over time,
 * removing it, and its removal when the plug-in is disabled. The clan placeholder is checked here
 * too. The drill template is two stacked obsidian cells, so a click on 3 65 0 fills 3 67 0 and 3
 * 68 0. The tests show a hit every 100 ticks that takes 50 from the base's hp and 50 from the
 * drill's pool.
 */
package net.taldarix.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.Test;

class DrillTest extends ServerTest {
    /**
     * Holds the item's name and lore as inv prints them, up to the pool figure.
     */
    private static final String LORE = " Осадный бур [Установите впритык к базе., Ресурс: ";
    private static final String DRILL = "blocks:\n- 0;1;0;minecraft:obsidian\n- 0;2;0;minecraft:obsidian\n";
    /**
     * Holds the start of the refusal to pack a base that was raided recently; the remaining wait
     * follows it.
     */
    private static final String COOLDOWN = "[Alice] ❌ Базу нельзя свернуть сразу после рейда! Подождите еще ";

    /** Wolves' base with 500 hp or the given hp, and Eve's drill of the given pool standing at 3 67 0 and 3 68 0, beside its chest. */
    private String drillAgainstWolves(int baseHp, int pool) throws IOException {
        wolvesWithBase(baseHp);
        // The template must be written before the click, because a missing raid_object.yml refuses
        // the placement.
        template("raid_object", DRILL);
        return run("join Eve", "console /clan giveraiditem Eve " + pool, "click Eve right 3 65 0");
    }

    @Test void giveRaidItemGivesTheNamedDrillWithItsPool() {
        // Eve lacks the permission. A non-number such as many gives a pool of 300, and the console
        // can give a drill as well.
        assertEquals("[console] Использование: /clan giveraiditem <ник> [HP]\n[console] Игрок оффлайн.\n[Eve] У вас нет прав!\n"
                + "[Admin] Осадный бур выдан игроку Eve (Запас урона: 300)\n[console] Осадный бур выдан игроку Eve (Запас урона: 120)\n"
                + "0 NETHERITE_SCRAP x1" + LORE + "300 ед.]\n1 NETHERITE_SCRAP x1" + LORE + "120 ед.]\n",
                run("join Admin radx.clans.admin", "join Eve", "console /clan giveraiditem", "console /clan giveraiditem Nobody", "Eve /clan giveraiditem Eve",
                        "Admin /clan giveraiditem Eve many", "console /clan giveraiditem Eve 120", "inv Eve"));
    }

    @Test void aDrillGoesUpOnlyBesideABase() throws IOException {
        wolvesWithBase(500);
        run("join Eve", "console /clan giveraiditem Eve 100", "console /clan giveraiditem Eve 100");
        assertEquals("[Eve] Шаблон raid_object.yml не найден!\ncancelled\n", run("click Eve right 3 65 0"));
        template("raid_object", DRILL);
        // 10 65 10 is not beside the base. A click on 0 64 0 would need 0 66 0 and 0 67 0, which
        // the base's stone and carpet hold. Only the placed drill is used up out of the two given,
        // and Eve cannot break it.
        assertEquals("[Eve] Ставьте впритык!\ncancelled\n[Eve] Нет места!\ncancelled\n[Eve] Бур запущен против Wolves\ncancelled\n"
                + "minecraft:obsidian\ncancelled\n0 NETHERITE_SCRAP x1" + LORE + "100 ед.]\n",
                run("click Eve right 10 65 10", "click Eve right 0 64 0", "click Eve right 3 65 0", "block 3 68 0", "break Eve 3 67 0", "inv Eve"));
    }

    @Test void aDrillFromTheOffHandIsTakenFromThatHand() throws IOException {
        wolvesWithBase(500);
        template("raid_object", DRILL);
        run("join Eve", "console /clan giveraiditem Eve 100", "swap Eve", "give Eve diamond 5");
        // The main hand holds the diamonds, so the click goes on to the off hand. That hand places
        // the drill and is emptied, so inv prints no off line.
        assertEquals("[Eve] Бур запущен против Wolves\ncancelled\n0 DIAMOND x5\n", run("click Eve right 3 65 0", "inv Eve"));
    }

    @Test void theRaidWearsTheBaseDownAndPacksItAt0Hp() throws IOException {
        drillAgainstWolves(150, 300);
        // Packing is refused while the drill runs. Nothing happens until tick 100.
        assertEquals("[Alice] ❌ КРИТИЧЕСКАЯ ОШИБКА: Ваша база находится под осадой! Вы не можете свернуть её, пока работает бур.\n", run("Alice /clan pack", "tick 99"));
        String hit = run("tick 1");
        assertTrue(hit.startsWith("[Eve] ⚔ [Бур] HP Базы: 100/150 HP\n") && hit.contains("[Alice] ⚠ Базу рейдит бур! Осталось: 100 HP!\n") && hit.contains("[Bob] ⚠ Базу рейдит бур! Осталось: 100 HP!\n"), hit);
        // Two more hits bring the base from 100 to 0 hp by tick 300, and the base is packed with
        // the drill removed along with it.
        assertTrue(run("tick 200", "block 0 66 0", "block 3 67 0").endsWith("Осталось: 0 HP!\nminecraft:air\nminecraft:air\n"));
        assertTrue(readData("clans.yml").contains("hp: 100\n"));
        // The stored hp and the re-deployed base both read 100, and the raid cooldown still
        // refuses packing.
        assertTrue(run("Alice /clan base", "Alice /clan pack").startsWith("[Alice] Ваша база (clan_2) успешно развернута! Прочность: 100/150 HP.\n" + COOLDOWN));
    }

    @Test void aSpentDrillRemovesItselfAndTheBaseStands() throws IOException {
        drillAgainstWolves(500, 100);
        // Hits at ticks 100 and 200 spend the whole pool of 100, so the drill goes while the base
        // stands.
        run("tick 200");
        assertEquals("minecraft:air\nminecraft:stone\n", run("block 3 67 0", "block 0 66 0"));
        assertTrue(run("Alice /clan pack", "tick 100").startsWith(COOLDOWN));
    }

    @Test void onlyThePlacerTakesTheDrillDownWithWhatIsLeftOfItsPool() throws IOException {
        drillAgainstWolves(500, 300);
        run("tick 100");
        assertEquals("cancelled\nminecraft:obsidian\n", run("click Bob left 3 68 0", "block 3 68 0"));
        // After one hit, Eve's left click gives back the drill holding 300 minus 50.
        assertEquals("[Eve] Бур снят. Оставшийся заряд сохранен.\ncancelled\nminecraft:air\n0 NETHERITE_SCRAP x1" + LORE + "250 ед.]\n",
                run("click Eve left 3 68 0", "block 3 67 0", "inv Eve"));
        // Taking the drill down does not lift the cooldown.
        assertTrue(run("Alice /clan pack", "tick 100").startsWith(COOLDOWN));
    }

    @Test void disablingThePluginRemovesTheDrills() throws IOException {
        drillAgainstWolves(500, 300);
        // The drill is gone after the restart, and the output printed before the block check ends
        // with a line from enabling.
        assertTrue(run("restart", "tick 100", "block 3 67 0").endsWith("успешно зарегистрировано!\nminecraft:air\n"));
    }

    @Test void clanPlaceholderNamesThePlayersClan() {
        run("join Alice", "join Eve", "Alice /clan create Wolves");
        // A player in no clan gets an empty value, not the raw placeholder.
        assertEquals("clan: Wolves\nclan: \n", run("placeholder Alice clan: %radxclans_clan%", "placeholder Eve clan: %radxclans_clan%"));
    }
}
