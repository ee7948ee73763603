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

	public static boolean hasSavedRecord() {
		RecordStore recordStore2 = null;
		try {
			if ((recordStore2 = RecordStore.openRecordStore(Clock.recordName, true)).getNumRecords() > 0) {
				recordStore2.closeRecordStore();
				return true;
			}
			recordStore2.closeRecordStore();
		} catch (RecordStoreFullException ex3) {
			ex3.printStackTrace();
		} catch (RecordStoreNotFoundException ex2) {
			ex2.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static void loadSettings() {
		RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore("tsrecord", true)).getNumRecords() > 0) {
				final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				final DataInputStream dataInputStream2 = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)));
				try {
					Clock.musicOn = dataInputStream.readBoolean();
					Clock.soundOn = dataInputStream2.readBoolean();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException ex2) {
			ex2.printStackTrace();
		} catch (RecordStoreNotFoundException ex3) {
			ex3.printStackTrace();
		} catch (RecordStoreException ex4) {
			ex4.printStackTrace();
		}
	}

	public static boolean saveGame() {
		RecordStore open = null;
		try {
			open = RecordStore.openRecordStore(Clock.recordName, true);
		} catch (RecordStoreFullException ex3) {
			ex3.printStackTrace();
		} catch (RecordStoreNotFoundException ex2) {
			ex2.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		if (open == null) {
			return false;
		}
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
		final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
		final DataOutputStream dos2 = new DataOutputStream(byteArrayOutputStream2);
		try {
			dos2.writeBoolean(false);
			final int score = 0;
			HudScreen.score = score;
			final int n = score;
			dos.writeInt(n);
			dos.writeInt(HudScreen.mainScript.index);
			dos.writeInt(HudScreen.currentMapId);
			dos.writeInt(HudScreen.game.gameScreen.world.player.posX);
			dos.writeInt(HudScreen.game.gameScreen.world.player.posY);
			if (HudScreen.game.gameScreen.world.player.direction == Clock.LEFT) {
				dos.writeByte(1);
			} else if (HudScreen.game.gameScreen.world.player.direction == Clock.RIGHT) {
				dos.writeByte(2);
			}
			dos.writeByte(HudScreen.arrivalMusicId);
			dos.writeByte(HudScreen.statusFlagE);
			dos.writeByte(HudScreen.statusFlagF);
			dos.writeInt(HudScreen.zoneActions.size());
			for (int i = 0; i < HudScreen.zoneActions.size(); ++i) {
				final int[] array = (int[]) HudScreen.zoneActions.elementAt(i);
				dos.writeInt(array[0]);
				dos.writeInt(array[1]);
				dos.writeInt(array[2]);
			}
			dos.writeInt(HudScreen.bossStates.size());
			for (int j = 0; j < HudScreen.bossStates.size(); ++j) {
				final int[] array2 = (int[]) HudScreen.bossStates.elementAt(j);
				dos.writeInt(array2[0]);
				dos.writeInt(array2[1]);
				dos.writeInt(array2[2]);
				dos.writeInt(array2[3]);
			}
			dos.writeInt(HudScreen.npcStates.size());
			for (int k = 0; k < HudScreen.npcStates.size(); ++k) {
				final int[] array3 = (int[]) HudScreen.npcStates.elementAt(k);
				dos.writeInt(array3[0]);
				dos.writeInt(array3[1]);
				dos.writeInt(array3[2]);
				dos.writeInt(array3[3]);
				dos.writeInt(array3[4]);
				dos.writeInt(array3[5]);
			}
			dos.writeInt(HudScreen.game.gameScreen.world.player.currentHp);
			dos.writeInt(HudScreen.game.gameScreen.world.player.currentMp);
			dos.writeInt(HudScreen.game.gameScreen.world.player.intellect);
			dos.writeInt(HudScreen.game.gameScreen.world.player.vitality);
			dos.writeInt(HudScreen.game.gameScreen.world.player.dexterity);
			dos.writeInt(HudScreen.game.gameScreen.world.player.wisdom);
			dos.writeInt(HudScreen.game.gameScreen.world.player.charm);
			dos.writeInt(HudScreen.game.gameScreen.world.player.spirit);
			dos.writeInt(HudScreen.game.gameScreen.world.player.fortune);
			dos.writeInt(HudScreen.game.gameScreen.world.player.coins);
			dos.writeInt(HudScreen.game.gameScreen.world.player.kills);
			dos.writeInt(HudScreen.game.gameScreen.world.player.rank);
			dos.writeInt(HudScreen.game.gameScreen.world.player.maxHp);
			dos.writeInt(HudScreen.game.gameScreen.world.player.maxMp);
			dos.writeInt(HudScreen.game.gameScreen.world.player.weaponId);
			dos.writeInt(HudScreen.game.gameScreen.world.player.boots);
			dos.writeInt(HudScreen.game.gameScreen.world.player.helmet);
			dos.writeInt(HudScreen.game.gameScreen.world.player.armor);
			dos.writeInt(HudScreen.game.gameScreen.world.player.ring);
			dos.writeInt(HudScreen.game.gameScreen.bagList.size());
			for (int l = 0; l < HudScreen.game.gameScreen.bagList.size(); ++l) {
				final Drop drop = (Drop) HudScreen.game.gameScreen.bagList.elementAt(l);
				dos.writeInt(drop.id);
				dos.writeInt(drop.count);
			}
			dos.writeInt(HudScreen.game.gameScreen.activeScripts.size());
			if (HudScreen.game.gameScreen.activeScripts.size() > 0) {
				for (int index = 0; index < HudScreen.game.gameScreen.activeScripts.size(); ++index) {
					final InstructionLoader instructionLoader = (InstructionLoader) HudScreen.game.gameScreen.activeScripts.elementAt(index);
					dos.writeByte(instructionLoader.missionId);
					dos.writeInt(instructionLoader.index);
				}
			}
			dos.writeInt(HudScreen.game.gameScreen.pendingScripts.size());
			if (HudScreen.game.gameScreen.pendingScripts.size() > 0) {
				for (int index = 0; index < HudScreen.game.gameScreen.pendingScripts.size(); ++index) {
					final InstructionLoader instructionLoader2 = (InstructionLoader) HudScreen.game.gameScreen.pendingScripts.elementAt(index);
					dos.writeByte(instructionLoader2.missionId);
					dos.writeInt(instructionLoader2.index);
				}
			}
			dos.write(HudScreen.openedChests); // the opened chests
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			final byte[] byteArray2 = byteArrayOutputStream2.toByteArray();
			try {
				if (open.getNumRecords() > 0) {
					open.setRecord(1, byteArray, 0, byteArray.length);
					open.setRecord(2, byteArray2, 0, byteArray2.length);
				} else {
					open.addRecord(byteArray, 0, byteArray.length);
					open.addRecord(byteArray2, 0, byteArray2.length);
				}
				dos.close();
				byteArrayOutputStream.close();
				dos2.close();
				byteArrayOutputStream2.close();
				open.closeRecordStore();
				return true;
			} catch (RecordStoreNotOpenException ex) {
				ex.printStackTrace();
			} catch (InvalidRecordIDException ex2) {
				ex2.printStackTrace();
			} catch (RecordStoreFullException ex3x) {
				ex3x.printStackTrace();
			} catch (RecordStoreException ex4) {
				ex4.printStackTrace();
			}
		} catch (IOException ex5) {
			ex5.printStackTrace();
		}
		try {
			open.closeRecordStore(); // the records were not written
		} catch (RecordStoreException ex) {
		}
		return false;
	}

	public static void restoreGame() {
		final int score = 0;
		HudScreen.score = score;
		final int dialogId = score;
		HudScreen.dialogId = dialogId;
		HudScreen.game.gameScreen.fadeMode = 0;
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
				final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)));
				try {
					in.readBoolean();
					System.out.println("非激活版本!~");
					HudScreen.score = dataInputStream.readInt();
					HudScreen.mainScript.index = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.visible = true;
					HudScreen.currentMapId = dataInputStream.readInt();
					HudScreen.arrivalX = dataInputStream.readInt();
					HudScreen.arrivalY = dataInputStream.readInt();
					HudScreen.arrivalFacing = dataInputStream.readByte();
					HudScreen.arrivalMusicId = dataInputStream.readByte();
					HudScreen.statusFlagE = dataInputStream.readByte();
					HudScreen.statusFlagF = dataInputStream.readByte();
					int i = dataInputStream.readInt();
					while (i-- > 0) {
						final int[] array = new int[3];
						array[0] = dataInputStream.readInt();
						array[1] = dataInputStream.readInt();
						array[2] = dataInputStream.readInt();
						HudScreen.zoneActions.addElement(array);
					}
					int j = dataInputStream.readInt();
					while (j-- > 0) {
						final int[] array2 = new int[4];
						array2[0] = dataInputStream.readInt();
						array2[1] = dataInputStream.readInt();
						array2[2] = dataInputStream.readInt();
						array2[3] = dataInputStream.readInt();
						HudScreen.bossStates.addElement(array2);
					}
					int k = dataInputStream.readInt();
					while (k-- > 0) {
						final int[] array3 = new int[6];
						array3[0] = dataInputStream.readInt();
						array3[1] = dataInputStream.readInt();
						array3[2] = dataInputStream.readInt();
						array3[3] = dataInputStream.readInt();
						array3[4] = dataInputStream.readInt();
						array3[5] = dataInputStream.readInt();
						HudScreen.npcStates.addElement(array3);
					}
					HudScreen.game.gameScreen.world.player.currentHp = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.currentMp = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.intellect = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.vitality = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.dexterity = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.wisdom = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.charm = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.spirit = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.fortune = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.coins = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.kills = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.rank = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.maxHp = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.maxMp = dataInputStream.readInt();
					HudScreen.game.gameScreen.world.player.xpTable = RandomUtil.createTable(HudScreen.game.gameScreen.world.player.rank);
					HudScreen.game.gameScreen.world.player.killGoal = Calc.goalFor(HudScreen.game.gameScreen.world.player.rank); // the experience the next level needs
					// a negative id means the slot is empty
					HudScreen.game.gameScreen.world.player.weapon = HudScreen.game.gameScreen.world.player.bootsItem = HudScreen.game.gameScreen.world.player.helmetItem = HudScreen.game.gameScreen.world.player.armorItem = HudScreen.game.gameScreen.world.player.ringItem = null;
					HudScreen.game.gameScreen.world.player.weaponId = dataInputStream.readInt();
					if (HudScreen.game.gameScreen.world.player.weaponId >= 0) {
						final Drop weapon = new Drop(HudScreen.game.gameScreen.world.player.weaponId);
						HudScreen.game.gameScreen.world.player.weapon = weapon;
					}
					HudScreen.game.gameScreen.world.player.boots = dataInputStream.readInt();
					if (HudScreen.game.gameScreen.world.player.boots >= 0) {
						final Drop shield = new Drop(HudScreen.game.gameScreen.world.player.boots);
						HudScreen.game.gameScreen.world.player.bootsItem = shield;
					}
					HudScreen.game.gameScreen.world.player.helmet = dataInputStream.readInt();
					if (HudScreen.game.gameScreen.world.player.helmet >= 0) {
						final Drop helmet = new Drop(HudScreen.game.gameScreen.world.player.helmet);
						HudScreen.game.gameScreen.world.player.helmetItem = helmet;
					}
					HudScreen.game.gameScreen.world.player.armor = dataInputStream.readInt();
					if (HudScreen.game.gameScreen.world.player.armor >= 0) {
						final Drop armor = new Drop(HudScreen.game.gameScreen.world.player.armor);
						HudScreen.game.gameScreen.world.player.armorItem = armor;
					}
					HudScreen.game.gameScreen.world.player.ring = dataInputStream.readInt();
					if (HudScreen.game.gameScreen.world.player.ring >= 0) {
						final Drop accessory = new Drop(HudScreen.game.gameScreen.world.player.ring);
						HudScreen.game.gameScreen.world.player.ringItem = accessory;
					}
					int l = dataInputStream.readInt();
					while (l-- > 0) {
						final int itemId = dataInputStream.readInt();
						final int itemCount = dataInputStream.readInt();
						final Drop drop;
						(drop = new Drop(itemId)).count = itemCount;
						HudScreen.game.gameScreen.bagList.addElement(drop);
					}
					int mainCount = dataInputStream.readInt();
					while (mainCount-- > 0) {
						final byte mode = dataInputStream.readByte();
						final int cursor = dataInputStream.readInt();
						final InstructionLoader instructionLoader;
						(instructionLoader = new InstructionLoader()).index = cursor;
						instructionLoader.missionId = mode;
						HudScreen.game.gameScreen.activeScripts.addElement(instructionLoader);
					}
					int m = dataInputStream.readInt();
					while (m-- > 0) {
						final byte mode = dataInputStream.readByte();
						final int cursor = dataInputStream.readInt();
						final InstructionLoader instructionLoader2;
						(instructionLoader2 = new InstructionLoader()).index = cursor;
						instructionLoader2.missionId = mode;
						HudScreen.game.gameScreen.pendingScripts.addElement(instructionLoader2);
					}
					dataInputStream.readFully(HudScreen.openedChests); // the opened chests
					dataInputStream.close();
					in.close();
					recordStore.closeRecordStore();
				} catch (IOException i2) {
					i2.printStackTrace();
					recordStore.closeRecordStore(); // a record cut short
				}
				System.out.println("读档数据完成！~");
			} else {
				recordStore.closeRecordStore();
			}
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex2) {
			ex2.printStackTrace();
		} catch (RecordStoreException ex3) {
			ex3.printStackTrace();
		}
		System.out.println(
				new StringBuffer("当前任务主线!~").append(HudScreen.mainScript.events[HudScreen.mainScript.index].dialogId).append("//")
						.append(HudScreen.dialogId).toString());
		if (HudScreen.mainScript.events[HudScreen.mainScript.index].dialogId != HudScreen.dialogId) {
			HudScreen.dialogId = HudScreen.mainScript.events[HudScreen.mainScript.index].dialogId;
		}
		HudScreen.loadDialog(); // the save's chapter, whose table may not be the one played
		for (int index = 0; index < HudScreen.game.gameScreen.activeScripts.size(); ++index) {
			final InstructionLoader instructionLoader3;
			final int mode = (instructionLoader3 = (InstructionLoader) HudScreen.game.gameScreen.activeScripts.elementAt(index)).missionId;
			instructionLoader3.load(new StringBuffer("/bin/otherMission").append(mode).append(".bin").toString());
			instructionLoader3.texts = Assets.instance().loadTable(new StringBuffer("bin/otherdialo").append(mode).toString());
		}
		for (int index = 0; index < HudScreen.game.gameScreen.pendingScripts.size(); ++index) {
			final InstructionLoader instructionLoader4;
			final int mode2 = (instructionLoader4 = (InstructionLoader) HudScreen.game.gameScreen.pendingScripts.elementAt(index)).missionId;
			instructionLoader4.load(new StringBuffer("/bin/otherMission").append(mode2).append(".bin").toString());
			instructionLoader4.texts = Assets.instance().loadTable(new StringBuffer("bin/otherdialo").append(mode2).toString());
		}
	}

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
			final RecordStore recordStore = RecordStore.openRecordStore(Clock.recordName, true);
			try {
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
