/*
 * Runs the player character: it advances the character across a tile maze from keyboard input or,
 * in demo mode, from a simple path-following routine. It eats pills, power pills and fruit, and
 * steps a timed death animation. Each tick calls runSingleFrame for input and animation and
 * runSingleMove for motion. Motion tracks pixel position (posX/posY), tile position and a VRAM
 * index with a four-entry neighbour table, and the three are kept in step. Much of the state is
 * shared through static fields of GameScreenView (VRAM, ghosts, flags, counters). undraw must run
 * before draw so that draw can reuse the computed screen position, and saveState/initState(Bundle)
 * carry most fields across a restart.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Region;
import android.os.Bundle;

import com.PelvoDor.OGCLite.AchievementManager;

/**
 * Orientation is an index 0..3 into Maze.MOVEMENT_OFFSETS and into posInVRAMDirs; 0 and 2 move
 * along X, 1 and 3 along Y, and XOR with 2 gives the opposite direction.
 */
public class PuckmanAI {

    /**
     * Set by undraw so the next draw reuses its screen position instead of recomputing it; draw
     * clears it again, so the pair must be called in that order each frame.
     */
    private boolean computedScreenPos;
    /**
     * Phases of the death sequence run by runDeadStates; the last phase is reached by incrementing
     * deadAnimState rather than by assigning this constant.
     */
    public static final int DEAD_STATE_WAIT = 0;
    public static final int DEAD_STATE_ANIMATING = 1;
    public static final int DEAD_STATE_WAIT_ON_NEW_LEVEL = 2;

    /**
     * Millisecond budgets that runDeadStates drains by 35 per call; 960 gives 28 calls before the
     * death animation starts, since 27 calls leave 15 and the 28th goes below zero.
     */
    public static final int DEAD_STATE_WAIT_TIME = 960;
    public static final int DEAD_STATE_ANIMATE_TIME = 133;
    public static final int DEAD_STATE_ANIMATE_TIME_MSPAC = 66;

    private static final int ADJUST_PAC_SIZE = 0;
    public int deadAnimState;
    private int deadAnimTimer;
    public static final int EAT_STATE_ANIMATE_TIME = 30;

    /**
     * Pixel position in world space, kept in 0..255 by masking after every step; the low three
     * bits are the offset inside an 8-pixel tile, and 4 marks the tile centre.
     */
    public int posX, posY;
    public int tilePosX, tilePosY;
    /**
     * Tile coordinate used only as the origin for path finding in demo mode; it is advanced by the
     * chosen offsets at each tile centre instead of being derived from posX/posY.
     */
    private int demoTilePosX, demoTilePosY;
    /**
     * VRAM index of the current tile; posInVRAMDirs holds the neighbours in orientation order, at
     * -32, +1, +32 and -1, so stepping tilePosX moves the index by 32 and stepping tilePosY moves
     * it by 1.
     */
    private short posInVRAM;
    public byte orientation;
    private byte wantedOrientation;
    /**
     * Current per-step pixel offsets; the wanted pair holds the direction asked for, which is only
     * copied in once the neighbouring tile in that direction is open.
     */
    public int movOffsX, movOffsY;
    private int wantedMovOffsX, wantedMovOffsY;
    /**
     * Milliseconds a key stays in effect after it is released, drained by 35 per runSingleFrame so
     * a turn pressed slightly early still takes effect at the next corner.
     */
    private final int STICKY_KEY_TIMER = 500;
    /**
     * Top-left screen position of the sprite, set by runSingleMove, undraw and draw; lastPos keeps
     * the value from the last draw so undraw can erase both old and new areas.
     */
    public int _screenPosX, _screenPosY;
    private int lastPosX, lastPosY;
    public static final int CHRW = GameData.CHRW;
    private int _inputKeyTimer;
    public int _inputKey;
    /**
     * Direction code from the previous pill; checkForEatedItems compares it to use a larger erase
     * area only on the first pill after switching to code 3.
     */
    private int prev_move_dir = -1;
    public Maze _maze;
    /**
     * Bit patterns tested against GameScreenView._moveMask in runSingleMove; a tick moves only
     * when they share a bit, which sets the speed, and the power-pill pattern is used while
     * superPillEffect is set.
     */
    public int movNormalPattern;
    public int movSuperPillPattern;
    /**
     * Snapshot of GameScreenView.eatenPills taken before each move, so a caller can compare it
     * with the count afterwards.
     */
    public int pillsInLastMove;
    public boolean superPillEffect;
    /**
     * True while tilePosX is below 3 or at least 29; there only horizontal input is read, no wall
     * check is made, and the tile and VRAM position are rebuilt from pixels after the step.
     */
    private boolean nearSides;
    public Activity mActivity;
    private boolean hasToChangeOrientation;
    /**
     * Number of extra ticks to skip after eating; -1 means free to move. A value of d skips d+1
     * calls: 1 goes to 0 and then to -1, and movement resumes on the third call.
     */
    private int movementDelay;
    private short[] posInVRAMDirs = new short[4];//VRAM index of the neighbouring tile, per orientation
    private byte _animationTotalFrame = 0;//counts the frames of the dying animation
    /**
     * Set when the character halts at a tile centre against a wall; setStopAnim then makes
     * runSingleFrame pick one resting frame once instead of cycling.
     */
    private boolean hasStoppedMoving;
    private boolean setStopAnim;

    public final int TIME_LAST_FRAME = 35;


    /**
     * Shortest gap seen between two pills, counted in calls to checkForEatedItems; the dot-eating
     * sound is stopped once the current gap exceeds four times this value.
     */
    private int min_checks_between_dots = 20;
    private int current_checks = 0;
    public byte _animationFrame = 0;
    public byte _state = 0;
    public final static int STATE_NORMAL = 0, STATE_DYING = 1;

    /**
     * The maze reference is needed before initState(), which asks it for the starting VRAM index.
     */
    PuckmanAI(Maze gameMaze) {
        _animationFrame = 1;
        _maze = gameMaze;
    }

    /**
     * The bundle is not read here; saved fields are loaded by initState(Bundle).
     */
    PuckmanAI(Maze gameMaze, Bundle gameBundle) {
        _animationFrame = 1;
        _maze = gameMaze;
    }

    /**
     * Zeroes position, offsets and flags and faces orientation 2; the VRAM index, neighbour table
     * and death state are left as they were.
     */
    public void resetState() {
        posX = posY = tilePosX = tilePosY = 0;
        movOffsX = movOffsY = wantedMovOffsX = wantedMovOffsY = 0;
        wantedOrientation = orientation = 2;

        demoTilePosX = demoTilePosY = 0;
        superPillEffect = hasToChangeOrientation = nearSides = false;
        movNormalPattern = movSuperPillPattern = movementDelay = pillsInLastMove = 0;
    }

    /**
     * Keys here must match those read in initState(Bundle). Fields not written, such as
     * _animationFrame, lastPosX/Y, prev_move_dir and the dot-gap counters, keep their in-memory
     * values across a restore.
     */
    public void saveState(Bundle gameBundle) {
        gameBundle.putBoolean("puckman_computedScreenPos", computedScreenPos);
        gameBundle.putByte("puckman_state", _state);

        gameBundle.putInt("puckman_deadAnimState", deadAnimState);
        gameBundle.putInt("puckman_deadAnimTimer", deadAnimTimer);

        gameBundle.putInt("puckman_posX", posX);
        gameBundle.putInt("puckman_posY", posY);

        gameBundle.putInt("puckman_tilePosX", tilePosX);
        gameBundle.putInt("puckman_tilePosY", tilePosY);
        gameBundle.putShort("puckman_posInVRAM", posInVRAM);
        gameBundle.putShortArray("puckman_posInVRAMDirs", posInVRAMDirs);
        gameBundle.putInt("puckman_movOffsX", movOffsX);
        gameBundle.putInt("puckman_movOffsY", movOffsY);
        gameBundle.putByte("puckman_orientation", orientation);
        gameBundle.putByte("puckman_wantedOrientation", wantedOrientation);
        gameBundle.putInt("puckman_inputKeyTimer", _inputKeyTimer);
        gameBundle.putInt("puckman_inputKey", _inputKey);

        gameBundle.putInt("puckman_demoTilePosX", demoTilePosX);
        gameBundle.putInt("puckman_demoTilePosY", demoTilePosY);

        gameBundle.putInt("puckman_wantedMovOffsX", wantedMovOffsX);
        gameBundle.putInt("puckman_wantedMovOffsY", wantedMovOffsY);
        gameBundle.putBoolean("puckman_superPillEffect", superPillEffect);
        gameBundle.putBoolean("puckman_nearSides", nearSides);
        gameBundle.putBoolean("puckman_hasToChangeOrientation", hasToChangeOrientation);
        gameBundle.putInt("puckman_movNormalPattern", movNormalPattern);
        gameBundle.putInt("puckman_movSuperPillPattern", movSuperPillPattern);
        gameBundle.putInt("puckman_movementDelay", movementDelay);
        gameBundle.putInt("puckman_pillsInLastMove", pillsInLastMove);
    }

    public void initState(Bundle gameBundle) {
        computedScreenPos = gameBundle.getBoolean("puckman_computedScreenPos");
        _state = gameBundle.getByte("puckman_state");
        deadAnimState = gameBundle.getInt("puckman_deadAnimState");
        deadAnimTimer = gameBundle.getInt("puckman_deadAnimTimer");

        posX = gameBundle.getInt("puckman_posX");
        posY = gameBundle.getInt("puckman_posY");

        tilePosX = gameBundle.getInt("puckman_tilePosX");
        tilePosY = gameBundle.getInt("puckman_tilePosY");
        posInVRAM = gameBundle.getShort("puckman_posInVRAM");
        // The neighbour table is replaced by the array taken from the bundle rather than being
        // refilled element by element.
        posInVRAMDirs = gameBundle.getShortArray("puckman_posInVRAMDirs");

        movOffsX = gameBundle.getInt("puckman_movOffsX");
        movOffsY = gameBundle.getInt("puckman_movOffsY");
        orientation = gameBundle.getByte("puckman_orientation");
        wantedOrientation = gameBundle.getByte("puckman_wantedOrientation");
        _inputKeyTimer = gameBundle.getInt("puckman_inputKeyTimer");
        _inputKey = gameBundle.getInt("puckman_inputKey");

        demoTilePosX = gameBundle.getInt("puckman_demoTilePosX");
        demoTilePosY = gameBundle.getInt("puckman_demoTilePosY");

        wantedMovOffsX = gameBundle.getInt("puckman_wantedMovOffsX");
        wantedMovOffsY = gameBundle.getInt("puckman_wantedMovOffsY");
        superPillEffect = gameBundle.getBoolean("puckman_superPillEffect");
        nearSides = gameBundle.getBoolean("puckman_nearSides");
        hasToChangeOrientation = gameBundle.getBoolean("puckman_hasToChangeOrientation");
        movNormalPattern = gameBundle.getInt("puckman_movNormalPattern");
        movSuperPillPattern = gameBundle.getInt("puckman_movSuperPillPattern");
        movementDelay = gameBundle.getInt("puckman_movementDelay");
        pillsInLastMove = gameBundle.getInt("puckman_pillsInLastMove");
    }

    /**
     * Puts the character on its start tile at the start of a life, with the death sequence armed
     * at DEAD_STATE_WAIT and full wait time.
     */
    public void initState() {
        computedScreenPos = false;
        _state = 0;
        deadAnimState = DEAD_STATE_WAIT;
        deadAnimTimer = DEAD_STATE_WAIT_TIME;

        // posY 196 is 24*8+4, the centre of tile row 24, and posX 128 is 16*8, offset 0 in tile
        // 16, so the first horizontal move starts exactly on a tile boundary.
        posX = 128;
        posY = 196;
        demoTilePosX = tilePosX = 16;
        demoTilePosY = tilePosY = 24;
        // The neighbour table has to be rebuilt whenever posInVRAM is set directly, because the
        // tile-step code below only shifts the existing entries.
        posInVRAM = (short) _maze.tilePos2VRAM(tilePosX, tilePosY);
        posInVRAMDirs[3] = (short) (posInVRAM - 1);
        posInVRAMDirs[2] = (short) (posInVRAM + 32);
        posInVRAMDirs[0] = (short) (posInVRAM - 32);
        posInVRAMDirs[1] = (short) (posInVRAM + 1);

        movOffsX = wantedMovOffsX = Maze.MOVEMENT_OFFSETS[2][0];
        movOffsY = wantedMovOffsY = Maze.MOVEMENT_OFFSETS[2][1];
        wantedOrientation = orientation = 2;

        _inputKeyTimer = _inputKey = 0;
    }

    /**
     * Called once per tick while _state is STATE_DYING; every branch subtracts 35 from the timer
     * and acts only once it reaches zero or below.
     */
    public void runDeadStates() {
        switch (deadAnimState) {
            case DEAD_STATE_WAIT:
                deadAnimTimer -= 35;
                if (deadAnimTimer <= 0) {
                    SoundManager.loadFGFX(_maze.mActivity, R.raw.ms_die);
                    SoundManager.startFGFX();
                    GameScreenView.vibrate();
                    deadAnimState = DEAD_STATE_ANIMATING;
                    // From here each animation step lasts 66, which is two calls at 35 each.
                    deadAnimTimer = DEAD_STATE_ANIMATE_TIME_MSPAC;
                    _animationFrame = 0;
                }
                break;
            case DEAD_STATE_ANIMATING:
                deadAnimTimer -= 35;
                if (deadAnimTimer <= 0) {
                    _animationFrame++;
                    _animationTotalFrame++;
                    deadAnimTimer = DEAD_STATE_ANIMATE_TIME_MSPAC;
                    // The visible frame cycles 0..3 while the total counter runs on; after 11
                    // steps (22 calls) the sequence moves on to DEAD_STATE_WAIT_ON_NEW_LEVEL.
                    if (_animationFrame == 4) {
                        _animationFrame = 0;
                    }
                    if (_animationTotalFrame > 10) {
                        _animationTotalFrame = 0;
                        _animationFrame = 0;
                        // deadAnimTimer was just reset to 66, so the next phase fires after two
                        // more calls.
                        deadAnimState++;
                    }
                }
                break;
            case DEAD_STATE_WAIT_ON_NEW_LEVEL:
                deadAnimTimer -= 35;
                if (deadAnimTimer <= 0) {
                    // Ends the death: one life is taken, every ghost's position is set to 0,0 and
                    // the screen state is advanced so the caller can start the next life.
                    GameScreenView._lives--;
                    GhostAI _ghosts_temp;

                    for (int i = 0; i < 4; i++) {
                        _ghosts_temp = GameScreenView._ghosts[i];
                        GameScreenView._ghosts[i].posY = 0;
                        _ghosts_temp.posX = 0;
                    }
                    GameScreenView.addPaintToList(16, true, null);
                    GameScreenView._state++;
                }
                break;
        }
    }

    /**
     * Runs every tick: it records input in both states and updates the walking frame, or hands
     * control to runDeadStates while dying.
     */
    public void runSingleFrame() {
        switch (_state) {
            case STATE_NORMAL:
                // A newly triggered key wins over a held one. Either one reloads the sticky timer,
                // and with neither the timer is drained; the key is cleared on the first call
                // after the timer has gone below zero, which is the 16th call after release (500
                // minus 15*35 is -25).
                if ((GameScreenView.KEY_TRIG_FLAG & 0x1540f) != 0) {
                    _inputKeyTimer = STICKY_KEY_TIMER;
                    _inputKey = GameScreenView.KEY_TRIG_FLAG;
                } else if ((GameScreenView.KEY_PRESS_FLAG & 0x1540f) != 0) {
                    _inputKeyTimer = STICKY_KEY_TIMER;
                    _inputKey = GameScreenView.KEY_PRESS_FLAG;
                } else if (_inputKeyTimer < 0) {
                    _inputKey = 0;
                } else {
                    _inputKeyTimer -= 35;
                }

                // While halted, the frame is set once: 1 when facing orientation 1 or 2, otherwise
                // 0.
                if (hasStoppedMoving) {
                    if (setStopAnim) {
                        _animationFrame = 0;
                        if (orientation == 2 || orientation == 1) {
                            _animationFrame++;
                        }
                        setStopAnim = false;
                    }
                } else {
                    // While moving, the mouth cycles through frames 0, 1, 2.
                    _animationFrame++;
                    if (_animationFrame == 3) {
                        _animationFrame = 0;
                    }
                }
                break;
            case STATE_DYING:
                runDeadStates();
                break;
        }
    }

    /**
     * Advances the character by at most one step per call. It first honours the eat delay and the
     * speed pattern, then chooses a direction from input (or the demo AI), applies the offsets,
     * updates tile and VRAM bookkeeping, and checks what was eaten.
     */
    public void runSingleMove() {
        /*Move pacman according to the allowed moving pattern*/
        int[] posXY = _maze.worldToScreenCoordinates(posX, posY);
        // The screen position is refreshed even when no move happens, so the sprite tracks
        // posX/posY.
        _screenPosX = posXY[0] - (GameScreenView.ANIM_SIZE >> 1);
        _screenPosY = posXY[1] - (GameScreenView.ANIM_SIZE >> 1);

        // An eat delay set by checkForEatedItems is burned down here before any movement test.
        if (movementDelay != -1) {
            movementDelay--;
        } else {
            // A zero AND with _moveMask skips this tick entirely, so the pattern decides how many
            // ticks out of the mask cycle actually move.
            if (superPillEffect) {
                if ((movSuperPillPattern & GameScreenView._moveMask) == 0) {
                    return;
                }
            } else {
                if ((movNormalPattern & GameScreenView._moveMask) == 0) {
                    return;
                }
            }

            pillsInLastMove = GameScreenView.eatenPills;
            // Tiles 0..2 and 29 and up are the side regions, where the normal wall tests and tile
            // stepping are replaced by a pixel-based tile rebuild.
            nearSides = tilePosX < 3 || tilePosX >= 29;

            if (!GameScreenView._demoMode) {
                hasStoppedMoving = false;
                // In the side regions only the bits for orientations 2 and 0 are read, and they
                // set the direction at once without checking walls; any other key keeps the
                // current direction.
                if (nearSides) {
                    if ((_inputKey & 4) != 0) {
                        orientation = 2;
                        movOffsX = Maze.MOVEMENT_OFFSETS[2][0];
                        movOffsY = Maze.MOVEMENT_OFFSETS[2][1];
                    } else {
                        if ((_inputKey & 8) != 0) {
                            orientation = 0;
                            movOffsX = Maze.MOVEMENT_OFFSETS[0][0];
                            movOffsY = Maze.MOVEMENT_OFFSETS[0][1];
                        }
                    }
                } else {
                    // Each direction accepts either of two key bits, and the first match in the
                    // order 2, 0, 3, 1 wins. With no match, the wanted direction is the current
                    // one, so a blocked wall then means stop.
                    boolean noDirectionPressed = false;
                    if ((_inputKey & 4) != 0 ||
                            (_inputKey & 0x1000) != 0) {
                        wantedOrientation = 2;
                        wantedMovOffsX = Maze.MOVEMENT_OFFSETS[2][0];
                        wantedMovOffsY = Maze.MOVEMENT_OFFSETS[2][1];
                        setStopAnim = true;
                    } else if ((_inputKey & 8) != 0 ||
                            (_inputKey & 0x4000) != 0) {

                        wantedOrientation = 0;
                        wantedMovOffsX = Maze.MOVEMENT_OFFSETS[0][0];
                        wantedMovOffsY = Maze.MOVEMENT_OFFSETS[0][1];
                        setStopAnim = true;

                    } else if ((_inputKey & 1) != 0 ||
                            (_inputKey & 0x400) != 0) {
                        wantedOrientation = 3;
                        wantedMovOffsX = Maze.MOVEMENT_OFFSETS[3][0];
                        wantedMovOffsY = Maze.MOVEMENT_OFFSETS[3][1];
                        setStopAnim = true;

                    } else if ((_inputKey & 2) != 0 ||
                            (_inputKey & 0x10000) != 0) {
                        wantedOrientation = 1;
                        wantedMovOffsX = Maze.MOVEMENT_OFFSETS[1][0];
                        wantedMovOffsY = Maze.MOVEMENT_OFFSETS[1][1];
                        setStopAnim = true;

                    } else {
                        noDirectionPressed = true;
                        wantedMovOffsX = movOffsX;
                        wantedMovOffsY = movOffsY;
                        wantedOrientation = orientation;
                    }
                    //if the wanted direction is blocked, stop in the middle of the tile when the current
                    //direction is blocked too or nothing is pressed; otherwise take the wanted direction
                    if (GameScreenView.VRAM[posInVRAMDirs[wantedOrientation]] >= 192) {
                        // A VRAM value of 192 or more is treated as a wall. If the wanted turn is
                        // blocked but the current path is open and a key is held, the character
                        // keeps going and the turn waits for an open neighbour.
                        if (GameScreenView.VRAM[posInVRAMDirs[orientation]] >= 192
                                || noDirectionPressed) {
                            // The stop is only taken at the tile centre (offset 4) on the axis of
                            // travel; before that the step below still runs, so the character
                            // always halts centred.
                            if ((orientation & 1) != 1) {
                                if ((posX & 7) == 4) {
                                    hasStoppedMoving = true;
                                    if (SoundManager.isPlayingFGFX() && SoundManager.getIdFGFX() != R.raw.ms_achievementearned) {
                                        SoundManager.stopFGFX();
                                    }
                                    return;
                                }
                            } else if ((posY & 7) == 4) {
                                hasStoppedMoving = true;
                                if (SoundManager.isPlayingFGFX() && SoundManager.getIdFGFX() != R.raw.ms_achievementearned) {
                                    SoundManager.stopFGFX();
                                }
                                return;
                            }
                        }
                    } else {
                        // A turn is taken as soon as the neighbouring tile in that direction is
                        // open, even off the tile centre; the recentring below then pulls the
                        // other axis back to 4 one pixel per move.
                        movOffsX = wantedMovOffsX;
                        movOffsY = wantedMovOffsY;
                        orientation = wantedOrientation;
                    }
                }

                // Masking with 255 wraps positions, so moving past 255 returns to 0, as in the
                // side tunnels.
                posX += movOffsX;
                posY += movOffsY;
                posX &= 255;
                posY &= 255;

                // Outside the side regions the tile and VRAM index are stepped incrementally
                // instead of recomputed, which depends on the neighbour table being correct for
                // the current tile.
                if (!nearSides) {
                    /*update the tile position, then check for eated pills and power pills*/
                    int tilePosXScale = posX & 7, tilePosYScale = posY & 7;//posX%8, posY%8, both on [0..7]

                    // Saved so a tile change can be detected after stepping.
                    int iOldPosInVRAM = posInVRAM;

                    // The tile changes only when the sub-tile offset lands exactly on 7
                    // (orientation 3) or 0 (orientation 1); the old index becomes the opposite
                    // neighbour and the other three entries shift by the same VRAM distance.
                    if ((orientation & 1) != 0)/*orientation 1 or 3: step tilePosY, recentre posX*/ {
                        if ((orientation & 0x2) != 0)/*orientation 3*/ {
                            if (tilePosYScale == 7) {
                                tilePosY--;
                                posInVRAMDirs[1] = posInVRAM;
                                posInVRAM = posInVRAMDirs[3];
                                posInVRAMDirs[3]--;
                                posInVRAMDirs[2]--;
                                posInVRAMDirs[0]--;
                            }
                        } else if (tilePosYScale == 0) /*orientation 1*/ {
                            tilePosY++;
                            posInVRAMDirs[3] = posInVRAM;
                            posInVRAM = posInVRAMDirs[1];
                            posInVRAMDirs[1]++;
                            posInVRAMDirs[2]++;
                            posInVRAMDirs[0]++;
                        }

                        // Recentres X toward offset 4 by one pixel per move; for example, after
                        // turning with posX&7 == 6, two moves bring it to 4.
                        if (tilePosXScale < 4) {
                            posX++;
                        }
                        if (tilePosXScale > 4) {
                            posX--;
                        }
                    } else {//orientation 0 or 2: step tilePosX, recentre posY
                        if ((orientation & 0x2) != 0)/*orientation 2*/ {
                            // Entering a new column moves the VRAM index by 32; the side
                            // neighbours are rebuilt from the new index because they are only one
                            // apart.
                            if (tilePosXScale == 0) {
                                tilePosX++;
                                posInVRAMDirs[0] = posInVRAM;
                                posInVRAM = posInVRAMDirs[2];
                                posInVRAMDirs[2] += 32;
                                posInVRAMDirs[3] = (short) (posInVRAM - 1);
                                posInVRAMDirs[1] = (short) (posInVRAM + 1);
                            }
                        } else if (tilePosXScale == 7) /*orientation 0*/ {
                            tilePosX--;
                            posInVRAMDirs[2] = posInVRAM;
                            posInVRAM = posInVRAMDirs[0];
                            posInVRAMDirs[0] -= 32;
                            posInVRAMDirs[3] = (short) (posInVRAM - 1);
                            posInVRAMDirs[1] = (short) (posInVRAM + 1);
                        }

                        if (tilePosYScale < 4) {
                            posY++;
                        }
                        if (tilePosYScale > 4) {
                            posY--;
                        }
                    }

                    // On entering a tile with neither pill value (16 or 20), any foreground sound
                    // except the achievement sound is stopped.
                    if (iOldPosInVRAM != posInVRAM) {//new tile touched
                        int posVRAM = GameScreenView.VRAM[posInVRAM];
                        if (posVRAM != 16 && posVRAM != 20) {
                            if (SoundManager.isPlayingFGFX() && SoundManager.getIdFGFX() != R.raw.ms_achievementearned) {
                                SoundManager.stopFGFX();
                            }
                        }
                    }

                    // Also runs when the tile did not change; a pill is eaten once because its
                    // VRAM cell is overwritten when eaten.
                    checkForEatedItems();
                } else {
                    // In the side regions the tile is taken from the pixel position and the VRAM
                    // index and all neighbours are rebuilt from it, then the flag is cleared until
                    // the next move recomputes it.
                    int[] tilePos = _maze.pos2TilePos(posX, posY);
                    tilePosX = tilePos[0];
                    tilePosY = tilePos[1];
                    SoundManager.stopFGFX();

                    posInVRAM = (short) _maze.tilePos2VRAM(tilePosX, tilePosY);
                    posInVRAMDirs[3] = (short) (posInVRAM - 1);
                    posInVRAMDirs[2] = (short) (posInVRAM + 32);
                    posInVRAMDirs[0] = (short) (posInVRAM - 32);
                    posInVRAMDirs[1] = (short) (posInVRAM + 1);

                    nearSides = false;
                }
            } else {
                moveDemo();
            }
        }
    }

    /**
     * The axis of travel is taken from which offset is non-zero; a new direction is chosen only at
     * the centre of the tile along that axis.
     */
    private void moveDemo() {
        if (movOffsY != 0) {
            if ((posY & 7) == 4)/*middle of the tile, so pick a new direction*/ {
                moveDemoMiddle();
            } else {
                moveDemoNoMiddle();
            }
        } else {
            if ((posX & 7) == 4) {
                moveDemoMiddle();
            } else {
                moveDemoNoMiddle();
            }
        }
    }

    /**
     * The AI is skipped while checkWrapAround(tilePosX) holds, so the last wanted direction is
     * kept through the wrap area; the chosen offsets are then applied and the demo tile advanced
     * by them.
     */
    private void moveDemoMiddle() {
        if (!_maze.checkWrapAround(tilePosX)) {
            moveInDemoState();
        }
        demoTilePosX += wantedMovOffsX;
        demoTilePosY += wantedMovOffsY;
        movOffsX = wantedMovOffsX;
        movOffsY = wantedMovOffsY;
        orientation = wantedOrientation;

        moveDemoNoMiddle();
    }

    /**
     * Steps the pixel position, then derives the tile, VRAM index and neighbours from pixels each
     * time, with no wall checks.
     */
    private void moveDemoNoMiddle() {
        posX += movOffsX;
        posY += movOffsY;
        posX &= 255;
        posY &= 255;

        int[] tilePos = _maze.pos2TilePos(posX, posY);
        tilePosX = tilePos[0];
        tilePosY = tilePos[1];
        posInVRAM = (short) _maze.tilePos2VRAM(tilePosX, tilePosY);
        posInVRAMDirs[3] = (short) (posInVRAM - 1);
        posInVRAMDirs[2] = (short) (posInVRAM + 32);
        posInVRAMDirs[0] = (short) (posInVRAM - 32);
        posInVRAMDirs[1] = (short) (posInVRAM + 1);
        checkForEatedItems();
    }

    /**
     * Sets the wanted direction from Maze.calcPath, which returns dx, dy and an orientation. With
     * ghost 0 in panic mode, it targets ghost 1's tile. Otherwise it targets the point mirrored
     * through its own tile away from ghost 0: at tile (14,20) with ghost 0 at (10,20) the target
     * is (18,20).
     */
    private void moveInDemoState() {
        //the decision made by the _orientation AI is a very simple routine
        if (GameScreenView._ghosts[0].panicMode) {
            //ghosts are frightened: chase ghost 1
            int[] pathCalc = _maze.calcPath(demoTilePosX, demoTilePosY, wantedOrientation,
                    GameScreenView._ghosts[1].tilePosX, GameScreenView._ghosts[1].tilePosY);
            wantedMovOffsX = pathCalc[0];
            wantedMovOffsY = pathCalc[1];
            wantedOrientation = (byte) pathCalc[2];
        } else {
            //otherwise head away from ghost 0
            int[] pathCalc = _maze.calcPath(demoTilePosX, demoTilePosY, wantedOrientation,
                    ((tilePosX) << 1) - GameScreenView._ghosts[0].tilePosX,
                    ((tilePosY) << 1) - GameScreenView._ghosts[0].tilePosY);
            wantedMovOffsX = pathCalc[0];
            wantedMovOffsY = pathCalc[1];
            wantedOrientation = (byte) pathCalc[2];
        }
    }

    private void checkForEatedItems() {
        // Reset on every check so that movement resumes next tick unless a pill sets a delay
        // below.
        movementDelay = -1;
        int posVRAM = GameScreenView.VRAM[posInVRAM];
        // VRAM values 16 and 20 are the two pill kinds; the erase rectangle is placed ahead of the
        // character according to the axis and sign of its movement.
        if (posVRAM == 16 || posVRAM == 20) {
            int new_move_dir;
            if (movOffsX == Maze.MOVEMENT_OFFSETS[0][0]) {
                _maze.undrawActiveScreenImage(posX, posY - 4, CHRW, CHRW);
                new_move_dir = 0;
            } else if (movOffsX == Maze.MOVEMENT_OFFSETS[2][0]) {
                _maze.undrawActiveScreenImage(posX + 8, posY - 4, CHRW, CHRW);
                new_move_dir = 1;
            } else if (movOffsY == Maze.MOVEMENT_OFFSETS[3][1]) {
                _maze.undrawActiveScreenImage(posX + 4, posY - 8, CHRW, CHRW);
                new_move_dir = 2;
            } else {
                new_move_dir = 3;
                // For code 3, one maze configuration at tile row 10 gets a wider and taller erase,
                // but only on the first pill after switching to this direction.
                if (new_move_dir != prev_move_dir && _maze.prevMazeConfiguration == 2 && tilePosY == 10)
                    _maze.undrawActiveScreenImage(posX + 4 + CHRW / 2, posY - CHRW, CHRW + CHRW / 2,
                            CHRW * 2);
                else
                    _maze.undrawActiveScreenImage(posX + 4, posY + 0, CHRW, CHRW);
            }
            prev_move_dir = new_move_dir;
            GameScreenView.eatenPills++;
            // Keeps the shortest non-zero gap; for example, pills 5 checks apart lower the limit
            // from 20 to 5, so the sound then stops after 21 empty checks instead of 81.
            if (current_checks > 0 && current_checks < min_checks_between_dots) {
                min_checks_between_dots = current_checks;
            }
            current_checks = 0;

            // Overwriting the cell keeps the same pill from being eaten and scored again.
            GameScreenView.VRAM[posInVRAM] = 64;

            _maze.updateScore(posVRAM == 16 ? 0 : 1);
            // Value 16 scores with index 0 and a one-tick delay (two skipped calls); value 20
            // scores with index 1 and delay 6, which the next branch uses to detect a power pill.
            movementDelay = posVRAM == 16 ? 1 : 6;

            _maze.checkGhostsExitHomeCounters();
            //if superpill was the eaten one, make ghosts run away and flip puckman
            if (movementDelay == 6/*eaten power pill*/) {
                // A power pill starts the panic timer, sets the flip flags on the player and all
                // four ghosts, resets the kill counter and panic animation, and sets every ghost's
                // color to 17.
                GameScreenView.addPaintToList(27, true, null);
                GameScreenView.remainingTimeInPanicState = GameScreenView.timeInPanicState;
                GameScreenView._pacman.superPillEffect = true;
                GameScreenView._pacman.hasToChangeOrientation = true;
                for (int i = 0; i < 4; i++) {
                    GameScreenView._ghosts[i].panicMode = true;
                    GameScreenView._ghosts[i].hasToChangeOrientation = true;
                }
                GameScreenView.cntGhostsPanicAnim = 0;
                GameScreenView.currentKills = 0;
                for (int i = 0; i < 4; i++) {
                    GameScreenView._ghosts[i].color = 17;
                }
                // Stores the current VRAM contents at the four power pill positions of the active
                // maze configuration into GameScreenView.superPills.
                for (int i = 0; i < 4; i++) {
                    int offset_mspac = _maze.tilePos2VRAM(_maze.powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][0], _maze.powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][1]);
                    GameScreenView.superPills[i] = GameScreenView.VRAM[offset_mspac];
                }
            }

        } else {
            //no pill here: stop the eating sound after a long enough run without dots
            current_checks++;
            // Shifting left by 2 is four times the shortest gap; only the dot-eating sound is
            // stopped here.
            if (current_checks > min_checks_between_dots << 2 && SoundManager.isPlayingFGFX()
                    && SoundManager.getIdFGFX() == R.raw.ms_eatdot) {
                SoundManager.stopFGFX();
            }
        }

        // fruitEntry non-zero means a fruit is present; it is set back to 0 when eaten, so a fruit
        // on the same tile scores only once.
        if (GameScreenView.fruitEntry != 0 && tilePosX == GameScreenView._fruit.tilePosX &&
                tilePosY == GameScreenView._fruit.tilePosY) {
            _maze.updateScore(GameScreenView.fruitEntry);
            System.out.println("checkForEatedItems " + GameScreenView.fruitEntry + " " + GameScreenView.fruitSprite + " " + tilePosX + " " + tilePosY);
            // Each listed fruit sprite value unlocks its own achievement number.
            if (GameScreenView.fruitSprite == 7) {
                AchievementManager.GetInstance().UnlockAchievement(10);
            }

            if (GameScreenView.fruitSprite == 64) {
                AchievementManager.GetInstance().UnlockAchievement(11);
            }
            if (GameScreenView.fruitSprite == 40) {
                AchievementManager.GetInstance().UnlockAchievement(12);
            }
            if (GameScreenView.fruitSprite == 62) {
                AchievementManager.GetInstance().UnlockAchievement(13);
            }
            if (GameScreenView.fruitSprite == 0) {
                AchievementManager.GetInstance().UnlockAchievement(14);
            }
            if (GameScreenView.fruitSprite == 46) {
                AchievementManager.GetInstance().UnlockAchievement(15);
            }
            if (GameScreenView.fruitSprite == 1) {
                AchievementManager.GetInstance().UnlockAchievement(16);
            }
            GameScreenView.fruitEntry = 0;
            // Counts fruits this level and overall; two in one level, more than 50 and more than
            // 100 overall each unlock an achievement.
            ++GameScreenView.level_fruit_count;
            if (GameScreenView.level_fruit_count > 1) {
                AchievementManager.GetInstance().UnlockAchievement(17);

            }
            ++PreferenceManager.fruitCount;
            if (PreferenceManager.fruitCount > 50) {
                AchievementManager.GetInstance().UnlockAchievement(18);
            }
            if (PreferenceManager.fruitCount > 100) {
                AchievementManager.GetInstance().UnlockAchievement(19);
            }
            GameScreenView.addPaintToList(16, false, null);
            GameScreenView.addScheduledTask(new Task(10, 200));
            GameScreenView.fruitEntry = 0;
            GameScreenView.addScheduledTask(new Task(2, 2200));
            // The fruit sound starts unless the bonus or achievement sound is already playing.
            if (!SoundManager.isPlayingFGFX() || (SoundManager.getIdFGFX() != R.raw.ms_bonus && SoundManager.getIdFGFX() != R.raw.ms_achievementearned)) {
                SoundManager.loadFGFX(_maze.mActivity, R.raw.ms_eatfruit);
                SoundManager.startFGFX();
            }
        }

    }

    /**
     * A pending flip becomes the wanted direction; XOR with 2 maps 0 to 2 and 1 to 3 and back.
     */
    private void checkOrientationChanges() {
        if (hasToChangeOrientation) {
            hasToChangeOrientation = false;
            wantedOrientation = (byte) (orientation ^ 0x02);/*flip orientation by flippin 2nd bit*/
            wantedMovOffsX = Maze.MOVEMENT_OFFSETS[wantedOrientation][0];
            wantedMovOffsY = Maze.MOVEMENT_OFFSETS[wantedOrientation][1];
        }
    }

    /**
     * Erases one background rectangle covering both the last drawn and the current sprite
     * position. For example, lastPosX 100 and _screenPosX 103 give x 100 and width ANIM_SIZE+3.
     */
    public void undraw(Canvas g) {
        int[] posXY = _maze.worldToScreenCoordinates(posX, posY);
        _screenPosX = posXY[0] - (GameScreenView.ANIM_SIZE >> 1);
        _screenPosY = posXY[1] - (GameScreenView.ANIM_SIZE >> 1);

        // Tells the following draw to reuse this screen position.
        computedScreenPos = true;
        int x, y, w, h;

        int ex_sp = 0;//expansion for an undraw rect bigger than a screenMenuSprite rect, on left and right, in pixels
        int ey_sp = 0;//expansion on top and down, in pixels
        w = GameScreenView.ANIM_SIZE;
        h = GameScreenView.ANIM_SIZE;

        if (_screenPosX == lastPosX) {
            x = _screenPosX;
        } else if (_screenPosX > lastPosX) {
            x = lastPosX;
            w += (_screenPosX - lastPosX);
        } else {
            x = _screenPosX;
            w += lastPosX - _screenPosX;
        }

        if (_screenPosY == lastPosY) {
            y = _screenPosY;
        } else if (_screenPosY > lastPosY) {
            y = lastPosY;
            h += (_screenPosY - lastPosY);
        } else {
            y = _screenPosY;
            h += lastPosY - _screenPosY;
        }
        // The expansions are zero, so the rectangle is exactly the union of the two sprite boxes.
        _maze.undrawBG(g, x - ex_sp, y - ey_sp, w + ex_sp, h + ey_sp);
    }

    /**
     * Draws one frame from a horizontal sprite strip, clipped to the maze width. Nothing is drawn
     * while a ghost death animation runs or during the final death phase.
     */
    public void draw(Canvas g) {
        if (GameScreenView.ghostDeadAnimState != 0 || deadAnimState == DEAD_STATE_WAIT_ON_NEW_LEVEL) {
            return;
        }
        // While normal or still in the death wait phase, the strip index is shifted by
        // orientation; during the death animation the base strip is used.
        int imgToUse = 42;

        if ((_state == STATE_NORMAL) || deadAnimState == DEAD_STATE_WAIT) {
            switch (orientation) {
                case 0:
                    imgToUse += 2;
                    break;
                case 1:
                    imgToUse -= 1;
                    break;
                case 2:
                    imgToUse += 1;
                    break;
                case 3:
                    imgToUse += 3;
                    break;
            }
        }

        // Recomputes the screen position only if undraw did not already do so this frame, then
        // clears the flag for the next frame.
        if (!computedScreenPos) {
            int[] posXY = _maze.worldToScreenCoordinates(posX, posY);
            _screenPosX = posXY[0] - (GameScreenView.ANIM_SIZE >> 1);
            _screenPosY = posXY[1] - (GameScreenView.ANIM_SIZE >> 1);
        }
        // lastPos is recorded before any clipping, so undraw erases the full sprite box next
        // frame.
        computedScreenPos = false;
        int a = 0;
        int b = 0;
        lastPosX = _screenPosX - a;
        lastPosY = _screenPosY - b;

        int add = 0;
        int clipx = lastPosX;

        // Near the left edge the clip starts at XORG and narrows by the overhang; for example,
        // lastPosX = XORG-5 gives a clip width of ANIM_SIZE-5. A sprite entirely left of XORG is
        // not drawn.
        if (lastPosX < GameScreenView.XORG) {
            if ((lastPosX - a + (GameScreenView.ANIM_SIZE + a)) < GameScreenView.XORG) {
                return;
            }
            add = GameScreenView.XORG - lastPosX;
            clipx = GameScreenView.XORG;
        } else if (lastPosX > GameScreenView.XORG + GameScreenView.MAP_WIDTH - GameScreenView.ANIM_SIZE) {
            if ((lastPosX - a) > GameScreenView.XORG + GameScreenView.MAP_WIDTH) {
                return;
            }
            // Near the right edge the clip is narrowed by the part past XORG+MAP_WIDTH; for
            // example, 3 pixels over gives a width of ANIM_SIZE-3.
            add = (GameScreenView.XORG + GameScreenView.MAP_WIDTH - lastPosX);
            add = GameScreenView.ANIM_SIZE - add;
        }

        // The clip is saved and restored around the draw, so it does not stay on the canvas.
        g.save();
        g.clipRect(clipx, lastPosY, clipx + GameScreenView.ANIM_SIZE - add, lastPosY + GameScreenView.ANIM_SIZE);
        // Shifting the strip left by frame*ANIM_SIZE lines up the wanted frame with the clip box;
        // the vertical position centres the image on the sprite's middle.
        g.drawBitmap(GameScreenView._images[imgToUse], (-_animationFrame * GameScreenView.ANIM_SIZE) + lastPosX,
                (_screenPosY + (GameScreenView.ANIM_SIZE >> 1)) - (GameScreenView._images[imgToUse].getHeight() / 2), GameScreenView.mPaint
        );
        g.restore();
    }


}
