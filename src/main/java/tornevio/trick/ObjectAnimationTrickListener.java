package tornevio.trick;

/**
 * Told by ObjectAnimation when the object meets an edge of the screen, with the speed that it had
 * along each axis.
 */
public interface ObjectAnimationTrickListener {

    /**
     * Speeds are absolute pixels per update, measured before the wall stopped the object.
     */
    void onWallHit(boolean collisionTypeX, boolean collisionTypeY, float speedX, float speedY);
}
