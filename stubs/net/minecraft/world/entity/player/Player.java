// Stands in for Minecraft's Player: inventory, abilities, cooldowns and the messages it is shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** What the action bar has shown, oldest first. */
    public final List<String> actionBar = new ArrayList<>();
    public boolean spectator;

    protected Player(Level level, String name) {
        super(new EntityType<>("player"), level);
        m_6593_(Component.m_237113_(name));
    }

    /**
     * Chat messages, where actionBar is false, are dropped here.
     */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            this.actionBar.add(message.getString());
        }
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public boolean m_5833_() {
        return spectator;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.f_35974_.get(inventory.selected);
    }

    /**
     * Fills only the first empty slot and never merges into matching stacks, unlike Minecraft's
     * Inventory.add.
     */
    public boolean m_36356_(ItemStack stack) {
        for (int slot = 0; slot < inventory.f_35974_.size(); slot++) {
            if (inventory.f_35974_.get(slot).m_41619_()) {
                inventory.f_35974_.set(slot, stack);
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores throwRandomly and drops even an empty stack, which Minecraft refuses by returning
     * null.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        ItemEntity dropped = new ItemEntity(m_9236_(), stack);
        dropped.m_6034_(m_20185_(), m_20186_(), m_20189_());
        m_9236_().m_7967_(dropped);
        return dropped;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }
}
