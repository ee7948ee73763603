package unnamed;

// Hero's name for the game constants: Clock implements it, so each constant below is one field,
// read as Config.x in Hero and as Clock.x elsewhere.
public interface Config
{
    // Hero.setAnimation(..) turns the hero left / right
    byte swingAnim = Clock.LEFT;
    byte thrustAnim = Clock.RIGHT;
    int stateDelay = 8;  // attack combo window, ticks
    int effectTime = 10; // life of the floating numbers, ticks
    boolean godMode = false;
}
