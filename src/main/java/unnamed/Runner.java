package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Static state machine for the player. isBusy covers states 4 to 6 and isHalted covers state 7.
 * render and currentSprite map each state and facing to an animation.
 */
public final class Runner {
    private static boolean armed = false, sliding = false;
    private static int jumpsLanded = 0;
    public static int difficulty, posY, height, pendingShift;
    private static int facing, state, posX, headWidth;
    private static int bodyWidth, accel, airAccel, speed;
    private static int maxX, minX, maxSpeed, fastDecel, frictionPct, slowDecel;
    private static int fastThreshold, riseStep, fastRiseStep, slowRiseStep;
    private static int fallStep, fastFallStep, slowFallStep, targetShift;
    private static int bigShiftMin, speedCap, slideSpeed, sparkSpeed;
    private static int edgeMargin;
    private static int runnerSheet, slideSheet, shiftFactor;
    private static Animation idleAnim, runLeftAnim, runRightAnim, edgeLeftAnim, edgeRightAnim, nearBottomAnim;
    private static Animation hopAnim, jumpLeftAnim, jumpRightAnim, slideAnim;
    private static boolean hopping, sparkFlag;

    /**
     * resetScroll sets both steps to half of fastRiseStep. setFastScroll sets them to fastRiseStep
     * and fastFallStep. riseStep paces updateShift and fallStep paces resolveCollision.
     */
    public static final void resetScroll() { riseStep = slowRiseStep; fallStep = slowFallStep; }
    public static final void setFastScroll() { riseStep = fastRiseStep; fallStep = fastFallStep; }

    /**
     * Any difficulty other than 0 or 1 uses the third set. Each difficulty reads a block of four
     * values from table 64, starting at 0, 4 or 8. runnerSheet must be set before height and the
     * animations read it.
     */
    public static final void init() {
        switch (difficulty) {
            case 0: runnerSheet = Layout.layoutValue(64, 0, 0); break;
            case 1: runnerSheet = Layout.layoutValue(64, 0, 4); break;
            default: runnerSheet = Layout.layoutValue(64, 0, 8); break;
        }
        switch (difficulty) {
            case 0: slideSheet = Layout.layoutValue(64, 0, 1); break;
            case 1: slideSheet = Layout.layoutValue(64, 0, 5); break;
            default: slideSheet = Layout.layoutValue(64, 0, 9); break;
        }

        headWidth = getHeadWidth();
        maxSpeed = Layout.layoutValue(62, GameState.theme, 3);
        minX = Track.leftEdge();
        // The bounds are symmetric, with the same leftEdge margin kept on both sides of the
        // screen.
        maxX = GameState.screenWidth - Track.leftEdge();
        bodyWidth = getBodyWidth();
        height = Utils.frameHeight(runnerSheet);

        accel = Layout.layoutValue(62, GameState.theme, 0);
        fastDecel = Layout.layoutValue(62, GameState.theme, 4);
        slowDecel = Layout.layoutValue(62, GameState.theme, 5);
        fastThreshold = Layout.layoutValue(62, GameState.theme, 6);
        fastRiseStep = Layout.layoutValue(62, GameState.theme, 7);
        fastFallStep = Layout.layoutValue(62, GameState.theme, 8);
        // Both slow steps are half of fastRiseStep, so 20 gives 10. setFastScroll must come after
        // them so the run starts on the fast steps.
        slowRiseStep = fastRiseStep >> 1; slowFallStep = fastRiseStep >> 1; setFastScroll();
        bigShiftMin = Layout.layoutValue(62, GameState.theme, 9);
        speedCap = Layout.layoutValue(62, GameState.theme, 10);
        airAccel = Layout.layoutValue(62, GameState.theme, 1);

        slideSpeed = Layout.layoutValue(71, GameState.theme, 6);
        sparkSpeed = Layout.layoutValue(71, GameState.theme, 5);
        edgeMargin = Layout.layoutValue(71, GameState.theme, 7);
        frictionPct = Layout.layoutValue(62, GameState.theme, 11);
        shiftFactor = Layout.layoutValue(62, GameState.theme, 12);

        idleAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 0), Layout.layoutSprite(68, 1), Layout.layoutSprite(67, 3));
        runRightAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 4), Layout.layoutSprite(68, 5), Layout.layoutSprite(67, 1));
        runLeftAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 2), Layout.layoutSprite(68, 3), Layout.layoutSprite(67, 1));
        edgeLeftAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 6), Layout.layoutSprite(68, 7), Layout.layoutSprite(67, 0));
        edgeRightAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 8), Layout.layoutSprite(68, 9), Layout.layoutSprite(67, 0));
        nearBottomAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 10), Layout.layoutSprite(68, 11), Layout.layoutSprite(67, 4));
        hopAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 12), Layout.layoutSprite(68, 13), Layout.layoutSprite(67, 5));
        jumpLeftAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 14), Layout.layoutSprite(68, 15), Layout.layoutSprite(67, 6));
        jumpRightAnim = new Animation(runnerSheet, Layout.layoutSprite(68, 16), Layout.layoutSprite(68, 17), Layout.layoutSprite(67, 6));
        slideAnim = new Animation(slideSheet, Layout.layoutSprite(68, 18), Layout.layoutSprite(68, 19), Layout.layoutSprite(67, 7));
    }

    public static final int getBodyWidth() {
        switch (difficulty) {
            case 0: return Layout.layoutValue(64, 0, 3);
            case 1: return Layout.layoutValue(64, 0, 7);
            default: return Layout.layoutValue(64, 0, 11);
        }
    }

    public static final int getHeight() { return Utils.frameHeight(runnerSheet); }

    public static final int getHeadWidth() {
        switch (difficulty) {
            case 0: return Layout.layoutValue(64, 0, 2);
            case 1: return Layout.layoutValue(64, 0, 6);
            default: return Layout.layoutValue(64, 0, 10);
        }
    }

    /**
     * Centres the body horizontally, so screenWidth 240 and bodyWidth 40 give posX 100. It also
     * stands the sprite on top of the ground element.
     */
    public static final void reset() {
        sliding = false; speed = 0; pendingShift = 0; state = 0;
        sparkFlag = false; hopping = false;
        posX = (GameState.screenWidth - bodyWidth) >> 1;
        posY = GameState.screenHeight - height - Utils.frameHeight(Layout.layoutValue(66, GameState.theme, 0));
    }

    /**
     * The reason argument is ignored, so every call halts.
     */
    public static final void halt(int reason) { state = 7; }

    /**
     * Acts only in state 0. Going past the right edge, shrunk by edgeMargin, sets facing 2, and
     * going past the left edge sets facing 1. Both switch to state 2.
     */
    private static final void checkEdges() {
        if (state == 0) {
            Obstacle obstacle = Track.obstacleAt(Track.laneAtY(posY));
            if (posX + headWidth > obstacle.getX() + obstacle.getWidth() - edgeMargin) { facing = 2; state = 2; }
            else if (posX + headWidth < obstacle.getX() - bodyWidth + edgeMargin) { facing = 1; state = 2; }
        }
    }

    public static final int getPosY() { return posY; }
    public static final int getPosX() { return posX; }

    /**
     * Lowers speed by accel as a side effect, then returns frictionPct percent of it. The result is
     * never negative.
     */
    private static final int decaySpeed() {
        int delta;
        if ((speed -= accel) * frictionPct / 100 > 0) delta = speed * frictionPct / 100;
        else delta = speed - 1;
        if (delta < 0) delta = 0;
        return delta;
    }

    /**
     * Direction 1 moves left and 2 moves right, and any other value keeps posX. On hitting a
     * bound, the overshoot is reflected back inside, speed decays and the facing flips. For example,
     * minX 10, headWidth 4, posX 10 and speed 8 overshoot by 4 and return 10, which leaves the
     * head edge at 14.
     */
    private static final int computeX(int direction) {
        if (direction == 1) {
            if (posX - speed + headWidth <= minX) { int overflow = minX - (posX - speed + headWidth); speed = decaySpeed(); facing = 2; return minX + overflow - headWidth; }
            return posX - speed;
        } else if (direction == 2) {
            if (posX + speed >= maxX - bodyWidth - headWidth) { int overflow = (posX + speed) - (maxX - bodyWidth - headWidth); speed = decaySpeed(); facing = 1; return maxX - bodyWidth - headWidth - overflow; }
            return posX + speed;
        }
        return posX;
    }

    /**
     * True when the body span from posX+headWidth to posX+headWidth+bodyWidth overlaps the
     * obstacle. Always false once the game is over.
     */
    private static final boolean overlapsTrack(int laneIndex) {
        if (GameState.gameOver) return false;
        Obstacle obstacle = Track.obstacleAt(laneIndex);
        if (posX + headWidth + bodyWidth >= obstacle.getX() && posX + headWidth < obstacle.getX() + obstacle.getWidth()) return true;
        return false;
    }

    private static final int currentDecel() {
        // The stronger deceleration applies only when speed is strictly above fastThreshold.
        if (speed > fastThreshold) return fastDecel;
        return slowDecel;
    }

    public static final void updateMovement() {
        // Speed stops at 0 instead of going negative.
        if (speed - currentDecel() > 0) speed -= currentDecel(); else speed = 0;
        posX = computeX(facing);
        // Outside busy and halted states, leaving the obstacle halts the runner. Otherwise coming
        // to rest returns it to state 0 and rechecks the edges.
        if (!isBusy() && !isHalted()) {
            if (!overlapsTrack(GameState.laneIndex)) state = 7;
            else if (speed == 0) { state = 0; checkEdges(); }
        }
    }

    public static final void setDirection(int newDirection) {
        int accelNow;
        // Reversing direction above speedCap first cuts speed to speedCap.
        if (facing != newDirection && speed > speedCap) speed = speedCap;
        facing = newDirection;
        if (!isBusy() && !isHalted()) { state = 1; sliding = false; }
        // Busy or halted states accelerate by airAccel instead of accel.
        if (!isBusy() && !isHalted()) accelNow = accel; else accelNow = airAccel;
        // Speed is capped at maxSpeed, or at one above it while Sound.fxOn is set.
        speed = speed + accelNow < maxSpeed ? speed + accelNow : Sound.fxOn ? maxSpeed + 1 : maxSpeed;
        posX = computeX(facing);
        if (!isBusy() && !isHalted() && !overlapsTrack(GameState.laneIndex)) state = 7;
    }

    public static final void advanceDistance(long elapsed, boolean fast) {
        // Ends the game once the sprite bottom plus the pending shift reaches the screen bottom.
        if ((posY += Track.scrollStep(fast)) + height + pendingShift >= GameState.screenHeight) { Sound.soundState = 0; GameState.gameOver = true; state = 7; return; }
        // In state 0, passing three quarters of the screen switches to state 3. On a 320 screen
        // that point is 240.
        if (state == 0 && posY > 3 * GameState.screenHeight / 4) { state = 3; }
    }

    public static final void correctPosition() {
        if (GameState.frozen) return;
        if (!isBusy() && !isHalted()) {
            Obstacle obstacle; int delta;
            if (!(obstacle = Track.obstacleAt(GameState.laneIndex)).isPassed() && !obstacle.isBlocked()) {
                // The product carries 10 fractional bits. Slope 3 with scrollScale 512 gives 1536,
                // which is a 1 pixel step after the shift.
                delta = obstacle.getSlope() * GameState.scrollScale;
                // The result is then clamped so the body stays between the track edges.
                if ((posX = posX + (delta >> 10)) + headWidth <= minX) posX = minX - headWidth;
                if (posX + headWidth >= maxX - bodyWidth) posX = maxX - headWidth - bodyWidth;
            }
        }
    }

    /**
     * The first call marks the obstacle and records the time and a target Y one sprite height
     * below. A marked obstacle that is already clear halts the runner, and this can happen in the
     * same call.
     */
    public static final void startCrumble() {
        if (!isBusy() && !isHalted()) {
            Obstacle obstacle;
            if (!(obstacle = Track.obstacleAt(GameState.laneIndex)).isPassed() && !obstacle.isBlocked()) {
                if (!obstacle.isMarked()) { obstacle.setMarked(true); obstacle.setTime(System.currentTimeMillis()); obstacle.setTargetY(posY + Utils.frameHeight(runnerSheet)); }
                if (obstacle.isMarked() && obstacle.isClear()) state = 7;
            }
        }
    }

    public static final boolean isBusy() { if (state != 6 && state != 4 && state != 5) return false; return true; }
    public static final boolean isHalted() { if (state == 7) return true; return false; }

    /**
     * shift is speed * shiftFactor / 10, so speed 12 and factor 15 give 18. Above bigShiftMin, a
     * speed of at least slideSpeed gives sliding state 6, and reaching sparkSpeed also arms sparks.
     * Otherwise the state is 5. Small shifts use bigShiftMin, jittered when idle and stopped.
     */
    public static final void computeShift() {
        int shift;
        if (!isBusy() && !isHalted()) {
            if (Settings.mode == 0) GameState.needRedraw = false;
            shift = speed * shiftFactor / 10;
            if (shift > bigShiftMin) {
                if (speed >= slideSpeed) {
                    state = 6; sliding = true;
                    if (speed >= sparkSpeed) sparkFlag = true;
                    pendingShift = shift;
                } else { state = 5; pendingShift = shift; sliding = false; }
            } else {
                if (GameState.forceStop) { state = 5; GameState.forceStop = false; }
                else { state = 4; hopping = true; }
                if (GameState.idleTicks == 0 && speed == 0) pendingShift = GameState.jitter(bigShiftMin, 120);
                else pendingShift = bigShiftMin;
                sliding = false;
            }
            // targetShift is the value resolveCollision climbs back to. armed makes the next
            // landing count once in jumpsLanded.
            targetShift = pendingShift; armed = true;
        }
    }

    public static final void updateShift() {
        if (isBusy()) {
            if (pendingShift > 0) {
                if (sparkFlag && Sound.fxLevel > 0 && Sound.fxOn) {
                    Effects.spawnFlash(posX + headWidth + (bodyWidth >> 1), posY);
                    Particles.spawnBurst(posX + headWidth + (bodyWidth >> 1), posY, Utils.frameWidth(Effects.FLASH));
                }
                // Each tick first rounds pendingShift down to a multiple of riseStep, then takes
                // one step, so with step 10 the value 27 goes to 20, 10, 0. riseStep must be
                // positive, because % by zero throws ArithmeticException.
                if (pendingShift > riseStep) {
                    if (pendingShift % riseStep != 0) pendingShift -= pendingShift % riseStep;
                    else pendingShift -= riseStep;
                } else pendingShift = 0;
                posY -= pendingShift; return;
            }
            // Once pendingShift is spent the runner enters state 7, where resolveCollision takes
            // over.
            pendingShift = 0; state = 7;
        }
    }

    public static final void resolveCollision() {
        if (isHalted()) {
            if (sparkFlag) { sparkFlag = false; if (Sound.fxLevel > 0 && Sound.fxOn) { Effects.spawnFlash(posX + headWidth + (bodyWidth >> 1), posY + height); Particles.spawnBurst(posX + headWidth + (bodyWidth >> 1), posY + height, Utils.frameWidth(Effects.FLASH)); } }
            // A negative lane index is clamped to 0 before the obstacle lookup.
            if (GameState.laneIndex < 0) GameState.laneIndex = 0;
            // pendingShift grows toward targetShift by fallStep per tick and never passes it.
            if (pendingShift < targetShift) { if (pendingShift + fallStep <= targetShift) pendingShift = pendingShift + fallStep; else pendingShift = targetShift; }
            Obstacle obstacle = Track.obstacleAt(GameState.laneIndex);
            int limitY;
            int level = 0;
            boolean live = true;

            if (obstacle != null) level = obstacle.getLevel();
            // The landing height rises one slot per level. floorY 300, level 2, gap 20 and
            // platform height 4 give 252.
            limitY = Track.floorY() - level * (Track.gapHeight() + Track.platformHeight());
            if (obstacle != null) { if (!obstacle.isClear()) live = true; else live = false; }

            // The test uses twice pendingShift, so landing triggers before the next move would
            // carry the bottom past limitY.
            if (posY + (pendingShift << 1) + height > limitY && obstacle != null) {
                // Landing needs an obstacle that is not clear, horizontal overlap and a running
                // game. Otherwise the runner keeps falling by pendingShift.
                if (live && posX + headWidth + bodyWidth >= obstacle.getX() && posX + headWidth < obstacle.getX() + obstacle.getWidth() && !GameState.gameOver) {
                    Sound.playSound(level); posY = limitY - height; pendingShift = 0;
                    if (speed == 0) state = 0; else state = 1;
                    if (Settings.mode == 0) { GameState.pendingTurn = false; GameState.pendingJump = false; }
                    hopping = false; sparkFlag = false; checkEdges();
                    // Counted once for each computeShift call that armed it.
                    if (armed) { armed = false; jumpsLanded++; }
                } else posY += pendingShift;
            } else posY += pendingShift;
        }
    }

    public static final void render() {
        switch (state) {
            case 0: idleAnim.draw(); break;
            case 1: if (facing == 1) runLeftAnim.draw(); else runRightAnim.draw(); break;
            case 2: if (facing == 1) edgeLeftAnim.draw(); else edgeRightAnim.draw(); break;
            case 3: nearBottomAnim.draw(); break;
            case 4: hopAnim.draw(); break;
            case 5: if (facing == 1) jumpLeftAnim.draw(); else jumpRightAnim.draw(); break;
            case 6: slideAnim.draw(); break;
            case 7: if (sliding) slideAnim.draw(); else { if (facing == 1) jumpLeftAnim.draw(); else jumpRightAnim.draw(); } break;
        }
    }

    /**
     * Unknown states return frame 0. In state 7, hopping picks the hop frame ahead of the slide
     * frame.
     */
    private static final int currentSprite() {
        int sprite = 0;
        switch (state) {
            case 0: sprite = idleAnim.frame(); break;
            case 1: if (facing == 1) sprite = runLeftAnim.frame(); else sprite = runRightAnim.frame(); break;
            case 2: if (facing == 1) sprite = edgeLeftAnim.frame(); else sprite = edgeRightAnim.frame(); break;
            case 3: sprite = nearBottomAnim.frame(); break;
            case 4: sprite = hopAnim.frame(); break;
            case 5: if (facing == 1) sprite = jumpLeftAnim.frame(); else sprite = jumpRightAnim.frame(); break;
            case 6: sprite = slideAnim.frame(); break;
            case 7: if (hopping) sprite = hopAnim.frame(); else if (sliding) sprite = slideAnim.frame(); else { if (facing == 1) sprite = jumpLeftAnim.frame(); else sprite = jumpRightAnim.frame(); } break;
        }
        return sprite;
    }

    public static final void paint() {
        // Sliding states draw with slideSheet, shifted 2 pixels left. Other states add the
        // obstacle icon offset.
        if (state != 6 && (state != 7 || !sliding)) {
            Obstacle obstacle; int iconX = 0;
            if ((obstacle = Track.obstacleAt(GameState.laneIndex)) != null) iconX = obstacle.getIconX();
            Utils.drawSprite(runnerSheet, posX + iconX, posY + 2, currentSprite());
            if (GameState.showHelp && !Overlay.isOpen()) Utils.drawIcon(58, posX + (Utils.frameWidth(Utils.ICON_SHEET) >> 1), posY + (Utils.frameHeight(Utils.ICON_SHEET) >> 1) + Track.labelOffset, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Utils.drawSprite(slideSheet, posX - 2, posY + 2, currentSprite());
            if (GameState.showHelp && !Overlay.isOpen()) Utils.drawIcon(58, posX + (Utils.frameWidth(Utils.ICON_SHEET) >> 1), posY + (Utils.frameHeight(Utils.ICON_SHEET) >> 1) + Track.labelOffset, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
