package unnamed;

// The goods of each shop (BusinessData.shopIndex): Drop ids.
public final class BusinessBgData
{
    public static final int[][] items = { { 0, 1, 2, 3, 4 } };
}
