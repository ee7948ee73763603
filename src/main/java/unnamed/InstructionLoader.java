/*
 * Reads a binary table of instruction records from a classpath resource into the events array. The
 * stream starts with a big-endian int record count, followed by that many records. Each record
 * begins with a dialog id byte and a type byte, and the type alone decides which further byte and
 * int fields follow and in what order. Each type with a case in the switch sets gate to -1, except
 * type 11, which copies its mode into gate.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class InstructionLoader {

    public int[][] texts;
    public int index = 0;

    public byte missionId;
    /**
     * Filled by load: one Instruction per record, in file order, so a record's position in the
     * file is its array index.
     */
    public Instruction[] events;


    public InstructionLoader() {
    }

    /**
     * Decodes the resource in a single forward pass with no lookahead, so each case must consume
     * exactly the bytes its record occupies or every later record is read from the wrong offset.
     */
    public final void load(String filePath) {
        // A path without a leading slash is resolved relative to this class's package; a leading
        // slash resolves from the classpath root.
        InputStream resourceStream = getClass().getResourceAsStream(filePath);
        DataInputStream dis = new DataInputStream(resourceStream);
        try {
            // The header count is a 4-byte big-endian int. A count of zero yields an empty events
            // array and no records are read. A negative count makes the array allocation throw
            // NegativeArraySizeException, which the IOException handler below does not catch.
            final int taskAmount = dis.readInt();
            System.out.println("任务数量!~" + taskAmount);
            // events is assigned before any record is read, so if reading fails partway it still
            // holds the array, with the slots after the failing record left null.
            Instruction[] instructions = events = new Instruction[taskAmount];

            for (int index = 0; index < taskAmount; index++) {
                instructions[index] = new Instruction();
                instructions[index].dialogId = dis.readByte();
                instructions[index].type = dis.readByte();
                // DataInputStream reads each int as 4 big-endian bytes and each byte as a signed
                // value from -128 to 127. Record sizes follow from the case order: type 3 is 2
                // header bytes, 3 ints and 4 bytes, 18 bytes in all.
                switch (instructions[index].type) {
                    case 0:
                        instructions[index].mode = dis.readByte();
                        // Type 0 is the smallest record that carries a payload: the two header
                        // bytes plus one mode byte.
                        instructions[index].gate = -1;
                        break;
                    case 1:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].first = dis.readInt();
                        instructions[index].second = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    case 2:
                        instructions[index].first = dis.readInt();
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 3:
                        instructions[index].first = dis.readInt();
                        instructions[index].second = dis.readInt();
                        instructions[index].third = dis.readInt();
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].extra = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    // Type 4 has no break, so it falls into case 100 and also reads the mode byte
                    // and sets gate. A type 4 record is therefore 2 + 4 + 1 = 7 bytes, while a
                    // type 100 record is only 2 + 1 = 3 bytes.
                    case 4:
                        instructions[index].first = dis.readInt();
                    case 100:
                        instructions[index].mode = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 5:
                        instructions[index].first = dis.readInt();
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    // Type 6 has no payload, so the record is just its 2 header bytes.
                    case 6:
                        instructions[index].gate = -1;
                        break;
                    case 7:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 8:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 9:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].first = dis.readInt();
                        instructions[index].second = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    case 10:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    // Type 11 is the widest of the byte-and-int layouts: 2 header bytes, mode and
                    // target, four ints, then option and extra, which is 2 + 2 + 16 + 2 = 22
                    // bytes.
                    case 11:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].first = dis.readInt();
                        instructions[index].second = dis.readInt();
                        instructions[index].third = dis.readInt();
                        instructions[index].fourth = dis.readInt();
                        instructions[index].option = dis.readByte();
                        instructions[index].extra = dis.readByte();
                        // This is the only case where gate is not -1. A record with mode 3 ends up
                        // with gate 3, and a negative mode byte gives a negative gate.
                        instructions[index].gate = instructions[index].mode;
                        break;
                    case 12:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 13:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].first = dis.readInt();
                        instructions[index].second = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    case 14:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].extra = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 15:
                        instructions[index].first = dis.readInt();
                        instructions[index].second = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    case 16:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 17:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    // Type 18 alternates int and byte fields (first, mode, second, target, third,
                    // option, fourth, extra). The read order must match the file exactly even
                    // though the total, 2 + 16 + 4 = 22 bytes, equals type 11.
                    case 18:
                        instructions[index].first = dis.readInt();
                        instructions[index].mode = dis.readByte();
                        instructions[index].second = dis.readInt();
                        instructions[index].target = dis.readByte();
                        instructions[index].third = dis.readInt();
                        instructions[index].option = dis.readByte();
                        instructions[index].fourth = dis.readInt();
                        instructions[index].extra = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 19:
                        instructions[index].mode = dis.readByte();
                        instructions[index].first = dis.readInt();
                        instructions[index].second = dis.readInt();
                        instructions[index].third = dis.readInt();
                        instructions[index].fourth = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    case 20:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 21:
                        instructions[index].first = dis.readInt();
                        instructions[index].mode = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 22:
                        instructions[index].mode = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 23:
                        instructions[index].mode = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    case 24:
                        instructions[index].mode = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    // Type 25 reads mode, then first as an int, then three bytes, then two ints: 2
                    // + 1 + 4 + 3 + 8 = 18 bytes.
                    case 25:
                        instructions[index].mode = dis.readByte();
                        instructions[index].first = dis.readInt();
                        instructions[index].target = dis.readByte();
                        instructions[index].option = dis.readByte();
                        instructions[index].extra = dis.readByte();
                        instructions[index].second = dis.readInt();
                        instructions[index].third = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    case 26:
                        instructions[index].mode = dis.readByte();
                        instructions[index].target = dis.readByte();
                        instructions[index].first = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    case 27:
                        instructions[index].mode = dis.readByte();
                        instructions[index].gate = -1;
                        break;
                    // Type 98 carries a single int after the header, 6 bytes in all.
                    case 98:
                        instructions[index].first = dis.readInt();
                        instructions[index].gate = -1;
                        break;
                    // Type 99 carries no payload, so the record is just its 2 header bytes.
                    case 99:
                        instructions[index].gate = -1;
                        break;
                }
            }
            // The finally block still runs after this return, so the stream is closed on success
            // as well as on failure.
            return;
        }
        catch (IOException e) {
            // A read error is only printed and load returns normally; callers get no signal beyond
            // the null slots left in events.
            e.printStackTrace();
        }
        finally {
            try {
                // Closing the DataInputStream also closes the underlying resource stream, and any
                // error during close is discarded.
                dis.close();
            }
            catch (IOException e) {
            }
        }
    }

}
