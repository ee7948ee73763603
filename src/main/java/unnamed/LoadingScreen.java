package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LoadingScreen extends HudScreen {

	private byte nextScreen;
	private Image bg;
	private Image barr;
	private int tipIndex;
	public static Hazard[] hazards = new Hazard[2];

	public final void enterScene(HudScreen ui, byte id, byte id2){
		this.frameSets = null;
		System.out.println("切换屏幕!~");
		game.musicPlayer.stop();
		nextScreen = id;
		game.screen = this;
		progress = 0;
		game.screen.initScreen((byte)-1, id2);
		if( ui != null ){
			ui.onPaint();
		}
	}
	
	public final void onUpdate(byte keycode){
		
	}
	
	public final void onFire(){
		
	}
	
	public final void onSelect(byte key_event){
		tipIndex = RandomUtil.nextInt(6);
		allocFrames(1);
		this.frameSets[0] = Assets.instance().wrapText(HudScreen.digitMap[tipIndex+44], 240);
		progress = 0;
	}
	
	public final void onShow(){
		
	}
	
	public final void onLayout(byte b){
		if( bg == null  ){
			bg = loadImage(0, "load");
		}
		if( barr == null ){
			barr = loadImage(1, "load");
		}
		this.type = b;
	}
	
	public final void onBack(){
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 240, 240);
		if( bg != null ){
			graphics.drawImage(bg, 0, 185, 20);
			if( barr != null ){
				 drawRegionPart(graphics, barr, 0, 0, barr.getWidth()*progress/50, barr.getHeight(), 0, 49, 220, 20);
			}
		}
		graphics.setClip(0, 0, 240, 240);
		if( this.frameSets != null ){
			for( int i = 0; i < this.frameSets[0].length; i ++ ){
				Assets.getInstance()
						.drawText(graphics, this.frameSets[0][i], 120, 70 + i * Clock.lineHeight, 0xFDFEF9, 0x9A6845, 17, 0);
			}
		}
		
		drawNumber( graphics, progress*2, 120, 170, 0xFFFFFF, 3 );
        Assets.instance().drawText( graphics, new int[]{'%'}, 135, 170, 0xFFFFFF, 0, 3, 0);
	}
	
	public final void onConfirm(){
		if( progress < 50 ){
			progress ++;
			if( nextScreen == 2 ){
				switch( progress ){
				case 1:
					game.menuScreen.onPaint();
					break;
				
				case 30:
					game.shopScreen.onHide();
					break;
					
				case 40:
					HudScreen.minHp = 0;
					break;
					
				case 45:
					game.musicId = 1;
					if( game.soundOn ){
						game.playMusic(-1);
					}
					game.menuScreen.selection = 0;
					break;
				}
			}else if( nextScreen == 3 ){
				
				switch( progress ){
				case 1:
					game.shopScreen.world.projectiles.removeAllElements();
					game.shopScreen.effects.removeAllElements();
					game.shopScreen.totalHp = 0;
                    game.shopScreen.world.player.damageNumbers.removeAllElements();
                    game.shopScreen.world.selectedPlatform = null;
                    game.shopScreen.world.activeHazard = null;
                    game.shopScreen.world.currentSwitch = null;
                    game.shopScreen.world.nearbyDoor = null;
                    break;
                case 3:
                	game.shopScreen.world.loadMap(HudScreen.currentMapId);
                	break;
                case 29:
                {
                    if( HudScreen.statusFlagC == 1 ){
                        game.shopScreen.world.player.setState(Clock.primaryState);
                    } else if( HudScreen.statusFlagC == 2 ){
                        game.shopScreen.world.player.setState(Clock.secondaryState);
                    }
                    game.shopScreen.world.setHeroState((byte)0, game.shopScreen.world.player);
                    int px = HudScreen.selectionCount;
                    int py = HudScreen.bonus;
                    game.shopScreen.world.player.setPosition(px, py);
                    // center the view on the player, clamped to the map bounds
                    int viewX = px - 120;
                    int viewY = py - 120;
                    if( viewX < 0 ){
                        viewX = 0;
                    } else if( viewX > game.shopScreen.world.pixelWidth - 240 ){
                        viewX = game.shopScreen.world.pixelWidth - 240;
                    }
                    if( viewY < 0 ){
                        viewY = 0;
                    } else if( viewY > game.shopScreen.world.pixelHeight - 240 ){
                        viewY = game.shopScreen.world.pixelHeight - 240;
                    }
                    game.shopScreen.world.cameraX = viewX;
                    game.shopScreen.world.cameraY = viewY;
                    game.shopScreen.world.player.sprite.setPosition(
                            px - game.shopScreen.world.cameraX, py - game.shopScreen.world.cameraY);
                    break;
                }
                case 30:
                	game.shopScreen.world.enemies.removeAllElements();
                	for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
                		if( game.shopScreen.world.objects[i].type == 2 ){
                			Monster e = null;
                			short id = 0;
                            id = game.shopScreen.world.objects[i].id;
                            if( game.shopScreen.world.enemies.size() > 0 ){
                                for( int j = 0; j < game.shopScreen.world.enemies.size(); j ++ ){
                                    Monster e2 = (Monster)game.shopScreen.world.enemies.elementAt(j);
                                    if( e2.kind == id || Monster.resourceIds[e2.kind] == Monster.resourceIds[id] ){
                                        e = e2;
                                        break;
                                    }
                                }
                            }
                            if( e != null ){
                                e = new Monster(
                                        e.sprite, e.frames, game.shopScreen.world.objects[i].id,
                                        game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                                        game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                                        game.shopScreen.world.objects[i].height, game.shopScreen.world.objects[i].extra,
                                        game.shopScreen.world.objects[i].flag);
                            } else{
                                e = new Monster(
                                        game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer,
                                        game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
                                        game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height,
                                        game.shopScreen.world.objects[i].extra, game.shopScreen.world.objects[i].flag);
                            }
                            game.shopScreen.world.enemies.addElement(e);
                		}
                	}
                	break;
                case 31:
                	game.shopScreen.world.soldiers.removeAllElements();
                	for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
                		if( game.shopScreen.world.objects[i].type == 3 ){
                			Boss e = null;
                			short id = 0;
                            id = game.shopScreen.world.objects[i].id;
                            if( game.shopScreen.world.soldiers.size() > 0 ){
                                for( int j = 0; j < game.shopScreen.world.soldiers.size(); j ++ ){
                                    Boss e2 = (Boss)game.shopScreen.world.soldiers.elementAt(j);
                                    if( e2.kind == id || Monster.resourceIds[e2.kind] == Monster.resourceIds[id] ){
                                        e = e2;
                                        break;
                                    }
                                }
                            }
                            if( e != null ){
                                e = new Boss(
                                        e.sprite, e.frames, game.shopScreen.world.objects[i].id,
                                        game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                                        game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                                        game.shopScreen.world.objects[i].height, game.shopScreen.world.objects[i].extra,
                                        game.shopScreen.world.objects[i].flag);
                            } else{
                                e = new Boss(
                                        game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer,
                                        game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
                                        game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height,
                                        game.shopScreen.world.objects[i].extra, game.shopScreen.world.objects[i].flag);
                            }
							for( int j = 0; j < HudScreen.stateList.size(); j ++ ){
								int entry[] = (int[])HudScreen.stateList.elementAt(j);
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
							loadSkillData(e);
                            game.shopScreen.world.soldiers.addElement(e);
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
    				game.shopScreen.world.hazardList.removeAllElements();
    				int[][] tb2 = Assets.getInstance().loadTable("bin/dialo");
    				int counter = 0;
    				for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
    					if( game.shopScreen.world.objects[i].type == 9
    							|| game.shopScreen.world.objects[i].type == 99 ){
    						counter ++;
    						Hazard portal = null;
                            portal = findById((short)types[game.shopScreen.world.objects[i].id]);
        					if( portal != null ){
        						portal = new Hazard(
        								portal.sprite, game.shopScreen.world.objects[i].type,
        								game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer, 
        								game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
        								game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height);
        					}else{
        						portal = new Hazard(
        								game.shopScreen.world.objects[i].type,
        								game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer, 
        								game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
        								game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height,
        								types[game.shopScreen.world.objects[i].id]);
        					}
        					portal.type = types[portal.objectId];
        					portal.id = ids[portal.objectId];
        					portal.x = xs[portal.objectId];
        					portal.y = ys[portal.objectId];
        					portal.rangeStartX = rxs[portal.objectId];
        					portal.rangeStartY = rys[portal.objectId];
        					portal.rangeEndX = rxe[portal.objectId];
        					portal.rangeEndY = rye[portal.objectId];
        					portal.screenFlag = scr[portal.objectId];
        					portal.targetFlag = tar[portal.objectId];
        					portal.lockFlag = isl[portal.objectId];
        					portal.lifeFlag = lif[portal.objectId];
        					portal.dialogs = new int[1][];
        					portal.dialogs[0] = new int[tb2[portal.x].length];
        					System.arraycopy(tb2[portal.x], 0, portal.dialogs[0], 0, tb2[portal.x].length);
                            game.shopScreen.world.hazardList.addElement(portal);
                            if( counter == 1 ){
                            	hazards[counter-1] = portal;
                            	hazards[counter] = portal;
                            }
                            if( counter == 2 ){
                            	hazards[1] = portal;
                            }
    					}
    				}
                	break;
                case 33:
                	buildTypeSeven();
                	break;
                case 34:
                	buildTypeEight();
                	break;
                case 35:
                	buildRangeTen();
                	break;
                case 36:
                	buildTypeZero();
                	break;
                case 37:
                	buildTypeOne();
                	break;
                case 38:
                	buildTypeFour();
                	break;
                case 39:
                	if( game.shopScreen.world.tileImages != null ){
                        for( int i = 0; i < game.shopScreen.world.tileImages.length; i ++ ){
                        	game.shopScreen.world.tileImages[i] = null;
                        }
                    }
                    break;
                case 40:
                	loadBuildingIcons();
                	break;
                case 45:
                	if( HudScreen.statusFlagD != 0 ){
                        game.musicId = HudScreen.statusFlagD;
                    }
                    if( game.soundOn ){
                        game.playMusic(-1);
                    }
                    break;
                case 46:
                    System.gc();
                    break;
                case 47:
                	int[] data = {
    				        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
    				        14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 33 };
    				pixels = data;
    				loadImages(game.sprites, pixels, "menu");
                    break;
                case 49:
                    System.gc();
                    break;
				}
			}
		}else{
			if( nextScreen == 2 ){
				game.screen = game.menuScreen;
			}else if( nextScreen == 3 ){
				game.screen = game.shopScreen;
			}
			System.out.println("所有载入完成！~");
			game.screen.initScreen((byte)-1, type);
			onPaint();
		}
		System.gc();
	}
	
	private void buildTypeFour(){
		game.shopScreen.world.triggers.removeAllElements();
        for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
            if( game.shopScreen.world.objects[i].type == 4 ){
                Trigger target = null;
                short id = 0;
                id = game.shopScreen.world.objects[i].id;
                if( game.shopScreen.world.triggers.size() > 0 ){
                    for( int j = 0; j < game.shopScreen.world.triggers.size(); j ++ ){
                        Trigger t = (Trigger)game.shopScreen.world.triggers.elementAt(j);
                        if( t.kind == id ){
                            target = t;
                            break;
                        }
                    }
                }
                if( target == null ){
                    target = new Trigger(
                            game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer,
                            game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
                            game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height,
                            game.shopScreen.world.objects[i].extra, game.shopScreen.world.objects[i].flag);
                } else{
                    target = new Trigger(
                            target.sprite, target.frames,
                            game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer,
                            game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
                            game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height,
                            game.shopScreen.world.objects[i].extra, game.shopScreen.world.objects[i].flag);
                }
                game.shopScreen.world.triggers.addElement(target);
            }
        }
	}
	
	private void buildTypeOne(){
		game.shopScreen.world.switches.removeAllElements();
        for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
            if( game.shopScreen.world.objects[i].type == 1 ){
                Actor s = null;
                short id = 0;
                id = game.shopScreen.world.objects[i].id;
                if( game.shopScreen.world.switches.size() > 0 ){
                    for( int j = 0; j < game.shopScreen.world.switches.size(); j ++ ){
                        BusinessData os = (BusinessData)game.shopScreen.world.switches.elementAt(j);
                        if( os.kind == id || BusinessData.resourceIds[os.kind] == BusinessData.resourceIds[id] ){
                            s = os;
                            break;
                        }
                    }
                }
                if( s != null ){
                    s = new BusinessData(
                            s.sprite, game.shopScreen.world.objects[i].id,
                            game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                            game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                            game.shopScreen.world.objects[i].height);
                } else{
                    s = new BusinessData(
                            game.shopScreen.world.objects[i].id,
                            game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                            game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                            game.shopScreen.world.objects[i].height);
                }
                int[][] tb = HudScreen.tableMap;
                BusinessData os = (BusinessData)s;
                // frames come from up to two ranges of the shared table
                int count = 0;
                if( BusinessData.rangeStart[os.kind] >= 0 && BusinessData.extraStart[os.kind] >= 0 ){
                    count = BusinessData.rangeEnd[os.kind] - BusinessData.rangeStart[os.kind] + 1
                            + BusinessData.extraEnd[os.kind] - BusinessData.extraStart[os.kind] + 1;
                } else if( BusinessData.rangeStart[os.kind] >= 0 && BusinessData.extraStart[os.kind] == -1 ){
                    count = BusinessData.rangeEnd[os.kind] - BusinessData.rangeStart[os.kind] + 1;
                } else if( BusinessData.rangeStart[os.kind] == -1 && BusinessData.extraStart[os.kind] >= 0 ){
                    count = BusinessData.extraEnd[os.kind] - BusinessData.extraStart[os.kind] + 1;
                }
                os.frames = new int[count][];
                int c = 0;
                if( BusinessData.rangeStart[os.kind] >= 0 ){
                    c = BusinessData.rangeEnd[os.kind] - BusinessData.rangeStart[os.kind] + 1;
                    for( int k = BusinessData.rangeStart[os.kind]; k <= BusinessData.rangeEnd[os.kind]; k ++ ){
                        os.frames[k - BusinessData.rangeStart[os.kind]] = new int[tb[k].length];
                        System.arraycopy(tb[k], 0, os.frames[k - BusinessData.rangeStart[os.kind]], 0, tb[k].length);
                    }
                }
                if( BusinessData.extraStart[os.kind] >= 0 ){
                    for( int k = BusinessData.extraStart[os.kind]; k <= BusinessData.extraEnd[os.kind]; k ++ ){
                        os.frames[k - BusinessData.extraStart[os.kind] + c] = new int[tb[k].length];
                        System.arraycopy(tb[k], 0, os.frames[k - BusinessData.extraStart[os.kind] + c], 0, tb[k].length);
                    }
                }
                game.shopScreen.world.switches.addElement(s);
            }
        }
	}
	
	private void buildTypeZero(){
		game.shopScreen.world.platforms.removeAllElements();
        for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
            if( game.shopScreen.world.objects[i].type == 0 ){
                Actor p = null;
                short id = 0;
                id = game.shopScreen.world.objects[i].id;
                if( game.shopScreen.world.platforms.size() > 0 ){
                    for( int j = 0; j < game.shopScreen.world.platforms.size(); j ++ ){
                        NpcData op = (NpcData)game.shopScreen.world.platforms.elementAt(j);
                        if( op.kind == id || NpcData.resourceIds[op.kind] == NpcData.resourceIds[id] ){
                            p = op;
                            break;
                        }
                    }
                }
                if( p != null ){
                    p = new NpcData(
                            p.sprite, game.shopScreen.world.objects[i].id,
                            game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                            game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height);
                } else{
                    p = new NpcData(
                    		game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer,
                    		game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                            game.shopScreen.world.objects[i].height);
                }
                for( int j = 0; j < HudScreen.effectList.size(); j ++ ){
					int entry[] = (int[])HudScreen.effectList.elementAt(j);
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
                int[][] tb = HudScreen.tableMap;
                NpcData op = (NpcData)p;
                op.frames = new int[NpcData.rangeEnd[op.kind]
                                        - NpcData.rangeStart[op.kind] + 1][];
                for( int k = NpcData.rangeStart[op.kind]; k <= NpcData.rangeEnd[op.kind]; k ++ ){
                    op.frames[k - NpcData.rangeStart[op.kind]] = new int[tb[k].length];
                    System.arraycopy(tb[k], 0, op.frames[k - NpcData.rangeStart[op.kind]], 0, tb[k].length);
                }
                game.shopScreen.world.platforms.addElement(p);
            }
        }
	}
	
	private void buildTypeEight(){
		game.shopScreen.world.blocks.removeAllElements();
        for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
            if( game.shopScreen.world.objects[i].type == 8
                    || game.shopScreen.world.objects[i].type == 29 ){
                Zone b = null;
                short id = 0;
                id = game.shopScreen.world.objects[i].id;
                if( game.shopScreen.world.blocks.size() > 0 ){
                    for( int j = 0; j < game.shopScreen.world.blocks.size(); j ++ ){
                        Zone ob = (Zone)game.shopScreen.world.blocks.elementAt(j);
                        if( ob.id == id ){
                            b = ob;
                            break;
                        }
                    }
                }
                if( b != null ){
                    b = new Zone(b.sprite,
                            game.shopScreen.world.objects[i].type, game.shopScreen.world.objects[i].id,
                            game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                            game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                            game.shopScreen.world.objects[i].height, game.shopScreen.world.objects[i].extra,
                            game.shopScreen.world.objects[i].flag);
                } else{
                    b = new Zone(
                            game.shopScreen.world.objects[i].type, game.shopScreen.world.objects[i].id,
                            game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                            game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                            game.shopScreen.world.objects[i].height, game.shopScreen.world.objects[i].extra,
                            game.shopScreen.world.objects[i].flag);
                }
                for( int j = 0; j < HudScreen.chargeList.size(); j ++ ){
					int entry[] = (int[])HudScreen.chargeList.elementAt(j);
					if( entry[0] == currentMapId && (byte)entry[1] == b.id ){
						b.sprite.setFrame(entry[2]);
					}
				}
                game.shopScreen.world.blocks.addElement(b);
            }
        }
	}
	
	private static void buildTypeSeven(){
		game.shopScreen.world.doors.removeAllElements();
        for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
            if( game.shopScreen.world.objects[i].type == 7 ){
                BoxData d = null;
                if( game.shopScreen.world.doors.size() > 0 ){
                    d = (BoxData)game.shopScreen.world.doors.elementAt(0);
                    d = new BoxData(d.sprite,
                            game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer,
                            game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
                            game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height);
                } else{
                    d = new BoxData(
                            game.shopScreen.world.objects[i].id, game.shopScreen.world.objects[i].layer,
                            game.shopScreen.world.objects[i].x, game.shopScreen.world.objects[i].y,
                            game.shopScreen.world.objects[i].width, game.shopScreen.world.objects[i].height);
                }
                if( HudScreen.rawBytes[d.id] == 1 ){
					d.opened = true;
					d.animating = false;
				}
                game.shopScreen.world.doors.addElement(d);
            }
        }
	}
	
	private static Hazard findById(short id){
		if( game.shopScreen.world.hazardList.size() > 0 ){
			for( int i = 0; i < game.shopScreen.world.hazardList.size(); i ++ ){
				Hazard p = (Hazard)game.shopScreen.world.hazardList.elementAt(i);
				if( p.type == id ){
					return p;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	private void buildRangeTen(){
		game.shopScreen.world.items.removeAllElements();
        for( int i = 0; i < game.shopScreen.world.objects.length; i ++ ){
            if( game.shopScreen.world.objects[i].type >= 10 && game.shopScreen.world.objects[i].type <= 27 ){
                PatrolSprite item = null;
                short id = 0;
                id = game.shopScreen.world.objects[i].id;
                if( game.shopScreen.world.items.size() > 0 ){
                    for( int j = 0; j < game.shopScreen.world.items.size(); j ++ ){
                        PatrolSprite oi = (PatrolSprite)game.shopScreen.world.items.elementAt(j);
                        if( oi.resourceId == id ){
                            item = oi;
                            break;
                        }
                    }
                }
                if( item != null ){
                    item = new PatrolSprite(item.sprite,
                            game.shopScreen.world.objects[i].type, game.shopScreen.world.objects[i].id,
                            game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                            game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                            game.shopScreen.world.objects[i].height);
                } else{
                    item = new PatrolSprite(
                            game.shopScreen.world.objects[i].type, game.shopScreen.world.objects[i].id,
                            game.shopScreen.world.objects[i].layer, game.shopScreen.world.objects[i].x,
                            game.shopScreen.world.objects[i].y, game.shopScreen.world.objects[i].width,
                            game.shopScreen.world.objects[i].height);
                }
                game.shopScreen.world.items.addElement(item);
            }
        }
	}
	
	private void loadBuildingIcons(){
		game.shopScreen.world.tileImages = new Image[100];
        int[] pixels = new int[game.shopScreen.world.midLayer.length+game.shopScreen.world.frontLayer.length
                               +game.shopScreen.world.topLayer.length+game.shopScreen.world.backLayer.length
                               +game.shopScreen.world.overlayLayer.length];
        for( int i = 0; i < game.shopScreen.world.midLayer.length; i ++ ){
        	pixels[i] = game.shopScreen.world.midLayer[i][2];
        }
        for( int i = 0; i < game.shopScreen.world.frontLayer.length; i ++ ){
        	pixels[i+game.shopScreen.world.midLayer.length] = game.shopScreen.world.frontLayer[i][2];
        }
        for( int i = 0; i < game.shopScreen.world.topLayer.length; i ++ ){
        	pixels[i+game.shopScreen.world.midLayer.length
                               +game.shopScreen.world.frontLayer.length] = game.shopScreen.world.topLayer[i][2];
        }
        for( int i = 0; i < game.shopScreen.world.backLayer.length; i ++ ){
        	pixels[i+game.shopScreen.world.midLayer.length
                               +game.shopScreen.world.frontLayer.length
                               +game.shopScreen.world.topLayer.length] = game.shopScreen.world.backLayer[i][2];
        }
        for( int i = 0; i < game.shopScreen.world.overlayLayer.length; i ++ ){
        	pixels[i+game.shopScreen.world.midLayer.length
                               +game.shopScreen.world.frontLayer.length
                               +game.shopScreen.world.topLayer.length
                               +game.shopScreen.world.backLayer.length] = game.shopScreen.world.overlayLayer[i][2];
        }
        loadImages(game.shopScreen.world.tileImages, pixels, "jianzhu");
	}

    private void loadSkillData(Boss e){
        byte[] types = null;
        int[] ids = null;
        int[] counts = null;
        int[][] values = null;
        int count = 0;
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
        for( int i = 0; i < count; i ++ ){
            if( types[i] == 1 && ids[i] == id ){
                target = i;
            }
        }
        e.skillIds = values[target];
    }

    public final void onPaint(){
    	
    }

    public final void onLeft(){
    	
    }

    public final void onRight(){
    	
    }

    public final void onHide(){
    	
    }
	private int progress;
	// GameScreen's spelling of enterScene
	public final void switchTo(HudScreen ui, byte id, byte id2) { enterScene(ui, id, id2); }
}
