/*
 * Runs a clan system on a Bukkit server. Players form clans of up to six through /clan, deploy a
 * base built from a block template, and other players attack that base with a placed siege drill
 * that drains the clan's HP on a timer. Clans, members and base block positions live in in-memory
 * maps that every handler reads. clans.yml is written from those maps on disable, on pack, on
 * delete and on raid loss, and is read back on enable. Templates are YAML lists of relative block
 * offsets captured from a WorldEdit selection and replayed by deploy, preview and drill placement.
 * Event handlers protect base and drill blocks from breaking, and they gate base doors by
 * membership and by per-member room keys.
 */
package net.taldarix.clans;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.session.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Acts as the plugin, the listener and the command executor at once. onEnable registers this one
 * instance for events and for both commands.
 */
public class RadXClans extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Holds one clan's state. The constructor adds the leader to members, so the member count
     * includes the leader. hp and maxHp stay with the clan while its base is packed. baseBlocks
     * lists every world position the deployed base occupies.
     */
    public static class Clan {
        String name; UUID leader;
        Set<UUID> members = new HashSet<>();
        Set<UUID> mutedMembers = new HashSet<>(); // База для мута в чате
        int hp, maxHp;
        /**
         * Null while the clan has no base in the world. Deploy, repair, pack and the drill timer
         * all test this field to learn whether a base is standing.
         */
        Location baseCenter = null;
        List<Location> baseBlocks = new ArrayList<>();
        /**
         * Lower-half location of the door that every member may open. The leader sets it with the
         * main-entrance key.
         */
        Location mainDoor = null;
        /**
         * Maps a door's lower-half location to the one member, besides the leader, who may open
         * it.
         */
        Map<Location, UUID> assignedDoors = new HashMap<>();
        Clan(String name, UUID leader) { this.name = name; this.leader = leader; members.add(leader); }
    }

    /**
     * One placed siege drill. It holds the drill's anchor, who placed it, how much damage it may
     * still deal, which clan it hits, the block positions it occupies and the repeating task that
     * applies the damage.
     */
    public static class ActiveRaidObject {
        Location center;
        UUID placerUUID;
        /**
         * Falls by the configured damage on each timer run. At zero or below the drill removes
         * itself. When the drill is picked up, whatever remains is written into the new item.
         */
        int remainingDamagePool;
        String targetClanName;
        List<Location> blocks = new ArrayList<>();
        BukkitTask attackTask;
    }

    /**
     * Keyed by the exact, case-sensitive clan name typed at creation. saveClansData writes
     * clans.yml from this map.
     */
    private final Map<String, Clan> clans = new HashMap<>();
    /**
     * Reverse index from member UUID to clan name. Create, invite, kick, leave and delete update
     * it together with Clan.members. A player missing from this map counts as having no clan.
     */
    private final Map<UUID, String> playerClanMap = new HashMap<>();
    /**
     * Maps every occupied base position of every clan to its clan name. It is used to protect
     * blocks, to find drill targets and to gate doors. Keys are block-aligned locations, so a
     * lookup with a block's own location matches them.
     */
    private final Map<Location, String> globalBaseBlocks = new HashMap<>();
    /**
     * Drills keyed by their anchor location. They exist only in memory, and onDisable clears them
     * all from the world.
     */
    private final Map<Location, ActiveRaidObject> activeRaidObjects = new HashMap<>();
    /**
     * Maps each drill block to its drill's anchor. A click or a break on any drill block can then
     * find the drill in activeRaidObjects.
     */
    private final Map<Location, Location> raidBlocksToCenter = new HashMap<>();
    /**
     * Maps a clan name to the epoch millisecond before which its leader may not pack. The value is
     * now plus 600000 ms, ten minutes, set when a drill wins, runs dry or is taken down.
     */
    private final Map<String, Long> packCooldowns = new HashMap<>();

    private File clansFile;
    private YamlConfiguration clansConfig;
    /**
     * Block types a template may be placed over: the air variants plus grass, ferns, flowers and
     * snow. Deploy and drill placement refuse if any target cell holds anything else.
     */
    private final Set<Material> bypassMaterials = EnumSet.of(Material.AIR, Material.CAVE_AIR, Material.VOID_AIR, Material.SHORT_GRASS, Material.TALL_GRASS, Material.FERN, Material.LARGE_FERN, Material.DANDELION, Material.POPPY, Material.BLUE_ORCHID, Material.ALLIUM, Material.AZURE_BLUET, Material.RED_TULIP, Material.ORANGE_TULIP, Material.WHITE_TULIP, Material.PINK_TULIP, Material.OXEYE_DAISY, Material.CORNFLOWER, Material.LILY_OF_THE_VALLEY, Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY, Material.SNOW);

    /**
     * clans.yml is loaded before loadClansData reads it, so that order must stay. The templates
     * folder is created so admins can save into it. The placeholder expansion registers only when
     * PlaceholderAPI is present.
     */
    @Override
    public void onEnable() {
        saveDefaultConfig();
        File templatesDir = new File(getDataFolder(), "templates");
        if (!templatesDir.exists()) templatesDir.mkdirs();
        clansFile = new File(getDataFolder(), "clans.yml");
        clansConfig = YamlConfiguration.loadConfiguration(clansFile);
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("clan").setExecutor(this);
        getCommand("cc").setExecutor(this);
        loadClansData();
        getLogger().info("RadXClans успешно запущен!");
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new RadXClansExpansion().register();
            getLogger().info("PlaceholderAPI expansion успешно зарегистрировано!");
        }
    }

    /**
     * Iterates over a copy because removeRaidObjectBlocks removes each drill from
     * activeRaidObjects. Drills are not saved, so their blocks are cleared from the world before
     * clan data is written.
     */
    @Override
    public void onDisable() {
        for (ActiveRaidObject obj : new ArrayList<>(activeRaidObjects.values())) removeRaidObjectBlocks(obj);
        saveClansData();
    }

    /**
     * Handles both commands. /cc is clan chat, and /clan dispatches on its first argument.
     * giveraiditem is checked before the player-only branch so the console can use it. Every path
     * returns true, so the server never prints the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("cc")) {
            if (!(sender instanceof Player player)) return true;
            // Looks up the clan name first, so clans.get below runs only for a player who has a
            // clan.
            String clanName = playerClanMap.get(player.getUniqueId());
            if (clanName == null) { player.sendMessage(ChatColor.RED + "Вы не состоите в клане!"); return true; }
            Clan clan = clans.get(clanName);
            // A muted member gets an error, and nothing is broadcast to the clan.
            if (clan.mutedMembers.contains(player.getUniqueId())) { player.sendMessage(ChatColor.RED + "У вас мут в клановом чате!"); return true; }
            if (args.length == 0) { player.sendMessage(ChatColor.RED + "Использование: /c [сообщение]"); return true; }
            
            // All arguments are rejoined with single spaces. /cc hello there sends "hello there"
            // to each online member, the sender included.
            String message = String.join(" ", args);
            String format = ChatColor.DARK_AQUA + "[Клан] " + ChatColor.AQUA + player.getName() + ": " + ChatColor.WHITE + message;
            for (UUID memUUID : clan.members) {
                Player p = Bukkit.getPlayer(memUUID);
                if (p != null) p.sendMessage(format);
            }
            return true;
        }

        // The admin lines of the help are shown only to holders of radx.clans.admin.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "=== Система Кланов RADX ===");
            sender.sendMessage(ChatColor.GOLD + "/clan create <имя> " + ChatColor.GRAY + "- Создать свой клан");
            sender.sendMessage(ChatColor.GOLD + "/clan delete " + ChatColor.GRAY + "- Удалить свой клан (Лидер)");
            sender.sendMessage(ChatColor.GOLD + "/clan invite <ник> " + ChatColor.GRAY + "- Принять игрока в клан");
            sender.sendMessage(ChatColor.GOLD + "/clan kick <ник> " + ChatColor.GRAY + "- Исключить игрока (Лидер)");
            sender.sendMessage(ChatColor.GOLD + "/clan leave " + ChatColor.GRAY + "- Добровольно покинуть клан");
            sender.sendMessage(ChatColor.GOLD + "/clan base [5/6] " + ChatColor.GRAY + "- Развернуть базу клана");
            sender.sendMessage(ChatColor.GOLD + "/clan repair " + ChatColor.GRAY + "- Починить базу (Требуются ресурсы)");
            sender.sendMessage(ChatColor.GOLD + "/clan pack " + ChatColor.GRAY + "- Собрать базу обратно (Лидер)");
            sender.sendMessage(ChatColor.GOLD + "/clan key [ник] " + ChatColor.GRAY + "- Взять ключ дверей");

            if (sender.hasPermission("radx.clans.admin")) {
                sender.sendMessage(ChatColor.RED + "--- Меню Администратора ---");
                sender.sendMessage(ChatColor.RED + "/clan save <clan_2..6> [HP] " + ChatColor.GRAY + "- Сохранить базу с указанием HP");
                sender.sendMessage(ChatColor.RED + "/clan preview <clan_2..6> " + ChatColor.GRAY + "- По посмотреть модель базы");
                sender.sendMessage(ChatColor.RED + "/clan saveobj " + ChatColor.GRAY + "- Сохранить Осадный Бур WE");
                sender.sendMessage(ChatColor.RED + "/clan giveraiditem <ник> [HP] " + ChatColor.GRAY + "- Выдать осадный бур");
            }
            return true;
        }

        // Lower-cased here, so the switch below matches "Create" the same as "create".
        String subCommand = args[0].toLowerCase();

        if (subCommand.equalsIgnoreCase("giveraiditem")) {
            if (!sender.hasPermission("radx.clans.admin")) { sender.sendMessage(ChatColor.RED + "У вас нет прав!"); return true; }
            if (args.length < 2) { sender.sendMessage(ChatColor.RED + "Использование: /clan giveraiditem <ник> [HP]"); return true; }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) { sender.sendMessage(ChatColor.RED + "Игрок оффлайн."); return true; }
            // Defaults to the configured pool. A third argument that isn't a number is ignored and
            // the default is kept, so /clan giveraiditem Bob abc gives the config value.
            int hpPool = getConfig().getInt("raid-object.max-damage-pool");
            if (args.length >= 3) try { hpPool = Integer.parseInt(args[2]); } catch (NumberFormatException ignored) {}
            giveRaidItem(target, hpPool);
            sender.sendMessage(ChatColor.GREEN + "Осадный бур выдан игроку " + target.getName() + " (Запас урона: " + hpPool + ")");
            return true;
        }

        // Everything past here needs a Player. The console gets no reply.
        if (!(sender instanceof Player player)) return true;
        
        // Null for a player with no clan. Each case checks this before it reads clans.
        String clanName = playerClanMap.get(player.getUniqueId());

        switch (subCommand) {
            case "create" -> {
                if (args.length < 2) { player.sendMessage(ChatColor.RED + "Укажите название клана!"); return true; }
                if (clanName != null) { player.sendMessage(ChatColor.RED + "Вы уже состоите в клане!"); return true; }
                // Names are compared exactly, so "Foo" and "foo" can exist as two separate clans.
                if (clans.containsKey(args[1])) { player.sendMessage(ChatColor.RED + "Это имя клана уже занято!"); return true; }
                // The name is a section of clans.yml, where a dot would split it in two.
                if (args[1].contains(".")) { player.sendMessage(ChatColor.RED + "Название клана не может содержать точку!"); return true; }
                Clan newClan = new Clan(args[1], player.getUniqueId());
                // New clans start at 1000 of 1000 HP. Deploying a base later replaces maxHp with
                // the template's value.
                newClan.hp = 1000; newClan.maxHp = 1000;
                clans.put(args[1], newClan);
                playerClanMap.put(player.getUniqueId(), args[1]);
                player.sendMessage(ChatColor.GREEN + "Клан " + args[1] + " успешно создан! Соберите команду, чтобы поставить базу.");
            }
            // Packs any deployed base first, so its blocks leave the world and globalBaseBlocks.
            // It then unbinds every member, drops the cooldown and erases the clan's section in
            // clans.yml right away.
            case "delete", "disband" -> {
                if (clanName == null) { player.sendMessage(ChatColor.RED + "Вы не в клане!"); return true; }
                Clan dClan = clans.get(clanName);
                if (!dClan.leader.equals(player.getUniqueId())) { player.sendMessage(ChatColor.RED + "Только лидер может распустить клан!"); return true; }
                if (dClan.baseCenter != null) {
                    packClanBase(dClan);
                    player.sendMessage(ChatColor.YELLOW + "База клана автоматически демонтирована.");
                }
                for (UUID memUUID : dClan.members) {
                    playerClanMap.remove(memUUID);
                    Player p = Bukkit.getPlayer(memUUID);
                    if (p != null && !p.getUniqueId().equals(player.getUniqueId())) p.sendMessage(ChatColor.RED + "Лидер распустил клан.");
                }
                clans.remove(clanName);
                packCooldowns.remove(clanName);
                // Setting a section to null removes it from the YAML, and the save on the next
                // line writes that out.
                clansConfig.set("clans." + clanName, null);
                try { clansConfig.save(clansFile); } catch (IOException e) { e.printStackTrace(); }
                player.sendMessage(ChatColor.GREEN + "Клан успешно удален.");
            }
            case "invite" -> {
                if (args.length < 2) { player.sendMessage(ChatColor.RED + "Укажите ник игрока!"); return true; }
                // Only the leader invites. The target joins at once, with no step for them to
                // accept.
                if (clanName == null || !clans.get(clanName).leader.equals(player.getUniqueId())) { player.sendMessage(ChatColor.RED + "Вы не лидер!"); return true; }
                Clan clan = clans.get(clanName);
                // Six is the cap, counting the leader. A clan of six refuses the invite, while a
                // clan of five accepts a sixth member.
                if (clan.members.size() >= 6) { player.sendMessage(ChatColor.RED + "В клане максимум может быть 6 человек!"); return true; }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) { player.sendMessage(ChatColor.RED + "Игрок не в сети."); return true; }
                if (playerClanMap.containsKey(target.getUniqueId())) { player.sendMessage(ChatColor.RED + "Игрок уже в клане!"); return true; }
                playerClanMap.put(target.getUniqueId(), clanName); clan.members.add(target.getUniqueId());
                target.sendMessage(ChatColor.GREEN + "Вы приняты в клан " + clanName);
                player.sendMessage(ChatColor.GREEN + "Игрок " + target.getName() + " добавлен в клан.");
            }
            case "kick" -> {
                if (args.length < 2) { player.sendMessage(ChatColor.RED + "Укажите ник!"); return true; }
                if (clanName == null || !clans.get(clanName).leader.equals(player.getUniqueId())) { player.sendMessage(ChatColor.RED + "Вы не лидер!"); return true; }
                Clan kClan = clans.get(clanName);
                Player toKick = Bukkit.getPlayer(args[1]);
                // An offline player is resolved by name, so a member can be removed while they are
                // away.
                UUID kickUUID = toKick != null ? toKick.getUniqueId() : Bukkit.getOfflinePlayer(args[1]).getUniqueId();
                if (kickUUID.equals(kClan.leader)) { player.sendMessage(ChatColor.RED + "Нельзя выгнать себя!"); return true; }
                // remove returns false for a name that isn't a member, and then nothing is sent at
                // all.
                if (kClan.members.remove(kickUUID)) {
                    playerClanMap.remove(kickUUID);
                    // Drops the kicked player's room bindings. Their doors then answer other
                    // members with the no-access message.
                    kClan.assignedDoors.values().removeIf(uuid -> uuid.equals(kickUUID));
                    if (toKick != null) toKick.sendMessage(ChatColor.RED + "Вы были исключены из клана.");
                    player.sendMessage(ChatColor.GREEN + "Игрок исключен.");
                }
            }
            case "leave" -> {
                if (clanName == null) return true;
                Clan lClan = clans.get(clanName);
                // A leader must delete the clan instead. This keeps the leader inside members for
                // as long as the clan exists.
                if (lClan.leader.equals(player.getUniqueId())) { player.sendMessage(ChatColor.RED + "Лидер не может просто выйти!"); return true; }
                lClan.members.remove(player.getUniqueId()); playerClanMap.remove(player.getUniqueId());
                player.sendMessage(ChatColor.GREEN + "Вы покинули клан.");
            }
            case "base" -> {
                if (clanName == null) { player.sendMessage(ChatColor.RED + "Вы не в клане!"); return true; }
                Clan bClan = clans.get(clanName);
                if (!bClan.leader.equals(player.getUniqueId())) { player.sendMessage(ChatColor.RED + "Только лидер ставит базу!"); return true; }
                if (bClan.baseCenter != null) { player.sendMessage(ChatColor.RED + "База уже установлена!"); return true; }

                // The model number picks the template clan_N.yml. Two to four members use their
                // own count. Five or six members choose by permission: holding both permissions
                // requires an argument of 5 or 6, holding one forces that model, and holding none
                // falls back to 4. For example, five members with only radx.clans.base.6 get
                // clan_6, and three members get clan_3 whatever argument is given.
                int memberCount = bClan.members.size();
                int targetModel = memberCount;

                boolean hasPerm5 = player.hasPermission("radx.clans.base.5");
                boolean hasPerm6 = player.hasPermission("radx.clans.base.6");

                if (memberCount >= 5) {
                    if (hasPerm5 && hasPerm6) {
                        if (args.length < 2) {
                            player.sendMessage(ChatColor.YELLOW + "У вас есть доступ к базам 5 и 6 уровня. Выберите, какую поставить:");
                            player.sendMessage(ChatColor.GOLD + "/clan base 5 " + ChatColor.GRAY + "или " + ChatColor.GOLD + "/clan base 6");
                            return true;
                        }
                        try {
                            int chosen = Integer.parseInt(args[1]);
                            if (chosen == 5 || chosen == 6) {
                                targetModel = chosen;
                            } else {
                                player.sendMessage(ChatColor.RED + "Неверный выбор. Доступно только 5 или 6.");
                                return true;
                            }
                        } catch (NumberFormatException e) {
                            player.sendMessage(ChatColor.RED + "Введите число 5 или 6.");
                            return true;
                        }
                    } else if (hasPerm6) {
                        targetModel = 6;
                    } else if (hasPerm5) {
                        targetModel = 5;
                    } else {
                        targetModel = 4;
                        player.sendMessage(ChatColor.YELLOW + "У вас более 5 игроков, но нет прав на базы 5-6 уровня. Автоматически выбрана база 4 уровня.");
                    }
                } else if (memberCount < 2) {
                    player.sendMessage(ChatColor.RED + "Для установки базы в клане должно быть минимум 2 игрока!");
                    return true;
                }

                deployClanBase(player, bClan, targetModel);
            }
            case "repair" -> {
                if (clanName == null) { player.sendMessage(ChatColor.RED + "Вы не в клане!"); return true; }
                Clan rClan = clans.get(clanName);

                // Базовые проверки
                if (rClan.baseCenter == null) { player.sendMessage(ChatColor.RED + "Ваша база не установлена!"); return true; }
                // A full base needs no repair, and no diamond is taken.
                if (rClan.hp >= rClan.maxHp) { player.sendMessage(ChatColor.GREEN + "База полностью цела! Ремонт не требуется."); return true; }

                // Стоимость починки (1 Алмаз)
                ItemStack cost = new ItemStack(Material.DIAMOND);
                // containsAtLeast counts across all stacks, and removeItem takes exactly one
                // diamond from wherever it finds one.
                if (player.getInventory().containsAtLeast(cost, 1)) {
                    player.getInventory().removeItem(cost);
                    
                    // Восстанавливаем фиксированное количество HP (+100 HP за раз)
                    rClan.hp = Math.min(rClan.maxHp, rClan.hp + 100); 
                    
                    // Because of the cap, a base at 950 of 1000 repairs to 1000 but still costs a
                    // full diamond.
                    player.sendMessage(ChatColor.GREEN + "✔ База успешно отремонтирована на 100 HP! Текущее состояние: " + rClan.hp + "/" + rClan.maxHp + " HP.");
                } else {
                    player.sendMessage(ChatColor.RED + "Для починки базы (100 HP) нужен 1 Алмаз!");
                }
            }
            case "pack" -> {
                if (clanName == null) return true;
                Clan pClan = clans.get(clanName);
                if (!pClan.leader.equals(player.getUniqueId())) { player.sendMessage(ChatColor.RED + "Только лидер может свернуть базу!"); return true; }
                if (pClan.baseCenter == null) { player.sendMessage(ChatColor.RED + "Ваша база еще не установлена в мире!"); return true; }
                
                // Запрет сворачивания, если база уже штурмуется
                boolean underAttackNow = false;
                // Any active drill whose target name matches this clan, compared without regard to
                // case, blocks packing.
                for (ActiveRaidObject raidObj : activeRaidObjects.values()) {
                    if (raidObj.targetClanName != null && raidObj.targetClanName.equalsIgnoreCase(pClan.name)) {
                        underAttackNow = true; break;
                    }
                }
                if (underAttackNow) {
                    player.sendMessage(ChatColor.RED + "❌ КРИТИЧЕСКАЯ ОШИБКА: Ваша база находится под осадой! Вы не можете свернуть её, пока работает бур.");
                    return true;
                }

                // Проверка кулдауна после рейда
                if (packCooldowns.containsKey(pClan.name)) {
                    // The remaining time is split into whole minutes and seconds. For example,
                    // 125000 ms left shows as 2 min 5 s.
                    long timeLeft = packCooldowns.get(pClan.name) - System.currentTimeMillis();
                    if (timeLeft > 0) {
                        long minutes = (timeLeft / 1000) / 60;
                        long seconds = (timeLeft / 1000) % 60;
                        player.sendMessage(ChatColor.RED + String.format("❌ Базу нельзя свернуть сразу после рейда! Подождите еще %d мин. %d сек.", minutes, seconds));
                        return true;
                    } else {
                        // Если кулдаун истек, удаляем его из памяти
                        packCooldowns.remove(pClan.name);
                    }
                }

                // The save runs right after packing, so the cleared base and the HP it kept reach
                // clans.yml at once.
                packClanBase(pClan);
                saveClansData();
                player.sendMessage(ChatColor.GREEN + "База успешно упакована. Текущая прочность (" + pClan.hp + " HP) сохранена.");
            }
            case "preview" -> {
                // The admin subcommands do nothing, and send no reply, for players without the
                // permission.
                if (!player.hasPermission("radx.clans.admin")) return true;
                if (args.length < 2) { player.sendMessage(ChatColor.RED + "Использование: /clan preview <clan_2..6>"); return true; }
                previewTemplate(player, args[1].toLowerCase());
            }
            case "saveobj" -> {
                if (!player.hasPermission("radx.clans.admin")) return true;
                // Passes HP 0, which saveSelectionToTemplate does not write for raid_object
                // anyway.
                saveSelectionToTemplate(player, "raid_object", 0);
            }
            case "save" -> {
                if (!player.hasPermission("radx.clans.admin")) return true;
                if (args.length < 2) { player.sendMessage(ChatColor.RED + "Использование: /clan save <clan_2..6> [HP]"); return true; }
                // HP defaults to 1000, and a non-numeric third argument keeps that default.
                int hpValue = 1000;
                if (args.length >= 3) try { hpValue = Integer.parseInt(args[2]); } catch (NumberFormatException ignored) {}
                saveSelectionToTemplate(player, args[1].toLowerCase(), hpValue);
            }
            case "key" -> {
                // Only the leader gets keys. A named target must be online, because their UUID is
                // written into the key's lore.
                if (clanName == null || !clans.get(clanName).leader.equals(player.getUniqueId())) return true;
                ItemStack key = new ItemStack(Material.TRIPWIRE_HOOK);
                ItemMeta meta = key.getItemMeta();
                if (args.length >= 2) {
                    Player tm = Bukkit.getPlayer(args[1]); if (tm == null) return true;
                    // onDoorInteract matches these display names by the substrings "Ключ комнаты:"
                    // and "Главного Входа" and parses the first lore line as a UUID, so all of
                    // these texts must change together.
                    meta.setDisplayName(ChatColor.GOLD + "Ключ комнаты: " + tm.getName());
                    meta.setLore(Collections.singletonList(tm.getUniqueId().toString()));
                } else meta.setDisplayName(ChatColor.GREEN + "Ключ разметки Главного Входа");
                key.setItemMeta(meta); player.getInventory().addItem(key);
            }
        }
        return true;
    }

    /**
     * Places a template beside the player for 300 ticks, which is 15 seconds at the normal 20
     * ticks per second, then sets back to air only the blocks it placed. Cells that aren't plain
     * AIR are skipped rather than refused, so a preview does not overwrite existing blocks.
     */
    private void previewTemplate(Player player, String templateName) {
        File templateFile = new File(getDataFolder() + "/templates", templateName + ".yml");
        if (!templateFile.exists()) { player.sendMessage(ChatColor.RED + "Шаблон не найден!"); return; }
        // The anchor is one block above the block the player stands in. deployClanBase uses the
        // same anchor.
        Location spawnLoc = player.getLocation().getBlock().getLocation().add(0, 1, 0);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(templateFile);
        List<String> blockLines = config.getStringList("blocks");
        int templateHp = config.getInt("hp", 1000);
        player.sendMessage(ChatColor.YELLOW + "⌛ Запуск демонстрации модели '" + templateName + "' (Прочность в файле: " + templateHp + " HP)...");
        List<Block> placedBlocks = new ArrayList<>();
        for (String line : blockLines) {
            // Each line has the form dx;dy;dz;blockdata, as written by saveSelectionToTemplate. A
            // line that doesn't parse throws out of the command.
            String[] split = line.split(";");
            Location current = spawnLoc.clone().add(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            if (current.getBlock().getType() == Material.AIR) {
                BlockData data = Bukkit.createBlockData(split[3]);
                // Passing false skips physics updates, so doors and attached blocks stay exactly
                // as the template set them.
                current.getBlock().setBlockData(data, false);
                placedBlocks.add(current.getBlock());
            }
        }
        new BukkitRunnable() {
            @Override public void run() {
                for (Block b : placedBlocks) b.setType(Material.AIR);
                player.sendMessage(ChatColor.DARK_AQUA + "Демонстрация модели завершена, блоки очищены.");
            }
        }.runTaskLater(this, 300L);
    }

    /**
     * Checks every cell before placing any block, so a blocked spot leaves the world untouched. It
     * then sets HP, places every block and registers each position in both baseBlocks and
     * globalBaseBlocks.
     */
    private void deployClanBase(Player player, Clan clan, int modelId) {
        String templateName = "clan_" + modelId;
        File templateFile = new File(getDataFolder() + "/templates", templateName + ".yml");
        if (!templateFile.exists()) { player.sendMessage(ChatColor.RED + "Критическая ошибка: Чертеж " + templateName + ".yml отсутствует!"); return; }
        Location spawnLoc = player.getLocation().getBlock().getLocation().add(0, 1, 0);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(templateFile);

        // A template without an hp key gives 1000.
        int modelHp = config.getInt("hp", 1000); 
        List<String> blockLines = config.getStringList("blocks");
        
        for (String line : blockLines) {
            String[] split = line.split(";");
            Location current = spawnLoc.clone().add(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            Material currentMat = current.getBlock().getType();
            // A single cell holding anything outside bypassMaterials, for example a stone block,
            // aborts the deploy and names that material.
            if (!bypassMaterials.contains(currentMat)) { 
                player.sendMessage(ChatColor.RED + "Мало места для этой модели! Препятствие: " + currentMat.name()); 
                return; 
            }
        }
        // baseCenter is set only after the space check passes, so a refused deploy leaves the clan
        // without a base.
        clan.baseCenter = spawnLoc;
        
        // maxHp follows the template, but HP carried over from an earlier pack is kept unless it
        // is zero or less, or above the new maximum. A clan packed at 600 HP that deploys an 800
        // HP model starts at 600/800. Deploying a 500 HP model instead starts it at 500/500. A
        // fresh clan at 1000 deploying an 800 model starts at 800.
        clan.maxHp = modelHp; 
        if (clan.hp <= 0 || clan.hp > modelHp) clan.hp = modelHp;
        
        // The lines are parsed again in this second pass, which places the blocks now that every
        // cell is known to be free.
        for (String line : blockLines) {
            String[] split = line.split(";");
            Location current = spawnLoc.clone().add(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            BlockData data = Bukkit.createBlockData(split[3]);
            current.getBlock().setBlockData(data, false); 
            clan.baseBlocks.add(current); 
            globalBaseBlocks.put(current, clan.name);
        }
        player.sendMessage(ChatColor.GREEN + "Ваша база (" + templateName + ") успешно развернута! Прочность: " + clan.hp + "/" + clan.maxHp + " HP.");
    }

    /**
     * Copies the player's WorldEdit selection into templates/<name>.yml as offsets from the block
     * the player stands in, skipping AIR. A failed write prints the stack trace and tells the
     * player nothing.
     */
    private void saveSelectionToTemplate(Player player, String templateName, int hpValue) {
        SessionManager sessionManager = WorldEdit.getInstance().getSessionManager();
        LocalSession localSession = sessionManager.get(BukkitAdapter.adapt(player));
        Region region;
        // An unfinished selection throws IncompleteRegionException, and the player is asked to
        // select a region.
        try { region = localSession.getSelection(localSession.getSelectionWorld()); } catch (IncompleteRegionException e) { player.sendMessage(ChatColor.RED + "Выделите регион!"); return; }
        if (region == null) return;
        
        // Offsets are measured from this block, while deploy and preview anchor one block higher.
        // A block saved at 0;0;0 is therefore placed one block above the block the deploying
        // player stands in.
        Location center = player.getLocation().getBlock().getLocation();
        List<String> blockList = new ArrayList<>();
        BlockVector3 min = region.getMinimumPoint(); BlockVector3 max = region.getMaximumPoint();
        // Blocks are read from the player's own world, not from the world the selection belongs
        // to.
        World world = player.getWorld();

        // Walks the selection's bounding box, inclusive at both ends on every axis.
        for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
            for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType() != Material.AIR) {
                        // For example, a stone block at x=105, y=65, z=198, saved while standing
                        // at x=100, y=64, z=200, becomes "5;1;-2;minecraft:stone".
                        blockList.add((x - center.getBlockX()) + ";" + (y - center.getBlockY()) + ";" + (z - center.getBlockZ()) + ";" + block.getBlockData().getAsString());
                    }
                }
            }
        }
        
        File templateFile = new File(getDataFolder() + "/templates", templateName + ".yml");
        YamlConfiguration templateConfig = new YamlConfiguration();

        // Only base templates carry hp. The drill template stores blocks alone.
        if (!templateName.equals("raid_object")) {
            templateConfig.set("hp", hpValue); 
        }
        
        templateConfig.set("blocks", blockList);
        try { 
            templateConfig.save(templateFile); 
            player.sendMessage(ChatColor.GREEN + "Шаблон '" + templateName + ".yml' успешно сохранен! Заданное HP: " + hpValue); 
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Builds a drill item with the configured name, after & colour codes are translated. The pool
     * is stored as an integer under raidPoolKey in the item's persistent data. onRaidItemPlace
     * needs both the exact name and that key, and it reads the pool from the data, not from the
     * lore.
     */
    private void giveRaidItem(Player target, int hpPool) {
        ItemStack raidItem = new ItemStack(Material.NETHERITE_SCRAP);
        ItemMeta raidMeta = raidItem.getItemMeta();
        raidMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getConfig().getString("raid-object.item-name")));
        raidMeta.setLore(Arrays.asList(ChatColor.GRAY + "Установите впритык к базе.", ChatColor.YELLOW + "Ресурс: " + ChatColor.RED + hpPool + " ед."));
        raidMeta.getPersistentDataContainer().set(raidPoolKey(), PersistentDataType.INTEGER, hpPool);
        raidItem.setItemMeta(raidMeta); target.getInventory().addItem(raidItem);
    }

    /**
     * Built fresh on each call. Keys with the same plugin and name compare equal, so writers and
     * readers match.
     */
    private NamespacedKey raidPoolKey() {
        return new NamespacedKey(this, "raid_pool");
    }

    /**
     * Turns a right-click with a drill item into a placed drill. It checks space for the
     * raid_object template above the clicked block and looks for a base block within two blocks of
     * any template cell. It then consumes one item, places and registers the blocks, and starts
     * the damage timer.
     */
    @EventHandler
    public void onRaidItemPlace(PlayerInteractEvent e) {
        Player player = e.getPlayer(); if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = e.getItem();
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return;
        String configName = ChatColor.translateAlternateColorCodes('&', getConfig().getString("raid-object.item-name"));
        if (!item.getItemMeta().getDisplayName().equals(configName)) return;
        Integer storedPool = item.getItemMeta().getPersistentDataContainer().get(raidPoolKey(), PersistentDataType.INTEGER);
        if (storedPool == null) return;
        
        // Cancelled as soon as the item is recognised, so the click has no other effect even when
        // placement fails below.
        e.setCancelled(true);
        Block clicked = e.getClickedBlock(); if (clicked == null) return;
        Location spawnLoc = clicked.getLocation().add(0, 1, 0);

        File objFile = new File(getDataFolder() + "/templates", "raid_object.yml");
        if (!objFile.exists()) { player.sendMessage(ChatColor.RED + "Шаблон raid_object.yml не найден!"); return; }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(objFile);
        List<String> blockLines = config.getStringList("blocks");

        for (String line : blockLines) {
            String[] split = line.split(";");
            Location current = spawnLoc.clone().add(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            if (!bypassMaterials.contains(current.getBlock().getType())) { player.sendMessage(ChatColor.RED + "Нет места!"); return; }
        }

        // Searches a 5 by 5 by 5 cube around each drill cell. A base block found there picks the
        // target clan by name, so a drill two blocks away from a base wall still counts as placed
        // against it.
        String targetClan = null;
        // Попытка найти цель рядом
        for (String line : blockLines) {
            String[] split = line.split(";");
            Location current = spawnLoc.clone().add(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            for (int x = -2; x <= 2; x++) {
                for (int y = -2; y <= 2; y++) for (int z = -2; z <= 2; z++) {
                    Location check = current.clone().add(x, y, z);
                    if (globalBaseBlocks.containsKey(check)) { targetClan = globalBaseBlocks.get(check); break; }
                }
                if (targetClan != null) break;
            }
            if (targetClan != null) break;
        }
        
        // Рядом нет базы
        if (targetClan == null) {
            player.sendMessage(ChatColor.RED + "Ставьте впритык!");
            return;
        }
        
        // One item is consumed only after every check has passed. A stack of three becomes two,
        // and a single item empties the hand that held it.
        if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1); else if (e.getHand() == EquipmentSlot.OFF_HAND) player.getInventory().setItemInOffHand(null); else player.getInventory().setItemInMainHand(null);
        // Registration starts only after the target is known and the item has been consumed.
        ActiveRaidObject raidObj = new ActiveRaidObject(); 
        raidObj.center = spawnLoc; 
        raidObj.placerUUID = player.getUniqueId(); 
        raidObj.remainingDamagePool = storedPool; 
        raidObj.targetClanName = targetClan;
        
        for (String line : blockLines) {
            String[] split = line.split(";");
            Location current = spawnLoc.clone().add(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            BlockData data = Bukkit.createBlockData(split[3]); 
            current.getBlock().setBlockData(data, false);
            raidObj.blocks.add(current); 
            // Every drill block points back to the anchor, which is how clicks and breaks on any
            // part of the drill find it.
            raidBlocksToCenter.put(current, spawnLoc);
        }
        // Registered under the anchor, which is also the key removeRaidObjectBlocks removes.
        activeRaidObjects.put(spawnLoc, raidObj); 
        player.sendMessage(ChatColor.GREEN + "Бур запущен против " + targetClan); 
        startRaidTimer(raidObj);
    }

    /**
     * The interval is configured in seconds and converted to ticks at 20 per second, so a setting
     * of 5 gives 100 ticks. The first hit lands one interval after placement, and both values are
     * read once per drill.
     */
    private void startRaidTimer(ActiveRaidObject obj) {
        int interval = getConfig().getInt("raid-object.tick-interval-seconds") * 20;
        int damage = getConfig().getInt("raid-object.damage-per-tick");
        obj.attackTask = new BukkitRunnable() {
            @Override public void run() {
                // The clan is looked up by name on every run, so deleting the clan stops the drill
                // at its next tick.
                Clan targetClan = clans.get(obj.targetClanName);
                Player placer = Bukkit.getPlayer(obj.placerUUID);
                
                // A deleted clan or a packed base stops the drill and clears its blocks.
                if (targetClan == null || targetClan.baseCenter == null) { 
                    removeRaidObjectBlocks(obj); 
                    cancel(); 
                    return; 
                }
                
                // Clan HP and the drill pool fall by the same amount on each run. With damage 50,
                // a base at 120 HP goes to 70, then 20, then -30, and is defeated on the third
                // run. A pool of 100 against a healthy base lasts two runs.
                targetClan.hp -= damage; 
                obj.remainingDamagePool -= damage;
                
                if (placer != null) {
                    placer.sendMessage(ChatColor.RED + "⚔ [Бур] HP Базы: " + ChatColor.YELLOW + targetClan.hp + "/" + targetClan.maxHp + " HP"+"\n\n\n");
                }
                
                for (UUID uuid : targetClan.members) { 
                    Player m = Bukkit.getPlayer(uuid); 
                    if (m != null) m.sendMessage(ChatColor.DARK_RED + "⚠ Базу рейдит бур! Осталось: " + targetClan.hp + " HP!"); 
                }
                
                // Defeat resets HP to 100 before packing and saves at once. A redeploy then starts
                // at 100 HP, as long as the model's HP is at least 100.
                if (targetClan.hp <= 0) { 
                    targetClan.hp = 100; 
                    packClanBase(targetClan); 
                    saveClansData();
                    packCooldowns.put(targetClan.name, System.currentTimeMillis() + 600000); // Кулдаун 10 мин
                    removeRaidObjectBlocks(obj);
                    cancel(); 
                    return; 
                }
                
                // Checked after the defeat test, so a run that empties both the pool and the HP
                // counts as a defeat.
                if (obj.remainingDamagePool <= 0) { 
                    packCooldowns.put(targetClan.name, System.currentTimeMillis() + 600000); // Кулдаун 10 мин
                    removeRaidObjectBlocks(obj); // Бур самоликвидируется
                    cancel(); 
                }
            }
        }.runTaskTimer(this, interval, interval);
    }

    /**
     * Any left or right click on a drill block is cancelled for everyone. Only the placer or an
     * admin actually takes the drill down, receiving a new drill item that holds the remaining
     * pool, and the target clan then gets the packing cooldown.
     */
    @EventHandler
    public void onRaidObjectInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.LEFT_CLICK_BLOCK && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block clicked = e.getClickedBlock(); if (clicked == null) return;
        // Matches by the clicked block's own location, the same kind of key onRaidItemPlace
        // stored.
        if (raidBlocksToCenter.containsKey(clicked.getLocation())) {
            e.setCancelled(true);
            Location center = raidBlocksToCenter.get(clicked.getLocation());
            ActiveRaidObject obj = activeRaidObjects.get(center);
            if (obj == null) return;
            Player player = e.getPlayer();
            if (player.getUniqueId().equals(obj.placerUUID) || player.hasPermission("radx.clans.admin")) {
                String targetClanName = obj.targetClanName;
                removeRaidObjectBlocks(obj);
                // For example, a drill placed with 500 that has hit four times for 50 comes back
                // as a 300 item.
                giveRaidItem(player, obj.remainingDamagePool);
                player.sendMessage(ChatColor.YELLOW + "Бур снят. Оставшийся заряд сохранен.");
                if (targetClanName != null) packCooldowns.put(targetClanName, System.currentTimeMillis() + 600000); // Кулдаун 10 мин
            }
        }
    }

    /**
     * Cancels the timer, clears every drill block to air and drops both index entries. It is also
     * called from inside the timer's own run, where cancelling the repeating task only stops later
     * runs.
     */
    private void removeRaidObjectBlocks(ActiveRaidObject obj) {
        if (obj.attackTask != null) obj.attackTask.cancel();
        for (Location loc : obj.blocks) { loc.getBlock().setType(Material.AIR); raidBlocksToCenter.remove(loc); }
        activeRaidObjects.remove(obj.center);
    }

    /**
     * HIGHEST runs after the lower priorities, so this cancel overrides their choices for
     * registered base and drill blocks. The owning clan cannot break its own base blocks either.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBaseBlockBreak(BlockBreakEvent e) {
        Location loc = e.getBlock().getLocation();
        if (globalBaseBlocks.containsKey(loc) || raidBlocksToCenter.containsKey(loc)) e.setCancelled(true);
    }

    /**
     * Removes a deployed base. A first pass clears carpets and the listed attached or container
     * blocks, emptying containers before removal so their contents are not kept. A second pass
     * clears every position and unregisters it. HP is left untouched, and the door bindings are
     * reset because their positions no longer belong to a base.
     */
    private void packClanBase(Clan clan) {
        Set<Material> fragileMaterials = EnumSet.of(
                Material.TORCH, Material.SOUL_TORCH, Material.REDSTONE_TORCH,
                Material.LANTERN, Material.SOUL_LANTERN, Material.CAMPFIRE, Material.SOUL_CAMPFIRE,
                Material.IRON_BARS, Material.CHAIN,
                Material.LIGHT, Material.TRIPWIRE_HOOK, Material.LEVER,
                Material.CHEST, Material.TRAPPED_CHEST, Material.BARREL, Material.SHULKER_BOX
        );

        for (Location loc : clan.baseBlocks) {
            Block block = loc.getBlock();
            Material type = block.getType();

            // Carpets are matched by name, so every colour is covered.
            if (type.name().contains("CARPET") || fragileMaterials.contains(type)) {

                if (block.getState() instanceof Container container) {
                    container.getInventory().clear();
                }

                // Physics is skipped, so removing a block does not trigger updates on its
                // neighbours during the pack.
                block.setType(Material.AIR, false);
            }
        }

        for (Location loc : clan.baseBlocks) {
            loc.getBlock().setType(Material.AIR, false); globalBaseBlocks.remove(loc);
        }
        clan.baseBlocks.clear(); clan.baseCenter = null; clan.mainDoor = null; clan.assignedDoors.clear();
    }

    /**
     * Builds a fresh YamlConfiguration, so clans removed from memory vanish from the file. Base
     * block positions are written so that protection and door checks come back after a restart.
     */
    private void saveClansData() {
        clansConfig = new YamlConfiguration();
        for (Clan clan : clans.values()) {
            String path = "clans." + clan.name + ".";
            clansConfig.set(path + "leader", clan.leader.toString()); clansConfig.set(path + "hp", clan.hp); clansConfig.set(path + "maxHp", clan.maxHp);
            List<String> memberStrings = new ArrayList<>(); for (UUID uuid : clan.members) memberStrings.add(uuid.toString());
            clansConfig.set(path + "members", memberStrings);
            if (clan.baseCenter != null) clansConfig.set(path + "baseCenter", locToString(clan.baseCenter));
            if (clan.mainDoor != null) clansConfig.set(path + "mainDoor", locToString(clan.mainDoor));
            // Each entry is the location string, a semicolon, then the member UUID.
            List<String> assignedDoorsList = new ArrayList<>(); for (Map.Entry<Location, UUID> entry : clan.assignedDoors.entrySet()) assignedDoorsList.add(locToString(entry.getKey()) + ";" + entry.getValue().toString());
            clansConfig.set(path + "assignedDoors", assignedDoorsList);
            List<String> blocksList = new ArrayList<>(); for (Location loc : clan.baseBlocks) blocksList.add(locToString(loc));
            clansConfig.set(path + "baseBlocks", blocksList);
        }
        try { clansConfig.save(clansFile); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Rebuilds clans, playerClanMap and globalBaseBlocks from clansConfig, which onEnable must
     * load first. A missing hp or maxHp defaults to 1000.
     */
    private void loadClansData() {
        if (!clansFile.exists() || !clansConfig.contains("clans")) return;
        for (String key : clansConfig.getConfigurationSection("clans").getKeys(false)) {
            String path = "clans." + key + ".";
            UUID leaderUUID = UUID.fromString(clansConfig.getString(path + "leader"));
            Clan clan = new Clan(key, leaderUUID);
            clan.hp = clansConfig.getInt(path + "hp", 1000); clan.maxHp = clansConfig.getInt(path + "maxHp", 1000);
            // The saved member list already contains the leader, whom the constructor also added,
            // and the set ignores the repeat.
            for (String s : clansConfig.getStringList(path + "members")) { UUID mUUID = UUID.fromString(s); clan.members.add(mUUID); playerClanMap.put(mUUID, key); }
            if (clansConfig.contains(path + "baseCenter")) clan.baseCenter = stringToLoc(clansConfig.getString(path + "baseCenter"));
            if (clansConfig.contains(path + "mainDoor")) clan.mainDoor = stringToLoc(clansConfig.getString(path + "mainDoor"));
            // Splitting on ';' separates the comma-based location from the UUID.
            if (clansConfig.contains(path + "assignedDoors")) { for (String s : clansConfig.getStringList(path + "assignedDoors")) { String[] split = s.split(";"); clan.assignedDoors.put(stringToLoc(split[0]), UUID.fromString(split[1])); } }
            if (clansConfig.contains(path + "baseBlocks")) { for (String s : clansConfig.getStringList(path + "baseBlocks")) { Location l = stringToLoc(s); clan.baseBlocks.add(l); globalBaseBlocks.put(l, clan.name); } }
            clans.put(key, clan);
        }
    }

    /**
     * A block at x=10, y=64, z=-3 in world "world" gives "world,10,64,-3". Yaw and pitch are
     * dropped, and stringToLoc rebuilds the location with zero for both, which matches the
     * block-aligned map keys.
     */
    private String locToString(Location loc) { return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ(); }
    private Location stringToLoc(String str) { String[] split = str.split(","); return new Location(Bukkit.getWorld(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3])); }

    /**
     * Handles both key binding and door access on base doors. A leader right-clicking a door with
     * a named tripwire hook binds it. Otherwise, clicks on a base door are allowed for the leader,
     * for any member at the main door, and for the member a room door is assigned to, and are
     * cancelled for everyone else.
     */
    @EventHandler
    public void onDoorInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer(); Block block = e.getClickedBlock(); if (block == null) return;
        Location loc = block.getLocation(); String pClanName = playerClanMap.get(player.getUniqueId());
        // Either half of a door stands for its lower block, so a binding holds for the whole door.
        if (block.getBlockData() instanceof Door door && door.getHalf() == Bisected.Half.TOP) loc.add(0, -1, 0);
        
        // Only the main hand is checked for a key.
        ItemStack item = player.getInventory().getItemInMainHand();
        boolean isKey = item.getType() == Material.TRIPWIRE_HOOK && item.hasItemMeta() && item.getItemMeta().hasDisplayName();
        if (isKey && e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (pClanName == null) return; Clan clan = clans.get(pClanName);
            // A non-leader holding a key falls out here with the click left uncancelled, so the
            // door behaves as usual.
            if (!clan.leader.equals(player.getUniqueId())) return;
            // A key used on a block that isn't a door returns without cancelling anything.
            if (block.getBlockData() instanceof Door) {
                e.setCancelled(true); String displayName = item.getItemMeta().getDisplayName();
                if (displayName.contains("Главного Входа")) { clan.mainDoor = loc; player.sendMessage(ChatColor.GREEN + "✔ Главный вход привязан!"); }
                else if (displayName.contains("Ключ комнаты:")) {
                    if (item.getItemMeta().getLore() == null || item.getItemMeta().getLore().isEmpty()) return;
                    // The first lore line must be a UUID string, as /clan key writes it.
                    UUID targetUUID = UUID.fromString(item.getItemMeta().getLore().get(0)); clan.assignedDoors.put(loc, targetUUID); player.sendMessage(ChatColor.GREEN + "✔ Дверь успешно закреплена!");
                }
            } return;
        }

        if (block.getBlockData() instanceof Door) {
            // Doors that aren't registered base blocks are left alone.
            String baseClanName = globalBaseBlocks.get(loc); if (baseClanName == null) return;
            Clan clan = clans.get(baseClanName); UUID pUUID = player.getUniqueId();
            if (clan.leader.equals(pUUID)) return;
            if (!clan.members.contains(pUUID)) { e.setCancelled(true); player.sendMessage(ChatColor.RED + "Это база чужого клана!"); return; }
            // The main door is compared after normalising to the lower half, so a click on either
            // half matches.
            if (clan.mainDoor != null && clan.mainDoor.equals(loc)) return;
            // An assigned room opens only for its owner. Any other base door stays shut to members
            // who are not the leader.
            if (clan.assignedDoors.containsKey(loc)) {
                if (clan.assignedDoors.get(loc).equals(pUUID)) return; e.setCancelled(true); player.sendMessage(ChatColor.RED + "Это комната другого участника!");
            } else { e.setCancelled(true); player.sendMessage(ChatColor.RED + "У вас нет доступа к этой двери!"); }
        }
    }
    /**
     * Exposes %radxclans_clan%, which gives the name of the player's clan or empty text. It is an
     * inner class so it can read the plugin's clans map. persist returning true keeps the
     * expansion registered across PlaceholderAPI reloads.
     */
    public class RadXClansExpansion extends PlaceholderExpansion {
        @Override public String getIdentifier() { return "radxclans"; }
        @Override public String getAuthor() { return "PluginAuthor"; }
        @Override public String getVersion() { return "1.0"; }
        @Override public boolean persist() { return true; }
        @Override
        public String onPlaceholderRequest(Player player, String params) {
            if (player == null) return "";
            if (params.equalsIgnoreCase("clan")) {
                UUID pUUID = player.getUniqueId();
                // Scans every clan for the player and returns the key of the first clan that lists
                // them as leader or member.
                for (Map.Entry<String, Clan> entry : clans.entrySet()) {
                    Clan clan = entry.getValue();
                    if (clan.leader.equals(pUUID) || clan.members.contains(pUUID)) return entry.getKey();
                }
                return "";
            }
            // Returning null for any other parameter tells PlaceholderAPI that the placeholder is
            // unknown.
            return null;
        }
    }
}
