package unnamed;

// One event of a mission script (/bin/mainMission.bin, /bin/otherMission<N>.bin), read by InstructionLoader.
public final class Instruction
{
  public byte dialogId; // which bin/dialo<id> text table the main mission uses here
  public byte type;
  public byte mode;
  public byte target;   // map id of a gate (type 11)
  public byte option;
  public byte extra;
  public int first;
  public int second;
  public int third;
  public int fourth;
  public byte gate;     // gate condition of type 11, else -1
}
