/*
 * Runs a throw-the-gift game on a full-screen MIDP Canvas. GameState.screen picks the current
 * screen: splash, main menu, room choice, high scores, play, help, about or pause. The constructor
 * loads sounds, images, level settings and stored bests in a fixed order, and any exception there
 * ends construction quietly. Key presses move a 1-based menuIndex, switch screens, and during play
 * aim and throw the Stone; pointer events go to SceneRenderer.handleTouch. paint draws each frame
 * and, on the play screen, also steps the stone, resolves post bounces and landings, and updates
 * and saves bests, while run requests a repaint every 25 ms.
 */
package newpackage;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Serves both as the Canvas being painted and as the Runnable whose run loop keeps requesting
 * repaints; paint reads its fields back through renderer.canvas.
 */
public final class MainCanvas extends Canvas implements Runnable {
    private MIDlet midlet;
    private Player coinPlayer;
    private Player bgmPlayer;
    /**
     * Built first in the constructor, before any image is loaded; paint and all three pointer
     * handlers call into it.
     */
    private SceneRenderer renderer = null;
    ScoreStore scoreStore;
    /**
     * Set by a pointer press and cleared by any key press; while it is set, paint hides the aiming
     * arrow.
     */
    boolean pointerDown = false;
    /**
     * 1-based index of the highlighted item, shared by the main menu (1 to 6), the room menu (1 to
     * 4) and the pause menu (1 to 3); screen changes set it back to 1.
     */
    int menuIndex = 1;
    /**
     * Best score per level as held in ScoreStore, indexed 0 easy, 1 medium, 2 hard; paint compares
     * the live score with it to decide when to save.
     */
    int[] scores;
    TextRenderer textRenderer;
    Image[] fanFrames;
    Image[] mirroredFanFrames;
    Image[] fontChars;
    Image[] levelBackFrames;
    Image[] levelFrontFrames;
    Image[] arrowFrames;
    Image[] roomBackgrounds;
    Image[] giftFrames;
    Image helpImage;
    Image menuImage;
    Image exitImage;
    Image aboutUsImage;
    Image menuButtonDeImage;
    Image menuButtonSeImage;
    Image popupImage;
    Image scoreboardImage;
    Image logoImage;
    Image splashImage;
    Image soundOnImage;
    Image soundOffImage;
    Image pauseImage;
    Image arrowImage;
    Image mirroredArrowImage;
    Image backButtonImage;
    Stone stone;
    Image[] santaFrames;
    Image[] giftAnimFrames;
    /**
     * Points in the current run of throws: each first landing on the target adds one, and a throw
     * that ends without landing clears it.
     */
    int score = 0;
    /**
     * Bests shown on the high score screen and in the play scoreboard; paint raises them as soon
     * as the live score passes them.
     */
    int bestEasy = 0;
    int bestMedium = 0;
    int bestHard = 0;
    /**
     * Difficulty 0 to 2, used as the index into levelParams, levelBackFrames, levelFrontFrames and
     * santaFrames together.
     */
    int level = 0;
    /**
     * Index into roomBackgrounds for the play screen; the main menu picks 0 to 2 at random and the
     * room menu picks 0 to 3.
     */
    int room = 0;
    /**
     * Index into arrowFrames; LEFT raises it and RIGHT lowers it, clamped to the array bounds.
     */
    int arrowIndex = 0;
    /**
     * Horizontal aim point in logical pixels, starting at mid-width and moved 4 pixels per aim
     * step; FIRE turns its distance from mid-width into the throw angle.
     */
    float aimOffsetX;
    /**
     * Vertical reference for the throw angle, set to mid-height by resetBall.
     */
    private float centerY;
    /**
     * Per-difficulty settings read by paint and FIRE: throw power, the vertical offset of the
     * level images, and the x and y used for the posts and the target.
     */
    LevelParams[] levelParams;
    private Random rng = new Random();

    public MainCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is requested before the size is read, the logical size is set equal to
        // the measured one, and screen 0 starts the splash sequence.
        setFullScreenMode(true);
        GameState.width = getWidth();
        GameState.height = getHeight();
        GameState.logicalWidth = GameState.width;
        GameState.logicalHeight = GameState.height;
        GameState.screen = 0;
        try {
            // The renderer and ScoreStore must exist before loadImages, which calls scoreStore for
            // defaults and stored bests.
            renderer = new SceneRenderer(this);
            scoreStore = new ScoreStore();
            loadImages();
            try {
                // The MIDI players are only created here, not started; the play methods start them
                // on demand. If creating the first fails, the catch returns and neither player is
                // set.
                coinPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Coin.mid"), "audio/midi");
                bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gw.mid"), "audio/midi");
                return;
            } catch (MediaException ex) {
                return;
            } catch (IOException ex) {
            }
            return;
        } catch (Exception ex) {
            // Any other exception ends construction silently, and every field not yet assigned
            // stays null.
            return;
        }
    }

    private void loadImages() {
        try {
            textRenderer = new TextRenderer();
            exitImage = loadImage("exit.png");
            menuImage = loadImage("menu.png");
            logoImage = loadImage("logo.jpg");
            splashImage = loadImage("splash.jpg");
            aboutUsImage = loadImage("aboutustext.jpg");
            roomBackgrounds = new Image[4];
            roomBackgrounds[0] = loadImage("dianingroom.png");
            roomBackgrounds[1] = loadImage("office.jpg");
            roomBackgrounds[2] = loadImage("reception.jpg");
            roomBackgrounds[3] = loadImage("studyroom.jpg");
            levelBackFrames = new Image[3];
            levelFrontFrames = new Image[3];
            // Indexed by level; paint draws the back layer behind the gift and the front layer
            // over a falling gift.
            levelBackFrames[0] = loadImage("easy0.png");
            levelBackFrames[1] = loadImage("medi0.png");
            levelBackFrames[2] = loadImage("hard0.png");
            levelFrontFrames[0] = loadImage("easy1.png");
            levelFrontFrames[1] = loadImage("medi1.png");
            levelFrontFrames[2] = loadImage("hard1.png");
            santaFrames = new Image[3];
            santaFrames[0] = loadImage("santa1.png");
            santaFrames[1] = loadImage("santa2.png");
            santaFrames[2] = loadImage("santa3.png");
            helpImage = loadImage("help.jpg");
            menuButtonDeImage = loadImage("menu_button_de.png");
            menuButtonSeImage = loadImage("menu_button_se.png");
            popupImage = loadImage("popup.png");
            scoreboardImage = loadImage("scoreboard.png");
            soundOnImage = loadImage("smalsoundon.png");
            soundOffImage = loadImage("sondoff.png");
            pauseImage = loadImage("Pause.png");
            arrowImage = loadImage("arrow.png");
            // The mirrored arrow and fan copies are made once here, so paint can choose a
            // direction from the wind sign without transforming images each frame.
            mirroredArrowImage = flipImage(arrowImage, 2);
            backButtonImage = loadImage("backbutton.png");
            fanFrames = new Image[2];
            fanFrames[0] = loadImage("fan0.png");
            fanFrames[1] = loadImage("fan1.png");
            mirroredFanFrames = new Image[2];
            mirroredFanFrames[0] = flipImage(fanFrames[0], 2);
            mirroredFanFrames[1] = flipImage(fanFrames[1], 2);
            giftFrames = new Image[2];
            for (int i = 0; i < giftFrames.length; i++) {
                giftFrames[i] = loadImage("gift_0.png");
            }
            giftAnimFrames = new Image[6];
            giftAnimFrames[0] = loadImage("gift_0.png");
            giftAnimFrames[1] = loadImage("gift_1.png");
            giftAnimFrames[2] = loadImage("gift_2.png");
            giftAnimFrames[3] = loadImage("gift_3.png");
            giftAnimFrames[4] = loadImage("gift_4.png");
            giftAnimFrames[5] = loadImage("gift_5.png");
            arrowFrames = new Image[1];
            for (int i = 0; i < arrowFrames.length; i++) {
                // File names are built from the index, so slot i loads "arrow" + i + ".png"; with
                // one slot only arrow0.png is read.
                arrowFrames[i] = loadImage(new StringBuffer("arrow").append(i).append(".png").toString());
            }
            // The digit and character images are cut from a single strip; see loadFontChars.
            loadFontChars();
            // The Stone is built after the images and before resetBall, which calls stone.reset.
            stone = new Stone(this);
            // Three difficulties; paint and FIRE read power, imageOffsetY, x and y from the entry
            // chosen by level.
            levelParams = new LevelParams[3];
            levelParams[0] = new LevelParams(0.2F, -0.1F, -0.28F, 0.1F);
            levelParams[1] = new LevelParams(0.14F, 0.15F, -0.01F, 0.11F);
            levelParams[2] = new LevelParams(0.08F, 0.4F, 0.3F, 0.12F);
            scores = new int[3];
            // A newly created int array holds only zeros, so this test holds on every start and
            // initDefaults runs before the stored bests are read.
            if (scores[0] == 0) {
                scoreStore.initDefaults();
            }
            // Fills scores and the three best fields from the store.
            loadBestScores();
            // These values stand until a menu choice sets level and room; resetBall needs
            // arrowFrames and stone, both loaded above.
            level = 2;
            room = 1;
            resetBall();
            return;
        } catch (Exception ex) {
            // A failure anywhere above skips every later load, so those fields stay null.
            return;
        }
    }

    private void loadFontChars() {
        // Slices the strip into 11 equal cells from left to right. For a strip 110 pixels wide,
        // cell i starts at x = i*10 and is 10 wide. Multiplying before dividing spreads any
        // remainder: at 115 wide, cell 3 starts at 345/11 = 31 and is still 10 wide.
        fontChars = new Image[11];
        Image image = loadImage("fontstrip.png");
        for (int i = 0; i < fontChars.length; i++) {
            fontChars[i] = Image.createImage(image, i * image.getWidth() / fontChars.length, 0, image.getWidth() / fontChars.length, image.getHeight(), 0);
        }
    }

    /**
     * Resets the stone with -100 values; the rest of the code treats a posY below -99 as a stone
     * waiting to be thrown. It then picks a new wind and recentres the aim.
     */
    final void resetBall() {
        stone.reset(-100.0F, -100.0F, 1.0F, 0.0F, 0.0F, 0.0F);
        // Java's % keeps the sign of nextInt, so wind is in the open range -4.99 to 4.99. For
        // example 1234 gives 234 and then 2.34. Its sign picks which fan and which arrow image
        // paint draws.
        GameState.wind = GameState.random.nextInt() % 500 / 100.0F;
        // Starting the aim at mid-width makes the horizontal term of the FIRE angle zero.
        aimOffsetX = GameState.logicalWidth / 2.0F;
        centerY = GameState.logicalHeight / 2.0F;
        // With the one arrow frame loaded, length / 2 is 0.
        arrowIndex = arrowFrames.length / 2;
    }

    /**
     * Plays the coin MIDI when sound is on. State 300 is Player.PREFETCHED, the state a player
     * returns to after reaching the end of its media, so a finished player is closed and rebuilt
     * from the resource. State 400 is STARTED, so a sound still playing is not restarted.
     */
    public final void playCoinSound() {
        try {
            if (GameState.soundOn) {
                // If the player is null, the getState call below throws and the catch ends the
                // call with no sound.
                if (coinPlayer != null && coinPlayer.getState() == 300) {
                    coinPlayer.deallocate();
                    coinPlayer.close();
                    coinPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Coin.mid"), "audio/midi");
                }
                if (coinPlayer.getState() != 400) {
                    coinPlayer.start();
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Uses the same rebuild-then-start steps as playCoinSound, for the second MIDI player.
     */
    public final void playBgmSound() {
        try {
            if (GameState.soundOn) {
                if (bgmPlayer != null && bgmPlayer.getState() == 300) {
                    bgmPlayer.deallocate();
                    bgmPlayer.close();
                    bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gw.mid"), "audio/midi");
                }
                if (bgmPlayer.getState() != 400) {
                    bgmPlayer.start();
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Code 0 marks a press for handleTouch; a drag sends 1 and a release sends 2. Setting
     * pointerDown hides the aiming arrow in paint.
     */
    public final void pointerPressed(int x, int y) {
        pointerDown = true;
        renderer.handleTouch(0, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        renderer.handleTouch(1, x, y);
    }

    public final void pointerReleased(int x, int y) {
        renderer.handleTouch(2, x, y);
    }

    /**
     * Only the play screen acts on held keys, so holding LEFT or RIGHT repeats aim steps there.
     */
    protected final void keyRepeated(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (GameState.screen == 5) {
            handleGameAction(gameAction);
        }
    }

    protected final void keyReleased(int keyCode) {
        getGameAction(keyCode);
    }

    /**
     * One key runs two passes. The first handles raw key codes -7 and -6; the second handles the
     * game action on the screen as the first pass left it.
     */
    protected final void keyPressed(int keyCode) {
        // A key press hands control back from touch, so paint shows the aiming arrow again.
        pointerDown = false;
        int gameAction = getGameAction(keyCode);
        switch (keyCode) {
            // Key -7 steps back: from the main menu it exits the MIDlet, the room, score, help and
            // about screens return to the main menu, and play opens the pause screen.
            case -7:
                switch (GameState.screen) {
                    case 2:
                        midlet.notifyDestroyed();
                        break;
                    case 3:
                    case 4:
                    case 7:
                    case 9:
                        GameState.screen = 2;
                        break;
                    case 5:
                        GameState.screen = 10;
                        break;
                }
                // Every -7 press resets the highlight, whether or not the screen changed.
                menuIndex = 1;
                break;
            // Key -6 toggles sound, but only during play.
            case -6:
                switch (GameState.screen) {
                    case 5:
                        GameState.soundOn = !GameState.soundOn;
                        break;
                }
                break;
        }
        switch (GameState.screen) {
            case 2: {
                switch (gameAction) {
                    // UP wraps from item 1 to item 6.
                    case UP:
                        menuIndex--;
                        if (menuIndex <= 0) {
                            menuIndex = 6;
                            return;
                        }
                        return;
                    case DOWN:
                        // DOWN past item 6 breaks out to the reset below, which wraps to item 1.
                        menuIndex++;
                        if (menuIndex > 6) {
                            break;
                        }
                        return;
                    // Items 1 to 3 start play at easy, medium or hard; item 4 opens about, 5 help
                    // and 6 high scores. Every FIRE ends by resetting the highlight to 1.
                    case FIRE:
                        switch (menuIndex) {
                            case 1:
                            case 2:
                            case 3:
                                GameState.screen = 3;
                                GameState.screen = 5;
                                GameState.screen = 5;
                                // The remainder keeps the sign of nextInt, so abs gives a room of
                                // 0, 1 or 2.
                                room = Math.abs(rng.nextInt() % 3);
                                level = menuIndex - 1;
                                // A new game clears the score and parks the stone again with fresh
                                // wind.
                                score = 0;
                                resetBall();
                                break;
                            case 4:
                                GameState.screen = 9;
                                break;
                            case 5:
                                GameState.screen = 7;
                                break;
                            case 6:
                                GameState.screen = 4;
                                break;
                        }
                        break;
                    default:
                        return;
                }
                menuIndex = 1;
                return;
            }
            // Room menu: four items that wrap like the main menu; FIRE starts play in room
            // menuIndex - 1 at the current level.
            case 3: {
                switch (gameAction) {
                    case UP:
                        menuIndex--;
                        if (menuIndex <= 0) {
                            menuIndex = 4;
                            return;
                        }
                        return;
                    case DOWN:
                        menuIndex++;
                        if (menuIndex > 4) {
                            break;
                        }
                        return;
                    case FIRE:
                        switch (menuIndex) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                GameState.screen = 5;
                                room = menuIndex - 1;
                                menuIndex = 1;
                                score = 0;
                                resetBall();
                                return;
                            default:
                                menuIndex = 1;
                                return;
                        }
                    default:
                        return;
                }
                menuIndex = 1;
                return;
            }
            // During play, every game action goes to aiming and throwing.
            case 5:
                handleGameAction(gameAction);
                return;
            // Pause screen: item 1 goes to the menu, item 2 resumes, and item 3 resumes with the
            // score cleared.
            case 10: {
                switch (gameAction) {
                    case UP:
                        menuIndex--;
                        if (menuIndex <= 0) {
                            menuIndex = 3;
                            return;
                        }
                        return;
                    case DOWN:
                        menuIndex++;
                        if (menuIndex > 3) {
                            break;
                        }
                        return;
                    case FIRE:
                        switch (menuIndex) {
                            case 1:
                                GameState.screen = 2;
                                menuIndex = 1;
                                return;
                            case 2:
                                GameState.screen = 5;
                                menuIndex = 1;
                                return;
                            case 3:
                                GameState.screen = 5;
                                score = 0;
                                menuIndex = 1;
                                return;
                            default:
                                menuIndex = 1;
                                return;
                        }
                    default:
                        return;
                }
                menuIndex = 1;
                return;
            }
        }
    }

    /**
     * Aims and throws. LEFT and RIGHT step arrowIndex and shift aimOffsetX by 4 only while the new
     * index is strictly inside the array. With the one frame loaded, LEFT takes the index from 0
     * to 1, skips the shift and is clamped back to 0, so the aim stays centred.
     */
    void handleGameAction(int action) {
        switch (action) {
            case LEFT:
                arrowIndex++;
                if (arrowIndex < arrowFrames.length - 1) {
                    aimOffsetX -= 4.0F;
                }
                if (arrowIndex > arrowFrames.length - 1) {
                    arrowIndex = arrowFrames.length - 1;
                    return;
                }
                break;
            case RIGHT:
                arrowIndex--;
                if (arrowIndex > 0) {
                    aimOffsetX += 4.0F;
                }
                if (arrowIndex < 0) {
                    arrowIndex = 0;
                    return;
                }
                break;
            // Only a waiting stone can be thrown, so a throw already in flight can't be restarted.
            case FIRE:
                if (stone.posY < -99.0F) {
                    // The arguments are the negated vertical distance from centerY to the launch
                    // row at 95% of the height, which is -0.45 times the height when centred, and
                    // the negated horizontal aim offset, which is 0 when centred.
                    double angle = SceneRenderer.computeAngle(-(GameState.logicalHeight * 0.95F - centerY), -(GameState.logicalWidth / 2.0F - aimOffsetX));
                    // Launch speed splits the level's power by the angle, sin for one component
                    // and minus cos for the other, so a zero angle gives 0 and -power; -0.018 is
                    // passed unchanged for every level.
                    stone.reset(0.0F, -0.9F, 1.0F, (float) Math.sin(angle) * levelParams[level].power, -(float) Math.cos(angle) * levelParams[level].power, -0.018F);
                }
                break;
        }
    }

    /**
     * Clears to black and draws the current screen. On the play screen it also advances the game,
     * so each painted frame is one physics step.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        switch (GameState.screen) {
            // Counts painted frames: below 25 it shows the logo, from 25 to 50 the splash, and
            // above 50 it moves to the main menu.
            case 0:
                renderer.frameCount++;
                if (renderer.frameCount > 50) {
                    GameState.screen = 2;
                    break;
                } else if (renderer.frameCount < 25) {
                    renderer.drawImage(graphics, renderer.canvas.logoImage, 0.0F, 0.0F);
                    break;
                } else {
                    renderer.drawImage(graphics, renderer.canvas.splashImage, 0.0F, 0.0F);
                    break;
                }
            case 2: {
                renderer.drawImage(graphics, renderer.canvas.menuImage, 0.0F, 0.0F);
                // Six buttons are stacked 0.22 apart, from y 0.6 down to 0.6 - 5*0.22 = -0.5, with
                // the selected one drawn with the alternate button image.
                for (int i = 0; i < 6; i++) {
                    if (renderer.canvas.menuIndex == i + 1) {
                        renderer.drawImage(graphics, renderer.canvas.menuButtonSeImage, 0.0F, 0.6F - ((float) i) * 0.22F);
                    } else {
                        renderer.drawImage(graphics, renderer.canvas.menuButtonDeImage, 0.0F, 0.6F - ((float) i) * 0.22F);
                    }
                    if (i == 0) {
                        renderer.canvas.textRenderer.drawText(graphics, "EASY", 0.0F, 0.6F - ((float) i) * 0.22F, 1, 1);
                    }
                    if (i == 1) {
                        renderer.canvas.textRenderer.drawText(graphics, "MEDIUM", 0.0F, 0.6F - ((float) i) * 0.22F, 1, 1);
                    }
                    if (i == 2) {
                        renderer.canvas.textRenderer.drawText(graphics, "HARD", 0.0F, 0.6F - ((float) i) * 0.22F, 1, 1);
                    }
                    if (i == 3) {
                        renderer.canvas.textRenderer.drawText(graphics, "ABOUT US", 0.0F, 0.6F - ((float) i) * 0.22F, 1, 1);
                    }
                    if (i == 4) {
                        renderer.canvas.textRenderer.drawText(graphics, "HELP", 0.0F, 0.6F - ((float) i) * 0.22F, 1, 1);
                    }
                    if (i == 5) {
                        renderer.canvas.textRenderer.drawText(graphics, "HIGH SCORE", 0.0F, 0.6F - ((float) i) * 0.22F, 1, 1);
                    }
                }
                renderer.drawImage(graphics, renderer.canvas.exitImage, 0.85F, -0.9F);
                break;
            }
            case 3: {
                renderer.drawImage(graphics, renderer.canvas.menuImage, 0.0F, 0.0F);
                // Four room buttons are stacked 0.23 apart; every level shows the same four
                // labels.
                for (int i = 0; i < 4; i++) {
                    if (renderer.canvas.menuIndex == i + 1) {
                        renderer.drawImage(graphics, renderer.canvas.menuButtonSeImage, 0.0F, 0.6F - ((float) i) * 0.23F);
                    } else {
                        renderer.drawImage(graphics, renderer.canvas.menuButtonDeImage, 0.0F, 0.6F - ((float) i) * 0.23F);
                    }
                    switch (renderer.canvas.level) {
                        case 0:
                            if (i == 0) {
                                renderer.canvas.textRenderer.drawText(graphics, "PLATFORM", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 1) {
                                renderer.canvas.textRenderer.drawText(graphics, "OFFICE", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 2) {
                                renderer.canvas.textRenderer.drawText(graphics, "RECEPTION", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 3) {
                                renderer.canvas.textRenderer.drawText(graphics, "STUDY ROOM", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                                break;
                            }
                            break;
                        case 1:
                            if (i == 0) {
                                renderer.canvas.textRenderer.drawText(graphics, "PLATFORM", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 1) {
                                renderer.canvas.textRenderer.drawText(graphics, "OFFICE", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 2) {
                                renderer.canvas.textRenderer.drawText(graphics, "RECEPTION", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 3) {
                                renderer.canvas.textRenderer.drawText(graphics, "STUDY ROOM", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                                break;
                            }
                            break;
                        case 2:
                            if (i == 0) {
                                renderer.canvas.textRenderer.drawText(graphics, "PLATFORM", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 1) {
                                renderer.canvas.textRenderer.drawText(graphics, "OFFICE", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 2) {
                                renderer.canvas.textRenderer.drawText(graphics, "RECEPTION", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                            }
                            if (i == 3) {
                                renderer.canvas.textRenderer.drawText(graphics, "STUDY ROOM", 0.0F, 0.6F - ((float) i) * 0.23F, 1, 1);
                                break;
                            }
                            break;
                    }
                }
                renderer.drawBackButton(graphics);
                break;
            }
            case 4: {
                renderer.drawImage(graphics, renderer.canvas.menuImage, 0.0F, 0.0F);
                renderer.drawImage(graphics, renderer.canvas.popupImage, 0.0F, -0.3F);
                renderer.canvas.textRenderer.drawText(graphics, "HIGH SCORE", 0.0F, 0.0F, 1, 1);
                renderer.canvas.textRenderer.drawText(graphics, "EASY", -0.7F, -0.2F, 1, 0);
                renderer.canvas.textRenderer.drawText(graphics, new StringBuffer(":  ").append(renderer.canvas.bestEasy).toString(), 0.0F, -0.2F, 1, 0);
                renderer.canvas.textRenderer.drawText(graphics, "MEDIUM", -0.7F, -0.35F, 1, 0);
                renderer.canvas.textRenderer.drawText(graphics, new StringBuffer(":  ").append(renderer.canvas.bestMedium).toString(), 0.0F, -0.35F, 1, 0);
                renderer.canvas.textRenderer.drawText(graphics, "HARD", -0.7F, -0.5F, 1, 0);
                renderer.canvas.textRenderer.drawText(graphics, new StringBuffer(":  ").append(renderer.canvas.bestHard).toString(), 0.0F, -0.5F, 1, 0);
                renderer.drawBackButton(graphics);
                break;
            }
            case 5: {
                // Play frame: the room, the level back layer, the aiming arrow and the santaFrames
                // image come first, then the gift and front layer, then the HUD.
                renderer.drawImage(graphics, renderer.canvas.roomBackgrounds[renderer.canvas.room], 0.0F, 0.0F);
                // animTick wraps after 1000 so it stays small; its parity alternates the two fan
                // frames.
                renderer.animTick++;
                if (renderer.animTick > 1000) {
                    renderer.animTick = 0;
                }
                // imageOffsetY shifts the level layers vertically; the santaFrames image is offset
                // a further 0.2, 0.15 or 0.1 for easy, medium and hard.
                renderer.drawImage(graphics, renderer.canvas.levelBackFrames[renderer.canvas.level], 0.0F, renderer.canvas.levelParams[renderer.canvas.level].imageOffsetY);
                // The arrow shows only while the stone waits and the last input was a key.
                if (renderer.canvas.stone.posY < -99.0F && !renderer.canvas.pointerDown) {
                    renderer.drawImage(graphics, renderer.canvas.arrowFrames[renderer.canvas.arrowIndex], 0.0F, -0.7F);
                }
                float santaOffset = 0.0F;
                System.out.println(new StringBuffer("mGR.mStone.counter = ").append(renderer.canvas.stone.counter).toString());
                System.out.println(new StringBuffer("this.mGR.mStone.ScalCnt = ").append(renderer.canvas.stone.scaleCount).toString());
                switch (renderer.canvas.level) {
                    case 0:
                        santaOffset = 0.2F;
                        break;
                    case 1:
                        santaOffset = 0.15F;
                        break;
                    case 2:
                        santaOffset = 0.1F;
                        break;
                }
                renderer.drawImage(graphics, renderer.canvas.santaFrames[renderer.canvas.level], 0.0F, renderer.canvas.levelParams[renderer.canvas.level].imageOffsetY + santaOffset);
                // Draw order gives depth. A falling gift is drawn before the front layer,
                // levelFrontFrames, so it appears behind it. A rising gift is drawn after it, so it
                // appears in front.
                if (renderer.canvas.stone.velY <= 0.0F) {
                    // A falling gift is drawn while counter is 0 or less, and after that only
                    // while scaleCount is under 11. Size shrinks by 0.05 per scaleCount step, so
                    // at 10 it is drawn at half size.
                    if (renderer.canvas.stone.counter <= 0) {
                        renderer.drawImage(graphics, renderer.canvas.giftFrames[renderer.canvas.stone.scaleCount % renderer.canvas.giftFrames.length], renderer.canvas.stone.posX, renderer.canvas.stone.posY, 1.0F - 0.05F * ((float) renderer.canvas.stone.scaleCount), 1.0F - 0.05F * ((float) renderer.canvas.stone.scaleCount));
                    } else if (renderer.canvas.stone.scaleCount < 11) {
                        renderer.drawImage(graphics, renderer.canvas.giftFrames[renderer.canvas.stone.scaleCount % renderer.canvas.giftFrames.length], renderer.canvas.stone.posX, renderer.canvas.stone.posY, 1.0F - 0.05F * ((float) renderer.canvas.stone.scaleCount), 1.0F - 0.05F * ((float) renderer.canvas.stone.scaleCount));
                    }
                }
                renderer.drawImage(graphics, renderer.canvas.levelFrontFrames[renderer.canvas.level], 0.0F, renderer.canvas.levelParams[renderer.canvas.level].imageOffsetY);
                if (renderer.canvas.stone.velY > 0.0F) {
                    renderer.drawImage(graphics, renderer.canvas.giftFrames[renderer.canvas.stone.scaleCount % renderer.canvas.giftFrames.length], renderer.canvas.stone.posX, renderer.canvas.stone.posY, 1.0F - 0.05F * ((float) renderer.canvas.stone.scaleCount), 1.0F - 0.05F * ((float) renderer.canvas.stone.scaleCount));
                }
                // A waiting stone is shown as a gift at the launch spot, 0, -0.9.
                if (renderer.canvas.stone.posY < -99.0F) {
                    renderer.drawImage(graphics, renderer.canvas.giftFrames[0], 0.0F, -0.9F);
                }
                // The fan side follows the wind sign: positive wind draws the fan at x -0.88, and
                // zero or negative wind draws the mirrored fan at 0.88.
                if (GameState.wind > 0.0F) {
                    renderer.drawImage(graphics, renderer.canvas.fanFrames[renderer.animTick % 2], -0.88F, -0.6F);
                } else {
                    renderer.drawImage(graphics, renderer.canvas.mirroredFanFrames[renderer.animTick % 2], 0.88F, -0.6F);
                }
                renderer.drawImage(graphics, renderer.canvas.scoreboardImage, 0.0F, 0.95F);
                // The scoreboard shows the live score and the best for the current level.
                renderer.drawString(graphics, new StringBuffer().append(renderer.canvas.score).toString(), -0.3F, 0.95F);
                if (renderer.canvas.level == 0) {
                    renderer.drawString(graphics, new StringBuffer().append(renderer.canvas.bestEasy).toString(), 0.82F, 0.95F);
                }
                if (renderer.canvas.level == 1) {
                    renderer.drawString(graphics, new StringBuffer().append(renderer.canvas.bestMedium).toString(), 0.82F, 0.95F);
                }
                if (renderer.canvas.level == 2) {
                    renderer.drawString(graphics, new StringBuffer().append(renderer.canvas.bestHard).toString(), 0.82F, 0.95F);
                }
                // When sound is off, the sound-off image is drawn over the sound-on image.
                renderer.drawImage(graphics, renderer.canvas.soundOnImage, -0.85F, -0.9F);
                if (!GameState.soundOn) {
                    renderer.drawImage(graphics, renderer.canvas.soundOffImage, -0.85F, -0.9F);
                }
                renderer.drawImage(graphics, renderer.canvas.pauseImage, 0.85F, -0.9F);
                // Wind is shown as its float text; negative wind selects arrowImage and zero or
                // positive wind the mirrored copy.
                renderer.drawString(graphics, new StringBuffer().append(GameState.wind).toString(), -0.15F, -0.4F);
                if (GameState.wind < 0.0F) {
                    renderer.drawImage(graphics, renderer.canvas.arrowImage, 0.0F, -0.48F);
                } else {
                    renderer.drawImage(graphics, renderer.canvas.mirroredArrowImage, 0.0F, -0.48F);
                }
                // The stone moves once per painted frame, before the collision checks, so the
                // checks see this frame's position.
                renderer.frameCount++;
                renderer.canvas.stone.update();
                // First post, at -x and y from levelParams. A hit while falling bounces the stone
                // upward and pushes it away from the post.
                if (SceneRenderer.collides(-renderer.canvas.levelParams[renderer.canvas.level].x, renderer.canvas.levelParams[renderer.canvas.level].y, 0.02F, renderer.canvas.stone.posX, renderer.canvas.stone.posY, 0.02F) && renderer.canvas.stone.velY < 0.0F) {
                    if (renderer.canvas.stone.velY < 0.0F) {
                        if (SceneRenderer.randomBool()) {
                            renderer.canvas.playCoinSound();
                        } else {
                            renderer.canvas.playBgmSound();
                        }
                    }
                    // Both speeds are halved on a bounce: a stone left of the post with velY -0.04
                    // and velX -0.02 leaves with velY 0.02 and velX -0.01.
                    renderer.canvas.stone.velY = Math.abs(renderer.canvas.stone.velY * 0.5F);
                    renderer.canvas.stone.bounced = true;
                    if (renderer.canvas.stone.posX > (-renderer.canvas.levelParams[renderer.canvas.level].x)) {
                        renderer.canvas.stone.velX = Math.abs(renderer.canvas.stone.velX) * 0.5F;
                    } else {
                        renderer.canvas.stone.velX = -Math.abs(renderer.canvas.stone.velX) * 0.5F;
                    }
                    // A horizontal speed below 0.001 is replaced by 0.002, so the stone keeps
                    // moving sideways off the post.
                    if (Math.abs(renderer.canvas.stone.velX) < 0.001d) {
                        renderer.canvas.stone.velX = 0.002F;
                    }
                }
                // Second post, mirrored at +x; the bounce is the same, but a tiny horizontal speed
                // is set to -0.002.
                if (SceneRenderer.collides(renderer.canvas.levelParams[renderer.canvas.level].x, renderer.canvas.levelParams[renderer.canvas.level].y, 0.02F, renderer.canvas.stone.posX, renderer.canvas.stone.posY, 0.02F) && renderer.canvas.stone.velY < 0.0F) {
                    if (renderer.canvas.stone.velY < 0.0F) {
                        if (SceneRenderer.randomBool()) {
                            renderer.canvas.playCoinSound();
                        } else {
                            renderer.canvas.playBgmSound();
                        }
                    }
                    renderer.canvas.stone.velY = Math.abs(renderer.canvas.stone.velY * 0.5F);
                    renderer.canvas.stone.bounced = true;
                    if (renderer.canvas.stone.posX > renderer.canvas.levelParams[renderer.canvas.level].x) {
                        renderer.canvas.stone.velX = Math.abs(renderer.canvas.stone.velX) * 0.5F;
                    } else {
                        renderer.canvas.stone.velX = -Math.abs(renderer.canvas.stone.velX) * 0.5F;
                    }
                    if (Math.abs(renderer.canvas.stone.velX) < 0.001d) {
                        renderer.canvas.stone.velX = -0.002F;
                    }
                }
                // Target test around x 0 at the level's y, using sizes 0.1 and 0.03 and the
                // stone's 0.03; it counts only while the stone is falling.
                if (SceneRenderer.collides(0.0F, renderer.canvas.levelParams[renderer.canvas.level].y, 0.1F, 0.03F, renderer.canvas.stone.posX, renderer.canvas.stone.posY, 0.03F) && renderer.canvas.stone.velY < 0.0F) {
                    // landed latches, so a stone resting on the target scores only once per throw.
                    if (!renderer.canvas.stone.landed) {
                        renderer.canvas.score++;
                        if (SceneRenderer.randomBool()) {
                            renderer.canvas.playCoinSound();
                        } else {
                            renderer.canvas.playBgmSound();
                        }
                    }
                    renderer.canvas.stone.landed = true;
                }
                // After landing, a stone beyond ±0.05 is pulled in to ±0.02 and stopped, which
                // keeps it on the target; between 0.02 and 0.05 it keeps sliding.
                if (renderer.canvas.stone.landed) {
                    if (renderer.canvas.stone.posX > 0.05d) {
                        if (renderer.canvas.stone.posX > 0.02F) {
                            renderer.canvas.stone.posX = 0.02F;
                        }
                        renderer.canvas.stone.velX = 0.0F;
                    }
                    if (renderer.canvas.stone.posX < -0.05d) {
                        if (renderer.canvas.stone.posX < -0.02d) {
                            renderer.canvas.stone.posX = -0.02F;
                        }
                        renderer.canvas.stone.velX = 0.0F;
                    }
                }
                // On hard the limit is tighter: any landed stone beyond ±0.02 snaps to 0 and
                // stops.
                if (renderer.canvas.stone.landed && renderer.canvas.level == 2) {
                    if (renderer.canvas.stone.posX > 0.02d) {
                        renderer.canvas.stone.posX = 0.0F;
                        renderer.canvas.stone.velX = 0.0F;
                    }
                    if (renderer.canvas.stone.posX < -0.02d) {
                        renderer.canvas.stone.posX = 0.0F;
                        renderer.canvas.stone.velX = 0.0F;
                    }
                }
                // A counter value of 9 without a landing ends the streak and clears the score.
                if (renderer.canvas.stone.counter == 9 && !renderer.canvas.stone.landed) {
                    renderer.canvas.score = 0;
                }
                // Bests follow the live score upward during play, before anything is saved.
                if (renderer.canvas.level == 0 && renderer.canvas.score > renderer.canvas.bestEasy) {
                    renderer.canvas.bestEasy = renderer.canvas.score;
                }
                if (renderer.canvas.level == 1 && renderer.canvas.score > renderer.canvas.bestMedium) {
                    renderer.canvas.bestMedium = renderer.canvas.score;
                }
                if (renderer.canvas.level == 2 && renderer.canvas.score > renderer.canvas.bestHard) {
                    renderer.canvas.bestHard = renderer.canvas.score;
                }
                // scores[] holds the saved best of each level, so only a new best is saved.
                if (renderer.canvas.score > renderer.canvas.scores[renderer.canvas.level]) {
                    renderer.canvas.scoreStore.saveScore(renderer.canvas.score, renderer.canvas.level);
                    renderer.canvas.scores[renderer.canvas.level] = renderer.canvas.score;
                }
                break;
            }
            case 7:
                renderer.drawImage(graphics, renderer.canvas.helpImage, 0.0F, 0.0F);
                renderer.drawBackButton(graphics);
                break;
            case 9:
                renderer.drawImage(graphics, renderer.canvas.aboutUsImage, 0.0F, 0.0F);
                renderer.drawBackButton(graphics);
                break;
            case 10:
                renderer.drawPauseMenu(graphics);
                break;
            default:
                break;
        }
        // Every paint ends with a garbage collection request.
        Runtime.getRuntime().gc();
    }

    /**
     * Drives the game by sleeping 25 ms between repaint requests, which caps it at about 40 frames
     * a second; an interrupt ends the loop.
     */
    public final void run() {
        while (true) {
            try {
                Thread.sleep(25);
                repaint();
                Runtime.getRuntime().gc();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The file name is looked up at the jar root by prefixing "/"; any failure returns null
     * instead of throwing.
     */
    private static Image loadImage(String s) {
        try {
            return Image.createImage(new StringBuffer("/").append(s).toString());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Transform 2 is Sprite.TRANS_MIRROR, which gives a left-right mirrored copy of the whole
     * image; a null image or a failure yields null.
     */
    private static Image flipImage(Image image, int mode) {
        try {
            return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), 2);
        } catch (Exception ex) {
            return null;
        }
    }

    // Nearest-neighbour resample using integer step and remainder accumulators.
    public static Image scaleImage(Image image, double xScale, double yScale) {
        // Both scaled sizes must be at least 1, or the divisions below throw ArithmeticException;
        // the same walk handles both shrinking and enlarging.
        int width = image.getWidth();
        int height = image.getHeight();
        int newWidth = (int) (xScale * ((double) width));
        int newHeight = (int) (yScale * ((double) height));
        int[] pixels = new int[(height * width)];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        int[] scaledPixels = new int[(newWidth * newHeight)];
        // Each row of the inner loop advances srcIndex by exactly width (xStep per column plus the
        // xRemainder carries), so rowSkip adds the remaining whole rows of the vertical step. For
        // a 10 by 10 image scaled to 5 by 5, rowSkip is 10 and rows 0, 2, 4, 6 and 8 are read.
        int rowSkip = (height / newHeight) * width - width;
        int yRemainder = height % newHeight;
        // Horizontal walk: scaling width 10 to 4 gives xStep 2 and xRemainder 2, so the carry
        // fires every second column and source columns 0, 2, 5 and 7 are sampled.
        int xStep = width / newWidth;
        int xRemainder = width % newWidth;
        int outIndex = 0;
        int srcIndex = 0;
        int yAcc = 0;
        for (int row = newHeight; row > 0; row--) {
            int xAcc = 0;
            for (int col = newWidth; col > 0; col--) {
                scaledPixels[outIndex++] = pixels[srcIndex];
                srcIndex += xStep;
                xAcc += xRemainder;
                if (xAcc >= newWidth) {
                    xAcc -= newWidth;
                    srcIndex++;
                }
            }
            srcIndex += rowSkip;
            // The vertical carry adds an extra source row whenever yAcc reaches newHeight,
            // spreading the height % newHeight leftover rows evenly.
            yAcc += yRemainder;
            if (yAcc >= newHeight) {
                yAcc -= newHeight;
                srcIndex += width;
            }
        }
        // Alpha is kept, so transparent pixels stay transparent in the result.
        return Image.createRGBImage(scaledPixels, newWidth, newHeight, true);
    }

    /**
     * When the canvas leaves the display during play, the game moves to the pause screen, so play
     * resumes only by a menu choice.
     */
    protected final void hideNotify() {
        if (GameState.screen == 5) {
            GameState.screen = 10;
        }
    }

    protected final void showNotify() {
    }

    final void exitGame() {
        midlet.notifyDestroyed();
    }

    /**
     * Reads the three stored bests in level order, then copies them into the display fields.
     */
    private void loadBestScores() {
        for (int i = 0; i < scores.length; i++) {
            scores[i] = scoreStore.loadScore(i);
        }
        bestEasy = scores[0];
        bestMedium = scores[1];
        bestHard = scores[2];
    }
}
