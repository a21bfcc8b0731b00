// Stands in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    private final Vec3 min;
    private final Vec3 max;

    private AABB(Vec3 min, Vec3 max) {
        this.min = min;
        this.max = max;
    }

    /** ofSize: each size is a whole edge length, centred on the point. */
    public static AABB m_165882_(Vec3 centre, double xSize, double ySize, double zSize) {
        return new AABB(
                new Vec3(centre.f_82479_ - xSize / 2, centre.f_82480_ - ySize / 2, centre.f_82481_ - zSize / 2),
                new Vec3(centre.f_82479_ + xSize / 2, centre.f_82480_ + ySize / 2, centre.f_82481_ + zSize / 2));
    }

    public boolean contains(Vec3 point) {
        return point.f_82479_ >= min.f_82479_ && point.f_82479_ < max.f_82479_
                && point.f_82480_ >= min.f_82480_ && point.f_82480_ < max.f_82480_
                && point.f_82481_ >= min.f_82481_ && point.f_82481_ < max.f_82481_;
    }
}
