package newpackage;

/**
 * The gift. A posY below -99 parks it before a throw. Its position is in SceneRenderer's
 * coordinates and its speed is per frame.
 */
final class Stone {
    // The thrown gift falls with a quarter of the gravity it is given, and each unit of wind adds
    // this much to velX every frame.
    private static final float GRAVITY_SCALE = 0.25F;
    private static final float WIND_SCALE = 0.0001F;
    private MainCanvas canvas;
    private float gravity;
    private int frames;
    float posX;
    float posY;
    float velX;
    float velY;
    int counter;
    int scaleCount;
    boolean bounced;
    boolean landed;

    Stone(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * scale is the gift's size at the start, 1 in every call, which paint draws at scaleCount 0.
     */
    final void reset(float x, float y, float scale, float velX, float velY, float gravity) {
        posX = x;
        posY = y;
        this.velX = velX;
        this.velY = velY;
        this.gravity = gravity * GRAVITY_SCALE;
        frames = 0;
        counter = 0;
        scaleCount = 0;
        bounced = false;
        landed = false;
    }

    /**
     * Moves a thrown gift by one frame: the wind, GameState.wind, pushes it sideways, and a
     * landed gift rests in the target. It shrinks one step every four frames as it flies away, up
     * to 11. Once it has landed or fallen below the target, counter runs, and after 15 frames the
     * next throw is made ready.
     */
    final void update() {
        // A parked gift does not move, and its counter does not run.
        if (posY < -99.0F) {
            return;
        }
        posX += velX;
        // The wind changes velX after this frame's move, so it shows from the next frame on. Wind
        // 1 adds 0.0001 a frame.
        velX += GameState.wind * WIND_SCALE;
        // A landed gift keeps its height and drifts only with velX.
        if (!landed) {
            posY += velY;
            velY += gravity;
        }
        frames++;
        // Frames 4, 8 and so on up to 44 each add a step, so scaleCount reaches 11 at frame 44 and
        // stays there.
        if (frames % 4 == 0 && scaleCount < 11) {
            scaleCount++;
        }
        // A gift that is falling (velY below 0) and 0.1 under the target's height counts as
        // missed.
        if (landed || (velY < 0.0F && posY < canvas.levelParams[canvas.level].y - 0.1F)) {
            counter++;
        }
        // resetBall runs on the 16th counted frame.
        if (counter > 15) {
            canvas.resetBall();
        }
    }
}
