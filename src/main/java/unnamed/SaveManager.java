/*
 * Persists the game in the store named Clock.recordName as two records. Record 1 holds the game
 * state and record 2 one boolean, always written false. saveGame writes HudScreen and player
 * fields in a fixed order, and restoreGame reads them back in that same order, so any field added
 * to one must go at the same spot in the other. restoreGame empties everything it refills, then
 * reloads dialogue and each saved script's code and texts. Settings come from a separate store.
 * clearRecord deletes the save store, so a later restore finds nothing and only resets.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveManager {

	/**
	 * True when the save store holds at least one record. Opening with create set true makes an
	 * empty store if none exists, so a first call leaves one behind and returns false. Any record
	 * store exception is printed and yields false.
	 */
	public static boolean hasSavedRecord() {
		RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore(Clock.recordName, true)).getNumRecords() > 0) {
				recordStore.closeRecordStore();
				return true;
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex) {
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the first boolean of records 1 and 2 in the tsrecord store into musicOn and soundOn;
	 * an empty store keeps both as they are. Both reads share one try, so a failure on the music
	 * record leaves soundOn unread.
	 */
	public static void loadSettings() {
		RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore("tsrecord", true)).getNumRecords() > 0) {
				final DataInputStream musicIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				final DataInputStream soundIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)));
				try {
					Clock.musicOn = musicIn.readBoolean();
					Clock.soundOn = soundIn.readBoolean();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex) {
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when both records were written and the store closed; an open failure or
	 * any write failure returns false.
	 */
	public static boolean saveGame() {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(Clock.recordName, true);
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex) {
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		if (recordStore == null) {
			return false;
		}
		// gameOut builds record 1 and dos2 builds record 2, both in memory; nothing reaches the
		// store until setRecord or addRecord below.
		final ByteArrayOutputStream gameBytes = new ByteArrayOutputStream();
		final DataOutputStream gameOut = new DataOutputStream(gameBytes);
		final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
		final DataOutputStream dos2 = new DataOutputStream(byteArrayOutputStream2);
		try {
			// restoreGame and checkActivation read this boolean and ignore its value.
			dos2.writeBoolean(false);
			// The first int of record 1 is always 0, and restoreGame reads it into score, so a
			// restored game also starts at score 0.
			HudScreen.score = 0;
			gameOut.writeInt(0);
			// The player's position goes back into arrivalX and arrivalY on restore, not straight
			// onto the player.
			gameOut.writeInt(HudScreen.mainScript.index);
			gameOut.writeInt(HudScreen.currentMapId);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.posX);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.posY);
			// Facing is one byte, 1 for Clock.LEFT and 2 for Clock.RIGHT, and is read back into
			// arrivalFacing.
			if (HudScreen.game.gameScreen.world.player.direction == Clock.LEFT) {
				gameOut.writeByte(1);
			} else if (HudScreen.game.gameScreen.world.player.direction == Clock.RIGHT) {
				gameOut.writeByte(2);
			}
			// Each of these three is written as one byte to match the readByte calls in
			// restoreGame.
			gameOut.writeByte(HudScreen.arrivalMusicId);
			gameOut.writeByte(HudScreen.statusFlagE);
			gameOut.writeByte(HudScreen.statusFlagF);
			// Each list is a size followed by a fixed number of ints per entry: 3 for zone
			// actions, 4 for boss states, 6 for NPC states. Two zone actions take 4 + 2 × 3 × 4 =
			// 28 bytes. These counts must match the array lengths restoreGame allocates.
			gameOut.writeInt(HudScreen.zoneActions.size());
			for (int i = 0; i < HudScreen.zoneActions.size(); ++i) {
				final int[] entry = (int[]) HudScreen.zoneActions.elementAt(i);
				gameOut.writeInt(entry[0]);
				gameOut.writeInt(entry[1]);
				gameOut.writeInt(entry[2]);
			}
			gameOut.writeInt(HudScreen.bossStates.size());
			for (int j = 0; j < HudScreen.bossStates.size(); ++j) {
				final int[] entry = (int[]) HudScreen.bossStates.elementAt(j);
				gameOut.writeInt(entry[0]);
				gameOut.writeInt(entry[1]);
				gameOut.writeInt(entry[2]);
				gameOut.writeInt(entry[3]);
			}
			gameOut.writeInt(HudScreen.npcStates.size());
			for (int k = 0; k < HudScreen.npcStates.size(); ++k) {
				final int[] entry = (int[]) HudScreen.npcStates.elementAt(k);
				gameOut.writeInt(entry[0]);
				gameOut.writeInt(entry[1]);
				gameOut.writeInt(entry[2]);
				gameOut.writeInt(entry[3]);
				gameOut.writeInt(entry[4]);
				gameOut.writeInt(entry[5]);
			}
			// Fourteen stat ints follow in this order. The roll table and kill goal are not saved;
			// restoreGame rebuilds them from rank.
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.currentHp);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.currentMp);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.intellect);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.vitality);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.dexterity);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.wisdom);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.charm);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.spirit);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.fortune);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.coins);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.kills);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.rank);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.maxHp);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.maxMp);
			// Equipment is saved as five ids only; restoreGame rebuilds each Drop from its id and
			// treats a negative id as an empty slot.
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.weaponId);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.boots);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.helmet);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.armor);
			gameOut.writeInt(HudScreen.game.gameScreen.world.player.ring);
			// Each bag entry is an id then a count, 8 bytes, after a 4-byte size; three items take
			// 4 + 3 × 8 = 28 bytes.
			gameOut.writeInt(HudScreen.game.gameScreen.bagList.size());
			for (int l = 0; l < HudScreen.game.gameScreen.bagList.size(); ++l) {
				final Drop drop = (Drop) HudScreen.game.gameScreen.bagList.elementAt(l);
				gameOut.writeInt(drop.id);
				gameOut.writeInt(drop.count);
			}
			// Each active and pending script is stored as a one-byte mission id and an int cursor,
			// 5 bytes each. Script code and texts are not stored; restore loads them again from
			// files.
			gameOut.writeInt(HudScreen.game.gameScreen.activeScripts.size());
			if (HudScreen.game.gameScreen.activeScripts.size() > 0) {
				for (int index = 0; index < HudScreen.game.gameScreen.activeScripts.size(); ++index) {
					final InstructionLoader script = (InstructionLoader) HudScreen.game.gameScreen.activeScripts.elementAt(index);
					gameOut.writeByte(script.missionId);
					gameOut.writeInt(script.index);
				}
			}
			gameOut.writeInt(HudScreen.game.gameScreen.pendingScripts.size());
			if (HudScreen.game.gameScreen.pendingScripts.size() > 0) {
				for (int index = 0; index < HudScreen.game.gameScreen.pendingScripts.size(); ++index) {
					final InstructionLoader script = (InstructionLoader) HudScreen.game.gameScreen.pendingScripts.elementAt(index);
					gameOut.writeByte(script.missionId);
					gameOut.writeInt(script.index);
				}
			}
			// write puts the array in raw with no length prefix, so restoreGame needs openedChests
			// to have the same length when it calls readFully.
			gameOut.write(HudScreen.openedChests); // the opened chests
			final byte[] gameRecord = gameBytes.toByteArray();
			final byte[] byteArray2 = byteArrayOutputStream2.toByteArray();
			try {
				// In a freshly created store, addRecord gives ids 1 and 2 in this order, the ids
				// used later. A store that already has records is overwritten in place at ids 1
				// and 2.
				if (recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, gameRecord, 0, gameRecord.length);
					recordStore.setRecord(2, byteArray2, 0, byteArray2.length);
				} else {
					recordStore.addRecord(gameRecord, 0, gameRecord.length);
					recordStore.addRecord(byteArray2, 0, byteArray2.length);
				}
				// Streams and store are closed here only on success; each failure path falls
				// through to the single close after the try.
				gameOut.close();
				gameBytes.close();
				dos2.close();
				byteArrayOutputStream2.close();
				recordStore.closeRecordStore();
				return true;
			} catch (RecordStoreNotOpenException ex) {
				ex.printStackTrace();
			} catch (InvalidRecordIDException ex) {
				ex.printStackTrace();
			} catch (RecordStoreFullException ex) {
				ex.printStackTrace();
			} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		try {
			recordStore.closeRecordStore(); // the records were not written
		} catch (RecordStoreException ex) {
		}
		return false;
	}

	/**
	 * Resets all state the save covers. If the store has records, it refills that state from
	 * record 1 in the order saveGame wrote it. With no records, or when reading stops early, the
	 * game keeps the reset values plus whatever was read. Dialogue for the main script's current
	 * event is then loaded, and each restored script gets its code and texts back.
	 */
	public static void restoreGame() {
		HudScreen.score = 0;
		HudScreen.dialogId = 0;
		HudScreen.game.gameScreen.fadeMode = 0;
		// The loops below only append, so without this clearing the saved entries would stack on
		// top of the current ones.
		HudScreen.game.gameScreen.messageLog.removeAllElements();
		HudScreen.game.gameScreen.itemList.removeAllElements();
		HudScreen.game.gameScreen.bagList.removeAllElements();
		HudScreen.zoneActions.removeAllElements();
		HudScreen.bossStates.removeAllElements();
		HudScreen.npcStates.removeAllElements();
		// nothing of the game left behind stays: side missions come from the record, chests start closed
		HudScreen.game.gameScreen.activeScripts.removeAllElements();
		HudScreen.game.gameScreen.pendingScripts.removeAllElements();
		for (int i = 0; i < HudScreen.openedChests.length; ++i) {
			HudScreen.openedChests[i] = 0;
		}
		RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore(Clock.recordName, true)).getNumRecords() > 0) {
				final DataInputStream gameIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)));
				try {
					// Record 2's boolean is read and discarded; nothing below depends on it.
					in.readBoolean();
					System.out.println("非激活版本!~");
					HudScreen.score = gameIn.readInt();
					HudScreen.mainScript.index = gameIn.readInt();
					// The player is made visible here, while the saved position waits in the
					// arrival fields.
					HudScreen.game.gameScreen.world.player.visible = true;
					HudScreen.currentMapId = gameIn.readInt();
					HudScreen.arrivalX = gameIn.readInt();
					HudScreen.arrivalY = gameIn.readInt();
					HudScreen.arrivalFacing = gameIn.readByte();
					HudScreen.arrivalMusicId = gameIn.readByte();
					HudScreen.statusFlagE = gameIn.readByte();
					HudScreen.statusFlagF = gameIn.readByte();
					// Each list count is read first. A zero or negative count reads no entries,
					// and a count larger than the data left ends in EOFException, caught below.
					int i = gameIn.readInt();
					while (i-- > 0) {
						final int[] entry = new int[3];
						entry[0] = gameIn.readInt();
						entry[1] = gameIn.readInt();
						entry[2] = gameIn.readInt();
						HudScreen.zoneActions.addElement(entry);
					}
					int j = gameIn.readInt();
					while (j-- > 0) {
						final int[] entry = new int[4];
						entry[0] = gameIn.readInt();
						entry[1] = gameIn.readInt();
						entry[2] = gameIn.readInt();
						entry[3] = gameIn.readInt();
						HudScreen.bossStates.addElement(entry);
					}
					int k = gameIn.readInt();
					while (k-- > 0) {
						final int[] entry = new int[6];
						entry[0] = gameIn.readInt();
						entry[1] = gameIn.readInt();
						entry[2] = gameIn.readInt();
						entry[3] = gameIn.readInt();
						entry[4] = gameIn.readInt();
						entry[5] = gameIn.readInt();
						HudScreen.npcStates.addElement(entry);
					}
					HudScreen.game.gameScreen.world.player.currentHp = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.currentMp = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.intellect = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.vitality = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.dexterity = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.wisdom = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.charm = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.spirit = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.fortune = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.coins = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.kills = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.rank = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.maxHp = gameIn.readInt();
					HudScreen.game.gameScreen.world.player.maxMp = gameIn.readInt();
					// These derive from rank, so rank must be read before this line.
					HudScreen.game.gameScreen.world.player.rollTable = RandomUtil.createTable(HudScreen.game.gameScreen.world.player.rank);
					HudScreen.game.gameScreen.world.player.killGoal = Calc.goalFor(HudScreen.game.gameScreen.world.player.rank); // the experience the next level needs
					// a negative id means the slot is empty
					HudScreen.game.gameScreen.world.player.weapon = HudScreen.game.gameScreen.world.player.bootsItem = HudScreen.game.gameScreen.world.player.helmetItem = HudScreen.game.gameScreen.world.player.armorItem = HudScreen.game.gameScreen.world.player.ringItem = null;
					HudScreen.game.gameScreen.world.player.weaponId = gameIn.readInt();
					if (HudScreen.game.gameScreen.world.player.weaponId >= 0) {
						HudScreen.game.gameScreen.world.player.weapon = new Drop(HudScreen.game.gameScreen.world.player.weaponId);
					}
					HudScreen.game.gameScreen.world.player.boots = gameIn.readInt();
					if (HudScreen.game.gameScreen.world.player.boots >= 0) {
						HudScreen.game.gameScreen.world.player.bootsItem = new Drop(HudScreen.game.gameScreen.world.player.boots);
					}
					HudScreen.game.gameScreen.world.player.helmet = gameIn.readInt();
					if (HudScreen.game.gameScreen.world.player.helmet >= 0) {
						HudScreen.game.gameScreen.world.player.helmetItem = new Drop(HudScreen.game.gameScreen.world.player.helmet);
					}
					HudScreen.game.gameScreen.world.player.armor = gameIn.readInt();
					if (HudScreen.game.gameScreen.world.player.armor >= 0) {
						HudScreen.game.gameScreen.world.player.armorItem = new Drop(HudScreen.game.gameScreen.world.player.armor);
					}
					HudScreen.game.gameScreen.world.player.ring = gameIn.readInt();
					if (HudScreen.game.gameScreen.world.player.ring >= 0) {
						HudScreen.game.gameScreen.world.player.ringItem = new Drop(HudScreen.game.gameScreen.world.player.ring);
					}
					// Each Drop is rebuilt from its id and given the saved count; id 12 with count
					// 3 becomes Drop(12) with count 3.
					int l = gameIn.readInt();
					while (l-- > 0) {
						final int itemId = gameIn.readInt();
						final int itemCount = gameIn.readInt();
						final Drop drop;
						(drop = new Drop(itemId)).count = itemCount;
						HudScreen.game.gameScreen.bagList.addElement(drop);
					}
					// Scripts come back with only mission id and cursor; their code and texts load
					// in the loops at the end.
					int activeCount = gameIn.readInt();
					while (activeCount-- > 0) {
						final byte missionId = gameIn.readByte();
						final int cursor = gameIn.readInt();
						final InstructionLoader script;
						(script = new InstructionLoader()).index = cursor;
						script.missionId = missionId;
						HudScreen.game.gameScreen.activeScripts.addElement(script);
					}
					int pendingCount = gameIn.readInt();
					while (pendingCount-- > 0) {
						final byte missionId = gameIn.readByte();
						final int cursor = gameIn.readInt();
						final InstructionLoader script;
						(script = new InstructionLoader()).index = cursor;
						script.missionId = missionId;
						HudScreen.game.gameScreen.pendingScripts.addElement(script);
					}
					gameIn.readFully(HudScreen.openedChests); // the opened chests
					gameIn.close();
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				System.out.println("读档数据完成！~");
			}
			recordStore.closeRecordStore(); // read in full, cut short or empty
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex) {
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		System.out.println(
				new StringBuffer("当前任务主线!~").append(HudScreen.mainScript.events[HudScreen.mainScript.index].dialogId).append("//")
						.append(HudScreen.dialogId).toString());
		// After this, dialogId equals the dialog id of the event at mainScript.index, whether or
		// not a record was read.
		if (HudScreen.mainScript.events[HudScreen.mainScript.index].dialogId != HudScreen.dialogId) {
			HudScreen.dialogId = HudScreen.mainScript.events[HudScreen.mainScript.index].dialogId;
		}
		HudScreen.loadDialog(); // the save's chapter, whose table may not be the one played
		// Paths are built from the mission id; missionId 3 gives /bin/otherMission3.bin and
		// bin/otherdialo3.
		for (int index = 0; index < HudScreen.game.gameScreen.activeScripts.size(); ++index) {
			final InstructionLoader script = (InstructionLoader) HudScreen.game.gameScreen.activeScripts.elementAt(index);
			final int missionId = script.missionId;
			script.load(new StringBuffer("/bin/otherMission").append(missionId).append(".bin").toString());
			script.texts = Assets.instance().loadTable(new StringBuffer("bin/otherdialo").append(missionId).toString());
		}
		for (int index = 0; index < HudScreen.game.gameScreen.pendingScripts.size(); ++index) {
			final InstructionLoader script = (InstructionLoader) HudScreen.game.gameScreen.pendingScripts.elementAt(index);
			final int missionId = script.missionId;
			script.load(new StringBuffer("/bin/otherMission").append(missionId).append(".bin").toString());
			script.texts = Assets.instance().loadTable(new StringBuffer("bin/otherdialo").append(missionId).toString());
		}
	}

	/**
	 * If the save store has records, reads and discards record 2's boolean, prints a message and
	 * closes the store. On an empty store it returns at once.
	 */
	public static void checkActivation() {
		RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore(Clock.recordName, true)).getNumRecords() <= 0) {
				return;
			}
			DataInputStream in;
			(in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)))).readBoolean();
			System.out.println("非激活版本!~");
			in.close();
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex2) {
			ex2.printStackTrace();
		} catch (RecordStoreException ex3) {
			ex3.printStackTrace();
		} catch (IOException i) {
			i.printStackTrace();
		}
	}

	// New game: the saved game is deleted, so that restoreGame() then only resets.
	public static void clearRecord() {
		try {
			// Opening with create set true ensures a store exists, so the delete below has
			// something to remove even on a first run.
			final RecordStore recordStore = RecordStore.openRecordStore(Clock.recordName, true);
			try {
				// deleteRecordStore fails while the store is open, and each open needs its own
				// close. So closing repeats until the store reports it is not open, and that
				// exception ends the loop as expected.
				while (true) {
					recordStore.closeRecordStore(); // reads that found no record left the store open
				}
			} catch (RecordStoreNotOpenException closed) {
			}
			RecordStore.deleteRecordStore(Clock.recordName);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}
}
