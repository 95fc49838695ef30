package newpackage;

/**
 * One level's numbers: the rim pegs stand at -x and +x and, with the target, at height y; the
 * level's pictures are drawn at imageOffsetY; power is the speed of a throw.
 */
final class LevelParams {
    float x;
    /**
     * y is in SceneRenderer's coordinates, and Stone.update counts a miss once a falling gift is
     * 0.1 below it.
     */
    float y;
    float imageOffsetY;
    float power;

    LevelParams(float x, float y, float imageOffsetY, float power) {
        this.x = x;
        this.y = y;
        this.imageOffsetY = imageOffsetY;
        this.power = power;
    }
}
