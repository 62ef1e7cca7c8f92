// Stand-in of the Bukkit API (none is served here): only the members that are called.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;

public class ProjectileHitEvent {
    private final Projectile entity;
    private final Block hitBlock;
    private final BlockFace hitFace;

    public ProjectileHitEvent(Projectile entity, Block hitBlock, BlockFace hitFace) {
        this.entity = entity;
        this.hitBlock = hitBlock;
        this.hitFace = hitFace;
    }

    public Projectile getEntity() {
        return entity;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }

    public Block getHitBlock() {
        return hitBlock;
    }

    public BlockFace getHitBlockFace() {
        return hitFace;
    }
}
