// Stands in for Minecraft's DamageType: used here only as a type argument.
package net.minecraft.world.damagesource;

public record DamageType() {
}
