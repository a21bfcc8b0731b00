/*
 * Extends the jujutsucraft mod through Forge events with behaviour tied to particular cursed
 * techniques, keyed on the player's technique numbers and on the "skill" and other values in
 * entities' persistent NBT. Lightning damage from technique 7 partly ignores armour: the hurt
 * stage records the amount before armour in a static map keyed by entity id, the damage stage
 * takes that entry back out, and player ticks prune stale entries. The hurt stage also scales hits
 * from weapons with an infusion level and lets a technique-5 player copy the technique that hit
 * them into an item, which the right-click handler can fire through StartCursedTechniqueProcedure,
 * rolling the player's NBT back if it did not take. Living ticks cancel skill 915 above 10 health
 * and slow entities inside a domain with id 18, while player ticks tidy copied items and
 * regenerate curse power while a linked RikaEntity is alive. Infusion levels change through a
 * network message that leads to adjustOkkotsuInfusion.
 */
package com.obnevio.jjyf;

import static net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.entity.EntityBlackFlashEntity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.entity.ThunderImpactEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.MapVariables;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.StartCursedTechniqueProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

@Mod(JjyfAddon.MODID)
public class JjyfAddon {
    public static final String MODID = "jjyf";
    private static final String NETWORK_VERSION = "1";
    /**
     * Both sides accept a peer only when its version string equals NETWORK_VERSION exactly, so a
     * client and a server with different values cannot connect over this channel.
     */
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
            ResourceLocation.m_135820_("jjyf:main"),
            () -> NETWORK_VERSION,
            version -> NETWORK_VERSION.equals(version),
            version -> NETWORK_VERSION.equals(version));

    /**
     * Both skill ids are checked against the entity's "skill" value after rounding, in
     * hasKashimoLightningSkill.
     */
    private static final long KASHIMO_LIGHTNING_STRIKE_SKILL = 705L;
    private static final long KASHIMO_OTAKE_THUNDER_SKILL = 730L;
    /**
     * Share of the amount that armour and other reductions removed between the hurt and damage
     * stages that is given back; 10 before and 6 after gives 6 + 4 × 0.2 = 6.8.
     */
    private static final float KASHIMO_ARMOR_BYPASS_RATIO = 0.20F;
    /**
     * Value in either PlayerCurseTechnique slot that isOkkotsu looks for.
     */
    private static final double OKKOTSU_TECHNIQUE = 5.0D;
    /**
     * Added once per even game tick, so up to 10 per second at 20 ticks per second, never above
     * the player's maximum.
     */
    private static final double OKKOTSU_RIKA_CURSE_POWER_REGEN = 5.0D;
    private static final double OKKOTSU_INFUSION_COST = 100.0D;
    /**
     * Which of the two per-level rates applies depends on the sign of the level and on whether the
     * target counts as a cursed spirit; see getInfusionDamageMultiplier.
     */
    private static final double OKKOTSU_INFUSION_BOOST_PER_LEVEL = 0.10D;
    private static final double OKKOTSU_INFUSION_PENALTY_PER_LEVEL = 0.05D;
    /**
     * Inclusive bounds that clampInfusionLevel enforces both when a level is read and when it is
     * changed.
     */
    private static final int OKKOTSU_INFUSION_MIN = -7;
    private static final int OKKOTSU_INFUSION_MAX = 8;
    /**
     * Int key on the weapon's tag; it is removed when the level returns to 0, so a missing key
     * reads as level 0.
     */
    private static final String TAG_OKKOTSU_INFUSION_LEVEL = "JJYFOkkotsuInfusionLevel";
    private static final String TAG_OKKOTSU_COPY_NO_CONSUME = "JJYFNoConsumeCopy";
    private static final String TAG_SKILL = "skill";
    private static final String TAG_USED = "Used";
    private static final String TAG_USED_ITEM = "used_item";
    private static final String TAG_PRESS_Z = "PRESS_Z";
    private static final String TAG_COOLDOWN_TICKS = "COOLDOWN_TICKS";
    /**
     * Name of the entity a technique was copied from, kept on the item and reused in the
     * activation message.
     */
    private static final String TAG_COPIED_FROM = "JJYFCopiedFrom";
    /**
     * A server player who has this advancement fails hasOkkotsuRikaBond, which turns off copying,
     * firing copies without a summoned Rika and copy upkeep.
     */
    private static final String ADVANCEMENT_CURSE_IS_LIFTED = "jujutsucraft:skill_curseis_lifted";
    /**
     * Matched against either the "skill_domain" or the "select" value of the domain owner.
     */
    private static final double WOMB_PROFUSION_DOMAIN_ID = 18.0D;
    /**
     * Duration 40 is longer than the 10-tick interval, so slowness stays on continuously while a
     * target remains in range.
     */
    private static final int WOMB_PROFUSION_SLOW_DURATION_TICKS = 40;
    private static final int WOMB_PROFUSION_SLOW_AMPLIFIER = 1;
    private static final long WOMB_PROFUSION_SLOW_INTERVAL_TICKS = 10L;
    /**
     * Skill id that gateTsukumoBlackHole cancels while the user's health is above
     * TSUKUMO_BLACK_HOLE_MAX_HEALTH.
     */
    private static final double TSUKUMO_BLACK_HOLE_SKILL = 915.0D;
    private static final float TSUKUMO_BLACK_HOLE_MAX_HEALTH = 10.0F;
    /**
     * A damage source that matches either tag or either key counts as technique damage for
     * copying.
     */
    private static final TagKey<DamageType> FORGE_CURSE_DAMAGE = TagKey.m_203882_(Registries.f_268580_, ResourceLocation.m_135820_("forge:curse"));
    private static final TagKey<DamageType> FORGE_COMBAT_DAMAGE = TagKey.m_203882_(Registries.f_268580_, ResourceLocation.m_135820_("forge:combat"));
    private static final ResourceKey<DamageType> JUJUTSU_DAMAGE_CURSE = ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.m_135820_("jujutsucraft:damage_curse"));
    private static final ResourceKey<DamageType> JUJUTSU_DAMAGE_COMBAT = ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.m_135820_("jujutsucraft:damage_combat"));
    /**
     * Each grant lasts 120 ticks and raises the amplifier by 3 up to 9, so successive grants give
     * 2, 5, 8, then 9.
     */
    private static final int DEEP_CONCENTRATION_DURATION_TICKS = 2 * 60;
    private static final int DEEP_CONCENTRATION_LAYER_GAIN = 3;
    private static final int DEEP_CONCENTRATION_MAX_AMPLIFIER = 9;
    /**
     * Half the width of the cubic box searched around a black flash, so the box is 16 blocks on
     * each side.
     */
    private static final double TODO_BLACK_FLASH_SEARCH_RADIUS = 8.0D;
    /**
     * Entity id mapped to the damage seen at the hurt stage; filled by onLivingHurt, taken back by
     * onLivingDamage and pruned by cleanupExpiredArmorBypassDamage.
     */
    private static final Map<Integer, PendingArmorBypassDamage> PENDING_ARMOR_BYPASS_DAMAGE = new HashMap<>();

    public JjyfAddon() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onCommonSetup);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Registers the only packet type on discriminator 0; its encoding and handling live in
     * AdjustOkkotsuInfusionMessage.
     */
    private void onCommonSetup(FMLCommonSetupEvent event) {
        NETWORK.registerMessage(
                0,
                AdjustOkkotsuInfusionMessage.class,
                AdjustOkkotsuInfusionMessage::encode,
                AdjustOkkotsuInfusionMessage::decode,
                AdjustOkkotsuInfusionMessage::handle);
    }

    /**
     * Infusion scaling runs first, so the amount stored for the armour bypass already includes the
     * infusion multiplier.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        applyOkkotsuInfusionDamage(event);
        copyCursedTechniqueOnHit(event);
        if (!isKashimoLightningDamage(event.getSource())) {
            return;
        }

        // Remember the pre-armor amount so the damage stage can restore part of it
        LivingEntity target = event.getEntity();
        // A second lightning hit on the same target before its damage stage replaces the earlier
        // entry.
        PENDING_ARMOR_BYPASS_DAMAGE.put(
                target.m_19879_(),
                new PendingArmorBypassDamage(target.m_9236_().m_46467_(), event.getAmount()));
    }

    /**
     * Runs after armour has reduced the hit; removing the entry means each recorded hurt yields at
     * most one bonus.
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        if (!isKashimoLightningDamage(event.getSource())) {
            return;
        }

        LivingEntity target = event.getEntity();
        PendingArmorBypassDamage pendingDamage = PENDING_ARMOR_BYPASS_DAMAGE.remove(target.m_19879_());
        if (pendingDamage == null) {
            return;
        }

        float finalDamage = event.getAmount();
        // Clamped at zero, so when the final amount is not below the recorded one no bonus is
        // added.
        float armorReducedDamage = Math.max(0.0F, pendingDamage.originalAmount() - finalDamage);
        event.setAmount(finalDamage + (armorReducedDamage * KASHIMO_ARMOR_BYPASS_RATIO));
    }

    /**
     * Runs for every living entity on the server: the black hole check runs every tick, and the
     * domain slowness check runs one tick in ten, offset by entity id so that different sources
     * take turns; game time 1003 with id 7 gives 1010, divisible by 10, so that entity runs on
     * that tick.
     */
    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity user = event.getEntity();
        if (user.m_9236_().m_5776_()) {
            return;
        }
        gateTsukumoBlackHole(user);
        if ((user.m_9236_().m_46467_() + user.m_19879_()) % WOMB_PROFUSION_SLOW_INTERVAL_TICKS != 0L) {
            return;
        }
        applyWombProfusionSlowness(user);
    }

    /**
     * Each black flash entity that joins a server level triggers one reward lookup at that moment.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof EntityBlackFlashEntity blackFlash)) {
            return;
        }
        grantTodoBlackFlashReward(blackFlash);
    }

    /**
     * HIGHEST priority lets this handler cancel the right-click before lower-priority listeners
     * run and before the item's own use.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickCopiedTechnique(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }

        ItemStack itemStack = event.getItemStack();
        // Invalid copies are refused outright with FAIL and a status message, before the Rika-less
        // path is considered.
        if (shouldBlockInvalidCopiedTechnique(player, itemStack)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            player.m_5661_(Component.m_237113_("乙骨模仿: 这个复制来源无法发动"), true);
            return;
        }

        // When the Rika-less path doesn't apply, the event is left as it is, so the item's normal
        // use goes ahead.
        if (!canUseCopiedTechniqueWithoutSummonedRika(player, itemStack)) {
            return;
        }

        boolean success = useCopiedTechniqueWithoutSummonedRika(player, itemStack);
        // The event is cancelled whether or not the technique started; only the result and the
        // failure message differ.
        event.setCanceled(true);
        event.setCancellationResult(success ? InteractionResult.SUCCESS : InteractionResult.FAIL);
        if (!success) {
            player.m_5661_(Component.m_237113_("乙骨模仿: 当前无法使用"), true);
        }
    }

    /**
     * True only for a copied technique item whose tag has a positive skill that isCopyableSkill
     * rejects, held by a technique-5 player; for example 501 (basic index 1) or 505 are blocked,
     * while a missing tag or a skill of 0 passes through.
     */
    private static boolean shouldBlockInvalidCopiedTechnique(ServerPlayer player, ItemStack itemStack) {
        if (!isCopiedTechniqueItem(itemStack)) {
            return false;
        }
        CompoundTag itemTag = itemStack.m_41783_();
        if (itemTag == null || itemTag.m_128459_(TAG_SKILL) <= 0.0D) {
            return false;
        }
        if (isCopyableSkill(itemTag.m_128459_(TAG_SKILL))) {
            return false;
        }
        PlayerVariables variables = player.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return variables != null && isOkkotsu(variables);
    }

    /**
     * Work is split by phase: copied items are tidied at the start of the tick, and the pending
     * map is pruned and curse power regenerated at the end.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.player.m_9236_().m_5776_()) {
            return;
        }
        if (event.phase == TickEvent.Phase.START) {
            preserveCopiedTechniqueItems(event.player);
            return;
        }
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        long gameTime = event.player.m_9236_().m_46467_();
        cleanupExpiredArmorBypassDamage(gameTime);
        restoreOkkotsuCursePower(event.player, gameTime);
    }

    /**
     * Adds a fresh instance built from the current amplifier; with no effect present the amplifier
     * counts as -1, so the first grant gives -1 + 3 = 2.
     */
    private static void applyDeepConcentration(Player player) {
        MobEffect effect = JujutsucraftModMobEffects.DEEP_CONCENTRATION.get();
        MobEffectInstance current = player.m_21124_(effect);
        int currentAmplifier = current != null ? current.m_19564_() : -1;
        int targetAmplifier = Math.min(currentAmplifier + DEEP_CONCENTRATION_LAYER_GAIN, DEEP_CONCENTRATION_MAX_AMPLIFIER);
        player.m_7292_(new MobEffectInstance(effect, DEEP_CONCENTRATION_DURATION_TICKS, targetAmplifier, false, true));
    }

    /**
     * Candidates are live players inside the cube whose technique is 20 and whose persistent
     * "attack" flag is set; the nearest one by squared distance gets deep concentration, and
     * nobody gets it when no candidate is found.
     */
    private static void grantTodoBlackFlashReward(EntityBlackFlashEntity blackFlash) {
        Vec3 pos = blackFlash.m_20182_();
        List<Player> candidates = blackFlash.m_9236_().m_6443_(
                Player.class,
                AABB.m_165882_(pos, TODO_BLACK_FLASH_SEARCH_RADIUS * 2, TODO_BLACK_FLASH_SEARCH_RADIUS * 2, TODO_BLACK_FLASH_SEARCH_RADIUS * 2),
                player -> player != null
                        && player.m_6084_()
                        && isTodo(player)
                        && player.getPersistentData().m_128471_("attack"));
        // The nearest attacking Todo player is credited with the black flash
        Player bestMatch = null;
        // Squared distances keep the same order as real distances, so comparing them still finds
        // the nearest player.
        double bestDistance = Double.MAX_VALUE;
        for (Player player : candidates) {
            double distance = player.m_20280_(blackFlash);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestMatch = player;
            }
        }
        if (bestMatch != null) {
            applyDeepConcentration(bestMatch);
        }
    }

    /**
     * True when the causing entity is a ThunderImpactEntity, when either entity carries the
     * lightning flag or skill, or when the direct entity is a technique-7 user with skill 705 or
     * 730.
     */
    private static boolean isKashimoLightningDamage(DamageSource source) {
        Entity directEntity = source.m_7640_();
        Entity causingEntity = source.m_7639_();
        if (causingEntity instanceof ThunderImpactEntity) {
            return true;
        }
        if (hasKashimoLightningFlag(directEntity) || hasKashimoLightningFlag(causingEntity)) {
            return true;
        }
        return directEntity != null && isKashimo(directEntity) && hasKashimoLightningSkill(directEntity);
    }

    /**
     * Only a living direct attacker qualifies, and only its main-hand item is checked; a level of
     * 0 or a weapon that isInfusableWeapon rejects leaves the amount unchanged.
     */
    private static void applyOkkotsuInfusionDamage(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof LivingEntity attacker)) {
            return;
        }
        ItemStack weapon = attacker.m_21205_();
        int level = getOkkotsuInfusionLevel(weapon);
        if (level == 0 || !isInfusableWeapon(weapon)) {
            return;
        }
        event.setAmount((float) (event.getAmount() * getInfusionDamageMultiplier(level, event.getEntity())));
    }

    /**
     * Checked on every server tick, so an entity above 10 health loses skill 915 on the first tick
     * it holds it.
     */
    private static void gateTsukumoBlackHole(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        if (!nearlyEquals(tag.m_128459_(TAG_SKILL), TSUKUMO_BLACK_HOLE_SKILL)) {
            return;
        }
        if (entity.m_21223_() <= TSUKUMO_BLACK_HOLE_MAX_HEALTH) {
            return;
        }

        // Zeroes the skill id and its four counters, clears PRESS_Z and "attack", and removes the
        // cursed technique effect.
        tag.m_128347_(TAG_SKILL, 0.0D);
        tag.m_128347_("cnt1", 0.0D);
        tag.m_128347_("cnt2", 0.0D);
        tag.m_128347_("cnt3", 0.0D);
        tag.m_128347_("cnt4", 0.0D);
        tag.m_128379_(TAG_PRESS_Z, false);
        tag.m_128379_("attack", false);
        entity.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
        if (entity instanceof Player player) {
            player.m_5661_(Component.m_237113_("九十九黑洞: 生命值10及以下才可使用"), true);
        }
    }

    /**
     * Every valid target inside the domain sphere gets Slowness at amplifier 1 for 40 ticks; a
     * source without an active domain of id 18 does nothing.
     */
    private static void applyWombProfusionSlowness(LivingEntity source) {
        if (!isActiveWombProfusionDomain(source)) {
            return;
        }
        // Looked up by registry id each time; if nothing is registered under that id, nothing
        // happens.
        MobEffect slowness = ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.m_135820_("minecraft:slowness"));
        if (slowness == null) {
            return;
        }

        Vec3 center = getDomainCenter(source);
        double radius = getWombProfusionRadius(source);
        List<LivingEntity> candidates = source.m_9236_().m_6443_(
                LivingEntity.class,
                AABB.m_165882_(center, radius * 2, radius * 2, radius * 2),
                target -> isWombProfusionSlownessTarget(source, target, center, radius));
        for (LivingEntity target : candidates) {
            target.m_7292_(new MobEffectInstance(slowness, WOMB_PROFUSION_SLOW_DURATION_TICKS, WOMB_PROFUSION_SLOW_AMPLIFIER, false, true));
        }
    }

    private static boolean isActiveWombProfusionDomain(LivingEntity source) {
        return source.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                && isWombProfusionDomain(source);
    }

    /**
     * Either the "skill_domain" or the "select" value may carry the domain id; a missing key reads
     * as 0 and never matches 18.
     */
    private static boolean isWombProfusionDomain(Entity source) {
        CompoundTag tag = source.getPersistentData();
        return nearlyEquals(tag.m_128459_("skill_domain"), WOMB_PROFUSION_DOMAIN_ID)
                || nearlyEquals(tag.m_128459_("select"), WOMB_PROFUSION_DOMAIN_ID);
    }

    /**
     * Uses the stored domain coordinates only when all three keys exist; otherwise falls back to
     * the entity's own position.
     */
    private static Vec3 getDomainCenter(Entity source) {
        CompoundTag tag = source.getPersistentData();
        if (tag.m_128441_("x_pos_doma") && tag.m_128441_("y_pos_doma") && tag.m_128441_("z_pos_doma")) {
            return new Vec3(
                    tag.m_128459_("x_pos_doma"),
                    tag.m_128459_("y_pos_doma"),
                    tag.m_128459_("z_pos_doma"));
        }
        return source.m_20182_();
    }

    /**
     * The level-wide DomainExpansionRadius, or 32 when it is not positive, times 9 when the domain
     * effect's amplifier is above 0; for example 16 with amplifier 1 gives 144, and 16 with
     * amplifier 0 stays 16.
     */
    private static double getWombProfusionRadius(LivingEntity source) {
        MapVariables mapVariables = MapVariables.get(source.m_9236_());
        double radius = mapVariables.DomainExpansionRadius;
        if (radius <= 0.0D) {
            radius = 32.0D;
        }
        return radius * (getDomainExpansionAmplifier(source) > 0 ? 9.0D : 1.0D);
    }

    /**
     * Returns -1 when the effect is absent, so having no effect counts as unamplified.
     */
    private static int getDomainExpansionAmplifier(LivingEntity source) {
        MobEffectInstance effect = source.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        return effect == null ? -1 : effect.m_19564_();
    }

    /**
     * The box query is cubic, so the final squared-distance test narrows hits to a sphere around
     * the domain centre.
     */
    private static boolean isWombProfusionSlownessTarget(LivingEntity source, LivingEntity target, Vec3 center, double radius) {
        if (target == null || target == source || target.m_21224_()) {
            return false;
        }
        // Players excluded by either of these two player checks are never slowed.
        if (target instanceof Player player && (player.m_150110_().f_35937_ || player.m_5833_())) {
            return false;
        }
        // Entities whose class name contains "Domain" are never slowed.
        if (target.getClass().getSimpleName().contains("Domain")) {
            return false;
        }
        double sourceFriendNum = source.getPersistentData().m_128459_("friend_num");
        // A friend_num of 0 means no group, so zero never counts as a match; a matching non-zero
        // value marks an ally.
        if (sourceFriendNum != 0.0D && sourceFriendNum == target.getPersistentData().m_128459_("friend_num")) {
            return false;
        }
        // Squared distance against squared radius; with a radius of 32 a target must be within
        // 1024.
        return target.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_) <= radius * radius;
    }

    /**
     * The victim must be a server player with technique 5 and the bond, the damage must count as
     * technique damage, and a copyable skill must be found on the causing or direct entity; the
     * copy then goes into a new copied technique item named after its source.
     */
    private static void copyCursedTechniqueOnHit(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }

        PlayerVariables variables = player.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (variables == null || !isOkkotsu(variables) || !hasOkkotsuRikaBond(player)) {
            return;
        }

        DamageSource source = event.getSource();
        CopiedTechnique copiedTechnique = isJujutsuTechniqueDamage(source) ? findCopiedTechnique(source) : null;
        if (copiedTechnique == null) {
            return;
        }

        Entity sourceEntity = copiedTechnique.source();
        // Hits traceable to the player, through their UUID in an owner tag or through a shared
        // friend_num, are not copied.
        if (sourceEntity == player
                || source.m_7639_() == player
                || source.m_7640_() == player
                || isOwnTechniqueSource(player, sourceEntity)
                || isOwnTechniqueSource(player, source.m_7639_())
                || isOwnTechniqueSource(player, source.m_7640_())) {
            return;
        }

        ItemStack copiedItem = new ItemStack(JujutsucraftModItems.COPIED_CURSED_TECHNIQUE.get());
        String copiedFromName = getCopiedFromName(copiedTechnique.displaySource());
        copiedItem.m_41714_(Component.m_237113_("模仿 - " + copiedFromName));
        CompoundTag tag = copiedItem.m_41784_();
        tag.m_128347_(TAG_SKILL, copiedTechnique.skill());
        tag.m_128379_(TAG_OKKOTSU_COPY_NO_CONSUME, true);
        tag.m_128359_(TAG_COPIED_FROM, copiedFromName);
        // Only positive numeric values and a non-empty shikigami name move from the source's NBT
        // onto the item.
        copyTechniqueMetadata(sourceEntity, tag);
        // When the inventory cannot take the item, it is dropped at the player instead.
        if (!player.m_36356_(copiedItem)) {
            player.m_36176_(copiedItem, false);
        }
        player.m_5661_(Component.m_237113_("乙骨模仿: 已复制 " + copiedFromName + " 的技能 " + Math.round(copiedTechnique.skill())), true);
    }

    /**
     * Requires a copyable, unused copy, a technique-5 player with the bond, and no skill currently
     * active on the player (skill exactly 0).
     */
    private static boolean canUseCopiedTechniqueWithoutSummonedRika(ServerPlayer player, ItemStack itemStack) {
        if (!isCopiedTechniqueItem(itemStack)) {
            return false;
        }

        CompoundTag itemTag = itemStack.m_41783_();
        if (itemTag == null || !isCopyableSkill(itemTag.m_128459_(TAG_SKILL)) || itemTag.m_128471_(TAG_USED)) {
            return false;
        }

        PlayerVariables variables = player.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return variables != null
                && isOkkotsu(variables)
                && hasOkkotsuRikaBond(player)
                && player.getPersistentData().m_128459_(TAG_SKILL) == 0.0D;
    }

    /**
     * Snapshots the player's technique NBT, runs the mod's start procedure with the copied skill,
     * then inspects the outcome: an instant technique counts as a success only if its cooldown
     * rose, a different active skill is rolled back as a failure, and a matching skill is latched
     * with an endless cursed technique effect, the Used mark and a 5-tick item cooldown.
     */
    private static boolean useCopiedTechniqueWithoutSummonedRika(ServerPlayer player, ItemStack itemStack) {
        CompoundTag playerTag = player.getPersistentData();
        CompoundTag itemTag = itemStack.m_41784_();
        PlayerTechniqueState previousState = PlayerTechniqueState.capture(player);
        double skill = itemTag.m_128459_(TAG_SKILL);
        if (!isCopyableSkill(skill)) {
            return false;
        }

        playerTag.m_128379_(TAG_PRESS_Z, false);
        // This item flag is raised only for the length of the procedure call and cleared straight
        // after it.
        itemTag.m_128379_(TAG_USED_ITEM, true);
        StartCursedTechniqueProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);

        double activeSkill = playerTag.m_128459_(TAG_SKILL);
        itemTag.m_128379_(TAG_USED_ITEM, false);
        if (activeSkill <= 0.0D) {
            // Instant techniques leave no active skill; a raised cooldown means they fired
            boolean cooldownIncreased = playerTag.m_128459_(TAG_COOLDOWN_TICKS) > previousState.cooldownTicks();
            if (!cooldownIncreased) {
                previousState.restore(player);
            }
            return cooldownIncreased;
        }
        // Compared after rounding, so 705.0 and 704.9999 match, while an item skill of 1203
        // leaving 1205 active is rolled back.
        if (Math.round(activeSkill) != Math.round(skill)) {
            previousState.restore(player);
            return false;
        }

        MobEffect effect = JujutsucraftModMobEffects.CURSED_TECHNIQUE.get();
        // Integer.MAX_VALUE duration keeps the effect on until other code removes it.
        player.m_7292_(new MobEffectInstance(effect, Integer.MAX_VALUE, 0, false, false));
        itemTag.m_128379_(TAG_USED, true);
        itemTag.m_128379_(TAG_OKKOTSU_COPY_NO_CONSUME, true);
        playerTag.m_128379_(TAG_PRESS_Z, true);
        String copiedFromName = itemTag.m_128461_(TAG_COPIED_FROM);
        player.m_5661_(Component.m_237113_("乙骨模仿: 已发动 " + (copiedFromName.isEmpty() ? "" : copiedFromName + " 的") + "技能 " + Math.round(activeSkill)), true);
        player.m_36335_().m_41524_(itemStack.m_41720_(), 5);
        return true;
    }

    /**
     * Runs at the start of each player tick for technique-5 players with the bond, over the three
     * inventory lists.
     */
    private static void preserveCopiedTechniqueItems(Player player) {
        PlayerVariables variables = player.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (variables == null || !isOkkotsu(variables) || !hasOkkotsuRikaBond(player)) {
            return;
        }
        preserveCopiedTechniqueItems(player.m_150109_().f_35974_);
        preserveCopiedTechniqueItems(player.m_150109_().f_35975_);
        preserveCopiedTechniqueItems(player.m_150109_().f_35976_);
    }

    /**
     * Copies of basic attacks are destroyed by setting their count to 0; Used is cleared on the
     * rest, so a copy marked during a right-click is reusable after the next tick start.
     */
    private static void preserveCopiedTechniqueItems(List<ItemStack> items) {
        for (ItemStack stack : items) {
            if (!isCopiedTechniqueItem(stack)) {
                continue;
            }
            CompoundTag itemTag = stack.m_41783_();
            if (itemTag == null) {
                continue;
            }
            if (isBasicAttackCopySkill(Math.round(itemTag.m_128459_(TAG_SKILL)))) {
                stack.m_41764_(0);
                continue;
            }
            if (itemTag.m_128471_(TAG_USED)) {
                itemTag.m_128379_(TAG_USED, false);
                itemTag.m_128379_(TAG_OKKOTSU_COPY_NO_CONSUME, true);
            }
        }
    }

    /**
     * An empty stack never counts, even if its item would match.
     */
    private static boolean isCopiedTechniqueItem(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == JujutsucraftModItems.COPIED_CURSED_TECHNIQUE.get();
    }

    private static boolean isJujutsuTechniqueDamage(DamageSource source) {
        return source.m_269533_(FORGE_CURSE_DAMAGE)
                || source.m_269533_(FORGE_COMBAT_DAMAGE)
                || source.m_276093_(JUJUTSU_DAMAGE_CURSE)
                || source.m_276093_(JUJUTSU_DAMAGE_COMBAT);
    }

    /**
     * Tries the causing entity first, naming the direct entity; if that fails, the direct entity
     * is used both as the holder of the skill and as the name.
     */
    private static CopiedTechnique findCopiedTechnique(DamageSource source) {
        CopiedTechnique causeTechnique = readCopiedTechnique(source.m_7639_(), source.m_7640_());
        if (causeTechnique != null) {
            return causeTechnique;
        }
        return readCopiedTechnique(source.m_7640_(), source.m_7640_());
    }

    /**
     * Returns null when the holder is missing, is Rika-like or holds a skill that isCopyableSkill
     * rejects.
     */
    private static CopiedTechnique readCopiedTechnique(Entity causingEntity, Entity directEntity) {
        if (causingEntity == null || isRikaLikeEntity(causingEntity)) {
            return null;
        }
        double skill = causingEntity.getPersistentData().m_128459_(TAG_SKILL);
        if (!isCopyableSkill(skill)) {
            return null;
        }
        // Prefers the direct entity for the displayed name unless it is missing or Rika-like.
        Entity displaySource = directEntity != null && !isRikaLikeEntity(directEntity) ? directEntity : causingEntity;
        return new CopiedTechnique(skill, causingEntity, displaySource);
    }

    /**
     * Rounded ids below 100 and basic attacks (index 0 to 2) are rejected, and in category 5 so
     * are indexes 5, 10 and 25; for example 99 and 702 fail, 510 fails, while 511 and 705 pass.
     */
    private static boolean isCopyableSkill(double skillValue) {
        long skill = Math.round(skillValue);
        if (skill < 100L) {
            return false;
        }
        if (isBasicAttackCopySkill(skill)) {
            return false;
        }
        long category = skill / 100L;
        long techniqueIndex = skill % 100L;
        return category != 5L || (techniqueIndex != 5L && techniqueIndex != 10L && techniqueIndex != 25L);
    }

    /**
     * Because skill is at least 100 here, skill % 100 is never negative, so only ids ending in 00,
     * 01 or 02 count.
     */
    private static boolean isBasicAttackCopySkill(long skill) {
        if (skill < 100L) {
            return false;
        }
        long techniqueIndex = skill % 100L;
        return techniqueIndex >= 0L && techniqueIndex <= 2L;
    }

    /**
     * A source is the player's own when its "OWNER_UUID" or "Owner" string equals the player's
     * UUID string, or when both share a non-zero friend_num.
     */
    private static boolean isOwnTechniqueSource(Player player, Entity source) {
        if (source == null) {
            return false;
        }
        CompoundTag playerTag = player.getPersistentData();
        CompoundTag sourceTag = source.getPersistentData();
        String uuid = player.m_20149_();
        return uuid.equals(sourceTag.m_128461_("OWNER_UUID"))
                || uuid.equals(sourceTag.m_128461_("Owner"))
                || (playerTag.m_128459_("friend_num") != 0.0D
                && playerTag.m_128459_("friend_num") == sourceTag.m_128459_("friend_num"));
    }

    /**
     * Identified only by the class simple name containing "Rika".
     */
    private static boolean isRikaLikeEntity(Entity entity) {
        return entity != null && entity.getClass().getSimpleName().contains("Rika");
    }

    /**
     * Uses the display name first, then the m_7755_ name, then a fixed fallback text when both are
     * blank.
     */
    private static String getCopiedFromName(Entity entity) {
        if (entity == null) {
            return "未知来源";
        }
        String name = entity.m_5446_().getString();
        if (name == null || name.isBlank()) {
            name = entity.m_7755_().getString();
        }
        return name == null || name.isBlank() ? "未知来源" : name;
    }

    private static void copyTechniqueMetadata(Entity source, CompoundTag targetTag) {
        CompoundTag sourceTag = source.getPersistentData();
        copyPositiveDouble(sourceTag, targetTag, "effect");
        copyPositiveDouble(sourceTag, targetTag, TAG_COOLDOWN_TICKS);
        copyPositiveDouble(sourceTag, targetTag, "SHIKIGAMI_HP");
        String shikigamiName = sourceTag.m_128461_("SHIKIGAMI_NAME");
        if (!shikigamiName.isEmpty()) {
            targetTag.m_128359_("SHIKIGAMI_NAME", shikigamiName);
        }
    }

    /**
     * A missing key reads as 0, so absent, zero or negative values are never written.
     */
    private static void copyPositiveDouble(CompoundTag source, CompoundTag target, String key) {
        double value = source.m_128459_(key);
        if (value > 0.0D) {
            target.m_128347_(key, value);
        }
    }

    /**
     * Tolerance for doubles stored in NBT, so 18.00001 still matches 18.
     */
    private static boolean nearlyEquals(double left, double right) {
        return Math.abs(left - right) < 0.0001D;
    }

    /**
     * Entry point for the network message: a non-negative direction steps up one level and a
     * negative one steps down; the checks run in order of technique, weapon, bounds and curse
     * power, so a refused step costs nothing; for example level 0 with 150 curse power becomes +1
     * with 50 left.
     */
    public static void adjustOkkotsuInfusion(ServerPlayer player, int direction) {
        PlayerVariables variables = player.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (variables == null || !isOkkotsu(variables)) {
            return;
        }

        ItemStack weapon = player.m_21205_();
        if (!isInfusableWeapon(weapon)) {
            player.m_5661_(Component.m_237113_("乙骨灌注: 请手持剑或咒具"), true);
            return;
        }

        int currentLevel = getOkkotsuInfusionLevel(weapon);
        int nextLevel = clampInfusionLevel(currentLevel + (direction >= 0 ? 1 : -1));
        // Clamping makes a step beyond either bound return the current level, e.g. 8 + 1 stays 8,
        // which is reported and charged nothing.
        if (nextLevel == currentLevel) {
            player.m_5661_(Component.m_237113_("乙骨灌注: " + formatInfusionLevel(currentLevel) + " 已到上限"), true);
            return;
        }

        if (variables.PlayerCursePower < OKKOTSU_INFUSION_COST) {
            player.m_5661_(Component.m_237113_("乙骨灌注: 咒力不足，需要100"), true);
            return;
        }

        variables.PlayerCursePower -= OKKOTSU_INFUSION_COST;
        variables.syncPlayerVariables(player);
        CompoundTag tag = weapon.m_41784_();
        // Level 0 is written and then removed, so a neutral weapon keeps no infusion key.
        tag.m_128405_(TAG_OKKOTSU_INFUSION_LEVEL, nextLevel);
        if (nextLevel == 0) {
            tag.m_128473_(TAG_OKKOTSU_INFUSION_LEVEL);
        }
        // The break roll happens after the level is already paid for and stored.
        boolean weaponDamaged = maybeDamageInfusedWeapon(player, weapon);
        String feedback = "乙骨灌注: " + formatInfusionLevel(nextLevel) + "  咒力-100";
        if (weaponDamaged) {
            feedback = feedback + "  咒具受损";
        }
        player.m_5661_(Component.m_237113_(feedback), true);
    }

    /**
     * A 1% chance: a damageable item loses one durability point and is emptied if that breaks it,
     * while any other item is emptied outright; the result is true whenever the roll hits, even if
     * the weapon survived.
     */
    private static boolean maybeDamageInfusedWeapon(ServerPlayer player, ItemStack weapon) {
        if (Math.random() >= 0.01D) {
            return false;
        }

        if (weapon.m_41763_()) {
            if (weapon.m_220157_(1, RandomSource.m_216327_(), player)) {
                weapon.m_41764_(0);
            }
        } else {
            weapon.m_41764_(0);
        }
        return true;
    }

    /**
     * Out-of-range stored values are clamped, so a stored 20 reads as 8.
     */
    private static int getOkkotsuInfusionLevel(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41783_() == null) {
            return 0;
        }
        return clampInfusionLevel(stack.m_41783_().m_128451_(TAG_OKKOTSU_INFUSION_LEVEL));
    }

    private static int clampInfusionLevel(int level) {
        return Math.max(OKKOTSU_INFUSION_MIN, Math.min(OKKOTSU_INFUSION_MAX, level));
    }

    /**
     * Against normal targets, +10% per positive level (8 gives 1.8) and -5% per negative level
     * floored at 0.1 (-7 gives 0.65); against cursed spirits the rates swap, so 8 gives 0.6 and -7
     * gives 1.7.
     */
    private static double getInfusionDamageMultiplier(int level, LivingEntity target) {
        boolean cursedSpiritTarget = isCursedSpiritTarget(target);
        if (level > 0) {
            double bonus = level * (cursedSpiritTarget ? OKKOTSU_INFUSION_PENALTY_PER_LEVEL : OKKOTSU_INFUSION_BOOST_PER_LEVEL);
            return cursedSpiritTarget ? Math.max(0.1D, 1.0D - bonus) : 1.0D + bonus;
        }

        double penalty = Math.abs(level) * (cursedSpiritTarget ? OKKOTSU_INFUSION_BOOST_PER_LEVEL : OKKOTSU_INFUSION_PENALTY_PER_LEVEL);
        return cursedSpiritTarget ? 1.0D + penalty : Math.max(0.1D, 1.0D - penalty);
    }

    /**
     * A target counts as a cursed spirit through its "CursedSpirit" flag, a registry path
     * containing "cursed_spirit", or a class name containing "CursedSpirit" or "Rika".
     */
    private static boolean isCursedSpiritTarget(LivingEntity target) {
        if (target.getPersistentData().m_128471_("CursedSpirit")) {
            return true;
        }
        ResourceLocation typeKey = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (typeKey != null && typeKey.m_135815_().contains("cursed_spirit")) {
            return true;
        }
        String className = target.getClass().getSimpleName();
        return className.contains("CursedSpirit") || className.contains("Rika");
    }

    /**
     * Positive levels get an explicit plus sign, e.g. +3, while negatives already carry a minus,
     * e.g. -2.
     */
    private static String formatInfusionLevel(int level) {
        return level > 0 ? "+" + level : String.valueOf(level);
    }

    /**
     * Accepts vanilla tool classes, any of the listed item tags, or any item whose registry id
     * contains "sword".
     */
    private static boolean isInfusableWeapon(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        Item item = stack.m_41720_();
        if (item instanceof SwordItem
                || item instanceof AxeItem
                || item instanceof PickaxeItem
                || item instanceof ShovelItem
                || item instanceof HoeItem) {
            return true;
        }
        return hasItemTag(stack, "forge:sword")
                || hasItemTag(stack, "forge:whip")
                || hasItemTag(stack, "forge:cursed_tool")
                || hasItemTag(stack, "minecraft:pickaxes")
                || hasItemTag(stack, "jujutsucraft:has_technique_tools")
                || hasItemTag(stack, "jujutsucraft:cursed_tool_grade0")
                || hasItemTag(stack, "jujutsucraft:cursed_tool_grade1")
                || hasItemTag(stack, "jujutsucraft:cursed_tool_grade2")
                || hasItemTag(stack, "jujutsucraft:cursed_tool_grade3")
                || hasItemTag(stack, "jujutsucraft:cursed_tool_grade4")
                || (ForgeRegistries.ITEMS.getKey(item) != null
                && ForgeRegistries.ITEMS.getKey(item).toString().contains("sword"));
    }

    private static boolean hasItemTag(ItemStack stack, String tagId) {
        return stack.m_204117_(ItemTags.create(ResourceLocation.m_135820_(tagId)));
    }

    /**
     * True for an entity flagged "ignore" that is a technique-7 user, or for one whose current
     * skill is 705 or 730.
     */
    private static boolean hasKashimoLightningFlag(Entity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.getPersistentData().m_128471_("ignore") && isKashimo(entity)) {
            return true;
        }
        return hasKashimoLightningSkill(entity);
    }

    private static boolean hasKashimoLightningSkill(Entity entity) {
        if (entity == null) {
            return false;
        }
        long skill = Math.round(entity.getPersistentData().m_128459_(TAG_SKILL));
        return isKashimo(entity) && (skill == KASHIMO_LIGHTNING_STRIKE_SKILL || skill == KASHIMO_OTAKE_THUNDER_SKILL);
    }

    /**
     * Entities without the player capability, such as most mobs, always return false.
     */
    private static boolean isKashimo(Entity entity) {
        PlayerVariables variables = entity.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return variables != null
                && (variables.PlayerCurseTechnique == 7.0D || variables.PlayerCurseTechnique2 == 7.0D);
    }

    private static boolean isTodo(Entity entity) {
        PlayerVariables variables = entity.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return variables != null
                && (variables.PlayerCurseTechnique == 20.0D || variables.PlayerCurseTechnique2 == 20.0D);
    }

    /**
     * Runs on even game ticks only; for a technique-5 player whose Rika is alive and linked, it
     * adds 5 up to the maximum, so 998 of 1000 becomes 1000, and syncs only when the value
     * changes.
     */
    private static void restoreOkkotsuCursePower(Player player, long gameTime) {
        if (gameTime % 2L != 0L) {
            return;
        }

        PlayerVariables variables = player.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (variables == null || !isOkkotsu(variables) || !hasActiveCursedSpiritRika(player)) {
            return;
        }

        double cursePowerMax = variables.PlayerCursePowerMAX;
        if (cursePowerMax <= 0.0D || variables.PlayerCursePower >= cursePowerMax) {
            return;
        }

        double restored = Math.min(cursePowerMax, variables.PlayerCursePower + OKKOTSU_RIKA_CURSE_POWER_REGEN);
        if (restored != variables.PlayerCursePower) {
            variables.PlayerCursePower = restored;
            variables.syncPlayerVariables(player);
        }
    }

    private static boolean isOkkotsu(PlayerVariables variables) {
        return variables.PlayerCurseTechnique == OKKOTSU_TECHNIQUE
                || variables.PlayerCurseTechnique2 == OKKOTSU_TECHNIQUE;
    }

    /**
     * Requires a non-zero friend_num, a RIKA_UUID that resolves to a live RikaEntity, and a
     * matching friend_num on that entity.
     */
    private static boolean hasActiveCursedSpiritRika(Player player) {
        CompoundTag tag = player.getPersistentData();
        double friendNum = tag.m_128459_("friend_num");
        if (friendNum == 0.0D) {
            return false;
        }
        Entity summon = GetEntityFromUUIDProcedure.execute(player.m_9236_(), tag.m_128461_("RIKA_UUID"));
        return summon instanceof RikaEntity
                && summon.m_6084_()
                && friendNum == summon.getPersistentData().m_128459_("friend_num");
    }

    /**
     * False only for a server player holding the lifted-curse advancement; any other player counts
     * as bonded.
     */
    private static boolean hasOkkotsuRikaBond(Player player) {
        if (player instanceof ServerPlayer serverPlayer && hasAdvancement(serverPlayer, ADVANCEMENT_CURSE_IS_LIFTED)) {
            return false;
        }
        return true;
    }

    /**
     * An id the server doesn't know returns false, as does an advancement the player has not
     * completed.
     */
    private static boolean hasAdvancement(ServerPlayer player, String advancementId) {
        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(ResourceLocation.m_135820_(advancementId));
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /**
     * Drops entries recorded more than 2 ticks ago, such as hurts whose damage stage never ran; an
     * entry from tick 100 is removed at tick 103 but kept at 102.
     */
    private static void cleanupExpiredArmorBypassDamage(long gameTime) {
        Iterator<Map.Entry<Integer, PendingArmorBypassDamage>> iterator = PENDING_ARMOR_BYPASS_DAMAGE.entrySet().iterator();
        while (iterator.hasNext()) {
            if (gameTime - iterator.next().getValue().gameTime() > 2L) {
                iterator.remove();
            }
        }
    }

    /**
     * Game time of the hurt stage and the amount at that point, taken after infusion scaling.
     */
    private record PendingArmorBypassDamage(long gameTime, float originalAmount) {
    }

    /**
     * The copied skill id, the entity whose NBT held it, and the entity whose name is shown.
     */
    private record CopiedTechnique(double skill, Entity source, Entity displaySource) {
    }

    /**
     * The had flags keep an absent key apart from a stored 0 or false, so a rollback can remove
     * keys the player did not have instead of writing defaults.
     */
    private record PlayerTechniqueState(
            boolean hadSkill,
            double skill,
            boolean hadPressZ,
            boolean pressZ,
            boolean hadCooldownTicks,
            double cooldownTicks,
            boolean hadCursedTechniqueEffect) {

        private static PlayerTechniqueState capture(ServerPlayer player) {
            CompoundTag tag = player.getPersistentData();
            MobEffect effect = JujutsucraftModMobEffects.CURSED_TECHNIQUE.get();
            return new PlayerTechniqueState(
                    tag.m_128441_(TAG_SKILL),
                    tag.m_128459_(TAG_SKILL),
                    tag.m_128441_(TAG_PRESS_Z),
                    tag.m_128471_(TAG_PRESS_Z),
                    tag.m_128441_(TAG_COOLDOWN_TICKS),
                    tag.m_128459_(TAG_COOLDOWN_TICKS),
                    player.m_21124_(effect) != null);
        }

        /**
         * Restores the three NBT keys, and removes the cursed technique effect only when it was
         * absent at capture; an effect that was present is left alone.
         */
        private void restore(ServerPlayer player) {
            CompoundTag tag = player.getPersistentData();
            restoreDouble(tag, TAG_SKILL, hadSkill, skill);
            restoreBoolean(tag, TAG_PRESS_Z, hadPressZ, pressZ);
            restoreDouble(tag, TAG_COOLDOWN_TICKS, hadCooldownTicks, cooldownTicks);
            if (!hadCursedTechniqueEffect) {
                player.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
            }
        }
    }

    /**
     * Writes the saved value back when the key existed before, otherwise removes the key.
     */
    private static void restoreDouble(CompoundTag tag, String key, boolean hadValue, double value) {
        if (hadValue) {
            tag.m_128347_(key, value);
        } else {
            tag.m_128473_(key);
        }
    }

    /**
     * Same rule as restoreDouble for boolean keys.
     */
    private static void restoreBoolean(CompoundTag tag, String key, boolean hadValue, boolean value) {
        if (hadValue) {
            tag.m_128379_(key, value);
        } else {
            tag.m_128473_(key);
        }
    }
}
