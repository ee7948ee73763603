package unnamed;

import java.util.Random;

public final class RandomUtil
{
  private static final Random random = new Random();

  // 0 .. n-1
  public static int nextInt(int n)
  {
    return random.nextInt(n);
  }

  // a fixed table of 100 rolls 0..99 drawn from the given seed, so that one hero always gets the same rolls
  public static int[] createTable(int seed)
  {
    Random rolls = new Random(seed);
    int[] table = new int[100];
    for(int i = 0; i < table.length; i++)
      table[i] = rolls.nextInt(100);
    return table;
  }
}
