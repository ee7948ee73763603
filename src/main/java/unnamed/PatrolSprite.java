package unnamed;

/**
 * A platform that patrols between two bounds inside an area rectangle, moving Clock.delta per tick
 * and optionally carrying the hero. Kinds 10-15 always move. Kinds 16-21 move while ridden or
 * started. Kinds 22-27 move only when started and halt at the first bound they reach.
 */
public final class PatrolSprite
{
  public Sprite sprite;
  public byte kind; // 布局与移动方式(10~27)
  private byte startFrame;
  public short left;
  public short top;
  public short width;
  public short height;
  private short minPos;
  private short maxPos;
  public short posX; // patrol pos / X
  public short posY; // patrol pos / Y
  public byte resourceId;
  /**
   * 0 moves toward minPos, 1 toward maxPos.
   */
  private byte phase;
  public int[] frameData;
  public boolean carriesHero; // 英雄随之移动, 镜头跟随
  public boolean started; // 是否已启动(16~27)
  public boolean stopped; // 到达端点后停住(22~27)

  // loads the sprite resources and lays out the patrol range
  public PatrolSprite(byte typeId, short spriteId, byte initialFrame, short areaX, short areaY, short areaWidth, short areaHeight)
  {
    this.carriesHero = false;
    this.started = false;
    this.stopped = false;
    this.kind = typeId;
    // Narrowed to a byte, so ids above 127 wrap. For example, 200 becomes -56 and loads
    // "/other/-56/0.anu".
    this.resourceId = (byte)spriteId;
    this.startFrame = initialFrame;
    this.left = areaX;
    this.top = areaY;
    this.width = areaWidth;
    this.height = areaHeight;

    try
    {
      // Load sprite resources from .anu files
      SpriteSheet spriteSheet = ResourceLoader.loadSprite("/other", false, this.resourceId);

      // Create Sprite object
      this.sprite = new Sprite(spriteSheet, 0, 0);

      this.sprite.setFrame(this.startFrame);

      this.sprite.setDirection(0);

      // Compute initial screen position based on dimensions
      this.computeLayout();
    }
    catch(Exception e)
    {
      // On failure the object is still built. sprite may stay null and computeLayout has not run,
      // so bounds and positions stay 0.
      System.out.println("怪物加载资源出错...");
    }
  }

  // computeLayout: Calculate screen position based on monster type
  // Different monster types have different patrol directions and positions
  private void computeLayout()
  {
    this.phase = 0; // start moving toward the lower bound
    // Read once here. The blocked-hero push below uses this height, not the height of the current
    // frame.
    this.frameData = this.sprite.frameBounds(0); // frame rect, [2] width and [3] height
    int side;

    // Horizontal kinds (10-12, 16-18, 22-24) stand on the area's bottom edge and travel along x.
    // Vertical kinds (13-15, 19-21, 25-27) sit at the horizontal center and travel along y. Bounds
    // are inset by half the frame size, and sums wrap outside the short range. Example: left 100,
    // width 80 and frame width 20 give minPos 110, maxPos 170 and a center start of 140.
    switch(this.kind)
    {
      case 10: // horizontal patrol - left side
        this.minPos = (short)(this.left + this.frameData[2] / 2);
        this.maxPos = (short)(this.left + this.width - this.frameData[2] / 2);
        // A start at minPos with phase 0 flips phase on the first tick, so it heads toward maxPos.
        // Center and max starts head toward minPos.
        this.posX = this.minPos;
        this.posY = (short)(this.top + this.height);
        break;

      case 11: // horizontal patrol - center
        side = this.frameData[2] / 2;
        this.minPos = (short)(this.left + side);
        this.maxPos = (short)(this.left + this.width - side);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = (short)(this.top + this.height);
        break;

      case 12: // horizontal patrol - right side
        this.minPos = (short)(this.left + this.frameData[2] / 2);
        this.maxPos = (short)(this.left + this.width - this.frameData[2] / 2);
        this.posX = this.maxPos;
        this.posY = (short)(this.top + this.height);
        break;

      case 13: // vertical patrol - top
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = this.minPos;
        break;

      case 14: // vertical patrol - center
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = (short)(this.top + this.height / 2);
        break;

      case 15: // vertical patrol - bottom
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = this.maxPos;
        break;

      case 16: // same layout as 10
        this.minPos = (short)(this.left + this.frameData[2] / 2);
        this.maxPos = (short)(this.left + this.width - this.frameData[2] / 2);
        this.posX = this.minPos;
        this.posY = (short)(this.top + this.height);
        break;

      case 17: // same layout as 11
        side = this.frameData[2] / 2;
        this.minPos = (short)(this.left + side);
        this.maxPos = (short)(this.left + this.width - side);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = (short)(this.top + this.height);
        break;

      case 18: // same layout as 12
        this.minPos = (short)(this.left + this.frameData[2] / 2);
        this.maxPos = (short)(this.left + this.width - this.frameData[2] / 2);
        this.posX = this.maxPos;
        this.posY = (short)(this.top + this.height);
        break;

      case 19: // same layout as 13
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = this.minPos;
        break;

      case 20: // same layout as 14
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = (short)(this.top + this.height / 2);
        break;

      case 21: // same layout as 15
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = this.maxPos;
        break;

      case 22: // horizontal patrol - left
        this.minPos = (short)(this.left + this.frameData[2] / 2);
        this.maxPos = (short)(this.left + this.width - this.frameData[2] / 2);
        this.posX = this.minPos;
        this.posY = (short)(this.top + this.height);
        break;

      case 23: // horizontal patrol - center
        this.minPos = (short)(this.left + this.frameData[2] / 2);
        this.maxPos = (short)(this.left + this.width - this.frameData[2] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = (short)(this.top + this.height);
        break;

      case 24: // horizontal patrol - right
        this.minPos = (short)(this.left + this.frameData[2] / 2);
        this.maxPos = (short)(this.left + this.width - this.frameData[2] / 2);
        this.posX = this.maxPos;
        this.posY = (short)(this.top + this.height);
        break;

      case 25: // vertical patrol - top
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = this.minPos;
        break;

      case 26: // vertical patrol - center
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = (short)(this.top + this.height / 2);
        break;

      case 27: // vertical patrol - bottom
        this.minPos = (short)(this.top + this.frameData[3] / 2);
        this.maxPos = (short)(this.top + this.height - this.frameData[3] / 2);
        this.posX = (short)(this.left + this.width / 2);
        this.posY = this.maxPos;
    }

    // Set the final sprite position (world coords minus camera offset)
    this.sprite.setPosition(this.posX - HudScreen.game.gameScreen.world.cameraX, this.posY - HudScreen.game.gameScreen.world.cameraY);
  }

  // builds from an existing sprite instead of loading resources
  public PatrolSprite(Sprite sprite, byte typeId, short spriteId, byte initialFrame, short areaX, short areaY, short areaWidth, short areaHeight)
  {
    this.carriesHero = false;
    this.started = false;
    this.stopped = false;
    this.kind = typeId;
    this.resourceId = (byte)spriteId;
    this.startFrame = initialFrame;
    this.left = areaX;
    this.top = areaY;
    this.width = areaWidth;
    this.height = areaHeight;
    this.sprite = new Sprite(sprite); // clone the original sprite
    this.sprite.setFrame(this.startFrame);
    this.sprite.setDirection(0);
    this.computeLayout();
  }

  // update: game loop update tick
  // Handles patrol movement and moves the hero along when it rides this sprite
  // Types 16-27 only move once activated; 22-27 stop at the end of their range
  public final void update(Hero hero, MapScene map)
  {
    // Update based on monster type
    switch(this.kind)
    {
      case 13: // vertical patrol - top
      case 14: // vertical patrol - center
      case 15: // vertical patrol - bottom
        updateVertical(hero, map);
        return;

      // Vertical, moves while ridden or once activated
      case 19:
      case 20:
      case 21:
        // Once started is set, these keep moving after the hero steps off.
        if(this.carriesHero || this.started)
          updateVertical(hero, map);
        return;

      case 10: // horizontal patrol - left
      case 11: // horizontal patrol - center
      case 12: // horizontal patrol - right
        updateHorizontal(hero, map);
        return;

      // Horizontal, moves while ridden or once activated
      case 16:
      case 17:
      case 18:
        if(this.carriesHero || this.started)
          updateHorizontal(hero, map);
        return;

      case 22: // patrol left and right
      case 23: // patrol left and right
      case 24: // patrol left and right
        // A stopped sprite stays put. Nothing in this class clears stopped.
        if(this.stopped || !this.started)
          return;
        updateHorizontal(hero, map);
        return;

      case 25: // vertical patrol - top
      case 26: // vertical patrol - center
      case 27: // vertical patrol - bottom
        if(this.stopped || !this.started)
          return;
        updateVertical(hero, map);
    }
  }

  // updateVertical: Move sprite up/down and carry the hero along
  private void updateVertical(Hero hero, MapScene map)
  {
    // Phase detection: are we at top or bottom?
    if(this.phase == 0 && this.posY <= this.minPos)
    {
      // At top, switch to going down
      this.phase = 1;
    }
    else if(this.phase == 1 && this.posY >= this.maxPos)
    {
      // At bottom, switch to going up
      this.phase = 0;
    }

    // Moving up (phase 0)
    if(this.phase == 0)
    {
      // The bound check runs before moving, so the sprite reverses one tick after being clamped
      // onto a bound.
      this.posY -= Clock.delta; // move up by frame delta
      short dragDist = 0; // overshoot past the boundary

      // Clamp to top boundary
      if(this.posY <= this.minPos)
      {
        // Example: posY 112, minPos 110, delta 5. posY reaches 107 and is clamped to 110, giving
        // dragDist 3. The hero then moves 5 - 3 = 2, matching the platform.
        dragDist = (short)(this.minPos - this.posY);
        this.posY = this.minPos;
        // Kinds 22-27 halt here. Clearing started keeps update from moving them again.
        if(this.kind > 21 && this.kind < 28)
        {
          this.stopped = true;
          this.started = false;
        }
      }

      // If the hero rides along, move hero and camera
      if(this.carriesHero)
      {
        hero.posY -= Clock.delta;
        hero.posY += dragDist; // give back the overshoot

        // A carried hero that hits something is pushed back down by the sprite's frame height and
        // stops riding.
        if(map.isPlayerBlocked())
        {
          System.out.println("阻挡!~");
          hero.posY += this.frameData[3];
          hero.onPlatform = false;
        }

        // Update camera to center hero
        int desiredCameraX = hero.posX - 120;
        // Keeps the hero at the center of a 240-pixel view, held between 0 and the map size minus
        // 240.
        int desiredCameraY = hero.posY - 120;

        // Clamp camera X to map bounds
        if(desiredCameraX < 0)
          desiredCameraX = 0;
        else if(desiredCameraX > map.pixelWidth - 240)
          desiredCameraX = map.pixelWidth - 240;

        // Clamp camera Y to map bounds
        if(desiredCameraY < 0)
          desiredCameraY = 0;
        else if(desiredCameraY > map.pixelHeight - 240)
          desiredCameraY = map.pixelHeight - 240;

        // Apply camera position
        map.cameraX = desiredCameraX;
        map.cameraY = desiredCameraY;
        return;
      }
    }

    // Moving down (phase 1)
    else if(this.phase == 1)
    {
      this.posY += Clock.delta; // move down by frame delta
      short positionOffset = 0; // overshoot past the boundary

      // Clamp to bottom boundary
      if(this.posY >= this.maxPos)
      {
        positionOffset = (short)(this.posY - this.maxPos);
        this.posY = this.maxPos;
        if(this.kind > 21 && this.kind < 28)
        {
          this.stopped = true;
          this.started = false;
        }
      }

      // If the hero rides along, move hero and camera
      if(this.carriesHero)
      {
        hero.posY += Clock.delta;
        // Returns the overshoot so the hero moves exactly as far as the platform.
        hero.posY -= positionOffset;

        if(map.isPlayerBlocked())
        {
          System.out.println("阻挡!~");
          // Mirror of the upward case: the hero is pushed up by the frame height.
          hero.posY -= this.frameData[3];
          hero.onPlatform = false;
        }

        // Update camera (same logic as upward)
        int desiredCameraX = hero.posX - 120;
        int desiredCameraY = hero.posY - 120;

        if(desiredCameraX < 0)
          desiredCameraX = 0;
        else if(desiredCameraX > map.pixelWidth - 240)
          desiredCameraX = map.pixelWidth - 240;

        if(desiredCameraY < 0)
          desiredCameraY = 0;
        else if(desiredCameraY > map.pixelHeight - 240)
          desiredCameraY = map.pixelHeight - 240;

        map.cameraX = desiredCameraX;
        map.cameraY = desiredCameraY;
      }
    }
  }

  // updateHorizontal: Move sprite left/right and carry the hero along
  private void updateHorizontal(Hero hero, MapScene map)
  {
    // Phase detection: are we at left or right?
    if(this.phase == 0 && this.posX <= this.minPos)
    {
      // At left, switch to going right
      this.phase = 1;
    }
    else if(this.phase == 1 && this.posX >= this.maxPos)
    {
      // At right, switch to going left
      this.phase = 0;
    }

    // Moving left (phase 0)
    if(this.phase == 0)
    {
      this.posX -= Clock.delta; // move left by frame delta
      short drag = 0; // overshoot past the boundary

      // Clamp to left boundary
      if(this.posX <= this.minPos)
      {
        drag = (short)(this.minPos - this.posX);
        this.posX = this.minPos;
        if(this.kind > 21 && this.kind < 28)
        {
          this.stopped = true;
          this.started = false;
        }
      }

      // If the hero rides along, move hero and camera
      if(this.carriesHero)
      {
        hero.posX -= Clock.delta;
        hero.posX += drag;

        if(map.isPlayerBlocked())
        {
          // First undoes this tick's push. If the hero is still blocked, it is taken off the
          // platform.
          hero.posX += Clock.delta;
          if(map.isPlayerBlocked())
          {
            // Still blocked: the hero drops off and falls
            hero.onPlatform = false;
            // Puts the hero one tile lower, in state 2 at the last jump step, with its animation
            // at the middle frame.
            hero.posY += map.tileHeight;
            hero.sprite.setPosition(hero.posX - map.cameraX, hero.posY - map.cameraY);
            hero.actionCode = 2;
            hero.sprite.setFrame(hero.actionCode);
            hero.lastFrame = -1;
            hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
            hero.holdFrame = false;
            hero.stepIndex = hero.jumpSteps - 1;
            hero.jumpPhase = 1;
            hero.state = 2;
          }
        }

        // Update camera
        int desiredCameraX = hero.posX - 120;
        int desiredCameraY = hero.posY - 120;

        if(desiredCameraX < 0)
          desiredCameraX = 0;
        else if(desiredCameraX > map.pixelWidth - 240)
          desiredCameraX = map.pixelWidth - 240;

        if(desiredCameraY < 0)
          desiredCameraY = 0;
        else if(desiredCameraY > map.pixelHeight - 240)
          desiredCameraY = map.pixelHeight - 240;

        map.cameraX = desiredCameraX;
        map.cameraY = desiredCameraY;
        return;
      }
    }

    // Moving right (phase 1)
    else if(this.phase == 1)
    {
      this.posX += Clock.delta; // move right by frame delta
      short drag = 0; // overshoot past the boundary

      // Clamp to right boundary
      if(this.posX >= this.maxPos)
      {
        drag = (short)(this.posX - this.maxPos);
        this.posX = this.maxPos;
        if(this.kind > 21 && this.kind < 28)
        {
          this.stopped = true;
          this.started = false;
        }
      }

      // If the hero rides along, move hero and camera
      if(this.carriesHero)
      {
        hero.posX += Clock.delta;
        // Overshoot is handled as in the vertical case, so the hero never moves farther than the
        // platform.
        hero.posX -= drag;

        if(map.isPlayerBlocked())
        {
          hero.posX -= Clock.delta;
          if(map.isPlayerBlocked())
          {
            hero.onPlatform = false;
            hero.posY += map.tileHeight;
            hero.sprite.setPosition(hero.posX - map.cameraX, hero.posY - map.cameraY);
            hero.actionCode = 2;
            hero.sprite.setFrame(hero.actionCode);
            hero.lastFrame = -1;
            hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
            hero.holdFrame = false;
            hero.stepIndex = hero.jumpSteps - 1;
            hero.jumpPhase = 1;
            hero.state = 2;
          }
        }

        // Update camera
        int desiredCameraX = hero.posX - 120;
        int desiredCameraY = hero.posY - 120;

        if(desiredCameraX < 0)
          desiredCameraX = 0;
        else if(desiredCameraX > map.pixelWidth - 240)
          desiredCameraX = map.pixelWidth - 240;

        if(desiredCameraY < 0)
          desiredCameraY = 0;
        else if(desiredCameraY > map.pixelHeight - 240)
          desiredCameraY = map.pixelHeight - 240;

        map.cameraX = desiredCameraX;
        map.cameraY = desiredCameraY;
      }
    }
  }

}
