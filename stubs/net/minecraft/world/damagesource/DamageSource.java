// Stands in for Minecraft's DamageSource: a damage type with its tags, and who dealt it.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Set<TagKey<DamageType>> typeTags;
    private final Entity directEntity;
    private final Entity causingEntity;

    /**
     * Tags are fixed here, unlike Minecraft's DamageSource, which reads them from its damage type
     * holder.
     */
    @SafeVarargs
    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity, TagKey<DamageType>... typeTags) {
        this.type = type;
        this.typeTags = Set.of(typeTags);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return typeTags.contains(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.equals(key);
    }
}
