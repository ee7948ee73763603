package unnamed;

// An item held: its id in the item tables below and how many of it.
public final class Drop
{
  // item tables, indexed by item id
  // 0 生命药水, 1 法力药水, 2 铁剑, 3 铁盔, 4 皮甲, 5 护身符, 6 村长的信
  public static final int[][] names = {
      glyphs("生命药水"), glyphs("法力药水"), glyphs("铁剑"), glyphs("铁盔"),
      glyphs("皮甲"), glyphs("护身符"), glyphs("村长的信")};
  public static final int[][] descriptions = {
      glyphs("恢复50点生命"), glyphs("恢复30点法力"), glyphs("普通的铁剑，攻击+5"), glyphs("结实的铁盔，防御+2"),
      glyphs("轻便的皮甲，防御+4"), glyphs("护身符，生命上限+20，闪避+2"), glyphs("村长托付的信，要交给商人")};
  /**
   * Every item table is indexed by the same id and must have the same length; a new item needs an
   * entry in each.
   */
  public static final int[] prices = {20, 20, 100, 60, 80, 120, 0};
  // 0 hp potion, 1 mp potion, 11-19 boosters (used from the bag); the equipment screen's rows:
  // 武器 31/32 (weapons by hero form, Hero.formId 0/1), 饰品 33/34 (accessories by form), 护甲 28;
  // 20-27 weapons and 29/30 helmets only a script puts on; 35 quest items
  public static final int[] categories = {0, 1, 31, 28, 28, 33, 35};
  public static final int[] hpRestore = {50, 0, 0, 0, 0, 0, 0};
  public static final int[] mpRestore = {0, 30, 0, 0, 0, 0, 0};
  public static final int[] maxHpBonus = {0, 0, 0, 0, 0, 20, 0};
  public static final int[] maxMpBonus = {0, 0, 0, 0, 0, 0, 0};
  public static final int[] attackBonus = {0, 0, 5, 0, 0, 0, 0};
  public static final int[] defenseBonus = {0, 0, 0, 2, 4, 0, 0};
  public static final int[] magicBonus = {0, 0, 0, 0, 0, 0, 0};
  public static final int[] resistanceBonus = {0, 0, 0, 0, 0, 0, 0};
  public static final int[] speedBonus = {0, 0, 0, 0, 0, 0, 0};
  public static final int[] accuracyBonus = {0, 0, 0, 0, 0, 0, 0};
  public static final int[] evasionBonus = {0, 0, 0, 0, 0, 2, 0};

  public int id;
  public int count;

  public Drop(int id)
  {
    this.id = id;
    // A new stack holds one item.
    this.count = 1;
  }

  // one more of the same item joins this stack
  public void addOne()
  {
    count++;
  }

  // n of the stack are used up
  public void consume(int n)
  {
    // Nothing stops the count at zero; this never removes the stack.
    count -= n;
  }

  // n of the stack are handed over; false when none is left
  public boolean handOver(byte n)
  {
    // The count may reach zero or below; false tells the caller the stack is used up.
    count -= n;
    return count > 0;
  }

  private static int[] glyphs(String text)
  {
    int[] glyphs = new int[text.length()];
    for(int i = 0; i < glyphs.length; i++)
      glyphs[i] = text.charAt(i);
    return glyphs;
  }
}
