package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Vector;

/**
 * Game view that paints into the static backBuffer on its own thread and copies each finished
 * frame to the surface. Most state is static and shared by every instance.
 */
public class GameScreenView extends SurfaceView implements
        SurfaceHolder.Callback {

    public static final int SCRN_W = GameData.SCRN_W;

    public static final int SCRN_H = GameData.SCRN_H;

    /**
     * 31 rows of CHRW pixels. Added to YORG, this marks the maze floor that the HUD is kept below.
     */
    public static final int MAP_HEIGHT = CHRW * 31;

    public static int YORG = 15;


    public static boolean bDrawReadyText;

    public static boolean bDrawPlayerText;

    public static byte _state;

    public static PuckmanAI _pacman;

    public static Maze _maze;

    public static Bitmap[] _images;

    public static short _level = 0;

    public static int nJoystickState = 0;

    public static boolean _paused = false;

    public static boolean _add1Life = false;

    public static int eatenPills;

    public static boolean firstFruit;

    public static boolean secondFruit;

    public static int fruitEntry;

    public static int fruitSprite;

    public static int fruitPositionX;

    public static int fruitPositionY;

    public static int fruitScoreSprite;

    public static Activity mActivity;

    public static int ghostDeadAnimState;

    public static Drawable imgHud;

    public static Drawable imgBottomHud;

    public static Drawable imgJoystickUp;

    public static Drawable imgJoystickDown;

    public static Drawable imgJoystickRight;

    public static Drawable imgJoystickLeft;

    public static Drawable imgJoystickReg;

    public static Drawable imgPauseButtonIdle;

    public static Drawable imgPauseButtonPressed;

    public static boolean pause_button_pressed;

    public static Vibrator _vibrator;

    public static boolean APP_PAUSED;

    public static Vector _taskList;

    public static Vector<Byte> _paintList;

    public static boolean VIBRATION_ENABLED;

    public static Bitmap backBuffer;

    public static Canvas backCanvas;

    public static Paint mPaint;

    private Bitmap mBezelLeft;

    private Bitmap mBezelRight;

    SurfaceHolder mHolder;
    /**
     * These are accumulated between frames; drawFrame consumes both once per frame and then zeroes
     * them.
     */
    private int keyclear_xor;

    private int keystate_xor;

    private int pause_button_offset_x = 7;

    private int pause_button_offset_y = 15;

    private int mAnimCounter;

    public static int KEY_PRESS_FLAG;

    public static int KEY_TRIG_FLAG;

    // Per level: fruit sprite, fruit points, fruit score sprite
    public static final int[][] fruitData;

    /**
     * x is the left edge of the right-most digit cell; the number grows leftwards by 8 px per
     * digit.
     */
    private void drawScore(Canvas canvas, int x, int y, int score) {
        int r;
        int xpos = x;
        int ypos = y;
        int xoff = -8;
        // A fixed 0 is drawn at x first and the digits of score go to its left, so the shown value
        // is ten times score: 125 draws as 1250, and 0 draws as a single 0.
        drawNumberImage(canvas, 0, xpos, ypos);
        xpos += xoff;
        // Draw the digits from right to left
        while (score != 0) {
            r = score % 10;
            score /= 10;
            drawNumberImage(canvas, r, xpos, ypos);
            xpos += xoff;
        }
    }

    private final void drawNumberImage(Canvas canvas, int n, int x, int y) {
        int width;
        int height;
        int imgX;
        width = 8;
        height = _images[66].getHeight();
        imgX = width * n;
        // _images[66] is used as a strip of 8 px digit cells. The clip keeps one cell, the cell is
        // cleared to black, and the strip is shifted left by 8*n so digit n lands in it; n = 3
        // draws the strip at x - 24.
        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
        mPaint.setColor(Color.BLACK);
        canvas.drawRect(x, y, x + width, y + height, mPaint);
        canvas.drawBitmap(_images[66], x - imgX ,y ,mPaint);
        // Resets the clip to the full screen; without it, later drawing would be confined to this
        // cell.
        canvas.clipRect(0.0F, 0.0F, SCRN_W, SCRN_H, Region.Op.REPLACE);
    }

    /**
     * Only the type is stored, narrowed to a byte; params is not used. insertAtFront places the
     * entry ahead of everything already queued.
     */
    public final static void addPaintToList(int type, boolean insertAtFront,
            Object[] params) {
        int position;
        if (insertAtFront) {
            position = 0;
        } else {
            position = _paintList.size();
        }

        _paintList.insertElementAt(new Byte((byte) type), position);
    }

    public final static void addScheduledTask(Task newTask) {
        _taskList.addElement(newTask);
    }

    /**
     * Replaces the list, so tasks still pending are dropped.
     */
    public static void resetTaskList() {
        _taskList = new Vector();
    }

    /**
     * Runs one scheduled task by id; ids without a case, such as 6, do nothing.
     */
    private final void executeTask(int taskId) {
        switch (taskId) {
            case 0: {
                // _state is a byte, so it wraps past 127.
                _state++;
            }
                break;

            case 1: { // Fruit Timeout
                // The fruit may already be gone (fruitEntry 0); in that case no repaint is queued.
                if (fruitEntry != 0) {
                    fruitEntry = 0;
                    addPaintToList(16, false, null);
                }

            }
                break;

            case 2: {
                addPaintToList(17, false, null);
            }
                break;

            case 3: { // Show the ready text
                addPaintToList(8, false, null);
                bDrawReadyText = true;
            }
                break;

            case 4: {
                addPaintToList(14, false, null);
                bDrawReadyText = false;
            }
                break;

            case 5: {
                // Unbold player score
                bDrawPlayerText = false;
                addPaintToList(15, false, null);
            }
                break;

            case 7: {
                // Scheduled paint task once the additional life bonus was
                // achieved.
                _add1Life = false;
                addPaintToList(10, false, null);
            }
                break;
            case 8: {
                addPaintToList(23, false, null);
                addPaintToList(24, false, null);
            }
                break;
            case 9: {
                ghostDeadAnimState++;
            }
                break;
            case 10: {
                addPaintToList(7, false, null);
            }
            break;
        }

    }

    public static final void checkDisplayFruit() {
        // Fruit appears only while _pacman._state is 0 and no fruit is active (fruitEntry 0). Pill
        // counts are matched exactly, so a count that passes 70 or 170 between calls shows no
        // fruit. firstFruit and secondFruit keep each fruit from showing twice until they are
        // cleared.
        if (_pacman._state == 0 && fruitEntry == 0) {
            boolean showFruit = false;

            if (eatenPills == 70) {
                if (!firstFruit) {
                    showFruit = true;
                    firstFruit = true;
                }
            } else if (eatenPills == 170) {
                if (!secondFruit) {
                    showFruit = true;
                    secondFruit = true;
                }
            }

            if (showFruit) {
                // Levels above 20 reuse row 20, so fruitData needs at least 21 rows.
                int index = _level;
                if (index > 20) {
                    index = 20;

                }
                int[] pos = _maze.worldToScreenCoordinates(128, 148);
                fruitPositionX = pos[0];
                fruitPositionY = pos[1];
                fruitSprite = fruitData[index][0];
                // fruitEntry takes the fruit's points and doubles as the "fruit active" flag; a
                // row with 0 points would never count as active.
                fruitEntry = fruitData[index][1];
                fruitScoreSprite = fruitData[index][2];
                addPaintToList(22, false, null);
                // Task id 1 is the fruit timeout handled in executeTask.
                addScheduledTask(new Task(1, 10000));
            }
        }
    }

    /**
     * Vibrates for 500 ms only when enabled and not paused. The service is fetched on first use,
     * and any failure, such as a missing permission, is swallowed. The result is always true.
     */
    public static boolean vibrate() {
        if (VIBRATION_ENABLED && !_paused) {
            try {
                if (_vibrator != null) {
                    _vibrator.vibrate(500);
                } else {
                    _vibrator = (Vibrator) mActivity
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    _vibrator.vibrate(500);
                }
            } catch (Exception e) {
            }

        }
        return true;
    }

    private void drawTimer(Canvas canvas) {
    }

    /**
     * Scales by 1.5 with filtering, so a 16x16 bitmap becomes 24x24. Returns null when memory runs
     * out, so callers must check the result.
     */
    public Bitmap convertBitmap(Bitmap original) {
        Bitmap resizedBmp = null;
        float scaleWidth = 1.5F;
        float scaleHeight = 1.5F;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        try {
            resizedBmp = Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                    original.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return resizedBmp;
    }

    private static final void DPRINT(String text) {
    }

    /**
     * Every listed _images entry must be non-null, or this throws. Indices not listed are left as
     * they are. Afterwards, drawing code that reads _images or backBuffer fails, so the drawing
     * thread has to be stopped first.
     */
    public void releaseResources() {
        if (mBezelLeft != null) {
            mBezelLeft.recycle();
        }
        if (mBezelRight != null) {
            mBezelRight.recycle();
        }

        _images[0].recycle();
        _images[1].recycle();
        _images[2].recycle();
        _images[3].recycle();
        _images[4].recycle();
        _images[5].recycle();
        _images[6].recycle();
        _images[7].recycle();
        _images[8].recycle();
        _images[9].recycle();
        _images[10].recycle();
        _images[11].recycle();
        _images[12].recycle();
        _images[13].recycle();
        _images[14].recycle();
        _images[15].recycle();
        _images[16].recycle();
        _images[17].recycle();
        _images[20].recycle();
        _images[21].recycle();
        _images[22].recycle();
        _images[24].recycle();
        _images[25].recycle();
        _images[26].recycle();
        _images[27].recycle();
        _images[28].recycle();
        _images[29].recycle();
        _images[30].recycle();
        _images[31].recycle();
        _images[33].recycle();
        _images[34].recycle();
        _images[35].recycle();
        _images[36].recycle();
        _images[37].recycle();
        _images[39].recycle();
        _images[40].recycle();
        _images[41].recycle();
        _images[42].recycle();
        _images[43].recycle();
        _images[44].recycle();
        _images[45].recycle();
        _images[46].recycle();
        _images[48].recycle();
        _images[49].recycle();
        _images[50].recycle();
        _images[51].recycle();
        _images[53].recycle();
        _images[54].recycle();
        _images[55].recycle();
        _images[56].recycle();
        _images[58].recycle();
        _images[59].recycle();
        _images[60].recycle();
        _images[61].recycle();
        _images[62].recycle();
        _images[63].recycle();
        _images[64].recycle();
        _images[65].recycle();
        _images[66].recycle();
        _images[67].recycle();
        _images[68].recycle();
        _images[71].recycle();
        _images[72].recycle();
        _images[73].recycle();
        if (backBuffer != null) {
            backBuffer.recycle();
        }
        mBezelLeft = null;
        mBezelRight = null;
        _images[0] = null;
        _images[1] = null;
        _images[2] = null;
        _images[3] = null;
        _images[4] = null;
        _images[5] = null;
        _images[6] = null;
        _images[7] = null;
        _images[8] = null;
        _images[9] = null;
        _images[10] = null;
        _images[11] = null;
        _images[12] = null;
        _images[13] = null;
        _images[14] = null;
        _images[15] = null;
        _images[16] = null;
        _images[17] = null;
        _images[20] = null;
        _images[21] = null;
        _images[22] = null;
        _images[24] = null;
        _images[25] = null;
        _images[26] = null;
        _images[27] = null;
        _images[28] = null;
        _images[29] = null;
        _images[30] = null;
        _images[31] = null;
        _images[33] = null;
        _images[34] = null;
        _images[35] = null;
        _images[36] = null;
        _images[37] = null;
        _images[39] = null;
        _images[40] = null;
        _images[41] = null;
        _images[42] = null;
        _images[43] = null;
        _images[44] = null;
        _images[45] = null;
        _images[46] = null;
        _images[48] = null;
        _images[49] = null;
        _images[50] = null;
        _images[51] = null;
        _images[53] = null;
        _images[54] = null;
        _images[55] = null;
        _images[56] = null;
        _images[58] = null;
        _images[59] = null;
        _images[60] = null;
        _images[61] = null;
        _images[62] = null;
        _images[63] = null;
        _images[64] = null;
        _images[65] = null;
        _images[66] = null;
        _images[67] = null;
        _images[68] = null;
        _images[71] = null;
        _images[72] = null;
        _images[73] = null;

        backBuffer = null;
        System.gc();
    }

    class GLThread extends Thread {
        private boolean mSizeChanged = true;

        private int frame_count = 0;

        private int average_frame_time = 0;

        private int frame_rate = 0;

        private int average_frame_rate = 0;

        private long total_frame_time = 0;

        private long last_frame_time = 0;

        private long frame_time = 0;

        /**
         * On a 400x683 screen the pause button is not lowered.
         */
        GLThread() {
            if (SCRN_W == 400 && SCRN_H == 683) {
                pause_button_offset_y = 0;
            }
        }

        private int mTick = 0;

        @Override
        public void run() {
            while (!mDone) {
                drawFrame();
            }
        }

        private Rect mFullRect = new Rect(0, 0, GameScreenView.this.getWidth(), GameScreenView.this.getHeight());

        private Rect mEmptyRect = new Rect(0, 0, 0, 0);

        private boolean mDone = false;

        private int mWidth = 0;

        private int mHeight = 0;

        private void drawFrame() {
            if (!_paused && !APP_PAUSED && mHolder != null) {
                int hud_y;
                Drawable joystick;
                Canvas canvas_hold;

                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();

                frame_count++;

                frame_time = System.currentTimeMillis() - last_frame_time;

                // Busy-wait until the frame time has elapsed
                while (frame_time < Device.MAIN_FRAME_RATE) {
                    frame_time = System.currentTimeMillis() - last_frame_time;
                }

                if (Device.USE_FIXED_FRAMERATE) {
                    frame_rate = Device.MAIN_FRAME_RATE;
                } else {

                    // After the wait, frame_time is at least Device.MAIN_FRAME_RATE, so this
                    // divisor is positive whenever that value is.
                    frame_rate = (int) (1000 / frame_time);
                }

                // Frames of a second or longer, such as the first one while last_frame_time is
                // still 0, are left out of the totals.
                if (frame_time < 1000) {
                    total_frame_time = total_frame_time + frame_time;
                    average_frame_time = (int) (total_frame_time / frame_count);
                    average_frame_rate = 1000 / average_frame_time;
                }
                // Taken after the wait, so time spent updating and painting counts toward the next
                // frame's interval.
                last_frame_time = System.currentTimeMillis();

                try {
                    canvas_hold = mHolder.lockCanvas();
                    if (canvas_hold != null) {
                        // Pause flags are checked again after locking because they can change
                        // while the lock is awaited. A locked canvas is always posted back, drawn
                        // or not, so the surface is never left locked.
                        if (!_paused && !APP_PAUSED) {
                            Canvas canvas = backCanvas;
                            // Store keys for this frame
                            KEY_TRIG_FLAG = keystate_xor;
                            // Clears are applied after sets, so a key pressed and released between
                            // two frames (set 0b0100, clear 0b0100) still appears in KEY_TRIG_FLAG
                            // for one frame but does not stay in KEY_PRESS_FLAG.
                            KEY_PRESS_FLAG |= keystate_xor;
                            KEY_PRESS_FLAG &= ~keyclear_xor;
                            keystate_xor = 0;
                            keyclear_xor = 0;
                            // Update gfx and gameplay logics
                            update();


                            paint(canvas);

                            // The HUD sits at the bottom of the screen but never starts above the
                            // maze floor (YORG + MAP_HEIGHT + the height of _images[12] + 5). When
                            // it is pushed down, setBounds squeezes it into the shorter band.
                            hud_y = SCRN_H - imgHud.getIntrinsicHeight();


                            if (hud_y < (YORG + MAP_HEIGHT + _images[12].getHeight()+5)) {
                                hud_y = (YORG + MAP_HEIGHT + _images[12].getHeight()+5);
                            }

                            // Each element below sets its clip with REPLACE and then uses the same
                            // rectangle as its bounds, so no clip from an earlier element carries
                            // over.
                            canvas.clipRect(0.0F, hud_y, SCRN_W, SCRN_H, Region.Op.REPLACE);
                            imgHud.setBounds(0, hud_y, SCRN_W, SCRN_H);
                            imgHud.draw(canvas);

                            // Centred horizontally, with its bottom 2 px above the screen edge.
                            canvas.clipRect(SCRN_W / 2 - imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - imgBottomHud.getIntrinsicHeight() - 2, SCRN_W / 2 + imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - 2, Region.Op.REPLACE);
                            imgBottomHud.setBounds(SCRN_W / 2 - imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - imgBottomHud.getIntrinsicHeight() - 2, SCRN_W / 2 + imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - 2);
                            imgBottomHud.draw(canvas);

                            // nJoystickState 1 to 4 selects left, right, up and down; any other
                            // value shows the neutral image.
                            joystick = imgJoystickReg;
                            if (nJoystickState == 3) {
                                joystick = imgJoystickUp;
                            }
                            if (nJoystickState == 4) {
                                joystick = imgJoystickDown;
                            }
                            if (nJoystickState == 1) {
                                joystick = imgJoystickLeft;
                            }
                            if (nJoystickState == 2) {
                                joystick = imgJoystickRight;
                            }

                            // Centred vertically in the HUD band, then raised by offset: 3 px on
                            // screens up to 800 high, 10 px on 400x683, where the later check
                            // wins.
                            int joystick_offset_y = (SCRN_H - hud_y - joystick.getIntrinsicHeight()) / 2;
                            int offset = 0;
                            if (SCRN_H <= 800) {
                                offset = 3;
                            }

                            if (SCRN_W == 400 && SCRN_H == 683) {
                                offset = 10;
                            }
                            canvas.clipRect((SCRN_W - joystick.getIntrinsicWidth()) / 2, hud_y + joystick_offset_y - offset, (SCRN_W + joystick.getIntrinsicWidth()) / 2, SCRN_H - joystick_offset_y - offset, Region.Op.REPLACE);

                            joystick.setBounds((SCRN_W - joystick.getIntrinsicWidth()) / 2, hud_y + joystick_offset_y - offset, (SCRN_W + joystick.getIntrinsicWidth()) / 2, SCRN_H - joystick_offset_y - offset);
                            joystick.draw(canvas);


                            // The right edge sits pause_button_offset_x from the screen edge. The
                            // bottom is at SCRN_H - height + pause_button_offset_y. With height
                            // 40, SCRN_H 800 and offset 15, the button spans y 735 to 775.
                            if (pause_button_pressed) {

                                canvas.clipRect(SCRN_W - imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() + pause_button_offset_y, Region.Op.REPLACE);
                                imgPauseButtonPressed.setBounds(SCRN_W - imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() + pause_button_offset_y);
                                imgPauseButtonPressed.draw(canvas);
                            } else {

                                canvas.clipRect(SCRN_W - imgPauseButtonIdle.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() + pause_button_offset_y, Region.Op.REPLACE);
                                imgPauseButtonIdle.setBounds(SCRN_W - imgPauseButtonIdle.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() + pause_button_offset_y);
                                imgPauseButtonIdle.draw(canvas);
                            }

                            mTick++;
                            mAnimCounter++;

                            canvas.drawBitmap(backBuffer, 0, 0, mPaint);
                            // SurfaceCanvas drawing
                            canvas_hold.drawBitmap(backBuffer, 0, 0, mPaint);
                            mHolder.unlockCanvasAndPost(canvas_hold);
                        } else {
                            mHolder.unlockCanvasAndPost(canvas_hold);
                        }

                    }
                } catch (IllegalArgumentException iae) {
                    System.out.println("bla bla exception catched");
                }
            }
        }

        public void onWindowResize(int w, int h) {
            synchronized (this) {
                mWidth = w;
                mHeight = h;
                mSizeChanged = true;
            }
        }

        /**
         * Blocks until run() returns, which happens only after the frame in progress, including
         * its wait, completes. Calling this from the thread itself would wait forever, and an
         * interrupt ends the wait silently.
         */
        public void requestExitAndWait() {
            // Request that the thread exits. Wait until it is ready to exit.
            mDone = true;
            try {
                join();
            } catch (InterruptedException ex) {
            }
        }
    }
}
