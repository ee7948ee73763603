/*
 * Holds the player character's equipment, growth stats, animation state machine and on-screen
 * feedback. setState maps a requested state and the current state to a new state. It also sets
 * actionCode, which is passed straight to sprite.setFrame as the animation to play. render draws
 * the sprite once per frame, advances or resets its animation, and draws the level-up sprite, hit
 * spark, restore number and floating damage numbers over it. takeDamage and showRestore only queue
 * that feedback; render counts it down and clears it. updateAction chains weapon combo animations
 * while an attack is playing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Entity
{
    public Drop helmetItem;
    /**
     * Each equipment slot pairs a Drop with an int; the constructor sets them to null and -1
     * together.
     */
    public int helmet;
    public Drop weapon;
    public int weaponId;
    public Drop armorItem;
    public int armor;
    public Drop bootsItem;
    public int boots;
    public Drop ringItem;
    public int ring;
    /**
     * Set by setState (-1, 4, 5, 6 and others). Case 2 reads it to choose which double-jump state
     * follows a jump: 4 gives 21, 6 gives 22.
     */
    public byte animCode;
    public byte lastState;
    public byte prevState;
    int[][] frameTable;
    public int intellectGrowth;
    public int vitalityGrowth;
    public int dexterityGrowth;
    public int wisdomGrowth;
    public int charmGrowth;
    public int spiritGrowth;
    public int fortuneGrowth;
    public int maxHpGrowth;
    public int maxMpGrowth;
    public int[] skillIds;
    /**
     * Five entries each, matching the default jumpSteps of 5.
     */
    public static byte[] jumpRise = { 18, 15, 12, 9, 6 };
    public static byte[] jumpDrift = { 7, 7, 7, 7, 7 };
    public int jumpSteps = 5;
    public int stepIndex;
    /**
     * setState sets this to -1 on every transition; render then records the sprite's current frame
     * here before advancing it.
     */
    public int lastFrame;
    /**
     * While true, updateAction moves to the next combo step when the current animation ends;
     * otherwise it returns to the first step.
     */
    public boolean actionPending;
    public boolean invincible;
    public byte weaponType;
    public boolean visible;
    public int levelUpEffect;
    /**
     * Each element is an int[4]: amount, remaining ticks, critical flag (1 or 0), and horizontal
     * slot 0..2.
     */
    public Vector damageNumbers;
    private Sprite hitEffect;
    private int restoreAmount;
    /**
     * Counts down once per render call; the restore number is drawn only while it is above zero.
     */
    private byte restoreTimer;
    private byte restoreKind;
    
    public Hero(final byte variant) {
        this.helmetItem = null;
        this.helmet = -1;
        this.weapon = null;
        this.weaponId = -1;
        this.armorItem = null;
        this.armor = -1;
        this.bootsItem = null;
        this.boots = -1;
        this.ringItem = null;
        this.ring = -1;
        this.invincible = false;
        this.weaponType = 0;
        this.visible = false;
        this.levelUpEffect = 0;
        this.restoreTimer = 0;
        this.damageNumbers = new Vector();
        try {
            // If loading fails, the message is printed and sprite keeps whatever Entity gave it,
            // so later sprite calls depend on that.
            this.sprite = new Sprite(ResourceLoader.loadSprite("/role", false, variant), 0, 0);
            this.sprite.setFrame(0);
            this.sprite.setLoop(0);
        }
        catch (Exception ex) {
            System.out.println("\u4e3b\u89d2\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
    }
    
    public final void render(final Graphics graphics, final int offsetX, final int offsetY) {
        // Nothing is drawn or advanced while hidden, so timers and damage numbers pause too.
        if (!this.visible) {
            return;
        }
        this.sprite.setPosition(this.posX - offsetX, this.posY - offsetY);
        this.sprite.paint(graphics);
        // In states 16 and 23 (the airborne attacks) the animation is reset with resetFrame each
        // frame instead of advanced with update. holdFrame freezes the other states.
        if (this.state == 16 || this.state == 23) {
            if (this.lastFrame != this.sprite.currentFrame()) {
                this.lastFrame = this.sprite.currentFrame();
            }
            this.sprite.resetFrame();
        }
        else if (!this.holdFrame) {
            if (this.lastFrame != this.sprite.currentFrame()) {
                this.lastFrame = this.sprite.currentFrame();
            }
            this.sprite.update();
        }
        // The shared level-up sprite follows the hero's sprite position and clears the flag once
        // its animation finishes.
        if (this.levelUpEffect == 1) {
            HudScreen.game.gameScreen.levelUpSprite.setPosition(this.sprite.getX(), this.sprite.getY());
            HudScreen.game.gameScreen.levelUpSprite.paint(graphics);
            HudScreen.game.gameScreen.levelUpSprite.update();
            if (HudScreen.game.gameScreen.levelUpSprite.isFinished()) {
                this.levelUpEffect = 0;
            }
        }
        if (this.hitEffect != null) {
            this.hitEffect.paint(graphics);
            this.hitEffect.update();
            if (this.hitEffect.isFinished()) {
                this.hitEffect = null;
            }
        }
        // The number rises 7 pixels per frame as the timer falls. With a timer of 10 it is drawn
        // 94 - 70 = 24 pixels above posY; at 1 it is 87 pixels above. Anchor 17 is
        // Graphics.HCENTER | Graphics.TOP.
        if (this.restoreTimer > 0) {
            // Kind 0 uses images 21 and 20; any other kind uses 23 and 22. Both images must be
            // loaded, or nothing is drawn for that frame, but the timer still counts down.
            if (this.restoreKind == 0) {
                if (HudScreen.game.menuImages[21] != null && HudScreen.game.menuImages[20] != null) {
                    graphics.drawImage(HudScreen.game.menuImages[21], this.posX - offsetX - 10, this.posY - offsetY - 54 - 40 + this.restoreTimer * 7, 17);
                    HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[20], this.restoreAmount, this.posX - offsetX, this.posY - offsetY - 54 - 40 + this.restoreTimer * 7, 17, this.restoreTimer);
                }
            }
            else if (HudScreen.game.menuImages[22] != null && HudScreen.game.menuImages[23] != null) {
                graphics.drawImage(HudScreen.game.menuImages[23], this.posX - offsetX - 10, this.posY - offsetY - 54 - 40 + this.restoreTimer * 7, 17);
                HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[22], this.restoreAmount, this.posX - offsetX, this.posY - offsetY - 54 - 40 + this.restoreTimer * 7, 17, this.restoreTimer);
            }
            --this.restoreTimer;
            if (this.restoreTimer == 0) {
                this.restoreAmount = 0;
            }
        }
        // Expired entries are removed without advancing index, so the element that slides into
        // that index is checked next.
        if (this.damageNumbers.size() > 0) {
            int index = 0;
            while (index < this.damageNumbers.size()) {
                final int[] entry = (int[])this.damageNumbers.elementAt(index);
                if (entry[1] <= 0) {
                    this.damageNumbers.removeElementAt(index);
                }
                else {
                    // Normal hits draw with image 0 and critical hits with image 1. Slot 0 is
                    // centered, slot 1 is 15 pixels left and slot 2 is 15 pixels right. The
                    // vertical offset is 109 - ticks * 7 above posY, so each number rises as it
                    // fades out.
                    if (entry[2] == 0) {
                        if (HudScreen.game.menuImages[0] != null) {
                            if (entry[3] == 0) {
                                HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[0], entry[0], this.posX - offsetX, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                            else if (entry[3] == 1) {
                                HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[0], entry[0], this.posX - offsetX - 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                            else {
                                HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[0], entry[0], this.posX - offsetX + 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                        }
                    }
                    else if (HudScreen.game.menuImages[1] != null) {
                        if (entry[3] == 0) {
                            HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[1], entry[0], this.posX - offsetX, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                        else if (entry[3] == 1) {
                            HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[1], entry[0], this.posX - offsetX - 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                        else {
                            HudScreen.game.gameScreen.drawHighlightedNumber(graphics, HudScreen.game.menuImages[1], entry[0], this.posX - offsetX + 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                    }
                    // The tick count drops even when the image is missing, so entries still
                    // expire.
                    --entry[1];
                    ++index;
                }
            }
        }
    }
    
    /**
     * Subtracts amount from currentHp. At zero or below, currentHp is clamped to 0 and the hero
     * enters state 7. Otherwise a hit spark is spawned 29 pixels above the sprite (-54 + 25). A
     * damage number is queued in every case, including the fatal hit.
     */
    public final void takeDamage(final int amount, final boolean critical) {
        this.currentHp -= amount;
        if (this.currentHp <= 0) {
            this.currentHp = 0;
            this.setState((byte)7);
        }
        else if (critical) {
            // A critical hit always replaces any active spark and uses the fixed
            // Clock.EFFECT_FRAME.
            this.hitEffect = null;
            this.hitEffect = new Sprite(HudScreen.hitEffectSprite);
            this.hitEffect.setFrame(Clock.EFFECT_FRAME);
            this.hitEffect.setLoop(-1);
            this.hitEffect.setPosition(this.sprite.getX(), this.sprite.getY() - 54 + 25);
        }
        else if (this.hitEffect == null) {
            this.hitEffect = new Sprite(HudScreen.hitEffectSprite);
            Clock.randomFrame = (byte)(Calc.random(3) - 1);
            this.hitEffect.setFrame(Clock.randomFrame);
            this.hitEffect.setLoop(-1);
            this.hitEffect.setPosition(this.sprite.getX(), this.sprite.getY() - 54 + 25);
        }
        final int[] array = new int[4];
        array[0] = amount;
        array[1] = Clock.effectTime;
        if (critical) {
            array[2] = 1;
        }
        else {
            array[2] = 0;
        }
        if (this.damageNumbers.size() > 0) {
            // The slot rotates after the newest entry, so numbers land centered, left, right, then
            // centered again: a last slot of 2 gives (2 + 1) % 3 = 0.
            array[3] = (((int[])this.damageNumbers.elementAt(this.damageNumbers.size() - 1))[3] + 1) % 3;
        }
        else {
            array[3] = 0;
        }
        this.damageNumbers.addElement(array);
    }
    
    /**
     * A new call overwrites any restore number still showing and restarts its timer at
     * Clock.effectTime.
     */
    public final void showRestore(final int restoreAmount, final byte restoreKind) {
        this.restoreAmount = restoreAmount;
        this.restoreKind = restoreKind;
        this.restoreTimer = (byte)Clock.effectTime;
    }
    
    public final void setPosition(final int x, final int y) {
        this.posX = x;
        this.posY = y;
    }
    
    /**
     * Returns true at once in god mode. Only in state 0 is the MP cost of skillIds[2] charged:
     * with 30 MP and a cost of 20, MP drops to 10 and the result is true. With 10 MP, MP is
     * unchanged and the result is false. In any other state the result is true and nothing is
     * charged.
     */
    public final boolean checkCost(final byte type) {
        if (Clock.godMode) {
            return true;
        }
        if (this.state == 0) {
            if (this.currentMp >= SkillData.costs[this.skillIds[2]]) {
                this.currentMp -= SkillData.costs[this.skillIds[2]];
            }
            else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Requests not allowed from the current state (those ending in break) leave state and frame
     * unchanged. Side fields set before the check, such as animCode in cases 1 and 15, still
     * change. Values 20 to 22 have no case and are ignored.
     */
    public final void setState(final byte newState) {
        switch (newState) {
            // Returns to the base state: clears animCode and timer and shows action 0.
            case 0: {
                this.animCode = -1;
                this.timer = 0;
                this.actionCode = 0;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 0;
                return;
            }
            // From ground states 0, 4 and 15 this starts moving left with action 1. From jump
            // states the frame is kept and only facing and state change: 2 and 14 become 13, 20
            // and 22 become 21.
            case 1: {
                this.animCode = 4;
                if (this.state == 0 || this.state == 4 || this.state == 15) {
                    this.actionCode = 1;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setFacing(Clock.LEFT);
                    this.state = 1;
                    return;
                }
                if (this.state == 2) {
                    this.setFacing(Clock.LEFT);
                    this.state = 13;
                    return;
                }
                if (this.state == 20) {
                    this.setFacing(Clock.LEFT);
                    this.state = 21;
                    return;
                }
                if (this.state == 14) {
                    this.setFacing(Clock.LEFT);
                    this.state = 13;
                    return;
                }
                if (this.state == 22) {
                    this.setFacing(Clock.LEFT);
                    this.state = 21;
                    return;
                }
                break;
            }
            case 2: {
                // From state 0 this starts a first jump (state 2) with the jump counters reset.
                if (this.state == 0) {
                    this.stepIndex = 0;
                    this.jumpPhase = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 2;
                    return;
                }
                // A jump requested while already in jump state 2, 13 or 14 starts a second jump.
                // animCode picks its direction: 4 gives 21, 6 gives 22, anything else gives 20.
                if (this.state == 2 || this.state == 13 || this.state == 14) {
                    if (this.animCode == 4) {
                        this.stepIndex = 0;
                        this.jumpPhase = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.lastFrame = -1;
                        this.state = 21;
                        return;
                    }
                    if (this.animCode == 6) {
                        this.stepIndex = 0;
                        this.jumpPhase = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.lastFrame = -1;
                        this.state = 22;
                        return;
                    }
                    this.stepIndex = 0;
                    this.jumpPhase = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 20;
                    return;
                }
                else if (this.state == 1 || this.state == 15) {
                    if (this.state == 1) {
                        this.stepIndex = 0;
                        this.jumpPhase = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.setFacing(Clock.LEFT);
                        this.lastFrame = -1;
                        this.state = 13;
                        return;
                    }
                    if (this.state == 15) {
                        this.stepIndex = 0;
                        this.jumpPhase = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.setFacing(Clock.RIGHT);
                        this.lastFrame = -1;
                        this.state = 14;
                        return;
                    }
                }
                break;
            }
            case 3: {
                this.actionCode = 3;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 3;
                return;
            }
            case 4: {
                // The state being left is saved in prevState before switching.
                this.prevState = this.state;
                this.actionCode = 6;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 4;
                return;
            }
            case 5: {
                this.actionCode = 5;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 5;
                return;
            }
            case 6: {
                this.stepIndex = 0;
                this.jumpPhase = 0;
                this.actionCode = 6;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 6;
                return;
            }
            case 7: {
                // holdFrame is cleared so render keeps animating action 9 in this state.
                this.holdFrame = false;
                this.actionCode = 9;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 7;
                return;
            }
            case 8: {
                this.actionCode = 8;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 8;
                return;
            }
            case 9: {
                // On the ground the weapon type picks the first combo action (10 or 13) and clears
                // actionPending. In the air the request is passed to state 16 or 23. timer is set
                // to Clock.stateDelay on every path, even when no transition happens.
                this.animCode = 5;
                if (this.state == 0) {
                    // A weaponType other than 0 or 1 keeps the previous actionCode.
                    if (this.weaponType == 0) {
                        this.actionCode = 10;
                    }
                    else if (this.weaponType == 1) {
                        this.actionCode = 13;
                    }
                    this.actionPending = false;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 9;
                }
                else if (this.state == 2 || this.state == 13 || this.state == 14) {
                    this.setState((byte)16);
                }
                else if (this.state == 20 || this.state == 21 || this.state == 22) {
                    this.setState((byte)23);
                }
                this.timer = Clock.stateDelay;
                return;
            }
            case 10: {
                // Only from state 0: the skill chosen by the weapon (skillIds[0] or skillIds[1])
                // may set a world screen effect before the skill animation starts.
                if (this.state == 0) {
                    if (this.weaponType == 0) {
                        setScreenEffect(SkillData.screenEffects[this.skillIds[0]]);
                        this.actionCode = 16;
                    }
                    else if (this.weaponType == 1) {
                        setScreenEffect(SkillData.screenEffects[this.skillIds[1]]);
                        this.actionCode = 17;
                    }
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 10;
                    return;
                }
                break;
            }
            case 11: {
                if (this.state == 0) {
                    this.actionCode = 16;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 11;
                    return;
                }
                break;
            }
            case 12: {
                if (this.state == 0) {
                    this.actionCode = 20;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 12;
                    return;
                }
                break;
            }
            // From the ground this is a left jump (13). From any first jump it becomes the left
            // double jump (21).
            case 13: {
                if (this.state == 0) {
                    this.stepIndex = 0;
                    this.jumpPhase = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setFacing(Clock.LEFT);
                    this.state = 13;
                    return;
                }
                if (this.state == 2 || this.state == 13 || this.state == 14) {
                    this.stepIndex = 0;
                    this.jumpPhase = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setFacing(Clock.LEFT);
                    this.state = 21;
                    return;
                }
                break;
            }
            // Mirror of case 13: a right jump (14) from the ground, or the right double jump (22)
            // from a first jump.
            case 14: {
                if (this.state == 0) {
                    this.stepIndex = 0;
                    this.jumpPhase = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setFacing(Clock.RIGHT);
                    this.state = 14;
                    return;
                }
                if (this.state == 2 || this.state == 13 || this.state == 14) {
                    this.stepIndex = 0;
                    this.jumpPhase = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setFacing(Clock.RIGHT);
                    this.state = 22;
                    return;
                }
                break;
            }
            case 15: {
                // Mirror of case 1 for moving right: ground states 0, 4 and 1 become 15. From jump
                // states, 2 and 13 become 14, and 20 and 21 become 22.
                this.animCode = 6;
                if (this.state == 0 || this.state == 4 || this.state == 1) {
                    this.actionCode = 1;
                    this.sprite.setFrame(this.actionCode);
                    this.setFacing(Clock.RIGHT);
                    this.lastFrame = -1;
                    this.state = 15;
                    return;
                }
                if (this.state == 2) {
                    this.setFacing(Clock.RIGHT);
                    this.state = 14;
                    return;
                }
                if (this.state == 20) {
                    this.setFacing(Clock.RIGHT);
                    this.state = 22;
                    return;
                }
                if (this.state == 13) {
                    this.setFacing(Clock.RIGHT);
                    this.state = 14;
                    return;
                }
                if (this.state == 21) {
                    this.setFacing(Clock.RIGHT);
                    this.state = 22;
                    return;
                }
                break;
            }
            case 16: {
                // Airborne attack from a first jump only. The jump state is kept in lastState.
                if (this.state != 2 && this.state != 13 && this.state != 14) {
                    return;
                }
                this.holdFrame = false;
                if (this.weaponType == 0) {
                    this.actionCode = 10;
                }
                else if (this.weaponType == 1) {
                    this.actionCode = 13;
                }
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.lastState = this.state;
                this.state = 16;
                return;
            }
            case 17: {
                this.actionCode = 8;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 17;
                return;
            }
            case 18: {
                // Lifts the hero only when posY is above 50: by 60 if it equals Clock.jumpHeight,
                // otherwise by 20, and never below 50. For example, 65 - 20 = 45 is raised back to
                // 50.
                if (this.posY > 50) {
                    if (this.posY == Clock.jumpHeight) {
                        this.posY -= 60;
                    }
                    else {
                        this.posY -= 20;
                    }
                    if (this.posY < 50) {
                        this.posY = 50;
                    }
                }
                this.setPosition(this.posX, this.posY);
                this.actionCode = 24;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 18;
                return;
            }
            case 19: {
                this.actionCode = 25;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 19;
                return;
            }
            case 23: {
                // Airborne attack from a double jump only, with the jump state kept in lastState.
                if (this.state != 20 && this.state != 21 && this.state != 22) {
                    return;
                }
                this.holdFrame = false;
                if (this.weaponType == 0) {
                    this.actionCode = 10;
                }
                else if (this.weaponType == 1) {
                    this.actionCode = 13;
                }
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.lastState = this.state;
                this.state = 23;
                return;
            }
            case 24: {
                // From idle or moving this switches to action 3 with the timer cleared; from state
                // 4 it falls back to state 0.
                if (this.state == 0 || this.state == 1 || this.state == 15) {
                    this.timer = 0;
                    this.actionCode = 3;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 24;
                    return;
                }
                else if (this.state == 4) {
                    this.setState((byte)0);
                    return;
                }
                break;
            }
            case 25: {
                // States 25 to 29 all show frame 17 and differ only in the animCode value and
                // facing.
                this.animCode = 88;
                this.sprite.setFrame(17);
                this.lastFrame = -1;
                this.state = 25;
                return;
            }
            case 26: {
                this.animCode = 22;
                this.sprite.setFrame(17);
                this.lastFrame = -1;
                this.state = 26;
                return;
            }
            case 27: {
                this.animCode = 44;
                this.sprite.setFrame(17);
                this.setFacing(Clock.LEFT);
                this.lastFrame = -1;
                this.state = 27;
                return;
            }
            case 28: {
                this.animCode = 66;
                this.sprite.setFrame(17);
                this.setFacing(Clock.RIGHT);
                this.lastFrame = -1;
                this.state = 28;
                return;
            }
            case 29: {
                this.animCode = -1;
                this.sprite.setFrame(17);
                this.lastFrame = -1;
                this.state = 29;
                break;
            }
        }
    }
    
    /**
     * Only positive values overwrite the world's screen effect; zero or negative leave the current
     * one in place.
     */
    private static void setScreenEffect(final byte value) {
        if (value > 0) {
            HudScreen.game.gameScreen.world.screenEffect = value;
        }
    }
    
    /**
     * Nothing happens while the current animation is still playing. With actionPending set, a
     * finished step moves on in the combo: 10 to 11 to 12 and back to 10 for weapon 0, or 13 to 14
     * to 15 and back to 13 for weapon 1. actionPending is cleared at each step. Without it, a
     * finished animation returns to the first step of the combo. setFrame runs only on the paths
     * that reach the end.
     */
    public final void updateAction() {
        if (this.actionPending) {
            if (this.weaponType == 0) {
                if (this.actionCode == 10) {
                    if (!this.sprite.isFinished()) {
                        return;
                    }
                    this.actionPending = false;
                    this.actionCode = 11;
                }
                else if (this.actionCode == 11) {
                    if (!this.sprite.isFinished()) {
                        return;
                    }
                    this.actionPending = false;
                    this.actionCode = 12;
                }
                else {
                    // Any other actionCode (for example a skill animation) returns here without
                    // changing the frame.
                    if (this.actionCode != 12 || !this.sprite.isFinished()) {
                        return;
                    }
                    this.actionPending = false;
                    this.actionCode = 10;
                }
            }
            else {
                if (this.weaponType != 1) {
                    return;
                }
                if (this.actionCode == 13) {
                    if (!this.sprite.isFinished()) {
                        return;
                    }
                    this.actionPending = false;
                    this.actionCode = 14;
                }
                else if (this.actionCode == 14) {
                    if (!this.sprite.isFinished()) {
                        return;
                    }
                    this.actionPending = false;
                    this.actionCode = 15;
                }
                else {
                    if (this.actionCode != 15 || !this.sprite.isFinished()) {
                        return;
                    }
                    this.actionPending = false;
                    this.actionCode = 13;
                }
            }
        }
        else {
            if (!this.sprite.isFinished()) {
                return;
            }
            this.actionPending = false;
            if (this.weaponType == 0) {
                this.actionCode = 10;
            }
            else if (this.weaponType == 1) {
                this.actionCode = 13;
            }
        }
        this.sprite.setFrame(this.actionCode);
    }
}
