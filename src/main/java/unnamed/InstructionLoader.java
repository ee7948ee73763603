package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class InstructionLoader {

    public int[][] table;
    public int cursor = 0;

    public byte state;
    public Instruction[] instructions;


    public InstructionLoader() {
    }

    public final void load(String filePath) {
        InputStream resourceStream = getClass().getResourceAsStream(filePath);
        DataInputStream dis = new DataInputStream(resourceStream);
        try {
            final int taskAmount = dis.readInt();
            System.out.println("任务数量!~" + taskAmount);
            instructions = new Instruction[taskAmount];

            for (int index = 0; index < taskAmount; index++) {
                instructions[index] = new Instruction();
                instructions[index].id = dis.readByte();
                instructions[index].type = dis.readByte();
                switch (instructions[index].type) {
                    case 0:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 1:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].value1 = dis.readInt();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 2:
                        instructions[index].value1 = dis.readInt();
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 3:
                        instructions[index].value1 = dis.readInt();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].value3 = dis.readInt();
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].arg4 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 4:
                        instructions[index].value1 = dis.readInt();
                    case 100:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 5:
                        instructions[index].value1 = dis.readInt();
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 6:
                        instructions[index].temp = -1;
                        break;
                    case 7:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 8:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 9:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].value1 = dis.readInt();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 10:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 11:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].value1 = dis.readInt();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].value3 = dis.readInt();
                        instructions[index].value4 = dis.readInt();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].arg4 = dis.readByte();
                        instructions[index].temp = instructions[index].arg1;
                        break;
                    case 12:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 13:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].value1 = dis.readInt();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 14:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].arg4 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 15:
                        instructions[index].value1 = dis.readInt();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 16:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 17:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 18:
                        instructions[index].value1 = dis.readInt();
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].value3 = dis.readInt();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].value4 = dis.readInt();
                        instructions[index].arg4 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 19:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].value1 = dis.readInt();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].value3 = dis.readInt();
                        instructions[index].value4 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 20:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 21:
                        instructions[index].value1 = dis.readInt();
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 22:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 23:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 24:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 25:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].value1 = dis.readInt();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].arg3 = dis.readByte();
                        instructions[index].arg4 = dis.readByte();
                        instructions[index].value2 = dis.readInt();
                        instructions[index].value3 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 26:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].arg2 = dis.readByte();
                        instructions[index].value1 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 27:
                        instructions[index].arg1 = dis.readByte();
                        instructions[index].temp = -1;
                        break;
                    case 98:
                        instructions[index].value1 = dis.readInt();
                        instructions[index].temp = -1;
                        break;
                    case 99:
                        instructions[index].temp = -1;
                        break;
                }
            }
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

}
