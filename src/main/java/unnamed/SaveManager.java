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
		} catch (RecordStoreFullException ex2) {
			ex2.printStackTrace();
		} catch (RecordStoreNotFoundException ex3) {
			ex3.printStackTrace();
		} catch (RecordStoreException ex4) {
			ex4.printStackTrace();
		}
	}

	public static void saveGame() {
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
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
		final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
		final DataOutputStream dos2 = new DataOutputStream(byteArrayOutputStream2);
		try {
			dos2.writeBoolean(false);
			final int minHp = 0;
			HudScreen.minHp = minHp;
			final int n = minHp;
			dos.writeInt(n);
			dos.writeInt(HudScreen.dialogState.index);
			dos.writeInt(HudScreen.currentMapId);
			dos.writeInt(HudScreen.game.type.player.stats.posX);
			dos.writeInt(HudScreen.game.type.player.stats.posY);
			if (HudScreen.game.type.player.stats.difficulty == Clock.difficultyEasy) {
				dos.writeByte(1);
			} else if (HudScreen.game.type.player.stats.difficulty == Clock.difficultyHard) {
				dos.writeByte(2);
			}
			dos.writeByte(HudScreen.statusFlagD);
			dos.writeByte(HudScreen.statusFlagE);
			dos.writeByte(HudScreen.statusFlagF);
			dos.writeInt(HudScreen.chargeList.size());
			for (int i = 0; i < HudScreen.chargeList.size(); ++i) {
				final int[] array = (int[]) HudScreen.chargeList.elementAt(i);
				dos.writeInt(array[0]);
				dos.writeInt(array[1]);
				dos.writeInt(array[2]);
			}
			dos.writeInt(HudScreen.stateList.size());
			for (int j = 0; j < HudScreen.stateList.size(); ++j) {
				final int[] array2 = (int[]) HudScreen.stateList.elementAt(j);
				dos.writeInt(array2[0]);
				dos.writeInt(array2[1]);
				dos.writeInt(array2[2]);
				dos.writeInt(array2[3]);
			}
			dos.writeInt(HudScreen.effectList.size());
			for (int k = 0; k < HudScreen.effectList.size(); ++k) {
				final int[] array3 = (int[]) HudScreen.effectList.elementAt(k);
				dos.writeInt(array3[0]);
				dos.writeInt(array3[1]);
				dos.writeInt(array3[2]);
				dos.writeInt(array3[3]);
				dos.writeInt(array3[4]);
				dos.writeInt(array3[5]);
			}
			dos.writeInt(HudScreen.game.type.player.stats.hp);
			dos.writeInt(HudScreen.game.type.player.stats.mp);
			dos.writeInt(HudScreen.game.type.player.stats.attack);
			dos.writeInt(HudScreen.game.type.player.stats.defense);
			dos.writeInt(HudScreen.game.type.player.stats.magic);
			dos.writeInt(HudScreen.game.type.player.stats.speed);
			dos.writeInt(HudScreen.game.type.player.stats.luck);
			dos.writeInt(HudScreen.game.type.player.stats.agility);
			dos.writeInt(HudScreen.game.type.player.stats.exp);
			dos.writeInt(HudScreen.game.type.player.stats.gold);
			dos.writeInt(HudScreen.game.type.player.stats.kills);
			dos.writeInt(HudScreen.game.type.player.stats.level);
			dos.writeInt(HudScreen.game.type.player.stats.hpMax);
			dos.writeInt(HudScreen.game.type.player.stats.mpMax);
			dos.writeInt(HudScreen.game.type.player.stats.weaponId);
			dos.writeInt(HudScreen.game.type.player.stats.shieldId);
			dos.writeInt(HudScreen.game.type.player.stats.helmetId);
			dos.writeInt(HudScreen.game.type.player.stats.armorId);
			dos.writeInt(HudScreen.game.type.player.stats.accessoryId);
			dos.writeInt(HudScreen.game.type.items.size());
			for (int l = 0; l < HudScreen.game.type.items.size(); ++l) {
				final Drop drop = (Drop) HudScreen.game.type.items.elementAt(l);
				dos.writeInt(drop.id);
				dos.writeInt(drop.count);
			}
			dos.writeInt(HudScreen.game.type.mainScripts.size());
			if (HudScreen.game.type.mainScripts.size() > 0) {
				for (int index = 0; index < HudScreen.game.type.mainScripts.size(); ++index) {
					final InstructionLoader instructionLoader = (InstructionLoader) HudScreen.game.type.mainScripts.elementAt(index);
					dos.writeByte(instructionLoader.mode);
					dos.writeInt(instructionLoader.cursor);
				}
			}
			dos.writeInt(HudScreen.game.type.sideScripts.size());
			if (HudScreen.game.type.sideScripts.size() > 0) {
				for (int index = 0; index < HudScreen.game.type.sideScripts.size(); ++index) {
					final InstructionLoader instructionLoader2 = (InstructionLoader) HudScreen.game.type.sideScripts.elementAt(index);
					dos.writeByte(instructionLoader2.mode);
					dos.writeInt(instructionLoader2.cursor);
				}
			}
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
	}

	public static void restoreGame() {
		final int minHp = 0;
		HudScreen.minHp = minHp;
		final int dialogId = minHp;
		HudScreen.dialogId = dialogId;
		HudScreen.game.type.selected = 0;
		HudScreen.game.type.inventory.removeAllElements();
		HudScreen.game.type.equipped.removeAllElements();
		HudScreen.game.type.items.removeAllElements();
		HudScreen.chargeList.removeAllElements();
		HudScreen.stateList.removeAllElements();
		HudScreen.effectList.removeAllElements();
		RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore(Clock.recordName, true)).getNumRecords() > 0) {
				final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)));
				try {
					in.readBoolean();
					System.out.println("非激活版本!~");
					HudScreen.minHp = dataInputStream.readInt();
					HudScreen.dialogState.index = dataInputStream.readInt();
					HudScreen.game.type.player.stats.loaded = true;
					HudScreen.currentMapId = dataInputStream.readInt();
					HudScreen.selectionCount = dataInputStream.readInt();
					HudScreen.bonus = dataInputStream.readInt();
					HudScreen.statusFlagC = dataInputStream.readByte();
					HudScreen.statusFlagD = dataInputStream.readByte();
					HudScreen.statusFlagE = dataInputStream.readByte();
					HudScreen.statusFlagF = dataInputStream.readByte();
					int i = dataInputStream.readInt();
					while (i-- > 0) {
						final int[] array = new int[3];
						array[0] = dataInputStream.readInt();
						array[1] = dataInputStream.readInt();
						array[2] = dataInputStream.readInt();
						HudScreen.chargeList.addElement(array);
					}
					int j = dataInputStream.readInt();
					while (j-- > 0) {
						final int[] array2 = new int[4];
						array2[0] = dataInputStream.readInt();
						array2[1] = dataInputStream.readInt();
						array2[2] = dataInputStream.readInt();
						array2[3] = dataInputStream.readInt();
						HudScreen.stateList.addElement(array2);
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
						HudScreen.effectList.addElement(array3);
					}
					HudScreen.game.type.player.stats.hp = dataInputStream.readInt();
					HudScreen.game.type.player.stats.mp = dataInputStream.readInt();
					HudScreen.game.type.player.stats.attack = dataInputStream.readInt();
					HudScreen.game.type.player.stats.defense = dataInputStream.readInt();
					HudScreen.game.type.player.stats.magic = dataInputStream.readInt();
					HudScreen.game.type.player.stats.speed = dataInputStream.readInt();
					HudScreen.game.type.player.stats.luck = dataInputStream.readInt();
					HudScreen.game.type.player.stats.agility = dataInputStream.readInt();
					HudScreen.game.type.player.stats.exp = dataInputStream.readInt();
					HudScreen.game.type.player.stats.gold = dataInputStream.readInt();
					HudScreen.game.type.player.stats.kills = dataInputStream.readInt();
					HudScreen.game.type.player.stats.level = dataInputStream.readInt();
					HudScreen.game.type.player.stats.hpMax = dataInputStream.readInt();
					HudScreen.game.type.player.stats.mpMax = dataInputStream.readInt();
					HudScreen.game.type.player.stats.levelTable = RandomUtil.createTable(HudScreen.game.type.player.stats.level);
					// a negative id means the slot is empty
					HudScreen.game.type.player.stats.weaponId = dataInputStream.readInt();
					if (HudScreen.game.type.player.stats.weaponId >= 0) {
						final Drop weapon = new Drop(HudScreen.game.type.player.stats.weaponId);
						HudScreen.game.type.player.stats.weapon = weapon;
					}
					HudScreen.game.type.player.stats.shieldId = dataInputStream.readInt();
					if (HudScreen.game.type.player.stats.shieldId >= 0) {
						final Drop shield = new Drop(HudScreen.game.type.player.stats.shieldId);
						HudScreen.game.type.player.stats.shield = shield;
					}
					HudScreen.game.type.player.stats.helmetId = dataInputStream.readInt();
					if (HudScreen.game.type.player.stats.helmetId >= 0) {
						final Drop helmet = new Drop(HudScreen.game.type.player.stats.helmetId);
						HudScreen.game.type.player.stats.helmet = helmet;
					}
					HudScreen.game.type.player.stats.armorId = dataInputStream.readInt();
					if (HudScreen.game.type.player.stats.armorId >= 0) {
						final Drop armor = new Drop(HudScreen.game.type.player.stats.armorId);
						HudScreen.game.type.player.stats.armor = armor;
					}
					HudScreen.game.type.player.stats.accessoryId = dataInputStream.readInt();
					if (HudScreen.game.type.player.stats.accessoryId >= 0) {
						final Drop accessory = new Drop(HudScreen.game.type.player.stats.accessoryId);
						HudScreen.game.type.player.stats.accessory = accessory;
					}
					int l = dataInputStream.readInt();
					while (l-- > 0) {
						final int itemId = dataInputStream.readInt();
						final int itemCount = dataInputStream.readInt();
						final Drop drop;
						(drop = new Drop(itemId)).count = itemCount;
						HudScreen.game.type.items.addElement(drop);
					}
					int mainCount = dataInputStream.readInt();
					while (mainCount-- > 0) {
						final byte mode = dataInputStream.readByte();
						final int cursor = dataInputStream.readInt();
						final InstructionLoader instructionLoader;
						(instructionLoader = new InstructionLoader()).cursor = cursor;
						instructionLoader.mode = mode;
						HudScreen.game.type.mainScripts.addElement(instructionLoader);
					}
					int m = dataInputStream.readInt();
					while (m-- > 0) {
						final byte mode = dataInputStream.readByte();
						final int cursor = dataInputStream.readInt();
						final InstructionLoader instructionLoader2;
						(instructionLoader2 = new InstructionLoader()).cursor = cursor;
						instructionLoader2.mode = mode;
						HudScreen.game.type.sideScripts.addElement(instructionLoader2);
					}
					dataInputStream.close();
					in.close();
					recordStore.closeRecordStore();
				} catch (IOException i2) {
					i2.printStackTrace();
				}
				System.out.println("读档数据完成！~");
			}
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex2) {
			ex2.printStackTrace();
		} catch (RecordStoreException ex3) {
			ex3.printStackTrace();
		}
		System.out.println(
				new StringBuffer("当前任务主线!~").append(HudScreen.dialogState.entries[HudScreen.dialogState.index].title).append("//")
						.append(HudScreen.dialogId).toString());
		if (HudScreen.dialogState.entries[HudScreen.dialogState.index].title != HudScreen.dialogId) {
			HudScreen.dialogId = HudScreen.dialogState.entries[HudScreen.dialogState.index].title;
			HudScreen.loadDialog();
		}
		for (int index = 0; index < HudScreen.game.type.mainScripts.size(); ++index) {
			final InstructionLoader instructionLoader3;
			final int mode = (instructionLoader3 = (InstructionLoader) HudScreen.game.type.mainScripts.elementAt(index)).mode;
			instructionLoader3.load(new StringBuffer("/bin/otherMission").append(mode).append(".bin").toString());
			instructionLoader3.matrix = Assets.instance().loadBin(new StringBuffer("bin/otherdialo").append(mode).toString());
		}
		for (int index = 0; index < HudScreen.game.type.sideScripts.size(); ++index) {
			final InstructionLoader instructionLoader4;
			final int mode2 = (instructionLoader4 = (InstructionLoader) HudScreen.game.type.sideScripts.elementAt(index)).mode;
			instructionLoader4.load(new StringBuffer("/bin/otherMission").append(mode2).append(".bin").toString());
			instructionLoader4.matrix = Assets.instance().loadBin(new StringBuffer("bin/otherdialo").append(mode2).toString());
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
}
