/*
 * Loads one tile map from a binary resource and then runs the per-tick simulation and drawing for
 * that map. `loadMap` fills the collision grid and the five sprite-layer tables and creates a
 * 240x240 off-screen buffer. `update` advances the hero's state machine, projectiles, portals,
 * NPCs, shops, chests, triggers, monsters, bosses and moving platforms, then repaints into that
 * buffer. `paintOverlay` copies the buffer to the screen. All of these share the camera position,
 * the `player` and the `collisionMap`. The collision helpers test a hero box 20 pixels wide and 54
 * tall, whose bottom centre is the hero's position, against grid cells holding 1 or 2. The caller
 * must set `player` and `tileImages` and fill the entity vectors before `update` runs.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScene {
	
	/**
	 * Chooses a full-screen effect in `paint`. Value 1 fills the screen black and 2 fills it red.
	 * Values 3 and 4 alternate black with red or white using `effectTimer % 3`. Value 5 only moves
	 * `shakeOffset`. States 10 and 11 reset it to 0 when their animation finishes.
	 */
	public byte				screenEffect = 0;
	
	/**
	 * Incremented once at the start of every `update` call.
	 */
	private int				tickCount = 0;
	/**
	 * Only read here, as `effectTimer % 3`, to pick the phase of screen effects 3, 4 and 5.
	 */
	public int				effectTimer = 0;
	public Hero				player;
	
	/**
	 * Horizontal pixel offset added to every tile-layer draw and to trigger positions. Effect 5
	 * cycles it through 5, 0 and -5; states 10 and 11 reset it to 0.
	 */
	public int				shakeOffset = 0;//震动计算
	public int				cameraBias = 0;
	/**
	 * Top-left corner of the 240x240 view, in world pixels. `centerCamera` keeps it inside
	 * 0..pixelWidth-240, and every draw and on-screen test subtracts it from world coordinates.
	 */
	public int				cameraX;
	public int				cameraY;
	/**
	 * Equals mapHeight * tileHeight, computed when the map is loaded. `centerCamera` and
	 * `cameraTargetFor` use it as the lower clamp limit for the view.
	 */
	public int				pixelHeight;//地图像素高度
	public int				pixelWidth;//地图像素宽度
	private int				mapWidth;//地图格子宽度
	private int				mapHeight;//地图格子高度
	private int				tileWidth;//地图格子像素宽度
	public int				tileHeight;//地图格子像素高度
	private byte			layerIndex;
	/**
	 * Indexed [row][col] in grid cells. It starts as -1 everywhere and is filled from a -6 block
	 * of the map file. Only the values 1 and 2 have meaning to the collision code: 1 stops
	 * movement in every direction, while 2 only supports the hero from below.
	 */
	private byte[][]		collisionMap;//碰撞地图（1-阻挡，2-可站立，-1-空）
	/**
	 * Filled from the first -6 grid block, but only when the file declares more than one layer.
	 * Otherwise every cell stays -1.
	 */
	private short[][]		tileMap;
	/**
	 * Records parsed from the -4 block of the map file by `readObjects`. It stays unchanged if the
	 * file has no such block.
	 */
	public MapObject[]		objects;
	
	/**
	 * Holds `Monster` instances. `update` runs their AI, `processHits` damages them and `paint`
	 * draws them, each time only when their area overlaps the view.
	 */
	public Vector 			enemies = new Vector(); //敌人
	/**
	 * Holds `Boss` instances. They use the same AI shape as monsters plus a skill action 7, and
	 * once dead they are not revived here.
	 */
	public Vector 			bosses = new Vector();//首领
	
	/**
	 * Holds `PatrolSprite` instances. The hero can stand on them through `checkTileCollision`, and
	 * they are updated each tick while on screen.
	 */
	public Vector 			movingPlatforms = new Vector();
	
	/**
	 * Holds `Hazard` instances. Touching one fires it once per contact, through `enterPortal` or
	 * the screen switch for type 99.
	 */
	public Vector 			portals = new Vector();
	
	public Vector 			chests = new Vector();   //宝箱
	
	/**
	 * Holds `Zone` instances. Zones flagged `solid` stop the hero in `isPlayerBlocked` and
	 * `isBlockedInAir`. Zones of type 8 are drawn behind the hero and zones of type 29 in front of
	 * him.
	 */
	public Vector 			blocks = new Vector();  //碰撞区域
	
	public Vector 			npcs = new Vector();
	
	public Vector 			shops = new Vector();
	
	public Vector 			triggers = new Vector();
	
	private Tileset[]		tilesets;
	/**
	 * Each row of every layer table is {x, y, imageIndex, transform}. Here y is the bottom edge of
	 * the image, because `paint` draws at y - height. The back layer draws only its first row,
	 * centred on the screen and not scrolled.
	 */
	public short[][]		backLayer;
	public short[][]		midLayer;
	public short[][]		frontLayer;
	public short[][]		topLayer;
	public short[][]		overlayLayer;
	/**
	 * Indexed by the image number taken from the tileset file names, which the layer rows hold in
	 * column 2.
	 */
	public Image[]			tileImages;
	/**
	 * Set by `update` while the hero's sprite touches a visible NPC, and cleared when that same
	 * NPC stops touching.
	 */
	public NpcData 			nearbyNpc;
	public BusinessData 	nearbyShop;
	/**
	 * Reassigned on every tick to the first unopened chest on screen that the hero touches, or to
	 * null when there is none.
	 */
	public BoxData			nearbyChest;
	/**
	 * The portal the hero is standing on. It is cleared once the hero is no longer touching that
	 * portal.
	 */
	public Hazard 			activePortal;
	/**
	 * Holds `Projectile` instances fired by monsters and bosses. Each tick they move by three
	 * times `Clock.SPEED`, and they are removed when they leave the view or hit the hero.
	 */
	public Vector 			projectiles = new Vector();
	
	private Image 			buffer = null;
	/**
	 * Graphics for `buffer`. `update` ends by painting the whole scene into it, and it is
	 * recreated on every `loadMap`.
	 */
	public Graphics 		bufferGraphics = null;


	/**
	 * Reads the resource "/map/<mapId>.map"; for example, mapId 12 opens "/map/12.map". The file
	 * holds a skipped int, an optional "tileset" section, then a "map" section made of tagged
	 * blocks that ends with tag 0. Any exception, such as a missing resource or a bad number, is
	 * printed and swallowed. The fields then keep whatever was read so far, yet the buffer is
	 * still recreated below.
	 */
	public final void loadMap(final int mapId) {
		// The -6 grid blocks are told apart by counting them, so the count must restart for every
		// file.
		this.layerIndex = 0;
		try {
			InputStream in = this.getClass().getResourceAsStream(new StringBuffer("/map/").append(mapId).append(".map").toString());
			DataInputStream data = new DataInputStream(in);
			Vector tiles = new Vector(10);
			data.readInt();
			// The -5 layer blocks look up tile ids in `tilesets`. So layer rows can only be
			// resolved when this section came first in the same file, because `tilesets` is
			// cleared at the end of every load.
			if(data.readUTF().equalsIgnoreCase("tileset")) {
				data.readByte();
				// Exactly two groups are read and their names are discarded. Entries from both
				// groups go into one list, so tile ids count straight across from the first group
				// into the second.
				for(int group = 0; group < 2; ++group) {
					data.readUTF();
					short count = data.readShort();
					for(int k = 0; k < count; ++k) {
						data.readShort();
						String fileName = data.readUTF();
						StringBuffer digits = new StringBuffer();

						// 文件名中 '.' 之前的数字即图片编号
						for(int n = 0; n < fileName.length() && fileName.charAt(n) != '.'; ++n) {
							digits.append(fileName.charAt(n));
						}

						int imageIndex = Integer.parseInt(digits.toString());
						int transform = data.readInt();
						tiles.addElement(new Tileset(imageIndex, transform));
					}
				}

				// An array gives direct lookup by the zero-based tile id that the -5 blocks
				// compute.
				this.tilesets = new Tileset[tiles.size()];

				for(int k = 0; k < tiles.size(); ++k) {
					this.tilesets[k] = (Tileset)tiles.elementAt(k);
				}
			}

			if(data.readUTF().equalsIgnoreCase("map")) {
				this.mapWidth = data.readInt();
				this.mapHeight = data.readInt();
				this.tileWidth = data.readByte();
				this.tileHeight = data.readByte();
				// Pixel extent of the map. For example, 40 columns of 16-pixel tiles give
				// pixelWidth 640, and the camera can then move across 0..400.
				this.pixelWidth = this.mapWidth * this.tileWidth;
				this.pixelHeight = this.mapHeight * this.tileHeight;
				// When this count is above 1, the first -6 block is the tile grid and the second
				// is the collision grid. Otherwise every -6 block is read as collision.
				byte layerCount = data.readByte();
				data.readByte();
				data.readByte();
				// Cells the file never writes read as -1, which no collision test treats as solid
				// or standable.
				this.tileMap = new short[this.mapHeight][this.mapWidth];

				for(int row = 0; row < this.mapHeight; ++row) {
					for(int col = 0; col < this.mapWidth; ++col) {
						this.tileMap[row][col] = -1;
					}
				}

				this.collisionMap = new byte[this.mapHeight][this.mapWidth];

				for(int row = 0; row < this.mapHeight; ++row) {
					for(int col = 0; col < this.mapWidth; ++col) {
						this.collisionMap[row][col] = -1;
					}
				}

				byte layerNo = 1;
				byte tag;

				// Each block starts with a one-byte tag. Tag 0 ends the map; unknown tags read
				// nothing more.
				while((tag = data.readByte()) != 0) {
					int row;
					int col;
					if(tag == -6) {
						// The third and any later -6 blocks under a multi-layer count fall through
						// both branches, and no grid data is read for them.
						if(layerCount > 1) {
							++this.layerIndex;
							if(this.layerIndex == 1) {
								for(row = 0; row < this.mapHeight; ++row) {
									for(col = 0; col < this.mapWidth; ++col) {
										this.tileMap[row][col] = data.readShort();
									}
								}
							} else if(this.layerIndex == 2) {
								for(row = 0; row < this.mapHeight; ++row) {
									for(col = 0; col < this.mapWidth; ++col) {
										// Each cell is stored as a short and narrowed to a byte,
										// so only the low 8 bits survive.
										this.collisionMap[row][col] = (byte) data.readShort();
									}
								}
							}
						} else {
							for(row = 0; row < this.mapHeight; ++row) {
								for(col = 0; col < this.mapWidth; ++col) {
									this.collisionMap[row][col] = (byte) data.readShort();
								}
							}
						}
					} else if(tag == -5) {
						int count = data.readInt();
						int tileId;
						if(layerNo == 1) {
							this.backLayer = new short[count][];

							for(row = 0; row < count; ++row) {
								this.backLayer[row] = new short[4];
								this.backLayer[row][0] = data.readShort();
								this.backLayer[row][1] = data.readShort();
								tileId = data.readShort();
								// Tile ids in the file start at 1. For example, id 1 maps to
								// tilesets[0], and id 0 would index -1 and throw.
								--tileId;
								this.backLayer[row][2] = (short)this.tilesets[tileId].imageIndex;
								this.backLayer[row][3] = (short)this.tilesets[tileId].transform;
							}

							++layerNo;
						} else if(layerNo == 2) {
							this.midLayer = new short[count][];

							for(row = 0; row < count; ++row) {
								this.midLayer[row] = new short[4];
								this.midLayer[row][0] = data.readShort();
								this.midLayer[row][1] = data.readShort();
								tileId = data.readShort();
								--tileId;
								this.midLayer[row][2] = (short)this.tilesets[tileId].imageIndex;
								this.midLayer[row][3] = (short)this.tilesets[tileId].transform;
							}

							++layerNo;
						} else if(layerNo == 3) {
							this.frontLayer = new short[count][];

							for(row = 0; row < count; ++row) {
								this.frontLayer[row] = new short[4];
								this.frontLayer[row][0] = data.readShort();
								this.frontLayer[row][1] = data.readShort();
								tileId = data.readShort();
								--tileId;
								this.frontLayer[row][2] = (short)this.tilesets[tileId].imageIndex;
								this.frontLayer[row][3] = (short)this.tilesets[tileId].transform;
							}

							++layerNo;
						} else if(layerNo == 4) {
							this.overlayLayer = new short[count][];

							for(row = 0; row < count; ++row) {
								this.overlayLayer[row] = new short[8];
								this.overlayLayer[row][0] = data.readShort();
								this.overlayLayer[row][1] = data.readShort();
								tileId = data.readShort();
								--tileId;
								this.overlayLayer[row][2] = (short)this.tilesets[tileId].imageIndex;
								this.overlayLayer[row][3] = (short)this.tilesets[tileId].transform;
							}

							++layerNo;
						} else if(layerNo == 5) {
							this.topLayer = new short[count][];

							for(row = 0; row < count; ++row) {
								this.topLayer[row] = new short[4];
								this.topLayer[row][0] = data.readShort();
								this.topLayer[row][1] = data.readShort();
								tileId = data.readShort();
								--tileId;
								this.topLayer[row][2] = (short)this.tilesets[tileId].imageIndex;
								this.topLayer[row][3] = (short)this.tilesets[tileId].transform;
							}

							++layerNo;
						}
					} else if(tag == -4) {
						// A single leading boolean of the object block is read and ignored before
						// the records.
						data.readBoolean();
						this.objects = readObjects(data);
					}
				}

				// The streams are closed only when parsing reaches the end of the "map" section
				// without an exception.
				data.close();
				in.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Layer rows already hold the resolved image index and transform, so the tileset table is
		// no longer needed.
		this.tilesets = null;
		this.buffer = null;
		this.bufferGraphics = null;
		// 240x240 matches the view size that every camera clamp and on-screen test in this class
		// uses.
		this.buffer = Image.createImage(240, 240);
		this.bufferGraphics = this.buffer.getGraphics();
		this.bufferGraphics.setColor(0);
		this.bufferGraphics.fillRect(0, 0, 240, 240);
	}

	/**
	 * Each record holds a skipped short, then w, h, x, y, a type byte and a skipped int. After
	 * those come four pairs of strings; the first string of each pair is skipped and the second is
	 * parsed as a decimal number. The id becomes a short and the other three become bytes by
	 * narrowing, so "300" would become 44.
	 */
	private static MapObject[] readObjects(final DataInputStream stream) throws IOException {
		int objCount = stream.readInt();
		MapObject[] objects = new MapObject[objCount];

		for(int objIndex = 0; objIndex < objCount; ++objIndex) {
			stream.readShort();
			short w = stream.readShort();
			short h = stream.readShort();
			short x = stream.readShort();
			short y = stream.readShort();
			byte type = stream.readByte();
			stream.readInt();
			stream.readUTF();
			String idText = stream.readUTF();
			stream.readUTF();
			String layerText = stream.readUTF();
			stream.readUTF();
			String extraText = stream.readUTF();
			stream.readUTF();
			String flagText = stream.readUTF();
			short objectId = (short) Integer.parseInt(idText);
			byte layer = (byte) Integer.parseInt(layerText);
			byte extra = (byte) Integer.parseInt(extraText);
			byte flag = (byte) Integer.parseInt(flagText);
			objects[objIndex] = new MapObject(objectId, w, h, x, y, type, layer, extra, flag);
		}

		return objects;
	}

	/**
	 * Applies a requested state code to `hero`, with `holdFrame` cleared first for every code.
	 * Most codes go straight to `setState`. Codes 1 and 15 only turn the hero while he is in state
	 * 24. Code 2 from state 24 becomes state 0, and 24 has its own handling. Code 12 and codes 19
	 * through 23 change nothing except the cleared `holdFrame`.
	 */
	public final void setHeroState(final byte stateCode, Hero hero) {
		hero.holdFrame = false;
		switch(stateCode) {
			case 0:
				hero.setState(stateCode);
				return;
			case 1:
				if(hero.state == 24) {
					// While in state 24, code 1 only turns the hero to face left, and he stays in
					// state 24.
					if(hero.direction == Clock.RIGHT) {
						hero.setFacing(Clock.LEFT);
						return;
					}
					return;
				}
				hero.setState(stateCode);
				return;
			case 2:
				if(hero.state == 24) {
					hero.setState((byte) 0);
					return;
				}

				// After platform contact is cleared, control falls into the case 29 body, which
				// calls `setState(2)`. That is how code 2 reaches the hero.
				this.resetGrounded();
			case 29:
				hero.setState(stateCode);
				return;
			case 3:
				hero.setState(stateCode);
				return;
			case 4:
				hero.setState(stateCode);
				return;
			case 5:
				hero.setState(stateCode);
				return;
			case 6:
				hero.setState(stateCode);
				return;
			case 7:
				hero.setState(stateCode);
				return;
			case 8:
				hero.setState(stateCode);
				return;
			case 9:
				hero.setState(stateCode);
				return;
			case 10:
				hero.setState(stateCode);
				return;
			case 11:
				hero.setState(stateCode);
				return;
			case 12:
				return;
			case 13:
				hero.setState(stateCode);
				return;
			case 14:
				hero.setState(stateCode);
				return;
			case 15:
				if(hero.state == 24) {
					if(hero.direction == Clock.LEFT) {
						hero.setFacing(Clock.RIGHT);
						return;
					}
					return;
				}

				hero.setState(stateCode);
				return;
			case 16:
				hero.setState(stateCode);
				return;
			case 17:
				hero.setState(stateCode);
				return;
			case 18:
				hero.setState(stateCode);
				return;
			case 24:
				// From states 0, 1 or 15 the code falls to `setState(24)` below. From any other
				// state except 24, the request is ignored.
				if(hero.state != 0 && hero.state != 1 && hero.state != 15) {
					if(hero.state == 24 && this.player.state == 24) {
						int x = this.player.posX;
						// The row checked is the one just below the hero's feet. For example, with
						// tileHeight 16, a posY of 95 gives row 6.
						int row = (this.player.posY + 1) / this.tileHeight;
						int left = x - 10;
						int firstCol = left / this.tileWidth;
						int lastCol = (left + 20) / this.tileWidth;
						if(lastCol > this.mapWidth - 1) {
							lastCol = this.mapWidth - 1;
						}

						boolean clear = true;

						int col;
						for(col = firstCol; col <= lastCol; ++col) {
							// Any cell of value 1 across the hero's 20-pixel width cancels the
							// drop, even when a value-2 cell is also present.
							if(col >= 0 && col < this.mapWidth && row >= 0 && row < this.mapHeight && this.collisionMap[row][col] == 1) {
								clear = false;
							}
						}

						if(clear) {
							for(col = firstCol; col <= lastCol; ++col) {
								// A column outside the map ends the request before any drop,
								// including the platform drop below.
								if(col < 0 || col >= this.mapWidth || row < 0 || row >= this.mapHeight) {
									return;
								}

								if(this.collisionMap[row][col] == 2) {
									// The hero moves to the bottom of the value-2 row and starts
									// falling. For example, row 6 with tileHeight 16 gives posY
									// 112, which places him beneath the ledge.
									this.player.posY = row * this.tileHeight + this.tileHeight;
									this.player.actionCode = 2;
									this.player.sprite.setFrame(this.player.actionCode);
									this.player.lastFrame = -1;
									// This middle frame index is where the jump animation's
									// descent half begins; for example, 8 frames give index 3.
									this.player.sprite.setFrameIndex(this.player.sprite.getFrameCount() / 2 - 1);
									this.player.holdFrame = false;
									// Descent steps `stepIndex` down through `jumpRise`. Starting
									// at jumpSteps - 1 makes the fall retrace the rise table in
									// reverse.
									this.player.stepIndex = this.player.jumpSteps - 1;
									this.player.jumpPhase = 1;
									this.player.state = 2;
									return;
								}
							}
						}

						// When no value-2 tile was found, standing on a moving platform lets the
						// hero drop through it by one tile height.
						if(this.player.onPlatform) {
							this.player.onPlatform = false;
							this.player.posY += this.tileHeight;
							this.player.sprite.setPosition(this.player.posX - this.cameraX, this.player.posY - this.cameraY);
							this.player.actionCode = 2;
							this.player.sprite.setFrame(this.player.actionCode);
							this.player.lastFrame = -1;
							this.player.sprite.setFrameIndex(this.player.sprite.getFrameCount() / 2 - 1);
							this.player.holdFrame = false;
							this.player.stepIndex = this.player.jumpSteps - 1;
							this.player.jumpPhase = 1;
							this.player.state = 2;
						}
					}
					return;
				}

				hero.setState(stateCode);
				return;
			case 25:
				hero.setState(stateCode);
				return;
			case 26:
				hero.setState(stateCode);
				return;
			case 27:
				hero.setState(stateCode);
				return;
			case 28:
				hero.setState(stateCode);
				return;
			default:
		}
	}

	/**
	 * Runs one simulation tick in a fixed order. The hero's state machine goes first, inside the
	 * `done` block that lets a branch leave early after restoring a state, and then `stepIndex` is
	 * clamped. Next come projectile movement, portals, NPCs, shops, chests, triggers, monsters,
	 * bosses, platforms and projectile hits. MP regeneration follows, and a repaint into the
	 * buffer comes last.
	 */
	public final void update() {
		++this.tickCount;
		Hero hero = this.player;
		done:
		{
			// An invisible hero skips the whole state switch, but the `stepIndex` clamp after it
			// still runs.
			if(hero.visible) {
				switch(hero.state) {
					case 0:
					case 24:
						// Standing states only check support; losing it starts a fall in
						// `dropOrLand`.
						this.dropOrLand();
						break;
					case 1:
						// The leftward walk continues only while animCode is 4. Any other value
						// returns the hero to state 0.
						if(hero.animCode != 4) {
							this.setHeroState((byte) 0, hero);
						} else {
							hero.posX -= Clock.STEP;
							// The step is undone when the moved box meets a wall, a solid zone or
							// the map edge.
							if(this.isPlayerBlocked()) {
								hero.posX += Clock.STEP;
							}

							this.dropOrLand();
							this.centerCamera(hero.posX, hero.posY);
						}
						break;
					// Vertical jump. In phase 0 the hero rises by jumpRise[stepIndex] for each
					// index below jumpSteps; in phase 1 he falls back through the same table. For
					// example, with jumpSteps 5 the rise uses indexes 0 to 4, and the fall uses 4,
					// 3, 2 and 1, then jumpRise[0] on each tick until ground stops him.
					case 2:
					case 20:
						if(hero.jumpPhase == 0) {
							// The animation freezes on its middle frame for the rest of the climb.
							if(hero.sprite.currentFrame() == hero.sprite.getFrameCount() / 2 - 1) {
								hero.holdFrame = true;
							}

							if(hero.stepIndex < hero.jumpSteps) {
								hero.posY -= Hero.jumpRise[hero.stepIndex];
								// When the hero hits a ceiling, `collideWithWalls` has already
								// switched him to descent, and this line only cancels the upward
								// step.
								if(this.collideWithWalls()) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
								}

								this.centerCamera(hero.posX, hero.posY);
								++hero.stepIndex;
							} else {
								// At the top of the arc the index steps back from jumpSteps to
								// jumpSteps - 1. That way the first falling step reuses the last
								// rising distance.
								hero.holdFrame = false;
								--hero.stepIndex;
								hero.jumpPhase = 1;
							}
						} else {
							if(hero.sprite.isFinished()) {
								hero.holdFrame = true;
							}

							if(hero.stepIndex > 0) {
								hero.posY += Hero.jumpRise[hero.stepIndex];
								// Landing is handled inside `checkTileCollision`, which snaps posY
								// and changes the state. That is why no return value is checked
								// here.
								this.checkTileCollision();
								this.centerCamera(hero.posX, hero.posY);
								--hero.stepIndex;
							} else {
								hero.posY += Hero.jumpRise[0];
								this.checkTileCollision();
								this.centerCamera(hero.posX, hero.posY);
							}
						}
						break;
					case 4:
						// When the hit animation ends, the hero returns to the state stored in
						// prevState. From 10, 24 or 0 he goes to state 0. From 9 the attack action
						// resumes if animCode is 5. From 1 or 15 he keeps walking only while
						// animCode is 4 or 6. From 16 or 23 he resumes falling in lastState, and
						// from the jump states he resumes falling in prevState itself.
						if(hero.sprite.isFinished()) {
							if(hero.prevState != 10 && hero.prevState != 24 && hero.prevState != 0) {
								if(hero.prevState == 9) {
									if(hero.animCode == 5) {
										// Weapon type picks which attack action resumes;
										// `lastFrame = -1` forces the sprite to refresh its frame.
										if(hero.weaponType == 0) {
											hero.actionCode = 10;
										} else if(hero.weaponType == 1) {
											hero.actionCode = 13;
										}

										hero.actionPending = false;
										hero.sprite.setFrame(hero.actionCode);
										hero.lastFrame = -1;
										hero.state = hero.prevState;
									} else {
										this.setHeroState((byte) 0, hero);
									}
								} else if(hero.prevState == 16 || hero.prevState == 23) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.lastFrame = -1;
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.stepIndex = hero.jumpSteps - 1;
									hero.state = hero.lastState;
								} else if(hero.prevState == 1 || hero.prevState == 15) {
									if(hero.animCode != 4 && hero.animCode != 6) {
										this.setHeroState((byte) 0, hero);
									} else {
										this.setHeroState(hero.prevState, hero);
									}
								} else if(hero.prevState == 2 || hero.prevState == 13 || hero.prevState == 14 || hero.prevState == 20 || hero.prevState == 21 || hero.prevState == 22) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.lastFrame = -1;
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.stepIndex = hero.jumpSteps - 1;
									hero.state = hero.prevState;
								}
							} else {
								this.setHeroState((byte) 0, hero);
							}
							break;
						}

						// A hit taken on the ground freezes the hero in place until the animation
						// ends. Only the airborne states listed here keep moving.
						if(hero.prevState != 2 && hero.prevState != 13 && hero.prevState != 14 && hero.prevState != 20 && hero.prevState != 21 && hero.prevState != 22 && hero.prevState != 16 && hero.prevState != 23) {
							break;
						}

						// 空中受击：继续完成被打断的跳跃
						hero.posY += Clock.STEP;
						// The value of lastState picks the flight path. States 2 and 20 are
						// vertical, 21 and 13 drift left, and 22 and 14 drift right, each with the
						// same rise and fall table as the matching jump state.
						if(hero.lastState == 20 || hero.lastState == 2) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = hero.lastState;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = hero.lastState;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						} else if(hero.lastState == 21 || hero.lastState == 13) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = hero.lastState;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									hero.posX -= Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = hero.lastState;
									break done;
								}

								// While falling, the downward step is undone on a wall hit, which
								// is the opposite sign of the rising branch.
								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[hero.stepIndex];
									}

									// The horizontal drift has its own table, `jumpDrift`, indexed
									// by the same `stepIndex`. So drift speed changes along the
									// arc together with the vertical speed.
									hero.posX -= Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[hero.stepIndex];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[0];
									}

									hero.posX -= Hero.jumpDrift[0];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[0];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						} else if(hero.lastState == 22 || hero.lastState == 14) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = hero.lastState;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									hero.posX += Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = hero.lastState;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[hero.stepIndex];
									}

									hero.posX += Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[hero.stepIndex];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[0];
									}

									hero.posX += Hero.jumpDrift[0];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[0];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						}
						break;
					case 7:
						// Once this animation finishes, the last frame is held and the game screen
						// switches to type 99, only once.
						if(hero.sprite.isFinished()) {
							hero.holdFrame = true;
							if(HudScreen.game.gameScreen.type != 99) {
								HudScreen.game.gameScreen.initScreen(HudScreen.game.gameScreen.type, (byte) 99);
							}
						}

						// Until support is found, the hero falls a fixed 5 pixels per tick.
						if(!this.checkTileCollision()) {
							hero.posY += 5;
						}
						break;
					case 9:
						// The `timer` counts down. When the animation finishes, the hero repeats
						// `updateAction` while time remains, else returns to state 0. With
						// animCode 5 he repeats regardless of the timer.
						if(hero.timer > 0) {
							--hero.timer;
						}

						if(hero.animCode != 5) {
							if(hero.sprite.isFinished()) {
								if(hero.timer > 0) {
									hero.updateAction();
								} else {
									this.setHeroState((byte) 0, hero);
								}
							}
						} else if(hero.sprite.isFinished()) {
							hero.updateAction();
						}

						// Mode -1 applies the basic weapon attack to every on-screen enemy the
						// sprite touches, and it does so on each tick of this state.
						this.processHits((byte) -1);
						break;
					case 10:
						// Weapon type 0 uses skill slot 0 and weapon type 1 uses slot 1. State 11
						// below always uses slot 2.
						if(hero.weaponType == 0) {
							this.processHits((byte) 0);
						} else if(hero.weaponType == 1) {
							this.processHits((byte) 1);
						}

						if(hero.sprite.isFinished()) {
							// Finishing the skill animation also clears any screen flash, shake
							// and bias that the skill set.
							this.screenEffect = 0;
							this.shakeOffset = 0;
							this.cameraBias = 0;
							this.setHeroState((byte) 0, hero);
						}
						break;
					case 11:
						this.processHits((byte) 2);
						if(hero.sprite.isFinished()) {
							this.screenEffect = 0;
							this.shakeOffset = 0;
							this.cameraBias = 0;
							this.setHeroState((byte) 0, hero);
						}
						break;
					case 13:
					case 21:
						if(hero.jumpPhase == 0) {
							// Drifting jumps hold on frame getFrameCount()/2, one frame later than
							// the vertical jump's hold frame.
							if(hero.sprite.currentFrame() == hero.sprite.getFrameCount() / 2) {
								hero.holdFrame = true;
							}

							if(hero.stepIndex < hero.jumpSteps) {
								hero.posY -= Hero.jumpRise[hero.stepIndex];
								if(this.collideWithWalls()) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
								}

								// Leftward drift is applied after the vertical step, and each axis
								// is undone on its own. So a wall stops sideways motion while the
								// arc goes on.
								hero.posX -= Hero.jumpDrift[hero.stepIndex];
								if(this.isBlockedInAir()) {
									hero.posX += Hero.jumpDrift[hero.stepIndex];
								}

								this.centerCamera(hero.posX, hero.posY);
								++hero.stepIndex;
							} else {
								hero.holdFrame = false;
								--hero.stepIndex;
								hero.jumpPhase = 1;
							}
						} else {
							if(hero.sprite.isFinished()) {
								hero.holdFrame = true;
							}

							if(hero.stepIndex > 0) {
								hero.posY += Hero.jumpRise[hero.stepIndex];
								if(this.collideWithWalls()) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
								}

								hero.posX -= Hero.jumpDrift[hero.stepIndex];
								if(this.isBlockedInAir()) {
									hero.posX += Hero.jumpDrift[hero.stepIndex];
								}

								this.checkTileCollision();
								this.centerCamera(hero.posX, hero.posY);
								--hero.stepIndex;
							} else {
								hero.posY += Hero.jumpRise[0];
								if(this.collideWithWalls()) {
									hero.posY -= Hero.jumpRise[0];
								}

								hero.posX -= Hero.jumpDrift[0];
								if(this.isBlockedInAir()) {
									hero.posX += Hero.jumpDrift[0];
								}

								this.checkTileCollision();
								this.centerCamera(hero.posX, hero.posY);
							}
						}
						break;
					case 14:
					case 22:
						if(hero.jumpPhase == 0) {
							if(hero.sprite.currentFrame() == hero.sprite.getFrameCount() / 2) {
								hero.holdFrame = true;
							}

							if(hero.stepIndex < hero.jumpSteps) {
								hero.posY -= Hero.jumpRise[hero.stepIndex];
								if(this.collideWithWalls()) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
								}

								// Mirror of states 13 and 21: the drift adds to posX, and the undo
								// subtracts.
								hero.posX += Hero.jumpDrift[hero.stepIndex];
								if(this.isBlockedInAir()) {
									hero.posX -= Hero.jumpDrift[hero.stepIndex];
								}

								this.centerCamera(hero.posX, hero.posY);
								++hero.stepIndex;
							} else {
								hero.holdFrame = false;
								--hero.stepIndex;
								hero.jumpPhase = 1;
							}
						} else {
							if(hero.sprite.isFinished()) {
								hero.holdFrame = true;
							}

							if(hero.stepIndex > 0) {
								hero.posY += Hero.jumpRise[hero.stepIndex];
								if(this.collideWithWalls()) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
								}

								hero.posX += Hero.jumpDrift[hero.stepIndex];
								if(this.isBlockedInAir()) {
									hero.posX -= Hero.jumpDrift[hero.stepIndex];
								}

								this.checkTileCollision();
								this.centerCamera(hero.posX, hero.posY);
								--hero.stepIndex;
							} else {
								hero.posY += Hero.jumpRise[0];
								if(this.collideWithWalls()) {
									hero.posY -= Hero.jumpRise[0];
								}

								hero.posX += Hero.jumpDrift[0];
								if(this.isBlockedInAir()) {
									hero.posX -= Hero.jumpDrift[0];
								}

								this.checkTileCollision();
								this.centerCamera(hero.posX, hero.posY);
							}
						}
						break;
					case 15:
						// Rightward walk; it continues only while animCode is 6.
						if(hero.animCode != 6) {
							this.setHeroState((byte) 0, hero);
						} else {
							hero.posX += Clock.STEP;
							if(this.isPlayerBlocked()) {
								hero.posX -= Clock.STEP;
							}

							this.dropOrLand();
							this.centerCamera(hero.posX, hero.posY);
						}
						break;
					case 16:
						// The state in lastState decides the flight path for this state: 2
						// vertical, 13 drifting left, 14 drifting right. When the animation ends,
						// the hero goes back to that jump, at the middle frame while rising or the
						// last frame while falling.
						if(hero.lastState == 2) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = 2;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = 2;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						} else if(hero.lastState == 13) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = 13;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									hero.posX -= Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = 13;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[hero.stepIndex];
									}

									hero.posX -= Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[hero.stepIndex];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[0];
									}

									hero.posX -= Hero.jumpDrift[0];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[0];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						} else if(hero.lastState == 14) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = 14;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									hero.posX += Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = 14;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[hero.stepIndex];
									}

									hero.posX += Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[hero.stepIndex];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[0];
									}

									hero.posX += Hero.jumpDrift[0];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[0];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						}

						// Basic attack hits are checked on every tick of this state, whichever
						// flight path was taken.
						this.processHits((byte) -1);
						break;
					case 23:
						// Like state 16 but for lastState 20, 21 or 22, with an extra Clock.STEP
						// sink on each tick.
						hero.posY += Clock.STEP;
						if(hero.lastState == 20) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = 20;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = 20;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						} else if(hero.lastState == 21) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = 21;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									hero.posX -= Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = 21;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[hero.stepIndex];
									}

									hero.posX -= Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[hero.stepIndex];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[0];
									}

									hero.posX -= Hero.jumpDrift[0];
									if(this.isBlockedInAir()) {
										hero.posX += Hero.jumpDrift[0];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						} else if(hero.lastState == 22) {
							if(hero.jumpPhase == 0) {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 0;
									hero.state = 22;
									break done;
								}

								if(hero.stepIndex < hero.jumpSteps) {
									hero.posY -= Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY += Hero.jumpRise[hero.stepIndex];
									}

									hero.posX += Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[hero.stepIndex];
									}

									this.centerCamera(hero.posX, hero.posY);
									++hero.stepIndex;
								} else {
									hero.holdFrame = false;
									--hero.stepIndex;
									hero.jumpPhase = 1;
								}
							} else {
								if(hero.sprite.isFinished()) {
									hero.actionCode = 2;
									hero.sprite.setFrame(hero.actionCode);
									hero.sprite.setFrameIndex(hero.sprite.getFrameCount() - 1);
									hero.holdFrame = false;
									hero.jumpPhase = 1;
									hero.state = 22;
									break done;
								}

								if(hero.stepIndex > 0) {
									hero.posY += Hero.jumpRise[hero.stepIndex];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[hero.stepIndex];
									}

									hero.posX += Hero.jumpDrift[hero.stepIndex];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[hero.stepIndex];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
									--hero.stepIndex;
								} else {
									hero.posY += Hero.jumpRise[0];
									if(this.collideWithWalls()) {
										hero.posY -= Hero.jumpRise[0];
									}

									hero.posX += Hero.jumpDrift[0];
									if(this.isBlockedInAir()) {
										hero.posX -= Hero.jumpDrift[0];
									}

									this.checkTileCollision();
									this.centerCamera(hero.posX, hero.posY);
								}
							}
						}

						this.processHits((byte) -1);
						break;
					case 25:
						// States 25 to 28 move along one axis by Clock.STEP while animCode matches
						// 88, 22, 44 or 66; otherwise the hero switches to state 29. The positions
						// are clamped in raw world pixels, so y stays within 67..319 and x within
						// 41..209; for example, posY 66 is set to 67.
						if(hero.animCode != 88) {
							this.setHeroState((byte) 29, hero);
							break;
						}

						if(hero.posY <= 66) {
							hero.posY = 67;
						} else {
							hero.posY -= Clock.STEP;
						}

						this.centerCamera(hero.posX, hero.posY);
						break;
					case 26:
						if(hero.animCode != 22) {
							this.setHeroState((byte) 29, hero);
							break;
						}

						if(hero.posY >= 320) {
							hero.posY = 319;
						} else {
							hero.posY += Clock.STEP;
						}

						this.centerCamera(hero.posX, hero.posY);
						break;
					case 27:
						if(hero.animCode != 44) {
							this.setHeroState((byte) 29, hero);
							break;
						}

						if(hero.posX <= 40) {
							hero.posX = 41;
						} else {
							hero.posX -= Clock.STEP;
						}

						this.centerCamera(hero.posX, hero.posY);
						break;
					case 28:
						if(hero.animCode != 66) {
							this.setHeroState((byte) 29, hero);
							break;
						}

						if(hero.posX >= 210) {
							hero.posX = 209;
							this.centerCamera(hero.posX, hero.posY);
							break;
						}

						hero.posX += Clock.STEP;
						this.centerCamera(hero.posX, hero.posY);
						break;
					default:
						break;
				}
			}
			// A fall that ends with the index at -1 would read past the start of `jumpRise`, so
			// the index is held at 0.
			if(hero.stepIndex < 0) {
				hero.stepIndex = 0;
			}
		}

		// Shots move three times `Clock.SPEED` in their direction and are dropped once their point
		// leaves the 240x240 view. The index steps back after a removal, so the element that
		// slides into slot i is still visited.
		if(this.projectiles.size() > 0) {
			for(int i = 0; i < this.projectiles.size(); ++i) {
				Projectile shot = (Projectile)this.projectiles.elementAt(i);
				if(shot.direction == Clock.LEFT) {
					shot.x -= Clock.SPEED * 3;
				} else if(shot.direction == Clock.RIGHT) {
					shot.x += Clock.SPEED * 3;
				}

				if(shot.x - this.cameraX < 0 || shot.x - this.cameraX > 240 || shot.y - this.cameraY < 0 || shot.y - this.cameraY > 240) {
					this.projectiles.removeElementAt(i);
					--i;
				}
			}
		}

		if(this.portals.size() > 0) {
			for(int i = 0; i < this.portals.size(); ++i) {
				Hazard hazard = (Hazard)this.portals.elementAt(i);
				if(overlaps(hazard.areaX, hazard.areaY, hazard.areaW, hazard.areaH, this.cameraX, this.cameraY, 240, 240)) {
					// The hero box is built from the sprite's screen position: 20 pixels wide,
					// centred on x, starting 54 pixels above the anchor.
					int[] heroBox = new int[4];
					heroBox[0] = this.player.sprite.getX() - 10;
					heroBox[1] = this.player.sprite.getY() - 54;
					heroBox[2] = 20;
					heroBox[3] = 20;
					int[] hazardBox;
					boolean touching;
					if((hazardBox = hazard.sprite.frameBounds(0)) != null) {
						// 只检测脚下一格
						heroBox[1] += heroBox[3];
						heroBox[3] = this.tileHeight;
						int heroCenterX = heroBox[0] + heroBox[2] / 2;
						int heroCenterY = heroBox[1] + heroBox[3] / 2;
						int hazardCenterX = hazardBox[0] + hazardBox[2] / 2;
						int hazardCenterY = hazardBox[1] + hazardBox[3] / 2;
						// Two boxes overlap when the distance between their centres on each axis
						// is at most half the sum of their sizes, so boxes that only touch at an
						// edge count.
						touching = Math.abs(heroCenterX - hazardCenterX) <= (heroBox[2] + hazardBox[2]) / 2 && Math.abs(heroCenterY - hazardCenterY) <= (heroBox[3] + hazardBox[3]) / 2;
					} else {
						touching = false;
					}

					if(touching) {
						this.activePortal = hazard;
						// The `armed` flag gives one firing per contact. It is cleared while the
						// hero stays on the portal and set again on a tick when he is not
						// touching.
						if(hazard.armed) {
							if(hazard.type == 9) {
								// Type 9 moves the hero to another map. Type 99 sets animCode to
								// -1 and switches the game screen to type 43.
								enterPortal(hazard);
							} else if(hazard.type == 99) {
								this.player.animCode = -1;
								HudScreen.game.gameScreen.initScreen(HudScreen.game.gameScreen.type, (byte) 43);
							}
						}

						hazard.armed = false;
						// After the first touched portal, the rest are not checked on this tick,
						// so their armed flags stay as they were.
						break;
					}

					if(this.activePortal == hazard) {
						this.activePortal = null;
					}

					hazard.armed = true;
				}
			}
		}

		if(this.npcs.size() > 0) {
			for(int i = 0; i < this.npcs.size(); ++i) {
				NpcData npc = (NpcData)this.npcs.elementAt(i);
				if(npc.visible && overlaps(npc.areaX, npc.areaY, npc.areaW, npc.areaH, this.cameraX, this.cameraY, 240, 240)) {
					// NPCs patrol only when their `level` is above 1 and `walking` is set. They
					// turn at minX or maxX and are clamped to that range after each Clock.SPEED
					// step.
					if(npc.level > 1 && npc.walking) {
						if(npc.posX <= npc.minX && npc.direction == Clock.LEFT) {
							npc.sprite.setDirection(Clock.RIGHT);
							npc.direction = Clock.RIGHT;
						} else if(npc.posX >= npc.maxX && npc.direction == Clock.RIGHT) {
							npc.sprite.setDirection(Clock.LEFT);
							npc.direction = Clock.LEFT;
						}

						if(npc.direction == Clock.LEFT) {
							npc.posX -= Clock.SPEED;
							if(npc.posX < npc.minX) {
								npc.posX = npc.minX;
							}
						} else if(npc.direction == Clock.RIGHT) {
							npc.posX += Clock.SPEED;
							if(npc.posX > npc.maxX) {
								npc.posX = npc.maxX;
							}
						}
					}

					// A touching NPC becomes the interaction target and shows icon frame 0. When
					// contact ends, the target clears only if it was this NPC, and the icon goes
					// back to -1.
					if(npc.sprite.collidesWith(this.player.sprite, 0, 0)) {
						this.nearbyNpc = npc;
						if(npc.iconFrame == -1) {
							npc.iconFrame = 0;
							npc.iconSprite.setFrame(npc.iconFrame);
						}
					} else {
						if(this.nearbyNpc == npc) {
							this.nearbyNpc = null;
						}

						if(npc.iconFrame == 0) {
							npc.iconFrame = -1;
						}
					}
				}
			}
		}

		if(this.shops.size() > 0) {
			for(int i = 0; i < this.shops.size(); ++i) {
				BusinessData shop = (BusinessData)this.shops.elementAt(i);
				if(shop.visible && overlaps(shop.areaX, shop.areaY, shop.areaW, shop.areaH, this.cameraX, this.cameraY, 240, 240)) {
					if(shop.sprite.collidesWith(this.player.sprite, 0, 0)) {
						this.nearbyShop = shop;
						if(shop.iconFrame == -1) {
							shop.iconFrame = 0;
							shop.iconSprite.setFrame(shop.iconFrame);
						}
					} else {
						if(this.nearbyShop == shop) {
							this.nearbyShop = null;
						}

						if(shop.iconFrame == 0) {
							shop.iconFrame = -1;
						}
					}
				}
			}
		}

		BoxData foundChest = null;
		if(this.chests.size() > 0) {
			for(int i = 0; i < this.chests.size(); ++i) {
				BoxData chest = (BoxData)this.chests.elementAt(i);
				// Opened chests are skipped, and the search stops at the first match.
				if(!chest.opened && overlaps(chest.areaX, chest.areaY, chest.areaW, chest.areaH, this.cameraX, this.cameraY, 240, 240) && chest.sprite.collidesWith(this.player.sprite, 0, 0)) {
					foundChest = chest;
					break;
				}
			}
		}
		this.nearbyChest = foundChest;

		if(this.triggers.size() > 0) {
			for(int i = 0; i < this.triggers.size(); ++i) {
				Trigger trigger = (Trigger)this.triggers.elementAt(i);
				if(overlaps(trigger.areaX, trigger.areaY, trigger.areaW, trigger.areaH, this.cameraX, this.cameraY, 240, 240)) {
					// Each on-screen trigger runs its own test against the hero's sprite.
					trigger.check(this, this.player.sprite);
				}
			}
		}

		if(this.enemies.size() > 0) {
			for(int i = 0; i < this.enemies.size(); ++i) {
				Monster monster = (Monster)this.enemies.elementAt(i);
				if(!monster.dead) {
					if(overlaps(monster.areaX, monster.areaY, monster.areaW, monster.areaH, this.cameraX, this.cameraY, 240, 240)) {
						// The hero box here is in screen coordinates and 54 pixels tall, and the
						// monster box is its area minus the camera. The monsters act only while
						// these overlap; otherwise they wander.
						int[] heroBox = new int[4];
						heroBox[0] = this.player.posX - 10 - this.cameraX;
						heroBox[1] = this.player.posY - 54 - this.cameraY;
						heroBox[2] = 20;
						heroBox[3] = 54;
						int[] monsterBox = new int[4];
						monsterBox[0] = monster.areaX - this.cameraX;
						monsterBox[1] = monster.areaY - this.cameraY;
						monsterBox[2] = monster.areaW;
						monsterBox[3] = monster.areaH;
						int heroCenterX = heroBox[0] + heroBox[2] / 2;
						int heroCenterY = heroBox[1] + heroBox[3] / 2;
						int monsterCenterX = monsterBox[0] + monsterBox[2] / 2;
						int monsterCenterY = monsterBox[1] + monsterBox[3] / 2;
						if(Math.abs(heroCenterX - monsterCenterX) <= (heroBox[2] + monsterBox[2]) / 2 && Math.abs(heroCenterY - monsterCenterY) <= (heroBox[3] + monsterBox[3]) / 2) {
							// When the hero is in state 7, monsters wander even while they overlap
							// him.
							if(this.player.state == 7) {
								monster.wander(this);
							} else {
								Sprite target = this.player.sprite;
								switch(monster.action) {
									case 0:
										if(monster.aiType == 0) {
											if(monster.sprite.isFinished()) {
												monster.faceTarget(target);
												// Action 0 decides what to do next once its
												// animation ends. It walks if the horizontal gap is
												// larger than the box width plus 20 pixels; for
												// example, a width of 30 gives a 50-pixel threshold.
												// Otherwise it idles while idleCount lasts, then
												// attacks with action 2.
												if(Math.abs(monster.sprite.getX() - target.getX()) > monster.box[2] + 20) {
													monster.setAction((byte) 1);
												} else if(monster.idleCount > 0) {
													--monster.idleCount;
													monster.setAction((byte) 0);
												} else {
													monster.setAction((byte) 2);
												}
											}
										} else if(monster.aiType == 1 && monster.sprite.isFinished()) {
											monster.faceTarget(target);
											// Ranged monsters (aiType 1) attack only while their
											// sprite x lies within 0..240, which is the visible
											// width, and walk otherwise.
											if(monster.sprite.getX() >= 0 && monster.sprite.getX() <= 240) {
												if(monster.idleCount > 0) {
													--monster.idleCount;
													monster.setAction((byte) 0);
												} else {
													monster.setAction((byte) 2);
												}
											} else {
												monster.setAction((byte) 1);
											}
										}
										break;
									case 1:
										if(monster.aiType == 0) {
											monster.faceTarget(target);
											int[] bounds = monster.sprite.frameBounds(0);
											// A melee walker switches to attack when the
											// horizontal gap is less than its frame width plus 20.
											// Until then it steps toward the side it faces,
											// clamped to minX..maxX.
											if(Math.abs(monster.sprite.getX() - target.getX()) < bounds[2] + 20) {
												monster.setAction((byte) 2);
											} else if(monster.direction == Clock.LEFT) {
												monster.xPos -= Clock.SPEED;
												if(monster.xPos < monster.minX) {
													monster.xPos = monster.minX;
												}
											} else if(monster.direction == Clock.RIGHT) {
												monster.xPos += Clock.SPEED;
												if(monster.xPos > monster.maxX) {
													monster.xPos = monster.maxX;
												}
											}
										} else if(monster.aiType == 1) {
											if(monster.sprite.getX() >= 0 && monster.sprite.getX() <= 240) {
												monster.faceTarget(target);
												monster.setAction((byte) 2);
											} else {
												// An off-screen ranged walker turns at the ends of
												// its patrol range, and its shot sprite is turned
												// with it.
												if(monster.xPos <= monster.minX && monster.direction == Clock.LEFT) {
													monster.setFacing(Clock.RIGHT);
													if(monster.aiType == 1) {
														monster.shotSprite.setDirection(Clock.RIGHT);
													}
												} else if(monster.xPos >= monster.maxX && monster.direction == Clock.RIGHT) {
													monster.setFacing(Clock.LEFT);
													if(monster.aiType == 1) {
														monster.shotSprite.setDirection(Clock.LEFT);
													}
												}

												if(monster.direction == Clock.LEFT) {
													monster.xPos -= Clock.SPEED;
													if(monster.xPos < monster.minX) {
														monster.xPos = monster.minX;
													}
												} else if(monster.direction == Clock.RIGHT) {
													monster.xPos += Clock.SPEED;
													if(monster.xPos > monster.maxX) {
														monster.xPos = monster.maxX;
													}
												}
											}
										}
										break;
									case 2:
										if(monster.aiType == 0) {
											if(monster.sprite.isFinished()) {
												monster.faceTarget(target);
												int[] bounds = monster.sprite.frameBounds(0);
												if(Math.abs(monster.sprite.getX() - target.getX()) > bounds[2] + 20) {
													monster.setAction((byte) 1);
												} else {
													monster.idleCount = 1;
													monster.setAction((byte) 0);
												}
											}

											// `updateAttack` runs on every tick of the melee
											// attack, not just once the animation has finished.
											monster.updateAttack();
										} else if(monster.aiType == 1) {
											// A ranged shot spawns when `frameAt` reports the
											// second-to-last frame. It starts one frame width
											// ahead of the monster on the facing side and half a
											// frame height up.
											if(monster.sprite.frameAt(monster.sprite.getFrameCount() - 2)) {
												int[] bounds = monster.sprite.frameBounds(0);
												Projectile shot = null;
												if(monster.direction == Clock.LEFT) {
													shot = new Projectile(monster.shotSprite, monster.direction, monster.xPos - bounds[2], monster.yPos - bounds[3] / 2, monster.damage);
												} else if(monster.direction == Clock.RIGHT) {
													shot = new Projectile(monster.shotSprite, monster.direction, monster.xPos + bounds[2], monster.yPos - bounds[3] / 2, monster.damage);
												}

												boolean critical = Calc.isCritical(monster, HudScreen.game.gameScreen.world.player);
												// The damage passed to the constructor is replaced
												// by a figure from Calc's critical roll and attack
												// formula against the player.
												shot.damage = Calc.calcAttack(critical, monster, HudScreen.game.gameScreen.world.player);
												this.projectiles.addElement(shot);
											}

											if(monster.sprite.isFinished()) {
												monster.faceTarget(target);
												monster.idleCount = 1;
												monster.setAction((byte) 0);
											}
										}
										break;
									// Actions 3 and 4 are the hit reactions set by `processHits`.
									// After either one the monster goes back to walking.
									case 3:
									case 4:
										if(monster.sprite.isFinished()) {
											monster.setAction((byte) 1);
										}
										break;
									case 6:
										if(monster.sprite.isFinished()) {
											// The death time is recorded so the respawn branch
											// below can measure Clock.DELAY milliseconds from it.
											monster.dead = true;
											monster.deathTime = System.currentTimeMillis();
										}
										break;
									default:
										break;
								}
							}
						} else {
							monster.wander(this);
						}
					}
				} else if(System.currentTimeMillis() - monster.deathTime >= Clock.DELAY) {
					monster.setAction((byte) 0);
					monster.idleCount = 5;
					monster.dead = false;
					monster.revive();
				}
			}
		}

		if(this.bosses.size() > 0) {
			for(int i = 0; i < this.bosses.size(); ++i) {
				Boss boss = (Boss)this.bosses.elementAt(i);
				if(!boss.dead && overlaps(boss.areaX, boss.areaY, boss.areaW, boss.areaH, this.cameraX, this.cameraY, 240, 240)) {
					int[] heroBox = new int[4];
					heroBox[0] = this.player.posX - 10 - this.cameraX;
					heroBox[1] = this.player.posY - 54 - this.cameraY;
					heroBox[2] = 20;
					heroBox[3] = 54;
					int[] enemyBox = new int[4];
					enemyBox[0] = boss.areaX - this.cameraX;
					enemyBox[1] = boss.areaY - this.cameraY;
					enemyBox[2] = boss.areaW;
					enemyBox[3] = boss.areaH;
					int heroCenterX = heroBox[0] + heroBox[2] / 2;
					int heroCenterY = heroBox[1] + heroBox[3] / 2;
					int enemyCenterX = enemyBox[0] + enemyBox[2] / 2;
					int enemyCenterY = enemyBox[1] + enemyBox[3] / 2;
					// Unlike monsters, a boss treats hero state 7 as no contact and wanders.
					if(Math.abs(heroCenterX - enemyCenterX) <= (heroBox[2] + enemyBox[2]) / 2 && Math.abs(heroCenterY - enemyCenterY) <= (heroBox[3] + enemyBox[3]) / 2 && this.player.state != 7) {
						Sprite target = this.player.sprite;
						switch(boss.action) {
							case 0:
								if(boss.aiType == 0) {
									if(boss.sprite.isFinished()) {
										boss.faceTarget(target);
										if(Math.abs(boss.sprite.getX() - target.getX()) > boss.box[2] + 20) {
											boss.setAction((byte) 1);
										} else if(boss.idleCount > 0) {
											--boss.idleCount;
											boss.setAction((byte) 0);
										} else if(Calc.random(100) <= 60) {
											boss.setAction((byte) 2);
										} else {
											boss.setAction((byte) 7);
										}
									}
								} else if(boss.aiType == 1 && boss.sprite.isFinished()) {
									boss.faceTarget(target);
									if(boss.sprite.getX() >= 0 && boss.sprite.getX() <= 240) {
										if(boss.idleCount > 0) {
											--boss.idleCount;
											boss.setAction((byte) 0);
										} else if(Calc.random(100) <= 60) {
											boss.setAction((byte) 2);
										} else {
											boss.setAction((byte) 7);
										}
									} else {
										boss.setAction((byte) 1);
									}
								}
								break;
							case 1:
								if(boss.aiType == 0) {
									boss.faceTarget(target);
									if(Math.abs(boss.sprite.getX() - target.getX()) < boss.box[2] + 20) {
										if(Calc.random(100) <= 60) {
											boss.setAction((byte) 2);
										} else {
											boss.setAction((byte) 7);
										}
									} else if(boss.direction == Clock.LEFT) {
										boss.xPos -= Clock.SPEED;
										if(boss.xPos < boss.minX) {
											boss.xPos = boss.minX;
										}
									} else if(boss.direction == Clock.RIGHT) {
										boss.xPos += Clock.SPEED;
										if(boss.xPos > boss.maxX) {
											boss.xPos = boss.maxX;
										}
									}
								} else if(boss.aiType == 1) {
									if(boss.sprite.getX() >= 0 && boss.sprite.getX() <= 240) {
										boss.faceTarget(target);
										if(Calc.random(100) <= 60) {
											System.out.println("进入战斗PT");
											boss.setAction((byte) 2);
										} else {
											System.out.println("进入战斗JN");
											boss.setAction((byte) 7);
										}
									} else {
										if(boss.xPos <= boss.minX && boss.direction == Clock.LEFT) {
											boss.setFacing(Clock.RIGHT);
											if(boss.aiType == 1) {
												boss.shotSprite.setDirection(Clock.RIGHT);
											}
										} else if(boss.xPos >= boss.maxX && boss.direction == Clock.RIGHT) {
											boss.setFacing(Clock.LEFT);
											if(boss.aiType == 1) {
												boss.shotSprite.setDirection(Clock.LEFT);
											}
										}

										if(boss.direction == Clock.LEFT) {
											boss.xPos -= Clock.SPEED;
											if(boss.xPos < boss.minX) {
												boss.xPos = boss.minX;
											}
										} else if(boss.direction == Clock.RIGHT) {
											boss.xPos += Clock.SPEED;
											if(boss.xPos > boss.maxX) {
												boss.xPos = boss.maxX;
											}
										}
									}
								}
								break;
							case 2:
								if(boss.sprite.isFinished()) {
									boss.faceTarget(target);
									if(Math.abs(boss.sprite.getX() - target.getX()) > boss.box[2] + 20) {
										boss.setAction((byte) 1);
									} else {
										boss.idleCount = 1;
										boss.setAction((byte) 0);
									}
								}

								boss.updateAttack();
								break;
							case 3:
							case 4:
								if(boss.sprite.isFinished()) {
									boss.setAction((byte) 1);
								}
								break;
							case 6:
								if(boss.sprite.isFinished()) {
									boss.dead = true;
									// A defeated boss is recorded through HudScreen for the
									// current map and its kind. Bosses have no respawn branch.
									HudScreen.setBossVisible(HudScreen.currentMapId, boss.kind, true, true);
								}
								break;
							case 7:
								// A melee skill works like the melee attack. A ranged skill fires
								// once the animation ends, from the boss position and half its box
								// height up.
								if(boss.aiType == 0) {
									if(boss.sprite.isFinished()) {
										boss.faceTarget(target);
										if(Math.abs(boss.sprite.getX() - target.getX()) > boss.box[2] + 20) {
											boss.setAction((byte) 1);
										} else {
											boss.idleCount = 1;
											boss.setAction((byte) 0);
										}
									}

									boss.updateAttack();
								} else if(boss.aiType == 1 && boss.sprite.isFinished()) {
									Projectile shot = new Projectile(boss.shotSprite, boss.direction, boss.xPos, boss.yPos - boss.box[3] / 2, boss.damage);
									// The critical result is discarded, so skill shots do not use
									// it.
									Calc.isCritical(boss, HudScreen.game.gameScreen.world.player);
									int dmg = 0;
									// The damage formula depends on the kind of skill in slot 0:
									// kind 0 uses `calcDamage`, 1 uses `calcMagicDamage` and 2
									// uses `calcSpecialDamage`. Any other kind leaves the damage
									// at 0.
									if(SkillData.kind[boss.skillIds[0]] == 0) {
										dmg = Calc.calcDamage(SkillData.value[boss.skillIds[0]], boss, HudScreen.game.gameScreen.world.player);
									} else if(SkillData.kind[boss.skillIds[0]] == 1) {
										dmg = Calc.calcMagicDamage(SkillData.value[boss.skillIds[0]], boss, HudScreen.game.gameScreen.world.player);
									} else if(SkillData.kind[boss.skillIds[0]] == 2) {
										dmg = Calc.calcSpecialDamage(SkillData.value[boss.skillIds[0]], boss, HudScreen.game.gameScreen.world.player);
									}

									shot.damage = dmg;
									this.projectiles.addElement(shot);
									boss.faceTarget(target);
									boss.idleCount = 1;
									boss.setAction((byte) 0);
								}
								break;
							default:
								break;
						}
					} else {
						boss.wander(this);
					}
				}
			}
		}

		if(this.movingPlatforms.size() > 0) {
			for(int i = 0; i < this.movingPlatforms.size(); ++i) {
				PatrolSprite platform = (PatrolSprite)this.movingPlatforms.elementAt(i);
				// Platforms update only while on screen, so off-screen platforms stay where they
				// are.
				if(overlaps(platform.left, platform.top, platform.width, platform.height, this.cameraX, this.cameraY, 240, 240)) {
					platform.update(this.player, this);
				}
			}
		}

		// Hero states 11 and 7 ignore projectiles for the whole tick. During those states the
		// shots keep flying and are neither tested nor removed.
		if(HudScreen.game.gameScreen.world.player.state != 11 && HudScreen.game.gameScreen.world.player.state != 7 && this.projectiles.size() > 0) {
			int i = 0;

			while(i < this.projectiles.size()) {
				Projectile shot = (Projectile)this.projectiles.elementAt(i);
				if(this.player.state != 7) {
					if(shot.sprite.collidesWith(this.player.sprite, 0, 0)) {
						if(this.player.state != 4) {
							// Entering state 4 is skipped while the hero is already in it, so
							// prevState from the first hit is kept.
							this.setHeroState((byte) 4, this.player);
						}

						this.player.takeDamage(shot.damage, false);
						this.projectiles.removeElementAt(i);
						// `continue` skips the increment, so the shot that slid into index i is
						// tested on the next pass of the loop.
						continue;
					}

				}
				++i; // a bolt that came after the killing one is passed over
			}
		}
		
		// MP comes back one point per tick, only while the hero is in state 0.
		if(this.player.state == 0 && this.player.currentMp < this.player.maxMp) {
			this.player.currentMp++;
			if(this.player.currentMp > this.player.maxMp) {
				this.player.currentMp = this.player.maxMp;
			}
		}

		// Painting at the end of the tick means the buffer always shows the state this tick
		// produced.
		this.paint(this.bufferGraphics);
	}

	/**
	 * The reroute wins when rerouteLevel is 0 or more and the player's rank has reached it.
	 * Otherwise a minLevel of 0 or more acts as a gate: a rank below it shows the portal's first
	 * dialog line (screen 19) and stays on this map. For example, with minLevel 10, rank 8 shows
	 * the dialog and rank 12 travels.
	 */
	public static void enterPortal(final Hazard hazard) {
		if(hazard.rerouteLevel >= 0 && HudScreen.game.gameScreen.world.player.rank >= hazard.rerouteLevel) {
			// The arrival position, facing, music and two status flags go into HudScreen statics,
			// and the loading screen then reads the new map from there.
			HudScreen.currentMapId = hazard.rerouteMapId;
			HudScreen.arrivalX = hazard.arrivalX;
			HudScreen.arrivalY = hazard.arrivalY;
			HudScreen.arrivalFacing = hazard.arrivalFacing;
			HudScreen.arrivalMusicId = hazard.arrivalMusicId;
			HudScreen.statusFlagE = hazard.lockFlag;
			HudScreen.statusFlagF = hazard.lifeFlag;
			HudScreen.game.loadingScreen.enterScene(HudScreen.game.gameScreen, (byte) 3, (byte) 0);
			return;
		}

		if(hazard.minLevel >= 0) {
			if(HudScreen.game.gameScreen.world.player.rank < hazard.minLevel) {
				HudScreen.game.gameScreen.allocFrames(2);
				HudScreen.game.gameScreen.setFrameAt(hazard.dialogs[0], 1, 240);
				HudScreen.game.gameScreen.initScreen(HudScreen.game.gameScreen.type, (byte) 19);
				return;
			}

			HudScreen.currentMapId = hazard.targetMapId;
		} else {
			HudScreen.currentMapId = hazard.targetMapId;
		}

		HudScreen.arrivalX = hazard.arrivalX;
		HudScreen.arrivalY = hazard.arrivalY;
		HudScreen.arrivalFacing = hazard.arrivalFacing;
		HudScreen.arrivalMusicId = hazard.arrivalMusicId;
		HudScreen.statusFlagE = hazard.lockFlag;
		HudScreen.statusFlagF = hazard.lifeFlag;
		HudScreen.game.loadingScreen.enterScene(HudScreen.game.gameScreen, (byte) 3, (byte) 0);
	}

	/**
	 * Returns true when something supports the hero or he has left the map, and snaps posY onto
	 * the ground it finds. It checks tiles first, then on-screen moving platforms. Landing from a
	 * jump or fall also changes the hero's state here. False means nothing is underneath.
	 */
	private boolean checkTileCollision() {
		// On map 99 the hero is treated as supported at once, his sprite is forced to frame 17 and
		// the screen switches to type 43.
		if(HudScreen.currentMapId == 99) {
			if(this.player.sprite.getFrame() != 17) {
				this.player.sprite.setFrame(17);
			}

			if(HudScreen.game.gameScreen.type != 43) {
				HudScreen.game.gameScreen.initScreen(HudScreen.game.gameScreen.type, (byte) 43);
			}

			return true;
		}

		int x = this.player.posX;
		int row = this.player.posY / this.tileHeight;
		// Both the row holding the feet and the row below are checked. For example, posY 95 with
		// tileHeight 16 checks rows 5 and 6.
		int nextRow = row + 1;
		int left = x - 10;
		// The columns span the hero's 20-pixel width, from posX - 10 to posX + 10; for example,
		// posX 50 with 16-pixel tiles covers columns 2 and 3.
		int firstCol = left / this.tileWidth;
		int lastCol = (left + 20) / this.tileWidth;
		if(lastCol > this.mapWidth - 1) {
			lastCol = this.mapWidth - 1;
		}

		for(int col = firstCol; col <= lastCol; ++col) {
			if(col < 0 || col >= this.mapWidth || nextRow < 0 || nextRow >= this.mapHeight || row < 0 || row >= this.mapHeight) {
				// 超出地图范围
				if(HudScreen.game.gameScreen.type != 99) {
					// Leaving the map hides the hero and switches to screen 99 once. Returning
					// true stops the caller from moving him further.
					this.player.visible = false;
					HudScreen.game.gameScreen.initScreen(HudScreen.game.gameScreen.type, (byte) 99);
				}

				return true;
			}

			// Columns are scanned from left to right, and the first column with a value-1 cell
			// decides the result. Within a column, value 1 is tested before value 2.
			if(this.collisionMap[nextRow][col] == 1 || this.collisionMap[row][col] == 1) {
				this.resetGrounded();
				if(this.player.state == 7) {
					if(this.collisionMap[row][col] == 1) {
						// The feet snap to one pixel above the solid row; for example, row 6 with
						// tileHeight 16 gives posY 95. The current row is preferred over the one
						// below.
						this.player.posY = row * this.tileHeight - 1;
					} else if(this.collisionMap[nextRow][col] == 1) {
						this.player.posY = nextRow * this.tileHeight - 1;
					}

					this.player.setPosition(this.player.posX, this.player.posY);
					return true;
				}

				// Airborne states land here. A drifting jump whose animCode still matches its
				// direction (4 left, 6 right) continues straight into walking. Every other
				// airborne state becomes state 0.
				if(this.player.state != 1 && this.player.state != 15 && this.player.state != 0 && this.player.state != 24) {
					if(this.collisionMap[row][col] == 1) {
						this.player.posY = row * this.tileHeight - 1;
					} else if(this.collisionMap[nextRow][col] == 1) {
						this.player.posY = nextRow * this.tileHeight - 1;
					}

					this.player.setPosition(this.player.posX, this.player.posY);
					if(this.player.state == 13 || this.player.state == 21) {
						if(this.player.animCode == 4) {
							this.player.holdFrame = false;
							this.player.actionCode = 1;
							this.player.sprite.setFrame(this.player.actionCode);
							this.player.lastFrame = -1;
							this.player.setFacing(Clock.LEFT);
							this.player.state = 1;
						} else {
							this.setHeroState((byte) 0, this.player);
						}
					} else if(this.player.state == 14 || this.player.state == 22) {
						if(this.player.animCode == 6) {
							this.player.holdFrame = false;
							this.player.actionCode = 1;
							this.player.sprite.setFrame(this.player.actionCode);
							this.player.setFacing(Clock.RIGHT);
							this.player.lastFrame = -1;
							this.player.state = 15;
						} else {
							this.setHeroState((byte) 0, this.player);
						}
					} else {
						this.setHeroState((byte) 0, this.player);
					}

					return true;
				}

				if(this.collisionMap[row][col] == 1) {
					this.player.posY = row * this.tileHeight - 1;
				} else if(this.collisionMap[nextRow][col] == 1) {
					this.player.posY = nextRow * this.tileHeight - 1;
				}

				// Grounded states only snap. An animCode of -1 still sends any state other than 0
				// or 24 to state 0.
				if(this.player.animCode == -1 && this.player.state != 0 && this.player.state != 24) {
					this.setHeroState((byte) 0, this.player);
				}

				this.player.setPosition(this.player.posX, this.player.posY);
				return true;
			}

			// Value-2 cells get exactly the same snapping and landing rules as value 1 here. The
			// two differ only in the wall and ceiling checks, which test for 1 alone.
			if(this.collisionMap[nextRow][col] == 2 || this.collisionMap[row][col] == 2) {
				this.resetGrounded();
				if(this.player.state == 7) {
					if(this.collisionMap[row][col] == 2) {
						this.player.posY = row * this.tileHeight - 1;
					} else if(this.collisionMap[nextRow][col] == 2) {
						this.player.posY = nextRow * this.tileHeight - 1;
					}

					this.player.setPosition(this.player.posX, this.player.posY);
					return true;
				}

				if(this.player.state != 1 && this.player.state != 15 && this.player.state != 0 && this.player.state != 24) {
					if(this.collisionMap[row][col] == 2) {
						this.player.posY = row * this.tileHeight - 1;
					} else if(this.collisionMap[nextRow][col] == 2) {
						this.player.posY = nextRow * this.tileHeight - 1;
					}

					this.player.setPosition(this.player.posX, this.player.posY);
					if(this.player.state == 13 || this.player.state == 21) {
						if(this.player.animCode == 4) {
							this.player.holdFrame = false;
							this.player.actionCode = 1;
							this.player.sprite.setFrame(this.player.actionCode);
							this.player.lastFrame = -1;
							this.player.setFacing(Clock.LEFT);
							this.player.state = 1;
						} else {
							this.setHeroState((byte) 0, this.player);
						}
					} else if(this.player.state == 14 || this.player.state == 22) {
						if(this.player.animCode == 6) {
							this.player.holdFrame = false;
							this.player.actionCode = 1;
							this.player.sprite.setFrame(this.player.actionCode);
							this.player.setFacing(Clock.RIGHT);
							this.player.lastFrame = -1;
							this.player.state = 15;
						} else {
							this.setHeroState((byte) 0, this.player);
						}
					} else {
						this.setHeroState((byte) 0, this.player);
					}

					return true;
				}

				if(this.collisionMap[row][col] == 2) {
					this.player.posY = row * this.tileHeight - 1;
				} else if(this.collisionMap[nextRow][col] == 2) {
					this.player.posY = nextRow * this.tileHeight - 1;
				}

				if(this.player.animCode == -1 && this.player.state != 0 && this.player.state != 24) {
					this.setHeroState((byte) 0, this.player);
				}

				this.player.setPosition(this.player.posX, this.player.posY);
				return true;
			}
		}

		if(this.movingPlatforms.size() > 0) {
			for(int i = 0; i < this.movingPlatforms.size(); ++i) {
				PatrolSprite platform = (PatrolSprite)this.movingPlatforms.elementAt(i);
				if(!overlaps(platform.left, platform.top, platform.width, platform.height, this.cameraX, this.cameraY, 240, 240)) {
					continue;
				}

				// The hero's frame bounds are reduced to a strip tileHeight tall that starts at
				// the bottom edge of the box, so only a platform right under the feet counts.
				int[] heroBox = this.player.sprite.frameBounds(0);
				int[] platformBox = platform.sprite.frameBounds(0);
				boolean touching;
				if(heroBox != null && platformBox != null) {
					// 只检测脚下一格
					heroBox[1] += heroBox[3];
					heroBox[3] = this.tileHeight;
					int heroCenterX = heroBox[0] + heroBox[2] / 2;
					int heroCenterY = heroBox[1] + heroBox[3] / 2;
					int platformCenterX = platformBox[0] + platformBox[2] / 2;
					int platformCenterY = platformBox[1] + platformBox[3] / 2;
					touching = Math.abs(heroCenterX - platformCenterX) <= (heroBox[2] + platformBox[2]) / 2 && Math.abs(heroCenterY - platformCenterY) <= (heroBox[3] + platformBox[3]) / 2;
				} else {
					touching = false;
				}

				if(touching) {
					// Landing on a platform follows the same state rules as landing on tiles, but
					// calls `setState` directly.
					switch(this.player.state) {
						case 2:
						case 16:
						case 20:
						case 23:
							this.player.holdFrame = false;
							this.player.setState((byte) 0);
							break;
						case 13:
						case 21:
							this.player.holdFrame = false;
							if(this.player.animCode == 4) {
								this.player.actionCode = 1;
								this.player.sprite.setFrame(this.player.actionCode);
								this.player.lastFrame = -1;
								this.player.setFacing(Clock.LEFT);
								this.player.state = 1;
								break;
							}

							this.player.setState((byte) 0);
							break;
						case 14:
						case 22:
							this.player.holdFrame = false;
							if(this.player.animCode == 6) {
								this.player.actionCode = 1;
								this.player.sprite.setFrame(this.player.actionCode);
								this.player.lastFrame = -1;
								this.player.setFacing(Clock.RIGHT);
								this.player.state = 15;
								break;
							}

							this.player.setState((byte) 0);
							break;
						default:
							break;
					}

					this.player.onPlatform = true;
					platform.carriesHero = true;
					platform.started = true;
					// The feet are put one pixel below the top of the platform frame, measured
					// from the platform's posY and frame height.
					this.player.setPosition(this.player.posX, platform.posY - platform.frameData[3] + 1);
					return true;
				}

				// For platform kinds 22 through 27, a platform that had stopped loses its
				// `started` flag when the hero is not on it.
				if(platform.kind > 21 && platform.kind < 28 && platform.stopped) {
					platform.started = false;
				}

				// Each platform the hero is not touching clears `onPlatform`. A platform that is
				// touched later in the list sets it again and returns.
				this.player.onPlatform = false;
				platform.carriesHero = false;
				platform.stopped = false;
			}
		}

		return false;
	}

	/**
	 * Clears every platform's `carriesHero` and the hero's `onPlatform`. It runs when the hero
	 * lands on tiles and when a jump starts, so no platform keeps carrying him.
	 */
	private void resetGrounded() {
		if(this.movingPlatforms.size() > 0) {
			for(int i = 0; i < this.movingPlatforms.size(); ++i) {
				PatrolSprite platform = (PatrolSprite)this.movingPlatforms.elementAt(i);
				platform.carriesHero = false;
			}
		}

		this.player.onPlatform = false;
	}

	private void dropOrLand() {
		// This only happens in grounded states (0, 1, 15, 24). With nothing below, the hero drops
		// one tile height and starts the descending half of a jump.
		if(!this.checkTileCollision() && (this.player.state == 0 || this.player.state == 1 || this.player.state == 15 || this.player.state == 24)) {
			this.player.onPlatform = false;
			this.player.setPosition(this.player.posX, this.player.posY + this.tileHeight);
			if(this.player.state == 1) {
				// The state is forced to 0 before the request, so `setHeroState` does not apply
				// its state-24 special cases. A left walker falls into state 13, a right walker
				// into 14, and anything else into 2.
				this.player.state = 0;
				this.setHeroState((byte) 13, this.player);
			} else if(this.player.state == 15) {
				this.player.state = 0;
				this.setHeroState((byte) 14, this.player);
			} else {
				this.player.state = 0;
				this.setHeroState((byte) 2, this.player);
			}

			this.player.sprite.setFrameIndex(this.player.sprite.getFrameCount() / 2 - 1);
			this.player.holdFrame = false;
			this.player.stepIndex = this.player.jumpSteps - 1;
			this.player.jumpPhase = 1;
		}

	}

	/**
	 * Tests the hero's 20x54 box, whose bottom centre is the hero's position, against value-1
	 * cells, the map edges and solid on-screen zones. Walking code uses it to undo a horizontal
	 * step. A negative left or top edge counts as blocked.
	 */
	public final boolean isPlayerBlocked() {
		int px = this.player.posX - 10;
		int py = this.player.posY - 54;

		if(this.player.state == 24) {
			// In state 24 the box starts 36 pixels above the feet instead of 54, while the row
			// scan below still covers 54 pixels from that top.
			px = this.player.posX - 10;
			py = this.player.posY - 36;
		}

		if(px < 0) {
			return true;
		} else if(py < 0) {
			return true;
		} else {
			// Pixel edges become cell indexes by integer division. For example, px 40 with
			// 16-pixel tiles gives c1 2 and c2 3.
			int c1 = px / this.tileWidth;
			int r1 = py / this.tileHeight;
			int c2 = (px + 20) / this.tileWidth;
			int r2 = (py + 54) / this.tileHeight;

			for(int row = r1; row <= r2; ++row) {
				for(int col = c1; col <= c2; ++col) {
					if(col >= this.mapWidth || col < 0 || row >= this.mapHeight || row < 0) {
						return true;
					}

					if(this.collisionMap[row][col] == 1) {
						return true;
					}
				}
			}

			if(this.blocks.size() > 0) {
				for(int i = 0; i < this.blocks.size(); ++i) {
					Zone zone = (Zone)this.blocks.elementAt(i);
					// Only zones flagged `solid` whose area is on screen are tested.
					if(zone.solid && overlaps(zone.areaX, zone.areaY, zone.areaW, zone.areaH, this.cameraX, this.cameraY, 240, 240) && this.touchesZone(this.player, zone)) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * Both boxes are shifted into screen coordinates; the camera shift cancels out in the
	 * comparison. The zone's box is copied first so its stored values stay unchanged. Boxes that
	 * meet only at an edge count as touching.
	 */
	private boolean touchesZone(final Hero hero, final Zone block) {
		int[] blockBox = new int[4];
		System.arraycopy(block.box, 0, blockBox, 0, 4);
		blockBox[0] -= this.cameraX;
		blockBox[1] -= this.cameraY;
		int[] heroBox;
		(heroBox = new int[4])[0] = hero.posX - 10 - this.cameraX;
		heroBox[1] = hero.posY - 54 - this.cameraY;
		heroBox[2] = 20;
		heroBox[3] = 54;
		int blockCenterX = blockBox[0] + blockBox[2] / 2;
		int blockCenterY = blockBox[1] + blockBox[3] / 2;
		int heroCenterX = heroBox[0] + heroBox[2] / 2;
		int heroCenterY = heroBox[1] + heroBox[3] / 2;
		return Math.abs(blockCenterX - heroCenterX) <= (blockBox[2] + heroBox[2]) / 2 && Math.abs(blockCenterY - heroCenterY) <= (blockBox[3] + heroBox[3]) / 2;
	}

	/**
	 * Used during jumps. A value-1 cell in the hero's box switches him to descent and returns
	 * true. A cell past the right or bottom edge hides him and switches to screen 99, but the scan
	 * goes on. A negative column or row returns true.
	 */
	private boolean collideWithWalls() {
		int px = this.player.posX - 10;
		int py = this.player.posY - 54;
		if(px < 0) {
			return true;
		} else if(py < 0) {
			return true;
		} else {
			int c1 = px / this.tileWidth;
			int r1 = py / this.tileHeight;
			int c2 = (px + 20) / this.tileWidth;
			int r2 = (py + 54) / this.tileHeight;

			for(int row = r1; row <= r2; ++row) {
				for(int col = c1; col <= c2; ++col) {
					if(col >= 0 && row >= 0) {
						if(col < this.mapWidth && row < this.mapHeight) {
							if(this.collisionMap[row][col] == 1) {
								// 顶到障碍，转为下落
								this.player.sprite.setFrameIndex(this.player.sprite.getFrameCount() / 2 - 1);
								this.player.holdFrame = false;
								// The descent restarts one step lower than the top of the arc, at
								// jumpSteps - 2. Each jump branch also undoes the step that hit.
								this.player.stepIndex = this.player.jumpSteps - 2;
								this.player.jumpPhase = 1;
								return true;
							}
						} else {
							System.out.println("超屏自动返回true");
							if(HudScreen.game.gameScreen.type != 99) {
								this.player.visible = false;
								HudScreen.game.gameScreen.initScreen(HudScreen.game.gameScreen.type, (byte) 99);
							}
						}
					} else {
						return true;
					}
				}
			}

			if(this.movingPlatforms.size() > 0) {
				for(int i = 0; i < this.movingPlatforms.size(); ++i) {
					PatrolSprite platform = (PatrolSprite)this.movingPlatforms.elementAt(i);
					if(overlaps(platform.left, platform.top, platform.width, platform.height, this.cameraX, this.cameraY, 240, 240)) {
						// If nothing was hit, the hero is in the air, so on-screen platforms stop
						// carrying him.
						platform.carriesHero = false;
					}
				}
			}

			return false;
		}
	}

	/**
	 * Same test as `isPlayerBlocked` but always with the 54-pixel box. Drifting jumps call it to
	 * undo the horizontal step.
	 */
	private boolean isBlockedInAir() {
		int px = this.player.posX - 10;
		int py = this.player.posY - 54;
		if(px < 0) {
			return true;
		} else if(py < 0) {
			return true;
		} else {
			int c1 = px / this.tileWidth;
			int r1 = py / this.tileHeight;
			int c2 = (px + 20) / this.tileWidth;
			int r2 = (py + 54) / this.tileHeight;

			for(int row = r1; row <= r2; ++row) {
				for(int col = c1; col <= c2; ++col) {
					if(col >= this.mapWidth || col < 0 || row >= this.mapHeight || row < 0) {
						return true;
					}

					if(this.collisionMap[row][col] == 1) {
						return true;
					}
				}
			}

			if(this.blocks.size() > 0) {
				for(int i = 0; i < this.blocks.size(); ++i) {
					Zone zone = (Zone)this.blocks.elementAt(i);
					if(zone.solid && overlaps(zone.areaX, zone.areaY, zone.areaW, zone.areaH, this.cameraX, this.cameraY, 240, 240) && this.touchesZone(this.player, zone)) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * Puts the point at the centre of the view, then clamps each axis to the map. For example,
	 * pixelWidth 640 and worldX 600 give 480, which is clamped to 400. For a map narrower than 240
	 * pixels the second clamp gives a negative camera.
	 */
	private void centerCamera(final int worldX, final int worldY) {
		int camX = worldX - 240 / 2;
		int camY = worldY - 240 / 2;
		if(camX < 0) {
			camX = 0;
		} else if(camX > this.pixelWidth - 240) {
			camX = this.pixelWidth - 240;
		}

		if(camY < 0) {
			camY = 0;
		} else if(camY > this.pixelHeight - 240) {
			camY = this.pixelHeight - 240;
		}

		this.cameraX = camX;
		this.cameraY = camY;
	}

	/**
	 * Deals one round of hero damage to every on-screen monster and boss whose sprite the hero's
	 * sprite touches. It runs on every call while contact lasts. Mode -1 is the basic attack,
	 * picked by weapon type. Modes 0 to 2 index the hero's skill slots, and `SkillData.kind` of
	 * that skill picks the formula.
	 */
	private void processHits(final byte mode) {
		if(this.enemies.size() > 0) {
			for(int i = 0; i < this.enemies.size(); ++i) {
				Monster m = (Monster)this.enemies.elementAt(i);
				if(!m.dead && m.action != 6 && overlaps(m.areaX, m.areaY, m.areaW, m.areaH, this.cameraX, this.cameraY, 240, 240)) {
					int[] box = new int[4];
					// Enemy sprites are anchored at their bottom centre, so the box reaches half
					// its width either side of x and its full height above y. It must overlap the
					// 240x240 screen before the sprite test runs.
					box[0] = m.sprite.getX() - m.box[2] / 2;
					box[1] = m.sprite.getY() - m.box[3];
					box[2] = m.box[2];
					box[3] = m.box[3];
					int[] screen = new int[4];
					screen[0] = 0;
					screen[1] = 0;
					screen[2] = 240;
					screen[3] = 240;
					int boxCenterX = box[0] + box[2] / 2;
					int boxCenterY = box[1] + box[3] / 2;
					int screenCenterX = screen[0] + screen[2] / 2;
					int screenCenterY = screen[1] + screen[3] / 2;
					if(Math.abs(boxCenterX - screenCenterX) <= (box[2] + screen[2]) / 2 && Math.abs(boxCenterY - screenCenterY) <= (box[3] + screen[3]) / 2 && this.player.sprite.collidesWith(m.sprite, 0, 1)) {
						// Marks that the swing connected; state 4 clears this when it resumes an
						// attack.
						this.player.actionPending = true;
						boolean isCrit = Calc.isCritical(this.player, m);
						int dmg = 0;
						switch(mode) {
							case -1:
								if(this.player.weaponType == 0) {
									dmg = Calc.calcAttack(isCrit, this.player, m);
									break;
								}

								if(this.player.weaponType == 1) {
									// Weapon type 1 uses magic damage with value 0 for basic
									// attacks, and this path ignores the critical roll.
									dmg = Calc.calcMagicDamage(0, this.player, m);
								}
								break;
							default:
								if(SkillData.kind[this.player.skillIds[mode]] == 0) {
									dmg = Calc.calcDamage(SkillData.value[this.player.skillIds[mode]], this.player, m);
								} else if(SkillData.kind[this.player.skillIds[mode]] == 1) {
									dmg = Calc.calcMagicDamage(SkillData.value[this.player.skillIds[mode]], this.player, m);
								} else if(SkillData.kind[this.player.skillIds[mode]] == 2) {
									dmg = Calc.calcSpecialDamage(SkillData.value[this.player.skillIds[mode]], this.player, m);
								}
								break;
						}

						m.takeDamage(dmg, isCrit);
						// The monster's reaction depends on the attack. Basic weapon 0 and skill
						// slot 1 give action 3, and slot 2 gives 4. Slot 0 and weapon 1's action
						// 14 give 4 unless the monster is already in 4.
						if(m.isAlive()) {
							switch(mode) {
								case -1:
									if(this.player.weaponType == 0) {
										m.setAction((byte) 3);
										break;
									}

									if(this.player.weaponType == 1) {
										if(this.player.actionCode == 13) {
											m.setAction((byte) 3);
										} else if(this.player.actionCode == 14) {
											if(m.action != 4) {
												m.setAction((byte) 4);
											}
										} else if(this.player.actionCode == 15 && m.action != 4) {
											m.setAction((byte) 3);
										}
									}
									break;
								case 0:
									if(m.action != 4) {
										m.setAction((byte) 4);
									}
									break;
								case 1:
									m.setAction((byte) 3);
									break;
								case 2:
									m.setAction((byte) 4);
									break;
								default:
									break;
							}

							// A critical hit always replaces the current hit effect. A normal hit
							// adds one only when none is showing.
							if(isCrit) {
								m.hitEffect = null;
								m.hitEffect = new Sprite(HudScreen.hitEffectSprite);
								m.hitEffect.setFrame(Clock.EFFECT_FRAME);
								m.hitEffect.setLoop(-1);
								m.hitEffect.setPosition(m.sprite.getX(), m.sprite.getY() - m.box[3] + 20);
							} else if(m.hitEffect == null) {
								m.hitEffect = new Sprite(HudScreen.hitEffectSprite);
								Clock.randomFrame = (byte)(Calc.random(3) - 1);
								m.hitEffect.setFrame(Clock.randomFrame);
								m.hitEffect.setLoop(-1);
								m.hitEffect.setPosition(m.sprite.getX(), m.sprite.getY() - m.box[3] + 20);
							}
						} else {
							// On a kill, the death effect starts once, the rewards are paid and
							// action 6 plays. Then `update` marks the monster dead when that
							// animation ends.
							m.hitEffect = null;
							if(m.deathEffect == null) {
								m.deathEffect = new Sprite(HudScreen.deathEffectSprite);
								m.deathEffect.setFrame(0);
								m.deathEffect.setLoop(-1);
								m.deathEffect.setPosition(m.sprite.getX(), m.sprite.getY());
							}

							this.awardKill(m, m.kind);
							m.setAction((byte) 6);
						}
					}
				}
			}
		}

		if(this.bosses.size() > 0) {
			for(int i = 0; i < this.bosses.size(); ++i) {
				Boss boss = (Boss)this.bosses.elementAt(i);
				if(!boss.dead && boss.action != 6 && overlaps(boss.areaX, boss.areaY, boss.areaW, boss.areaH, this.cameraX, this.cameraY, 240, 240)) {
					int[] box = new int[4];
					box[0] = boss.sprite.getX() - boss.box[2] / 2;
					box[1] = boss.sprite.getY() - boss.box[3];
					box[2] = boss.box[2];
					box[3] = boss.box[3];
					int[] screen = new int[4];
					screen[0] = 0;
					screen[1] = 0;
					screen[2] = 240;
					screen[3] = 240;
					int boxCenterX = box[0] + box[2] / 2;
					int boxCenterY = box[1] + box[3] / 2;
					int screenCenterX = screen[0] + screen[2] / 2;
					int screenCenterY = screen[1] + screen[3] / 2;
					if(Math.abs(boxCenterX - screenCenterX) <= (box[2] + screen[2]) / 2 && Math.abs(boxCenterY - screenCenterY) <= (box[3] + screen[3]) / 2 && this.player.sprite.collidesWith(boss.sprite, 0, 1)) {
						this.player.actionPending = true;
						boolean isCrit = Calc.isCritical(this.player, boss);
						boolean chance = Calc.chance(50);
						int dmg = 0;
						switch(mode) {
							case -1:
								if(this.player.weaponType == 0) {
									dmg = Calc.calcAttack(isCrit, this.player, boss);
									break;
								}

								if(this.player.weaponType == 1) {
									dmg = Calc.calcMagicDamage(0, this.player, boss);
								}
								break;
							default:
								if(SkillData.kind[this.player.skillIds[mode]] == 0) {
									dmg = Calc.calcDamage(SkillData.value[this.player.skillIds[mode]], this.player, boss);
								} else if(SkillData.kind[this.player.skillIds[mode]] == 1) {
									dmg = Calc.calcMagicDamage(SkillData.value[this.player.skillIds[mode]], this.player, boss);
								} else if(SkillData.kind[this.player.skillIds[mode]] == 2) {
									dmg = Calc.calcSpecialDamage(SkillData.value[this.player.skillIds[mode]], this.player, boss);
								}
								break;
						}

						// Death is decided by comparing hp with the full damage, before any block
						// halves it.
						if(boss.hp > dmg) {
							// A boss not in its skill action reacts only when `Calc.chance(50)`
							// passes. Then `Calc.chance(20)` decides a block, which halves the
							// damage and gives action 3; otherwise it gets action 4.
							if(boss.action != 7 && chance) {
								if(Calc.chance(20)) {
									// 格挡：伤害减半
									dmg = dmg * 50 / 100;
									if(dmg <= 0) {
										dmg = 1;
									}

									boss.setAction((byte) 3);
								} else {
									boss.setAction((byte) 4);
								}
							}

							if(isCrit) {
								boss.hitEffect = null;
								boss.hitEffect = new Sprite(HudScreen.hitEffectSprite);
								boss.hitEffect.setFrame(Clock.EFFECT_FRAME);
								boss.hitEffect.setLoop(-1);
								boss.hitEffect.setPosition(boss.sprite.getX(), boss.sprite.getY() - boss.box[3]);
							} else if(boss.hitEffect == null) {
								boss.hitEffect = new Sprite(HudScreen.hitEffectSprite);
								Clock.randomFrame = (byte)(Calc.random(3) - 1);
								boss.hitEffect.setFrame(Clock.randomFrame);
								boss.hitEffect.setLoop(-1);
								boss.hitEffect.setPosition(boss.sprite.getX(), boss.sprite.getY() - boss.box[3]);
							}
						} else {
							boss.hitEffect = null;
							if(boss.deathEffect == null) {
								boss.deathEffect = new Sprite(HudScreen.deathEffectSprite);
								boss.deathEffect.setFrame(0);
								boss.deathEffect.setLoop(-1);
								boss.deathEffect.setPosition(boss.sprite.getX(), boss.sprite.getY());
							}

							this.awardKill(boss, boss.kind);
							boss.setAction((byte) 6);
						}

						// Damage is applied after the reaction and the death check, using the
						// halved amount when the boss blocked.
						boss.takeDamage(dmg, isCrit);
					}
				}
			}
		}

	}

	/**
	 * Adds the experience from Calc and `Monster.expTable` to `player.kills`, then runs
	 * `Calc.applyGrowth`. It also adds gold, doubled when `Clock.doubleGold` is set, while the
	 * message shows the base amount; for example, 15 becomes 30. Up to three item drops are
	 * rolled; the second is checked only when the first slot holds an item, and the third only
	 * when the second does.
	 */
	private void awardKill(final Actor loser, final int monsterIdx) {
		HudScreen.game.gameScreen.messageTimer = 1;
		int exp = Calc.calcExp(this.player, loser, Monster.expTable[monsterIdx]);
		this.player.kills += exp;
		HudScreen.game.gameScreen.addMessage(0, exp);
		Calc.applyGrowth(this.player);
		int baseGold = Calc.calcGold(this.player, loser, monsterIdx);
		if(Clock.doubleGold) {
			this.player.coins += baseGold << 1;
		} else {
			this.player.coins += baseGold;
		}

		HudScreen.game.gameScreen.addMessage(1, baseGold);
		Drop drop;
		if(Monster.dropItem1[monsterIdx] >= 0) {
			if(Calc.random(100) <= Monster.dropChance1[monsterIdx]) {
				drop = new Drop(Monster.dropItem1[monsterIdx]);
				HudScreen.game.gameScreen.addItem(drop);
				HudScreen.game.gameScreen.addMessage(2, drop.id);
			}

			if(Monster.dropItem2[monsterIdx] >= 0) {
				if(Calc.random(100) <= Monster.dropChance2[monsterIdx]) {
					drop = new Drop(Monster.dropItem2[monsterIdx]);
					HudScreen.game.gameScreen.addItem(drop);
					HudScreen.game.gameScreen.addMessage(2, drop.id);
				}

				if(Monster.dropItem3[monsterIdx] >= 0) {
					if(Calc.random(100) <= Monster.dropChance3[monsterIdx]) {
						drop = new Drop(Monster.dropItem3[monsterIdx]);
						HudScreen.game.gameScreen.addItem(drop);
						HudScreen.game.gameScreen.addMessage(2, drop.id);
					}
				}
			}
		}

	}

	/**
	 * Applies the same centring and clamping as `centerCamera` but returns {camX, camY} and leaves
	 * the camera where it is.
	 */
	public final int[] cameraTargetFor(final int worldX, final int worldY) {
		int camX = worldX - 240 / 2;
		int camY = worldY - 240 / 2;
		if(camX < 0) {
			camX = 0;
		} else if(camX > this.pixelWidth - 240) {
			camX = this.pixelWidth - 240;
		}

		if(camY < 0) {
			camY = 0;
		} else if(camY > this.pixelHeight - 240) {
			camY = this.pixelHeight - 240;
		}

		return new int[] {camX, camY};
	}

	/**
	 * Draws in a fixed back-to-front order. First come the black clear, back image, mid layer and
	 * screen effect. Then type-8 zones, front and overlay layers, portals, chests, platforms,
	 * monsters, bosses, NPCs, shops and triggers. Last come the hero, type-29 zones, projectiles
	 * and the top layer. Many sprites advance their animation inside this method.
	 */
	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 240);
		if(this.backLayer.length > 0) {
			// Only the first back-layer row is used. Its image is drawn centred on the screen and
			// does not scroll with the camera.
			g.drawImage(this.tileImages[this.backLayer[0][2]], 120, 120, Graphics.HCENTER | Graphics.VCENTER);
		}

		if(this.midLayer.length > 0) {
			for(int i = 0; i < this.midLayer.length; ++i) {
				int width = 0;
				int height = 0;
				// For transforms 4 to 7 the drawn width and height are swapped, so the visibility
				// test and placement use the turned size.
				switch(this.midLayer[i][3]) {
					case 0:
						width = this.tileImages[this.midLayer[i][2]].getWidth();
						height = this.tileImages[this.midLayer[i][2]].getHeight();
						break;
					case 1:
						width = this.tileImages[this.midLayer[i][2]].getWidth();
						height = this.tileImages[this.midLayer[i][2]].getHeight();
						break;
					case 2:
						width = this.tileImages[this.midLayer[i][2]].getWidth();
						height = this.tileImages[this.midLayer[i][2]].getHeight();
						break;
					case 3:
						width = this.tileImages[this.midLayer[i][2]].getWidth();
						height = this.tileImages[this.midLayer[i][2]].getHeight();
						break;
					case 4:
						width = this.tileImages[this.midLayer[i][2]].getHeight();
						height = this.tileImages[this.midLayer[i][2]].getWidth();
						break;
					case 5:
						width = this.tileImages[this.midLayer[i][2]].getHeight();
						height = this.tileImages[this.midLayer[i][2]].getWidth();
						break;
					case 6:
						width = this.tileImages[this.midLayer[i][2]].getHeight();
						height = this.tileImages[this.midLayer[i][2]].getWidth();
						break;
					case 7:
						width = this.tileImages[this.midLayer[i][2]].getHeight();
						height = this.tileImages[this.midLayer[i][2]].getWidth();
						break;
					default:
						break;
				}

				// The row's y is the bottom edge, so the top is y - height; for example, y 200
				// with a 48-pixel image starts at 152. Rows off screen are skipped.
				if(overlaps(this.midLayer[i][0], this.midLayer[i][1] - height, width, height, this.cameraX, this.cameraY, 240, 240)) {
					if(this.midLayer[i][3] != 0) {
						// A non-zero transform draws through `HudScreen.drawRegionPart`, and
						// transform 0 uses a plain `drawImage`.
						HudScreen.drawRegionPart(g, this.tileImages[this.midLayer[i][2]], 0, 0, width, height, this.midLayer[i][3], this.midLayer[i][0] - this.cameraX + this.shakeOffset, this.midLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(this.tileImages[this.midLayer[i][2]], this.midLayer[i][0] - this.cameraX + this.shakeOffset, this.midLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}

		// The effect is drawn after the mid layer, so fills 1 to 4 cover the background and mid
		// layer while everything later draws on top. Effect 5 only sets `shakeOffset`, which
		// layers drawn later in this call use.
		switch(this.screenEffect) {
			case 1:
				g.setColor(0);
				g.fillRect(0, 0, 240, 240);
				break;
			case 2:
				g.setColor(16711680);
				g.fillRect(0, 0, 240, 240);
				break;
			case 3:
				// The phase repeats every three timer values; for example, values 0 to 5 give
				// black, red, red, black, red, red.
				if(this.effectTimer % 3 == 0) {
					g.setColor(0);
					g.fillRect(0, 0, 240, 240);
				} else {
					g.setColor(16711680);
					g.fillRect(0, 0, 240, 240);
				}
				break;
			case 4:
				if(this.effectTimer % 3 == 0) {
					g.setColor(0);
					g.fillRect(0, 0, 240, 240);
				} else {
					g.setColor(16777215);
					g.fillRect(0, 0, 240, 240);
				}
				break;
			case 5:
				if(this.effectTimer % 3 == 0) {
					this.shakeOffset = 5;
				} else if(this.effectTimer % 3 == 1) {
					this.shakeOffset = 0;
				}

				if(this.effectTimer % 3 == 2) {
					this.shakeOffset = -5;
				}
				break;
			default:
				break;
		}

		if(this.blocks.size() > 0) {
			for(int i = 0; i < this.blocks.size(); ++i) {
				Zone zone = (Zone)this.blocks.elementAt(i);
				if(zone.type == 8 && overlaps(zone.areaX, zone.areaY, zone.areaW, zone.areaH, this.cameraX, this.cameraY, 240, 240)) {
					zone.paint(g, this.cameraX, this.cameraY);
				}
			}
		}

		if(this.frontLayer.length > 0) {
			for(int i = 0; i < this.frontLayer.length; ++i) {
				int width = 0;
				int height = 0;
				switch(this.frontLayer[i][3]) {
					case 0:
						width = this.tileImages[this.frontLayer[i][2]].getWidth();
						height = this.tileImages[this.frontLayer[i][2]].getHeight();
						break;
					case 1:
						width = this.tileImages[this.frontLayer[i][2]].getWidth();
						height = this.tileImages[this.frontLayer[i][2]].getHeight();
						break;
					case 2:
						width = this.tileImages[this.frontLayer[i][2]].getWidth();
						height = this.tileImages[this.frontLayer[i][2]].getHeight();
						break;
					case 3:
						width = this.tileImages[this.frontLayer[i][2]].getWidth();
						height = this.tileImages[this.frontLayer[i][2]].getHeight();
						break;
					case 4:
						width = this.tileImages[this.frontLayer[i][2]].getHeight();
						height = this.tileImages[this.frontLayer[i][2]].getWidth();
						break;
					case 5:
						width = this.tileImages[this.frontLayer[i][2]].getHeight();
						height = this.tileImages[this.frontLayer[i][2]].getWidth();
						break;
					case 6:
						width = this.tileImages[this.frontLayer[i][2]].getHeight();
						height = this.tileImages[this.frontLayer[i][2]].getWidth();
						break;
					case 7:
						width = this.tileImages[this.frontLayer[i][2]].getHeight();
						height = this.tileImages[this.frontLayer[i][2]].getWidth();
						break;
					default:
						break;
				}

				if(overlaps(this.frontLayer[i][0], this.frontLayer[i][1] - height, width, height, this.cameraX, this.cameraY, 240, 240)) {
					if(this.frontLayer[i][3] != 0) {
						HudScreen.drawRegionPart(g, this.tileImages[this.frontLayer[i][2]], 0, 0, width, height, this.frontLayer[i][3], this.frontLayer[i][0] - this.cameraX + this.shakeOffset, this.frontLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(this.tileImages[this.frontLayer[i][2]], this.frontLayer[i][0] - this.cameraX + this.shakeOffset, this.frontLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}

		if(this.overlayLayer.length > 0) {
			for(int i = 0; i < this.overlayLayer.length; ++i) {
				int width = 0;
				int height = 0;
				switch(this.overlayLayer[i][3]) {
					case 0:
						width = this.tileImages[this.overlayLayer[i][2]].getWidth();
						height = this.tileImages[this.overlayLayer[i][2]].getHeight();
						break;
					case 1:
						width = this.tileImages[this.overlayLayer[i][2]].getWidth();
						height = this.tileImages[this.overlayLayer[i][2]].getHeight();
						break;
					case 2:
						width = this.tileImages[this.overlayLayer[i][2]].getWidth();
						height = this.tileImages[this.overlayLayer[i][2]].getHeight();
						break;
					case 3:
						width = this.tileImages[this.overlayLayer[i][2]].getWidth();
						height = this.tileImages[this.overlayLayer[i][2]].getHeight();
						break;
					case 4:
						width = this.tileImages[this.overlayLayer[i][2]].getHeight();
						height = this.tileImages[this.overlayLayer[i][2]].getWidth();
						break;
					case 5:
						width = this.tileImages[this.overlayLayer[i][2]].getHeight();
						height = this.tileImages[this.overlayLayer[i][2]].getWidth();
						break;
					case 6:
						width = this.tileImages[this.overlayLayer[i][2]].getHeight();
						height = this.tileImages[this.overlayLayer[i][2]].getWidth();
						break;
					case 7:
						width = this.tileImages[this.overlayLayer[i][2]].getHeight();
						height = this.tileImages[this.overlayLayer[i][2]].getWidth();
						break;
					default:
						break;
				}

				if(overlaps(this.overlayLayer[i][0], this.overlayLayer[i][1] - height, width, height, this.cameraX, this.cameraY, 240, 240)) {
					if(this.overlayLayer[i][3] != 0) {
						HudScreen.drawRegionPart(g, this.tileImages[this.overlayLayer[i][2]], 0, 0, width, height, this.overlayLayer[i][3], this.overlayLayer[i][0] - this.cameraX + this.shakeOffset, this.overlayLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(this.tileImages[this.overlayLayer[i][2]], this.overlayLayer[i][0] - this.cameraX + this.shakeOffset, this.overlayLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}

		if(this.portals.size() > 0) {
			for(int i = 0; i < this.portals.size(); ++i) {
				Hazard hazard = (Hazard)this.portals.elementAt(i);
				if(overlaps(hazard.areaX, hazard.areaY, hazard.areaW, hazard.areaH, this.cameraX, this.cameraY, 240, 240)) {
					hazard.sprite.setPosition(hazard.drawX - this.cameraX, hazard.drawY - this.cameraY);
					hazard.sprite.paint(g);
					hazard.sprite.update();
				}
			}
		}

		if(this.chests.size() > 0) {
			for(int i = 0; i < this.chests.size(); ++i) {
				BoxData chest = (BoxData)this.chests.elementAt(i);
				if(chest.animating && overlaps(chest.areaX, chest.areaY, chest.areaW, chest.areaH, this.cameraX, this.cameraY, 240, 240)) {
					chest.sprite.setPosition(chest.drawX - this.cameraX, chest.drawY - this.cameraY);
					chest.sprite.paint(g);
					chest.sprite.update();
					// A chest stops animating once it is on frame closedAction + 1 and that
					// animation has finished.
					if(chest.sprite.getFrame() == chest.closedAction + 1 && chest.sprite.isFinished()) {
						chest.animating = false;
					}
				}
			}
		}

		if(this.movingPlatforms.size() > 0) {
			for(int i = 0; i < this.movingPlatforms.size(); ++i) {
				PatrolSprite platform = (PatrolSprite)this.movingPlatforms.elementAt(i);
				if(overlaps(platform.left, platform.top, platform.width, platform.height, this.cameraX, this.cameraY, 240, 240)) {
					platform.sprite.setPosition(platform.posX - this.cameraX, platform.posY - this.cameraY);
					platform.sprite.paint(g);
					platform.sprite.update();
				}
			}
		}

		if(this.enemies.size() > 0) {
			for(int i = 0; i < this.enemies.size(); ++i) {
				Monster monster = (Monster)this.enemies.elementAt(i);
				if(!monster.dead && overlaps(monster.areaX, monster.areaY, monster.areaW, monster.areaH, this.cameraX, this.cameraY, 240, 240)) {
					monster.paint(g, this.cameraX, this.cameraY);
				}
			}
		}

		if(this.bosses.size() > 0) {
			for(int i = 0; i < this.bosses.size(); ++i) {
				Boss boss = (Boss)this.bosses.elementAt(i);
				if(!boss.dead && boss.visible && overlaps(boss.areaX, boss.areaY, boss.areaW, boss.areaH, this.cameraX, this.cameraY, 240, 240)) {
					boss.sprite.setPosition(boss.xPos - this.cameraX, boss.yPos - this.cameraY);
					boss.sprite.paint(g);
					boss.sprite.update();
					if(boss.hitEffect != null) {
						boss.hitEffect.paint(g);
						boss.hitEffect.update();
						if(boss.hitEffect.isFinished()) {
							boss.hitEffect = null;
						}
					}

					if(boss.deathEffect != null) {
						boss.deathEffect.setPosition(boss.xPos - this.cameraX, boss.yPos - this.cameraY);
						boss.deathEffect.paint(g);
						boss.deathEffect.update();
						if(boss.deathEffect.isFinished()) {
							boss.deathEffect = null;
						}
					}

					boss.paint(g, this.cameraX, this.cameraY);
				}
			}
		}

		if(this.npcs.size() > 0) {
			for(int i = 0; i < this.npcs.size(); ++i) {
				NpcData npc = (NpcData)this.npcs.elementAt(i);
				if(npc.visible) {
					if(overlaps(npc.areaX, npc.areaY, npc.areaW, npc.areaH, this.cameraX, this.cameraY, 240, 240)) {
						npc.paint(g, this.cameraX, this.cameraY);
					} else if(overlaps(npc.sprite.getX() - npc.frameBox[2] / 2, npc.sprite.getY() - npc.frameBox[3], npc.frameBox[2], npc.frameBox[3], this.cameraX, this.cameraY, 240, 240)) {
						npc.paint(g, this.cameraX, this.cameraY);
					}
				}
			}
		}

		if(this.shops.size() > 0) {
			for(int i = 0; i < this.shops.size(); ++i) {
				BusinessData shop = (BusinessData)this.shops.elementAt(i);
				if(shop.visible && overlaps(shop.areaX, shop.areaY, shop.areaW, shop.areaH, this.cameraX, this.cameraY, 240, 240)) {
					shop.sprite.setPosition(shop.drawX - this.cameraX, shop.drawY - this.cameraY);
					shop.sprite.paint(g);
					if(shop.iconFrame >= 0) {
						shop.iconSprite.setPosition(shop.drawX - this.cameraX, shop.drawY - this.cameraY - shop.frameBox[3]);
						shop.iconSprite.paint(g);
						shop.iconSprite.update();
					}

					shop.sprite.update();
				}
			}
		}

		if(this.triggers.size() > 0) {
			for(int i = 0; i < this.triggers.size(); ++i) {
				Trigger trigger = (Trigger)this.triggers.elementAt(i);
				if(overlaps(trigger.areaX, trigger.areaY, trigger.areaW, trigger.areaH, this.cameraX, this.cameraY, 240, 240)) {
					// Triggers shake together with the tile layers.
					int offsetX = this.cameraX + this.shakeOffset;
					trigger.sprite.setPosition(trigger.drawX - offsetX, trigger.drawY - this.cameraY);
					trigger.sprite.paint(g);
					trigger.sprite.update();
				}
			}
		}

		// The hero is drawn over every entity above and under type-29 zones, projectiles and the
		// top layer.
		this.player.render(g, this.cameraX, this.cameraY);

		if(this.blocks.size() > 0) {
			for(int i = 0; i < this.blocks.size(); ++i) {
				Zone zone = (Zone)this.blocks.elementAt(i);
				if(zone.type == 29 && overlaps(zone.areaX, zone.areaY, zone.areaW, zone.areaH, this.cameraX, this.cameraY, 240, 240)) {
					zone.paint(g, this.cameraX, this.cameraY);
				}
			}
		}

		if(this.projectiles.size() > 0) {
			for(int i = 0; i < this.projectiles.size(); ++i) {
				Projectile shot = (Projectile)this.projectiles.elementAt(i);
				shot.sprite.setPosition(shot.x - this.cameraX, shot.y - this.cameraY);
				shot.sprite.paint(g);
				shot.sprite.update();
			}
		}

		if(this.topLayer.length > 0) {
			for(int i = 0; i < this.topLayer.length; ++i) {
				int width = 0;
				int height = 0;
				switch(this.topLayer[i][3]) {
					case 0:
						width = this.tileImages[this.topLayer[i][2]].getWidth();
						height = this.tileImages[this.topLayer[i][2]].getHeight();
						break;
					case 1:
						width = this.tileImages[this.topLayer[i][2]].getWidth();
						height = this.tileImages[this.topLayer[i][2]].getHeight();
						break;
					case 2:
						width = this.tileImages[this.topLayer[i][2]].getWidth();
						height = this.tileImages[this.topLayer[i][2]].getHeight();
						break;
					case 3:
						width = this.tileImages[this.topLayer[i][2]].getWidth();
						height = this.tileImages[this.topLayer[i][2]].getHeight();
						break;
					case 4:
						width = this.tileImages[this.topLayer[i][2]].getHeight();
						height = this.tileImages[this.topLayer[i][2]].getWidth();
						break;
					case 5:
						width = this.tileImages[this.topLayer[i][2]].getHeight();
						height = this.tileImages[this.topLayer[i][2]].getWidth();
						break;
					case 6:
						width = this.tileImages[this.topLayer[i][2]].getHeight();
						height = this.tileImages[this.topLayer[i][2]].getWidth();
						break;
					case 7:
						width = this.tileImages[this.topLayer[i][2]].getHeight();
						height = this.tileImages[this.topLayer[i][2]].getWidth();
						break;
					default:
						break;
				}

				if(overlaps(this.topLayer[i][0], this.topLayer[i][1] - height, width, height, this.cameraX, this.cameraY, 240, 240)) {
					if(this.topLayer[i][3] != 0) {
						HudScreen.drawRegionPart(g, this.tileImages[this.topLayer[i][2]], 0, 0, width, height, this.topLayer[i][3], this.topLayer[i][0] - this.cameraX + this.shakeOffset, this.topLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(this.tileImages[this.topLayer[i][2]], this.topLayer[i][0] - this.cameraX + this.shakeOffset, this.topLayer[i][1] - height - this.cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}

	}

	/**
	 * Copies the buffer that `update` last painted; nothing is drawn before the first `loadMap`.
	 */
	public final void paintOverlay(final Graphics g) {
		if(this.buffer != null) {
			g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * The inequalities are strict, so rectangles that only share an edge do not overlap. For
	 * example, an area spanning 0..100 and a camera starting at x 100 give false. A zero width or
	 * height never overlaps.
	 */
	public static boolean overlaps(final int worldX, final int worldY, final int worldW, final int worldH, final int camX, final int camY, final int camW, final int camH) {
		return camX < worldX + worldW && camY < worldY + worldH && camX + camW > worldX && camY + camH > worldY;
	}
}
