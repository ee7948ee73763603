/*
 * Holds rank, score and nickname strings; all three start null.
 */
package unnamed;

public final class ResourceKey {
    public String rank;
    public String score;
    public String nickname;
}
