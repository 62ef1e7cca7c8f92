/*
 * Keeps at most one blue and one orange portal. Whenever a portal is replaced or cleared, its
 * blocks get back the materials they had before it was placed.
 */
package me.calsania.portalgun;

public class Link {
    private Portal blue;
    private Portal orange;

    public Link() {
        blue = null;
        orange = null;
    }

    public Link(Portal blue, Portal orange) {
        setBlue(blue);
        setOrange(orange);
    }

    /**
     * Puts each existing portal's two blocks back to their saved materials and then empties both
     * slots. A slot that is already null is skipped.
     */
    public void clear() {
        if(blue != null) {
            blue.getBotBlock().setType(blue.getBotBlockMat());
            blue.getTopBlock().setType(blue.getTopBlockMat());
        }
        if(orange != null) {
            orange.getBotBlock().setType(orange.getBotBlockMat());
            orange.getTopBlock().setType(orange.getTopBlockMat());
        }

        blue = null;
        orange = null;
    }

    public Portal getBlue() {
        return blue;
    }

    /**
     * Before the new portal is stored, the old blue portal's blocks are restored. This leaves at
     * most one blue pair in the world, and passing null simply removes the current one.
     */
    public void setBlue(Portal blue) {
        if(this.blue != null) {
            this.blue.getBotBlock().setType(this.blue.getBotBlockMat());
            this.blue.getTopBlock().setType(this.blue.getTopBlockMat());
        }
        this.blue = blue;
    }

    public Portal getOrange() {
        return orange;
    }

    public void setOrange(Portal orange) {
        if(this.orange != null) {
            this.orange.getBotBlock().setType(this.orange.getBotBlockMat());
            this.orange.getTopBlock().setType(this.orange.getTopBlockMat());
        }
        this.orange = orange;
    }

}
