/*
 * One placed portal: two blocks painted in its colour, the tp blocks a player must stand in to use
 * it, a rotation code, and whether it lies on a wall ("vertical") or a floor or ceiling
 * ("horizontal"). The constructor saves both blocks' materials before painting, and Link writes
 * them back on replace or clear. Only "blue" and "orange", in any case, are painted.
 */
package me.calsania.portalgun;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class Portal {
    private Block topBlock;
    private Block botBlock;
    private String color;
    private Material topBlockMat;
    private Material botBlockMat;
    private int rotation;
    private Block tpBlock1;
    private Block tpBlock2;
    private String wallFace;

    public Portal(Block topBlock, Block botBlock, String color, int rotation, Block tpBlock1, Block tpBlock2, String wallFace) {
        this.topBlock = topBlock;
        this.botBlock = botBlock;
        this.color = color;
        this.tpBlock1 = tpBlock1;
        this.tpBlock2 = tpBlock2;
        this.rotation = rotation;
        this.wallFace = wallFace;

        // This must run before the setType calls below, otherwise the saved material would be the
        // concrete and a later restore would leave it in place.
        topBlockMat = topBlock.getType();
        botBlockMat = botBlock.getType();

        if(this.color.equalsIgnoreCase("blue")) {
            topBlock.setType(Material.BLUE_CONCRETE);
            botBlock.setType(Material.BLUE_CONCRETE);
        }
        if(this.color.equalsIgnoreCase("orange")) {
            topBlock.setType(Material.ORANGE_CONCRETE);
            botBlock.setType(Material.ORANGE_CONCRETE);
        }
    }

    public Block getTopBlock() {
        return topBlock;
    }

    public Block getBotBlock() {
        return botBlock;
    }

    public String getColor() {
        return color;
    }

    public Material getTopBlockMat() {
        return topBlockMat;
    }

    public Material getBotBlockMat() {
        return botBlockMat;
    }

    public int getRotation() {
        return rotation;
    }

    public Block getTpBlock1() {
        return tpBlock1;
    }

    public Block getTpBlock2() {
        return tpBlock2;
    }

    public String getWallFace() {
        return wallFace;
    }
}
