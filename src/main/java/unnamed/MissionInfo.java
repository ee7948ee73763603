/*
 * Holds title, id, code, message, phone, best score and description; code, phone and bestScore
 * start empty, title, message and description null.
 */
package unnamed;

public final class MissionInfo {
    public String title;
    public int id;
    public String code;
    public String message;
    public String phone;
    public String bestScore;
    public String description;

    public MissionInfo() {
        this.code = "";
        this.phone = "";
        this.bestScore = "";
    }
}
