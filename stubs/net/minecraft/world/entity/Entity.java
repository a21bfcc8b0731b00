// Stands in for Minecraft's Entity, with Forge's persistent data and capabilities.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private static int lastId;
    private final int id = ++lastId;
    private final String uuid = UUID.randomUUID().toString();
    private final EntityType<?> type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    /** What the host attaches to this entity, by capability. */
    public final Map<Capability<?>, Object> capabilities = new HashMap<>();
    private Vec3 position = new Vec3(0, 0, 0);
    private Component customName;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    public Level m_9236_() {
        return level;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.of((T) capabilities.get(capability));
    }

    /** Alive while it stands in its level. */
    public boolean m_6084_() {
        // Minecraft's isAlive instead checks only that the entity has not been removed.
        return level.entities.contains(this);
    }

    public Vec3 m_20182_() {
        return position;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public String m_20149_() {
        return uuid;
    }

    /**
     * Gives the plain name here, while Minecraft's display name adds team formatting and a hover
     * event.
     */
    public Component m_5446_() {
        return m_7755_();
    }

    public Component m_7755_() {
        // Falls back to the type's raw name string here, while Minecraft uses the type's
        // translatable description.
        return customName != null ? customName : Component.m_237113_(type.name);
    }

    public void m_6593_(Component name) {
        customName = name;
    }
}
