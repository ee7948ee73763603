/*
 * Shows a loading screen while another screen is prepared one step per tick, then hands control to
 * it. enterScene makes this the current screen and resets progress. Each tick raises progress by
 * one, up to 50, and runs the setup step keyed to that value for the target screen. The game
 * target rebuilds the world's object lists from world.objects, reusing the sprite of an entity
 * already built in the same pass where kinds match. paint draws a bar and a percentage from
 * progress, and the tick after progress reaches 50 installs the target screen and initialises it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LoadingScreen extends HudScreen {

	/**
	 * Target of the load: 2 leads to game.menuScreen and 3 to game.gameScreen; any other value
	 * runs no steps and leaves game.screen pointing here once progress reaches 50.
	 */
	private byte nextScreen;
	/**
	 * Loaded at most once, in onLayout, and kept across loads; paint skips both the background and
	 * the bar while this is null.
	 */
	private Image bg;
	/**
	 * Drawn only when bg is also loaded; paint shows a slice of it whose width grows with
	 * progress.
	 */
	private Image progressBar;
	/**
	 * Offset of the tip text shown during this load; the text comes from systemTexts row tipIndex
	 * + 44.
	 */
	private int tipIndex;
	/**
	 * Static, so it outlives each load; step 32 fills it from the first one or two portals it
	 * builds, and a map with one portal puts that portal in both slots.
	 */
	public static Hazard[] hazards = new Hazard[2];

	/**
	 * Calls initScreen on this screen with the caller's type after resetting progress, so the
	 * setup steps start again from step one on the next tick. Text blocks are cleared first, so
	 * paint shows no tip until text is rebuilt. The previous screen gets pointerReleased after the
	 * switch.
	 */
	public final void enterScene(HudScreen from, byte target, byte newType){
		this.textBlocks = null;
		System.out.println("切换屏幕!~");
		game.musicPlayer.stop();
		nextScreen = target;
		game.screen = this;
		progress = 0;
		// game.screen was set to this just above, so this initialises the loading screen itself,
		// not the target.
		game.screen.initScreen((byte)-1, newType);
		if( from != null ){
			from.pointerReleased();
		}
	}
	
	public final void onUpdate(byte newType){
		
	}
	
	/**
	 * Input is ignored while loading; the screen advances only through tick.
	 */
	public final void keyPressed(){
		
	}
	
	/**
	 * Picks a random tip, wraps it to the 240-pixel screen width and stores it as the only text
	 * block, then restarts progress at zero.
	 */
	public final void onSelect(byte newType){
		tipIndex = RandomUtil.nextInt(6);
		allocFrames(1);
		this.textBlocks[0] = Assets.instance().wrapText(HudScreen.systemTexts[tipIndex+44], 240);
		progress = 0;
	}
	
	public final void onShow(){
		
	}
	
	/**
	 * Images are fetched only when absent, so repeated layouts reuse them; the stored type is what
	 * tick later passes to the target's initScreen.
	 */
	public final void onLayout(byte newType){
		if( bg == null  ){
			bg = loadImage(0, "load");
		}
		if( progressBar == null ){
			progressBar = loadImage(1, "load");
		}
		this.type = newType;
	}
	
	/**
	 * Redraws the full 240 by 240 screen each frame: black fill, background, progress bar, tip
	 * text, then the percentage.
	 */
	public final void paint(){
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 240, 240);
		if( bg != null ){
			// Anchor 20 is TOP|LEFT in MIDP Graphics, so the background's top-left corner sits at
			// y = 185.
			graphics.drawImage(bg, 0, 185, 20);
			if( progressBar != null ){
				 // The visible bar width is the image width scaled by progress/50; with a
				 // 200-pixel image and progress 25 the slice is 200*25/50 = 100 pixels.
				 drawRegionPart(graphics, progressBar, 0, 0, progressBar.getWidth()*progress/50, progressBar.getHeight(), 0, 49, 220, 20);
			}
		}
		// Resets the clip to the whole screen so the text below is not cut by any clip the bar
		// drawing left behind.
		graphics.setClip(0, 0, 240, 240);
		if( this.textBlocks != null ){
			// Each wrapped line sits one line height lower, starting at y = 70 and centred on x =
			// 120.
			for( int i = 0; i < this.textBlocks[0].length; i ++ ){
				Assets.instance()
						.drawText(graphics, this.textBlocks[0][i], 120, 70 + i * Clock.lineHeight, 0xFDFEF9, 0x9A6845, 17, 0);
			}
		}
		
		// progress runs 0 to 50, so doubling it shows 0 to 100; at progress 37 the number reads
		// 74.
		drawNumber( graphics, progress*2, 120, 170, 0xFFFFFF, 3 );
        // The percent sign is passed as a one-character code array, the same form the wrapped tip
        // lines use.
        Assets.instance().drawText( graphics, new int[]{'%'}, 135, 170, 0xFFFFFF, 0, 3, 0);
	}
	
	/**
	 * Each tick adds one to progress and runs at most one step keyed to the new value, so loading
	 * is spread over 50 ticks and the bar moves between them. The tick after progress hits 50
	 * switches screens. System.gc runs at the end of every tick, including the final switch.
	 */
	public final void tick(){
		if( progress < 50 ){
			progress ++;
			// Returning to the menu needs only four steps; the other progress values pass with no
			// work.
			if( nextScreen == 2 ){
				switch( progress ){
				case 1:
					game.menuScreen.pointerReleased();
					break;
				
				case 30:
					game.gameScreen.onHide();
					break;
					
				case 40:
					// Score is cleared before menu music starts at step 45.
					HudScreen.score = 0;
					break;
					
				case 45:
					// Menu music is id 1; it is set even with sound off, so it applies once sound
					// is turned on.
					game.musicId = 1;
					if( game.soundOn ){
						game.playMusic(-1);
					}
					game.menuScreen.selection = 0;
					break;
				}
			}else if( nextScreen == 3 ){
				
				// Steps 30 to 40 read world.objects and the layer arrays, so they come after the
				// loadMap call at step 3, and the player is placed at 29 before the entities are
				// built.
				switch( progress ){
				case 1:
					// Step 1 drops projectiles, effects, damage numbers and every nearby or active
					// reference held over from the previous map.
					game.gameScreen.world.projectiles.removeAllElements();
					game.gameScreen.effects.removeAllElements();
					game.gameScreen.messageTimer = 0;
                    game.gameScreen.world.player.damageNumbers.removeAllElements();
                    game.gameScreen.world.nearbyNpc = null;
                    game.gameScreen.world.activePortal = null;
                    game.gameScreen.world.nearbyShop = null;
                    game.gameScreen.world.nearbyChest = null;
                    break;
                case 3:
                	game.gameScreen.world.loadMap(HudScreen.currentMapId);
                	break;
                case 29:
                {
                    // Facing 1 sets the walk-left state and 2 the walk-right state; any other
                    // value keeps the player's current state.
                    if( HudScreen.arrivalFacing == 1 ){
                        game.gameScreen.world.player.setState(Clock.walkLeftState);
                    } else if( HudScreen.arrivalFacing == 2 ){
                        game.gameScreen.world.player.setState(Clock.walkRightState);
                    }
                    game.gameScreen.world.setHeroState((byte)0, game.gameScreen.world.player);
                    int px = HudScreen.arrivalX;
                    int py = HudScreen.arrivalY;
                    game.gameScreen.world.player.setPosition(px, py);
                    // center the view on the player, clamped to the map bounds
                    int viewX = px - 120;
                    int viewY = py - 120;
                    if( viewX < 0 ){
                        viewX = 0;
                    } else if( viewX > game.gameScreen.world.pixelWidth - 240 ){
                        viewX = game.gameScreen.world.pixelWidth - 240;
                    }
                    if( viewY < 0 ){
                        viewY = 0;
                    } else if( viewY > game.gameScreen.world.pixelHeight - 240 ){
                        viewY = game.gameScreen.world.pixelHeight - 240;
                    }
                    game.gameScreen.world.cameraX = viewX;
                    game.gameScreen.world.cameraY = viewY;
                    // The sprite holds screen coordinates, so it is placed at the world position
                    // minus the camera offset just stored.
                    game.gameScreen.world.player.sprite.setPosition(
                            px - game.gameScreen.world.cameraX, py - game.gameScreen.world.cameraY);
                    break;
                }
                case 30:
                	// The list is emptied first, so the lookup below can only match monsters
                	// already built in this pass.
                	game.gameScreen.world.enemies.removeAllElements();
                	for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
                		if( game.gameScreen.world.objects[i].type == 2 ){
                			Monster e = null;
                			short id = game.gameScreen.world.objects[i].id;
                            if( game.gameScreen.world.enemies.size() > 0 ){
                                for( int j = 0; j < game.gameScreen.world.enemies.size(); j ++ ){
                                    Monster e2 = (Monster)game.gameScreen.world.enemies.elementAt(j);
                                    // A match by the same kind or by an equal resource id lets the
                                    // new monster take that monster's sprite and shot sheet
                                    // instead of loading its own.
                                    if( e2.kind == id || Monster.resourceIds[e2.kind] == Monster.resourceIds[id] ){
                                        e = e2;
                                        break;
                                    }
                                }
                            }
                            if( e != null ){
                                e = new Monster(
                                        e.sprite, e.shotSheet, game.gameScreen.world.objects[i].id,
                                        game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                                        game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                                        game.gameScreen.world.objects[i].height, game.gameScreen.world.objects[i].extra,
                                        game.gameScreen.world.objects[i].flag);
                            } else{
                                e = new Monster(
                                        game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer,
                                        game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
                                        game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height,
                                        game.gameScreen.world.objects[i].extra, game.gameScreen.world.objects[i].flag);
                            }
                            game.gameScreen.world.enemies.addElement(e);
                		}
                	}
                	break;
                case 31:
                	// Bosses follow the same build-and-reuse pattern as monsters, keyed by the
                	// same Monster.resourceIds table.
                	game.gameScreen.world.bosses.removeAllElements();
                	for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
                		if( game.gameScreen.world.objects[i].type == 3 ){
                			Boss e = null;
                			short id = game.gameScreen.world.objects[i].id;
                            if( game.gameScreen.world.bosses.size() > 0 ){
                                for( int j = 0; j < game.gameScreen.world.bosses.size(); j ++ ){
                                    Boss e2 = (Boss)game.gameScreen.world.bosses.elementAt(j);
                                    if( e2.kind == id || Monster.resourceIds[e2.kind] == Monster.resourceIds[id] ){
                                        e = e2;
                                        break;
                                    }
                                }
                            }
                            if( e != null ){
                                e = new Boss(
                                        e.sprite, e.shotSheet, game.gameScreen.world.objects[i].id,
                                        game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                                        game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                                        game.gameScreen.world.objects[i].height, game.gameScreen.world.objects[i].extra,
                                        game.gameScreen.world.objects[i].flag);
                            } else{
                                e = new Boss(
                                        game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer,
                                        game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
                                        game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height,
                                        game.gameScreen.world.objects[i].extra, game.gameScreen.world.objects[i].flag);
                            }
							// Each bossStates entry holds map id, kind, visible flag and dead
							// flag; every matching entry is applied in order, so the last match
							// for this map and kind wins.
							for( int j = 0; j < HudScreen.bossStates.size(); j ++ ){
								int entry[] = (int[])HudScreen.bossStates.elementAt(j);
								if( entry[0] == currentMapId && (byte)entry[1] == e.kind ){
									if( entry[2] == 0 ){
										e.visible = false;
									}else{
										e.visible = true;
									}
									if( entry[3] == 0 ){
										e.dead = false;
									}else{
										e.dead = true;
									}
								}
							}
							// Skill data is read from file once for each boss built.
							loadSkillData(e);
                            game.gameScreen.world.bosses.addElement(e);
                		}
                	}
                	break;
                case 32:
                	byte[] types = null;
    				int[] ids = null;
    				int[] xs = null;
    				int[] ys = null;
    				int[] rxs = null;
    				int[] rys = null;
    				int[] rxe = null;
    				int[] rye = null;
    				byte[] scr = null;
    				byte[] tar = null;
    				byte[] isl = null;
    				byte[] lif = null;
    				int count = 0;
    				// portal.bin starts with an int record count; each record is a byte, seven
    				// ints and four bytes, 33 bytes in all.
    				InputStream in = getClass().getResourceAsStream("/bin/portal.bin");
    				DataInputStream dis = new DataInputStream(in);
    				try{
    					count = dis.readInt();
    					types = new byte[count];
    					ids = new int[count];
    					xs = new int[count];
    					ys = new int[count];
    					rxs = new int[count];
    					rys = new int[count];
    					rxe = new int[count];
    					rye = new int[count];
    					scr = new byte[count];
    					tar = new byte[count];
    					isl = new byte[count];
    					lif = new byte[count];
    					for (int i = 0; i < count; i ++) {
    						types[i] = dis.readByte();
    						ids[i] = dis.readInt();
    						xs[i] = dis.readInt();
    						ys[i] = dis.readInt();
    						rxs[i] = dis.readInt();
    						rys[i] = dis.readInt();
    						rxe[i] = dis.readInt();
    						rye[i] = dis.readInt();
    						scr[i] = dis.readByte();
    						tar[i] = dis.readByte();
    						isl[i] = dis.readByte();
    						lif[i] = dis.readByte();
    					}
    					dis.close();
    					in.close();
    				}catch( IOException ex ){
    					ex.printStackTrace();
    				}
    				// Emptied before the loop so findPortal only matches portals built earlier in
    				// this pass.
    				game.gameScreen.world.portals.removeAllElements();
    				int[][] dialogTable = Assets.instance().loadTable("bin/dialo");
    				int portalCount = 0;
    				for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
    					// Object types 9 and 99 both become portals; each object's id indexes the
    					// arrays read from portal.bin.
    					if( game.gameScreen.world.objects[i].type == 9
    							|| game.gameScreen.world.objects[i].type == 99 ){
    						portalCount ++;
    						// A portal built earlier in this pass whose type matches the record's
    						// type lends its sprite to the new one.
    						Hazard portal = findPortal(types[game.gameScreen.world.objects[i].id]);
        					if( portal != null ){
        						portal = new Hazard(
        								portal.sprite, game.gameScreen.world.objects[i].type,
        								game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer, 
        								game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
        								game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height);
        					}else{
        						portal = new Hazard(
        								game.gameScreen.world.objects[i].type,
        								game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer, 
        								game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
        								game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height,
        								types[game.gameScreen.world.objects[i].id]);
        					}
        					// Assigned by column from the file: type, target map, dialog row,
        					// arrival x, arrival y, minimum level, reroute level, reroute map,
        					// arrival facing, music, lock flag, life flag.
        					portal.type = types[portal.objectId];
        					portal.targetMapId = ids[portal.objectId];
        					portal.lowLevelTextRow = xs[portal.objectId];
        					portal.arrivalX = ys[portal.objectId];
        					portal.arrivalY = rxs[portal.objectId];
        					portal.minLevel = rys[portal.objectId];
        					portal.rerouteLevel = rxe[portal.objectId];
        					portal.rerouteMapId = rye[portal.objectId];
        					portal.arrivalFacing = scr[portal.objectId];
        					portal.arrivalMusicId = tar[portal.objectId];
        					portal.lockFlag = isl[portal.objectId];
        					portal.lifeFlag = lif[portal.objectId];
        					// The portal gets its own copy of the dialog row named by its
        					// dialog-row value, so changes to it do not touch the shared table.
        					portal.dialogs = new int[1][];
        					portal.dialogs[0] = new int[dialogTable[portal.lowLevelTextRow].length];
        					System.arraycopy(dialogTable[portal.lowLevelTextRow], 0, portal.dialogs[0], 0, dialogTable[portal.lowLevelTextRow].length);
                            game.gameScreen.world.portals.addElement(portal);
                            // The first portal fills both hazard slots and the second replaces
                            // slot 1; a third or later portal leaves them unchanged.
                            if( portalCount == 1 ){
                            	hazards[portalCount-1] = portal;
                            	hazards[portalCount] = portal;
                            }
                            if( portalCount == 2 ){
                            	hazards[1] = portal;
                            }
    					}
    				}
                	break;
                case 33:
                	buildChests();
                	break;
                case 34:
                	buildSceneObjects();
                	break;
                case 35:
                	buildMovingPlatforms();
                	break;
                case 36:
                	buildNpcs();
                	break;
                case 37:
                	buildShops();
                	break;
                case 38:
                	buildTraps();
                	break;
                case 39:
                	// Clearing each image slot lets the old map's tile images be collected before
                	// step 40 allocates a new array.
                	if( game.gameScreen.world.tileImages != null ){
                        for( int i = 0; i < game.gameScreen.world.tileImages.length; i ++ ){
                        	game.gameScreen.world.tileImages[i] = null;
                        }
                    }
                    break;
                case 40:
                	loadBuildingIcons();
                	break;
                case 45:
                	// Arrival music id 0 keeps the current game.musicId; playback then starts only
                	// when sound is on.
                	if( HudScreen.arrivalMusicId != 0 ){
                        game.musicId = HudScreen.arrivalMusicId;
                    }
                    if( game.soundOn ){
                        game.playMusic(-1);
                    }
                    break;
                case 46:
                    System.gc();
                    break;
                case 47:
                	// Image indices to load into game.menuImages; the list skips 13 and 24 to 32.
                	pixels = new int[] {
    				        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
    				        14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 33 };
    				loadImages(game.menuImages, pixels, "menu");
                    break;
                case 49:
                    System.gc();
                    break;
				}
			}
		}else{
			// Reached on the tick after progress hits 50; the target is installed and initialised
			// with the type stored by onLayout.
			if( nextScreen == 2 ){
				game.screen = game.menuScreen;
			}else if( nextScreen == 3 ){
				game.screen = game.gameScreen;
			}
			System.out.println("所有载入完成！~");
			game.screen.initScreen((byte)-1, type);
			// This class's pointerReleased is empty, so the call has no effect here.
			pointerReleased();
		}
		System.gc();
	}
	
	/**
	 * Rebuilds the trigger list from objects of type 4, reusing sprite and sheet from a trigger of
	 * the same kind built earlier in the loop.
	 */
	private void buildTraps(){
		game.gameScreen.world.triggers.removeAllElements();
        for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
            if( game.gameScreen.world.objects[i].type == 4 ){
                Trigger target = null;
                short id = game.gameScreen.world.objects[i].id;
                if( game.gameScreen.world.triggers.size() > 0 ){
                    for( int j = 0; j < game.gameScreen.world.triggers.size(); j ++ ){
                        Trigger t = (Trigger)game.gameScreen.world.triggers.elementAt(j);
                        // Unlike monsters and shops, triggers match only on an identical kind, not
                        // on a shared resource id.
                        if( t.kind == id ){
                            target = t;
                            break;
                        }
                    }
                }
                if( target == null ){
                    target = new Trigger(
                            game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer,
                            game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
                            game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height,
                            game.gameScreen.world.objects[i].extra, game.gameScreen.world.objects[i].flag);
                } else{
                    target = new Trigger(
                            target.sprite, target.sheet,
                            game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer,
                            game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
                            game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height,
                            game.gameScreen.world.objects[i].extra, game.gameScreen.world.objects[i].flag);
                }
                game.gameScreen.world.triggers.addElement(target);
            }
        }
	}
	
	/**
	 * Rebuilds the shop list from objects of type 1, reusing sprites by kind or resource id, and
	 * gives each shop its own copy of its text rows from npcTexts.
	 */
	private void buildShops(){
		game.gameScreen.world.shops.removeAllElements();
        for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
            if( game.gameScreen.world.objects[i].type == 1 ){
                Actor s = null;
                short id = game.gameScreen.world.objects[i].id;
                if( game.gameScreen.world.shops.size() > 0 ){
                    for( int j = 0; j < game.gameScreen.world.shops.size(); j ++ ){
                        BusinessData os = (BusinessData)game.gameScreen.world.shops.elementAt(j);
                        if( os.kind == id || BusinessData.resourceIds[os.kind] == BusinessData.resourceIds[id] ){
                            s = os;
                            break;
                        }
                    }
                }
                if( s != null ){
                    s = new BusinessData(
                            s.sprite, game.gameScreen.world.objects[i].id,
                            game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                            game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                            game.gameScreen.world.objects[i].height);
                } else{
                    s = new BusinessData(
                            game.gameScreen.world.objects[i].id,
                            game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                            game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                            game.gameScreen.world.objects[i].height);
                }
                int[][] tb = HudScreen.npcTexts;
                BusinessData os = (BusinessData)s;
                // frames come from up to two ranges of the shared table
                int count = 0;
                // A start of -1 marks an absent range. With rangeStart 10, rangeEnd 12, extraStart
                // 20 and extraEnd 21 the count is 3 + 2 = 5; with both starts -1 it stays 0 and
                // the shop gets an empty line array.
                if( BusinessData.rangeStart[os.kind] >= 0 && BusinessData.extraStart[os.kind] >= 0 ){
                    count = BusinessData.rangeEnd[os.kind] - BusinessData.rangeStart[os.kind] + 1
                            + BusinessData.extraEnd[os.kind] - BusinessData.extraStart[os.kind] + 1;
                } else if( BusinessData.rangeStart[os.kind] >= 0 && BusinessData.extraStart[os.kind] == -1 ){
                    count = BusinessData.rangeEnd[os.kind] - BusinessData.rangeStart[os.kind] + 1;
                } else if( BusinessData.rangeStart[os.kind] == -1 && BusinessData.extraStart[os.kind] >= 0 ){
                    count = BusinessData.extraEnd[os.kind] - BusinessData.extraStart[os.kind] + 1;
                }
                os.lines = new int[count][];
                int c = 0;
                // c records how many rows the first range filled, so the second range is written
                // after them.
                if( BusinessData.rangeStart[os.kind] >= 0 ){
                    c = BusinessData.rangeEnd[os.kind] - BusinessData.rangeStart[os.kind] + 1;
                    for( int k = BusinessData.rangeStart[os.kind]; k <= BusinessData.rangeEnd[os.kind]; k ++ ){
                        os.lines[k - BusinessData.rangeStart[os.kind]] = new int[tb[k].length];
                        System.arraycopy(tb[k], 0, os.lines[k - BusinessData.rangeStart[os.kind]], 0, tb[k].length);
                    }
                }
                if( BusinessData.extraStart[os.kind] >= 0 ){
                    for( int k = BusinessData.extraStart[os.kind]; k <= BusinessData.extraEnd[os.kind]; k ++ ){
                        // In the example above, rows 20 and 21 land at lines[3] and lines[4].
                        os.lines[k - BusinessData.extraStart[os.kind] + c] = new int[tb[k].length];
                        System.arraycopy(tb[k], 0, os.lines[k - BusinessData.extraStart[os.kind] + c], 0, tb[k].length);
                    }
                }
                game.gameScreen.world.shops.addElement(s);
            }
        }
	}
	
	/**
	 * Rebuilds the NPC list from objects of type 0, applies saved state for this map, and copies
	 * each NPC's single range of text rows.
	 */
	private void buildNpcs(){
		game.gameScreen.world.npcs.removeAllElements();
        for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
            if( game.gameScreen.world.objects[i].type == 0 ){
                Actor p = null;
                short id = game.gameScreen.world.objects[i].id;
                if( game.gameScreen.world.npcs.size() > 0 ){
                    for( int j = 0; j < game.gameScreen.world.npcs.size(); j ++ ){
                        NpcData op = (NpcData)game.gameScreen.world.npcs.elementAt(j);
                        if( op.kind == id || NpcData.resourceIds[op.kind] == NpcData.resourceIds[id] ){
                            p = op;
                            break;
                        }
                    }
                }
                if( p != null ){
                    p = new NpcData(
                            p.sprite, game.gameScreen.world.objects[i].id,
                            game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                            game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height);
                } else{
                    p = new NpcData(
                    		game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer,
                    		game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                            game.gameScreen.world.objects[i].height);
                }
                // Each npcStates entry holds map id, kind, visible flag with 1 meaning visible, x,
                // y and sprite frame; every entry for this map and kind is applied in order.
                for( int j = 0; j < HudScreen.npcStates.size(); j ++ ){
					int entry[] = (int[])HudScreen.npcStates.elementAt(j);
					if( entry[0] == currentMapId && (byte)entry[1] == ((NpcData)p).kind ){
						if( entry[2] == 1 ){
							((NpcData)p).visible = true;
						}else{
							((NpcData)p).visible = false;
						}
						((NpcData)p).posX = entry[3];
						((NpcData)p).posY = entry[4];
						((NpcData)p).sprite.setFrame(entry[5]);
					}
				}
                int[][] tb = HudScreen.npcTexts;
                NpcData op = (NpcData)p;
                // Unlike shops, NPCs have no -1 check, so rangeStart and rangeEnd must name valid
                // rows of npcTexts for every kind.
                op.lines = new int[NpcData.rangeEnd[op.kind]
                                        - NpcData.rangeStart[op.kind] + 1][];
                for( int k = NpcData.rangeStart[op.kind]; k <= NpcData.rangeEnd[op.kind]; k ++ ){
                    op.lines[k - NpcData.rangeStart[op.kind]] = new int[tb[k].length];
                    System.arraycopy(tb[k], 0, op.lines[k - NpcData.rangeStart[op.kind]], 0, tb[k].length);
                }
                game.gameScreen.world.npcs.addElement(p);
            }
        }
	}
	
	/**
	 * Rebuilds the block list from objects of type 8 or 29, reusing the sprite of a block with the
	 * same id, then applies saved frames.
	 */
	private void buildSceneObjects(){
		game.gameScreen.world.blocks.removeAllElements();
        for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
            if( game.gameScreen.world.objects[i].type == 8
                    || game.gameScreen.world.objects[i].type == 29 ){
                Zone b = null;
                short id = game.gameScreen.world.objects[i].id;
                if( game.gameScreen.world.blocks.size() > 0 ){
                    for( int j = 0; j < game.gameScreen.world.blocks.size(); j ++ ){
                        Zone ob = (Zone)game.gameScreen.world.blocks.elementAt(j);
                        if( ob.id == id ){
                            b = ob;
                            break;
                        }
                    }
                }
                if( b != null ){
                    b = new Zone(b.sprite,
                            game.gameScreen.world.objects[i].type, game.gameScreen.world.objects[i].id,
                            game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                            game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                            game.gameScreen.world.objects[i].height, game.gameScreen.world.objects[i].extra,
                            game.gameScreen.world.objects[i].flag);
                } else{
                    b = new Zone(
                            game.gameScreen.world.objects[i].type, game.gameScreen.world.objects[i].id,
                            game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                            game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                            game.gameScreen.world.objects[i].height, game.gameScreen.world.objects[i].extra,
                            game.gameScreen.world.objects[i].flag);
                }
                // Each zoneActions entry holds map id, block id and sprite frame; entries for this
                // map whose id matches set the frame.
                for( int j = 0; j < HudScreen.zoneActions.size(); j ++ ){
					int entry[] = (int[])HudScreen.zoneActions.elementAt(j);
					if( entry[0] == currentMapId && (byte)entry[1] == b.id ){
						b.sprite.setFrame(entry[2]);
					}
				}
                game.gameScreen.world.blocks.addElement(b);
            }
        }
	}
	
	/**
	 * Rebuilds the chest list from objects of type 7; every chest after the first reuses the first
	 * chest's sprite, since the lookup takes element 0 without comparing ids.
	 */
	private static void buildChests(){
		game.gameScreen.world.chests.removeAllElements();
        for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
            if( game.gameScreen.world.objects[i].type == 7 ){
                BoxData d = null;
                if( game.gameScreen.world.chests.size() > 0 ){
                    d = (BoxData)game.gameScreen.world.chests.elementAt(0);
                    d = new BoxData(d.sprite,
                            game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer,
                            game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
                            game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height);
                } else{
                    d = new BoxData(
                            game.gameScreen.world.objects[i].id, game.gameScreen.world.objects[i].layer,
                            game.gameScreen.world.objects[i].x, game.gameScreen.world.objects[i].y,
                            game.gameScreen.world.objects[i].width, game.gameScreen.world.objects[i].height);
                }
                // openedChests is indexed by chest id, and 1 marks a chest opened in earlier play,
                // so it is shown opened and not animating.
                if( HudScreen.openedChests[d.id] == 1 ){
					d.opened = true;
					d.animating = false;
				}
                game.gameScreen.world.chests.addElement(d);
            }
        }
	}
	
	/**
	 * Returns the first portal in the world list whose type equals the given one, or null when
	 * none matches or the list is empty.
	 */
	private static Hazard findPortal(short type){
		if( game.gameScreen.world.portals.size() > 0 ){
			for( int i = 0; i < game.gameScreen.world.portals.size(); i ++ ){
				Hazard p = (Hazard)game.gameScreen.world.portals.elementAt(i);
				if( p.type == type ){
					return p;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * Rebuilds the moving-platform list from objects whose type is 10 to 27 inclusive, reusing the
	 * sprite of a platform whose resource id equals the object's id.
	 */
	private void buildMovingPlatforms(){
		game.gameScreen.world.movingPlatforms.removeAllElements();
        for( int i = 0; i < game.gameScreen.world.objects.length; i ++ ){
            if( game.gameScreen.world.objects[i].type >= 10 && game.gameScreen.world.objects[i].type <= 27 ){
                PatrolSprite item = null;
                short id = game.gameScreen.world.objects[i].id;
                if( game.gameScreen.world.movingPlatforms.size() > 0 ){
                    for( int j = 0; j < game.gameScreen.world.movingPlatforms.size(); j ++ ){
                        PatrolSprite oi = (PatrolSprite)game.gameScreen.world.movingPlatforms.elementAt(j);
                        if( oi.resourceId == id ){
                            item = oi;
                            break;
                        }
                    }
                }
                if( item != null ){
                    item = new PatrolSprite(item.sprite,
                            game.gameScreen.world.objects[i].type, game.gameScreen.world.objects[i].id,
                            game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                            game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                            game.gameScreen.world.objects[i].height);
                } else{
                    item = new PatrolSprite(
                            game.gameScreen.world.objects[i].type, game.gameScreen.world.objects[i].id,
                            game.gameScreen.world.objects[i].layer, game.gameScreen.world.objects[i].x,
                            game.gameScreen.world.objects[i].y, game.gameScreen.world.objects[i].width,
                            game.gameScreen.world.objects[i].height);
                }
                game.gameScreen.world.movingPlatforms.addElement(item);
            }
        }
	}
	
	/**
	 * Gathers column 2 of each entry in the five layer tables into one index array and loads those
	 * images into a fresh 100-slot tileImages array.
	 */
	private void loadBuildingIcons(){
		game.gameScreen.world.tileImages = new Image[100];
        // The entries are concatenated in the order mid, front, top, back, overlay; with 3 mid and
        // 2 front entries the front values sit at indices 3 and 4.
        int[] pixels = new int[game.gameScreen.world.midLayer.length+game.gameScreen.world.frontLayer.length
                               +game.gameScreen.world.topLayer.length+game.gameScreen.world.backLayer.length
                               +game.gameScreen.world.overlayLayer.length];
        for( int i = 0; i < game.gameScreen.world.midLayer.length; i ++ ){
        	pixels[i] = game.gameScreen.world.midLayer[i][2];
        }
        for( int i = 0; i < game.gameScreen.world.frontLayer.length; i ++ ){
        	pixels[i+game.gameScreen.world.midLayer.length] = game.gameScreen.world.frontLayer[i][2];
        }
        for( int i = 0; i < game.gameScreen.world.topLayer.length; i ++ ){
        	pixels[i+game.gameScreen.world.midLayer.length
                               +game.gameScreen.world.frontLayer.length] = game.gameScreen.world.topLayer[i][2];
        }
        for( int i = 0; i < game.gameScreen.world.backLayer.length; i ++ ){
        	pixels[i+game.gameScreen.world.midLayer.length
                               +game.gameScreen.world.frontLayer.length
                               +game.gameScreen.world.topLayer.length] = game.gameScreen.world.backLayer[i][2];
        }
        for( int i = 0; i < game.gameScreen.world.overlayLayer.length; i ++ ){
        	pixels[i+game.gameScreen.world.midLayer.length
                               +game.gameScreen.world.frontLayer.length
                               +game.gameScreen.world.topLayer.length
                               +game.gameScreen.world.backLayer.length] = game.gameScreen.world.overlayLayer[i][2];
        }
        loadImages(game.gameScreen.world.tileImages, pixels, "jianzhu");
	}

    /**
     * Reads skilllep.bin and sets the boss's skill id list to the values of the record with type 1
     * and an id equal to the boss kind.
     */
    private void loadSkillData(Boss e){
        byte[] types = null;
        int[] ids = null;
        int[] counts = null;
        int[][] values = null;
        int count = 0;
        // The file holds an int record count, then per record a type byte, an id int, a value
        // count int and that many int values.
        InputStream in = getClass().getResourceAsStream("/bin/skilllep.bin");
        DataInputStream dis = new DataInputStream(in);
        try{
            count = dis.readInt();
            types = new byte[count];
            ids = new int[count];
            counts = new int[count];
            values = new int[count][];
            for (int i = 0; i < count; i ++) {
                types[i] = dis.readByte();
                ids[i] = dis.readInt();
                counts[i] = dis.readInt();
                values[i] = new int[counts[i]];
                for( int j = 0; j < counts[i]; j ++ ){
                    values[i][j] = dis.readInt();
                }
            }
            dis.close();
            in.close();
        }catch( IOException ex ){
            ex.printStackTrace();
        }
        short id = e.kind;
        int target = 0;
        // The loop does not break, so the last matching record wins; with no match target stays 0
        // and the first record's values are used.
        for( int i = 0; i < count; i ++ ){
            if( types[i] == 1 && ids[i] == id ){
                target = i;
            }
        }
        e.skillIds = values[target];
    }

    public final void pointerReleased(){
    	
    }

    public final void keyReleased(){
    	
    }

    public final void pointerPressed(){
    	
    }

    public final void onHide(){
    	
    }
	/**
	 * Step counter from 0 to 50; tick keys setup work to its values and paint scales both the bar
	 * and the percentage from it.
	 */
	private int progress;
}
