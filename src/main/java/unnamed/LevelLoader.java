package unnamed;

/** The game's hook that starts a challenge level (set by Renderer). */
public interface LevelLoader
{
    void load(String levelId);
}
