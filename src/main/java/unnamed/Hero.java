package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Entity
{
    public Item helmet;
    public int helmetLevel;
    public Item weapon;
    public int weaponLevel;
    public Item armor;
    public int armorLevel;
    public Item boots;
    public int bootsLevel;
    public Item ring;
    public int ringLevel;
    public byte animCode;
    public byte lastState;
    public byte prevState;
    int[][] frameTable;
    public int hitPoints;
    public int attack;
    public int defense;
    public int speed;
    public int agility;
    public int luck;
    public int level;
    public int exp;
    public int gold;
    public int[] skillIds;
    public static byte[] attackDelays = { 18, 15, 12, 9, 6 };
    public static byte[] attackRecovers = { 7, 7, 7, 7, 7 };
    public int moveSpeed = 5;
    public int comboCount;
    public int lastFrame;
    public boolean actionPending;
    public boolean invincible;
    public byte weaponType;
    public boolean visible;
    public int effectState;
    public Vector damageNumbers;
    private Sprite speechBubble;
    private int effectId;
    private byte effectTimer;
    private byte effectType;
    
    public Hero(final byte variant) {
        this.helmet = null;
        this.helmetLevel = -1;
        this.weapon = null;
        this.weaponLevel = -1;
        this.armor = null;
        this.armorLevel = -1;
        this.boots = null;
        this.bootsLevel = -1;
        this.ring = null;
        this.ringLevel = -1;
        this.invincible = false;
        this.weaponType = 0;
        this.visible = false;
        this.effectState = 0;
        this.effectTimer = 0;
        this.damageNumbers = new Vector();
        try {
            this.sprite = new Sprite(ResourceLoader.loadSprite("/role", false, variant), 0, 0);
            this.sprite.setFrame(0);
            this.sprite.setPriority(0);
        }
        catch (Exception ex) {
            System.out.println("\u4e3b\u89d2\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
    }
    
    public final void render(final Graphics graphics, final int offsetX, final int offsetY) {
        if (!this.visible) {
            return;
        }
        this.sprite.setPosition(this.x - offsetX, this.y - offsetY);
        this.sprite.draw(graphics);
        if (this.state == 16 || this.state == 23) {
            if (this.lastFrame != this.sprite.currentFrame()) {
                this.lastFrame = this.sprite.currentFrame();
            }
            this.sprite.resetFrame();
        }
        else if (!this.idle) {
            if (this.lastFrame != this.sprite.currentFrame()) {
                this.lastFrame = this.sprite.currentFrame();
            }
            this.sprite.advanceFrame();
        }
        if (this.effectState == 1) {
            Game.game.hud.barFrame.setPosition(this.sprite.getScreenX(), this.sprite.getScreenY());
            Game.game.hud.barFrame.draw(graphics);
            Game.game.hud.barFrame.advanceFrame();
            if (Game.game.hud.barFrame.isFinished()) {
                this.effectState = 0;
            }
        }
        if (this.speechBubble != null) {
            this.speechBubble.draw(graphics);
            this.speechBubble.advanceFrame();
            if (this.speechBubble.isFinished()) {
                this.speechBubble = null;
            }
        }
        if (this.effectTimer > 0) {
            if (this.effectType == 0) {
                if (Game.game.images[21] != null && Game.game.images[20] != null) {
                    Game.setIcon(this.effectId);
                    graphics.drawImage(Game.game.images[21], this.x - offsetX - 10, this.y - offsetY - 54 - 40 + this.effectTimer * 7, 17);
                    Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[20], this.effectId, this.x - offsetX, this.y - offsetY - 54 - 40 + this.effectTimer * 7, 17, this.effectTimer);
                }
            }
            else if (Game.game.images[22] != null && Game.game.images[23] != null) {
                Game.setIcon(this.effectId);
                graphics.drawImage(Game.game.images[23], this.x - offsetX - 10, this.y - offsetY - 54 - 40 + this.effectTimer * 7, 17);
                Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[22], this.effectId, this.x - offsetX, this.y - offsetY - 54 - 40 + this.effectTimer * 7, 17, this.effectTimer);
            }
            --this.effectTimer;
            if (this.effectTimer == 0) {
                this.effectId = 0;
            }
        }
        if (this.damageNumbers.size() > 0) {
            int index = 0;
            while (index < this.damageNumbers.size()) {
                final int[] entry = (int[])this.damageNumbers.elementAt(index);
                if (entry[1] <= 0) {
                    this.damageNumbers.removeElementAt(index);
                }
                else {
                    if (entry[2] == 0) {
                        if (Game.game.images[0] != null) {
                            if (entry[3] == 0) {
                                Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[0], entry[0], this.x - offsetX, this.y - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                            else if (entry[3] == 1) {
                                Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[0], entry[0], this.x - offsetX - 15, this.y - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                            else {
                                Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[0], entry[0], this.x - offsetX + 15, this.y - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                        }
                    }
                    else if (Game.game.images[1] != null) {
                        if (entry[3] == 0) {
                            Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[1], entry[0], this.x - offsetX, this.y - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                        else if (entry[3] == 1) {
                            Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[1], entry[0], this.x - offsetX - 15, this.y - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                        else {
                            Game.game.hud.drawHighlightedNumber(graphics, Game.game.images[1], entry[0], this.x - offsetX + 15, this.y - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                    }
                    --entry[1];
                    ++index;
                }
            }
        }
    }
    
    public final void showDamage(final int amount, final boolean critical) {
        this.hpLeft -= amount;
        if (this.hpLeft <= 0) {
            this.hpLeft = 0;
            this.setState((byte)7);
        }
        else if (critical) {
            this.speechBubble = null;
            this.speechBubble = new Sprite(Game.bubbleImage);
            this.speechBubble.setFrame(Config.bubbleFrame);
            this.speechBubble.setPriority(-1);
            this.speechBubble.setPosition(this.sprite.getScreenX(), this.sprite.getScreenY() - 54 + 25);
        }
        else if (this.speechBubble == null) {
            this.speechBubble = new Sprite(Game.bubbleImage);
            Config.bubbleType = (byte)(LevelTable.randomBelow(3) - 1);
            this.speechBubble.setFrame(Config.bubbleType);
            this.speechBubble.setPriority(-1);
            this.speechBubble.setPosition(this.sprite.getScreenX(), this.sprite.getScreenY() - 54 + 25);
        }
        final int[] array = new int[4];
        array[0] = amount;
        array[1] = Config.effectTime;
        if (critical) {
            array[2] = 1;
        }
        else {
            array[2] = 0;
        }
        if (this.damageNumbers.size() > 0) {
            array[3] = (((int[])this.damageNumbers.elementAt(this.damageNumbers.size() - 1))[3] + 1) % 3;
        }
        else {
            array[3] = 0;
        }
        this.damageNumbers.addElement(array);
    }
    
    public final void startEffect(final int effectId, final byte effectType) {
        this.effectId = effectId;
        this.effectType = effectType;
        this.effectTimer = (byte)Config.effectTime;
    }
    
    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public final boolean checkCost(final byte type) {
        if (Config.godMode) {
            return true;
        }
        if (this.state == 0) {
            if (this.mana >= SkillData.costs[this.skillIds[2]]) {
                this.mana -= SkillData.costs[this.skillIds[2]];
            }
            else {
                return false;
            }
        }
        return true;
    }
    
    public final void setState(final byte newState) {
        switch (newState) {
            case 0: {
                this.animCode = -1;
                this.stateTimer = 0;
                this.actionCode = 0;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 0;
                return;
            }
            case 1: {
                this.animCode = 4;
                if (this.state == 0 || this.state == 4 || this.state == 15) {
                    this.actionCode = 1;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setAnimation(Config.swingAnim);
                    this.state = 1;
                    return;
                }
                if (this.state == 2) {
                    this.setAnimation(Config.swingAnim);
                    this.state = 13;
                    return;
                }
                if (this.state == 20) {
                    this.setAnimation(Config.swingAnim);
                    this.state = 21;
                    return;
                }
                if (this.state == 14) {
                    this.setAnimation(Config.swingAnim);
                    this.state = 13;
                    return;
                }
                if (this.state == 22) {
                    this.setAnimation(Config.swingAnim);
                    this.state = 21;
                    return;
                }
                break;
            }
            case 2: {
                if (this.state == 0) {
                    this.comboCount = 0;
                    this.comboIndex = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 2;
                    return;
                }
                if (this.state == 2 || this.state == 13 || this.state == 14) {
                    if (this.animCode == 4) {
                        this.comboCount = 0;
                        this.comboIndex = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.lastFrame = -1;
                        this.state = 21;
                        return;
                    }
                    if (this.animCode == 6) {
                        this.comboCount = 0;
                        this.comboIndex = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.lastFrame = -1;
                        this.state = 22;
                        return;
                    }
                    this.comboCount = 0;
                    this.comboIndex = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.state = 20;
                    return;
                }
                else if (this.state == 1 || this.state == 15) {
                    if (this.state == 1) {
                        this.comboCount = 0;
                        this.comboIndex = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.setAnimation(Config.swingAnim);
                        this.lastFrame = -1;
                        this.state = 13;
                        return;
                    }
                    if (this.state == 15) {
                        this.comboCount = 0;
                        this.comboIndex = 0;
                        this.actionCode = 2;
                        this.sprite.setFrame(this.actionCode);
                        this.setAnimation(Config.thrustAnim);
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
                this.comboCount = 0;
                this.comboIndex = 0;
                this.actionCode = 6;
                this.sprite.setFrame(this.actionCode);
                this.lastFrame = -1;
                this.state = 6;
                return;
            }
            case 7: {
                this.idle = false;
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
                this.animCode = 5;
                if (this.state == 0) {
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
                this.stateTimer = Config.stateDelay;
                return;
            }
            case 10: {
                if (this.state == 0) {
                    if (this.weaponType == 0) {
                        setHudValue(SkillData.hudValues[this.skillIds[0]]);
                        this.actionCode = 16;
                    }
                    else if (this.weaponType == 1) {
                        setHudValue(SkillData.hudValues[this.skillIds[1]]);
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
            case 13: {
                if (this.state == 0) {
                    this.comboCount = 0;
                    this.comboIndex = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setAnimation(Config.swingAnim);
                    this.state = 13;
                    return;
                }
                if (this.state == 2 || this.state == 13 || this.state == 14) {
                    this.comboCount = 0;
                    this.comboIndex = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setAnimation(Config.swingAnim);
                    this.state = 21;
                    return;
                }
                break;
            }
            case 14: {
                if (this.state == 0) {
                    this.comboCount = 0;
                    this.comboIndex = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setAnimation(Config.thrustAnim);
                    this.state = 14;
                    return;
                }
                if (this.state == 2 || this.state == 13 || this.state == 14) {
                    this.comboCount = 0;
                    this.comboIndex = 0;
                    this.actionCode = 2;
                    this.sprite.setFrame(this.actionCode);
                    this.lastFrame = -1;
                    this.setAnimation(Config.thrustAnim);
                    this.state = 22;
                    return;
                }
                break;
            }
            case 15: {
                this.animCode = 6;
                if (this.state == 0 || this.state == 4 || this.state == 1) {
                    this.actionCode = 1;
                    this.sprite.setFrame(this.actionCode);
                    this.setAnimation(Config.thrustAnim);
                    this.lastFrame = -1;
                    this.state = 15;
                    return;
                }
                if (this.state == 2) {
                    this.setAnimation(Config.thrustAnim);
                    this.state = 14;
                    return;
                }
                if (this.state == 20) {
                    this.setAnimation(Config.thrustAnim);
                    this.state = 22;
                    return;
                }
                if (this.state == 13) {
                    this.setAnimation(Config.thrustAnim);
                    this.state = 14;
                    return;
                }
                if (this.state == 21) {
                    this.setAnimation(Config.thrustAnim);
                    this.state = 22;
                    return;
                }
                break;
            }
            case 16: {
                if (this.state != 2 && this.state != 13 && this.state != 14) {
                    return;
                }
                this.idle = false;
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
                if (this.y > 50) {
                    if (this.y == Config.jumpHeight) {
                        this.y -= 60;
                    }
                    else {
                        this.y -= 20;
                    }
                    if (this.y < 50) {
                        this.y = 50;
                    }
                }
                this.setPosition(this.x, this.y);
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
                if (this.state != 20 && this.state != 21 && this.state != 22) {
                    return;
                }
                this.idle = false;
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
                if (this.state == 0 || this.state == 1 || this.state == 15) {
                    this.stateTimer = 0;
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
                this.setAnimation(Config.swingAnim);
                this.lastFrame = -1;
                this.state = 27;
                return;
            }
            case 28: {
                this.animCode = 66;
                this.sprite.setFrame(17);
                this.setAnimation(Config.thrustAnim);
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
    
    private static void setHudValue(final byte value) {
        if (value > 0) {
            Game.game.hud.mode.value = value;
        }
    }
    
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
