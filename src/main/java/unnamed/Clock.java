package unnamed;

import javax.microedition.lcdui.Font;

// Game constants and a few settings.
public final class Clock
{
    // facing (also the sprite direction: 1 = mirrored, facing right)
    public static final byte LEFT = 0;
    /**
     * LEFT and RIGHT double as the sprite's mirror flag.
     */
    public static final byte RIGHT = 1;
    // hero states that turn the hero left / right (walk states of Hero.setState)
    public static final byte walkLeftState = 1;
    public static final byte walkRightState = 15;

    public static final int STEP = 6;        // hero walk, pixels a tick
    public static final int SPEED = 3;       // NPC and monster walk; shots fly 3 times as fast
    public static final int walkSpeed = 3;   // scripted walk of NPCs and monsters
    public static final int delta = 2;       // moving platforms
    public static final int cameraStep = 4;  // scripted camera pan (doubled)
    public static final int DELAY = 15000;   // monster respawn, ms
    public static final int jumpHeight = 240;

    public static final int EFFECT_FRAME = 3; // critical hit action of the hit effect
    public static byte randomFrame;           // action of the last normal hit effect

    public static final int stateDelay = 8;  // attack combo window, ticks
    public static final int effectTime = 10; // life of the floating numbers, ticks
    /**
     * godMode is a compile-time constant.
     */
    public static final boolean godMode = false;
    public static boolean doubleGold = false;

    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * These are read from the device font when the class loads, so they differ between devices.
     */
    public static final int lineHeight = font.getHeight();
    /**
     * This is the width of one full-width character; labelWidth is two of them.
     */
    public static final int charWidth = font.charWidth('\u4e2d');
    public static final int labelWidth = charWidth << 1;

    public static final String recordName = "tsgame";
    public static boolean musicOn = true;
    public static boolean soundOn = true;
}
