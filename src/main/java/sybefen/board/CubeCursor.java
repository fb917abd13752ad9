/*
 * Tracks a direction cursor on a 3x3 grid of cells on one of six numbered faces, turns a shadow
 * group when the cursor crosses a grid edge, and derives a code for the row or column under the
 * cursor. onDirectionKey turns the cursor or steps the cell. isOffCenter must follow each step; on
 * a crossing it rewrites the face state from a table, calls rotateTo and remaps the cell onto the
 * new face. draw hands the arrow texture, cell and face to the game screen. getTargetLevel reads
 * face state and cell, stores a 0 or 1 result through validateMask and returns the code.
 */
package sybefen.board;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Texture2D;
import sybefen.sys.ConfigStore;

/**
 * All methods share the same instance fields with no locking, and those fields must stay
 * consistent with each other. orientation and currentAngle change together in rotateTo.
 * currentCursorImage follows currentDirection and orientation. The three lastFace fields change
 * only in setup and in the crossing table inside isOffCenter.
 */
public final class CubeCursor
  extends DirectionCanvas
{
  /**
   * Starts at 0 by the Java default and changes only inside validateMask, which sets it to 1 or 0
   * from the code and currentDirection. getTurnDirection hands it out as is.
   */
  private int turnDirection;
  /**
   * Orientation before the last rotateTo. Together with orientation it picks the position remap in
   * isOffCenter. Both start at 3, the 0 degree orientation.
   */
  private int previousOrientation = 3;
  /**
   * Orientation 0..3 of the board, written only by rotateTo. onDirectionKey picks each direction's
   * step and image from it. isOffCenter picks its edge tests from it, and its remap reads it
   * together with previousOrientation.
   */
  private int orientation = 3;
  /**
   * z angle in degrees last applied to the shadow group. It starts at 0, and rotateTo only ever
   * sets 0, 90, 180 or 270. rotateTo undoes this value before applying the new angle, so it must
   * match what was really applied. The start value 0 fits the start orientation 3.
   */
  private float currentAngle = 0.0F;
  /**
   * Last direction key 0..3, which is not the image index. Because it starts at 0, the first press
   * of key 0 steps the cursor at once instead of only turning it. A crossing keeps this value, so
   * pressing the same key again after a crossing steps on the new face.
   */
  private int currentDirection = 0;
  /**
   * Index 0..3 into the path arrays. It is kept equal to (currentDirection + 3 - orientation) % 4
   * by both onDirectionKey and the crossing table.
   */
  private int currentCursorImage = 0;
  /**
   * Cursor cell in row-major order: the row is cell / 3, the column is cell % 3, and 4 is the
   * center where the cursor starts. Only the remap inside isOffCenter moves a cell that left 0..8
   * back into range.
   */
  private int cell = 4;
  /**
   * Cell before the last real step, and equal to cell right after a crossing. The start value 4
   * equals cell, and an equal pair fails both wrap tests, so an isOffCenter call before any step
   * returns false.
   */
  private int lastCell = 4;
  /**
   * Arrow images in image order 0..3, read when the all.cursor setting is cursorOne. beerPaths and
   * pineapplePaths must keep the same order, because loadTexture indexes all three with one value.
   */
  private String[] cursorPaths = { "/resources/images/cursorRighttransparent.png", "/resources/images/cursorDowntransparent.png", "/resources/images/cursorLefttransparent.png", "/resources/images/cursorUPtransparent.png" };
  /**
   * Second image set, read when all.cursor is cursorTwo. It has four entries, one per image index.
   */
  private String[] beerPaths = { "/resources/images/bierRight.png", "/resources/images/bierDown.png", "/resources/images/bierLeft.png", "/resources/images/bierUp.png" };
  /**
   * Third image set, read when all.cursor is cursorThree. Its entries follow the same order as the
   * other two arrays.
   */
  private String[] pineapplePaths = { "/resources/images/ananasRIGHT.png", "/resources/images/ananasDOWN.png", "/resources/images/ananasLEFT.png", "/resources/images/ananasUP.png" };
  
  /**
   * Set once by the constructor and never replaced. draw sends the texture to it, rotateTo turns
   * its shadow group and isOffCenter hides its shadow meshes. None of these uses checks it for
   * null.
   */
  private GameScreen gameScreen;
  /**
   * Face the cursor is on. Every switch here lists only faces 1..6, so the default 0 before setup
   * matches nothing in the crossing table, the level readers or validateMask.
   */
  private int lastFaceId;
  /**
   * Holds a face number 1..6. In every listed state it differs from lastFaceId and from
   * lastFaceColumn. No listed pair of row and column joins 1 with 2, 3 with 4 or 5 with 6.
   */
  private int lastFaceColumn;
  /**
   * Read together with lastFaceRow as one pair. Each face has the same four listed pairs in the
   * crossing table, both level readers and validateMask, so a state added to one table needs
   * entries in all of them.
   */
  private int lastFaceRow;
  
  /**
   * Only stores the screen. The face state stays 0 until setup runs, so before then draw passes
   * face 0 and getTargetLevel returns 0.
   */
  public CubeCursor(GameScreen gameScreen)
  {
    this.gameScreen = gameScreen;
  }
  
  /**
   * Places the cursor on face 3 in the state (row 6, column 1), which every table lists for face
   * 3. cell, lastCell, orientation, currentAngle and currentDirection keep their values, so a
   * second call mid-game changes only the face state.
   */
  protected final void setup()
  {
    this.lastFaceId = 3;
    this.lastFaceColumn = 1;
    this.lastFaceRow = 6;
  }

  /**
   * Builds the cursor texture for image index image from the set named by the "all.cursor"
   * setting. Any exception while reading the setting or loading the image, including an index
   * outside 0..3, is printed and null is returned. Callers get null in that case.
   */
  private Texture2D loadTexture(int image) {
    Texture2D txt = null;
    try {
      String path = "";

      // The three path arrays are indexed with the same image, so their order must match.
      if(ConfigStore.getInstance().get("all.cursor").equals("cursorOne")) {
        // get is called once for each branch tested. With cursorThree set, three lookups run
        // before the path is chosen.
        path = this.cursorPaths[image];
      }
      else if(ConfigStore.getInstance().get("all.cursor").equals("cursorTwo")){
        path = this.beerPaths[image];

      }
      else if(ConfigStore.getInstance().get("all.cursor").equals("cursorThree")) {
        path = this.pineapplePaths[image];
      }

      // createImage loads the PNG as a resource by absolute path. It throws IOException when the
      // resource is missing or unreadable, and the catch below turns that into a null result.
      Image localImage = Image.createImage(path);
      // RGBA keeps the PNG's alpha channel in the 2D image, so transparent areas of the arrow stay
      // transparent in the texture. The Texture2D built next accepts only power-of-two sizes, and
      // any other size throws into the catch.
      Image2D localImage2D = new Image2D(Image2D.RGBA, localImage);
      // Erzeuge ein Texture2D aus dem Image2D Objeckt
      txt = new Texture2D(localImage2D);
      // DECAL blends the texture colour over the surface colour by the texture's alpha. Where
      // alpha is zero, the surface shows unchanged.
      txt.setBlending(Texture2D.FUNC_DECAL);
    } catch (Exception e){
      // The exception is printed and swallowed. No retry or fallback image follows.
      e.printStackTrace();
    }
    return txt;
  }
  
  public final void draw(){

    // Builds a new Texture2D from the image resource on every call. Nothing is cached, so each
    // draw reads the setting and the PNG again. A failed load hands null on to setTextureLayer.
    this.gameScreen.setTextureLayer(loadTexture(this.currentCursorImage), this.cell, this.lastFaceId);
  }
  
  /**
   * A key in a new direction only turns the cursor; the same key again moves it one cell on the
   * row-major 3x3 grid. The step depends only on the resulting image: image 0 gives +1, 1 gives
   * +3, 2 gives -1 and 3 gives -3. The image is (direction + 3 - orientation) % 4, so in
   * orientation 0 direction 1 gives image 0 and a +1 step. No bounds are checked here. The cell may
   * end at -3..11 until isOffCenter maps it back. direction is expected in 0..3.
   */
  public final void onDirectionKey(int direction)
  {
    // Every branch below keeps currentCursorImage in step with currentDirection and orientation.
    // The step sizes here must match both the edge tests and the remap in isOffCenter for the same
    // orientation, so changing a step means changing all three.
    switch (this.orientation)
    {
      // Orientation 0 steps: direction 0 is -3, 1 is +1, 2 is +3 and 3 is -1.
      case 0:
        // A direction outside 0..3 matches no case in either inner switch, so in orientations 0 to
        // 2 it changes nothing. Example: at cell 4 with direction 1 current, pressing 0 only turns
        // the cursor to image 3 and leaves cell at 4; a second press of 0 moves it to 1.
        if (direction != this.currentDirection)
        {
          switch (direction)
          {
            case 0:
              this.currentDirection = 0;
              this.currentCursorImage = 3;
              break;
            case 1:
              this.currentDirection = 1;
              this.currentCursorImage = 0;
              break;
            case 2:
              this.currentDirection = 2;
              this.currentCursorImage = 1;
              break;
            case 3:
              this.currentDirection = 3;
              this.currentCursorImage = 2;
          }
        }
        else {
          // Only a repeated key records lastCell, so a turn keeps the pair from the last
          // real step for the wrap tests.
          switch (direction)
          {
            // From the top row this step goes negative: 1 becomes -2. isOffCenter flags that with
            // cell < 0 for direction 0 in this orientation.
            case 0:
              this.lastCell = this.cell;
              this.cell -= 3;
              this.currentDirection = 0;
              this.currentCursorImage = 3;
              break;
            // From column 2 this step wraps into the next row or past the end. For example, 5
            // becomes 6 and 8 becomes 9, and isOffCenter flags both with its +1 wrap test.
            case 1:
              this.lastCell = this.cell;
              this.cell += 1;
              this.currentDirection = 1;
              this.currentCursorImage = 0;
              break;
            // From the bottom row this step passes 8: 7 becomes 10, which the cell > 8 test
            // catches.
            case 2:
              this.lastCell = this.cell;
              this.cell += 3;
              this.currentDirection = 2;
              this.currentCursorImage = 1;
              break;
            case 3:
              this.lastCell = this.cell;
              this.cell -= 1;
              this.currentDirection = 3;
              this.currentCursorImage = 2;
          }
        }
        break;
      // Orientation 1 steps: direction 0 is -1, 1 is -3, 2 is +1 and 3 is +3.
      case 1:
        // Turning here gives image (direction + 2) % 4, so direction 2 gives image 0 and direction
        // 0 gives image 2.
        if (direction != this.currentDirection)
        {
          switch (direction)
          {
            case 0:
              this.currentDirection = 0;
              this.currentCursorImage = 2;
              break;
            case 1:
              this.currentDirection = 1;
              this.currentCursorImage = 3;
              break;
            case 2:
              this.currentDirection = 2;
              this.currentCursorImage = 0;
              break;
            case 3:
              this.currentDirection = 3;
              this.currentCursorImage = 1;
          }
        }
        else {
          switch (direction)
          {
            // A -1 step from column 0 wraps: 6 becomes 5. isOffCenter catches it because lastCell
            // 6 sits in column 0.
            case 0:
              this.lastCell = this.cell;
              this.cell -= 1;
              this.currentDirection = 0;
              this.currentCursorImage = 2;
              break;
            // A -3 step from the top row goes below 0: 0 becomes -3, which the cell < 0 test
            // catches.
            case 1:
              this.lastCell = this.cell;
              this.cell -= 3;
              this.currentDirection = 1;
              this.currentCursorImage = 3;
              break;
            // A +1 step from column 2 wraps: 2 becomes 3. isOffCenter catches it because lastCell
            // 2 sits in column 2.
            case 2:
              this.lastCell = this.cell;
              this.cell += 1;
              this.currentDirection = 2;
              this.currentCursorImage = 0;
              break;
            // A +3 step from the bottom row passes 8: 8 becomes 11.
            case 3:
              this.lastCell = this.cell;
              this.cell += 3;
              this.currentDirection = 3;
              this.currentCursorImage = 1;
          }
        }
        break;
      // Orientation 2 steps: direction 0 is +3, 1 is -1, 2 is -3 and 3 is +1.
      case 2:
        // Turning here gives image (direction + 1) % 4, so direction 3 gives image 0 and direction
        // 0 gives image 1.
        if (direction != this.currentDirection)
        {
          switch (direction)
          {
            case 0:
              this.currentDirection = 0;
              this.currentCursorImage = 1;
              break;
            case 1:
              this.currentDirection = 1;
              this.currentCursorImage = 2;
              break;
            case 2:
              this.currentDirection = 2;
              this.currentCursorImage = 3;
              break;
            case 3:
              this.currentDirection = 3;
              this.currentCursorImage = 0;
          }
        }
        else {
          switch (direction)
          {
            // In this orientation key 0 moves down a row (+3), unlike orientation 0 where it moves
            // up. From 6 it reaches 9, and isOffCenter sees cell > 8.
            case 0:
              this.lastCell = this.cell;
              this.cell += 3;
              this.currentDirection = 0;
              this.currentCursorImage = 1;
              break;
            // A -1 step: 3 becomes 2. isOffCenter in orientation 2 tests this under direction 1,
            // with lastCell 3 in column 0.
            case 1:
              this.lastCell = this.cell;
              this.cell -= 1;
              this.currentDirection = 1;
              this.currentCursorImage = 2;
              break;
            case 2:
              this.lastCell = this.cell;
              this.cell -= 3;
              this.currentDirection = 2;
              this.currentCursorImage = 3;
              break;
            case 3:
              this.lastCell = this.cell;
              this.cell += 1;
              this.currentDirection = 3;
              this.currentCursorImage = 0;
          }
        }
        break;
      // Orientation 3 steps: direction 0 is +1, 1 is +3, 2 is -1 and 3 is -3.
      case 3:
        if (direction != this.currentDirection)
        {
          // In orientation 3 the image index equals the direction, since it adds no turn.
          this.currentDirection = direction;
          this.currentCursorImage = direction;
        }
        else {
          // From the start at cell 4 with direction 0, key 1 first only turns the cursor. The next
          // two presses reach 7 and then 10, where cell > 8 fires in isOffCenter.
          switch (direction)
          {
            case 0:
              this.lastCell = this.cell;
              this.cell += 1;
              this.currentDirection = 0;
              this.currentCursorImage = 0;
              break;
            case 1:
              this.lastCell = this.cell;
              this.cell += 3;
              this.currentDirection = 1;
              this.currentCursorImage = 1;
              break;
            case 2:
              this.lastCell = this.cell;
              this.cell -= 1;
              this.currentDirection = 2;
              this.currentCursorImage = 2;
              break;
            case 3:
              this.lastCell = this.cell;
              this.cell -= 3;
              this.currentDirection = 3;
              this.currentCursorImage = 3;
          }
        }
        break;
    }
  }
        
  /**
   * Reports whether the last step left the 3x3 grid and, if it did, turns the board and moves the
   * cursor onto another face. A step leaves the grid by going below 0 or above 8 (a +-3 step) or
   * by wrapping past a row end (a +-1 step). Only lastCell can show the wrap: 5 to 6 is in
   * range but went from column 2 to column 0. This must run after each step and before the next,
   * since the next step overwrites lastCell. Returns false with no change when the step
   * stayed inside.
   */
  protected final boolean isOffCenter()
  {
    // Only ever set, never cleared, so any test that fires marks a crossing. Under every
    // orientation, a currentDirection outside 0..3 matches no case and leaves it at 0.
    int offGrid = 0;
    // Under each orientation, every direction gets the test that fits the step onDirectionKey
    // takes for it in that orientation.
    switch (this.orientation)
    {
    // In orientation 0, directions 0 and 2 are the -3 and +3 steps, and 1 and 3 are the +1 and -1
    // steps.
    case 0:  
      switch (this.currentDirection)
      {
      case 0: 
        // For orientation 0 and direction 0 (a -3 step), the top row yields only -3, -2 and -1.
        if (this.cell < 0) {
          offGrid = 1;
        }
        break;
      case 2: 
        // A +3 step from the bottom row yields 9, 10 or 11.
        if (this.cell > 8) {
          offGrid = 1;
        }
        break;
      case 1: 
        // A +1 wrap needs lastCell in column 2 and cell in column 0, as in 2 to 3 or 8 to 9. A +1
        // step from column 0 or 1 fails the first test, because cell then lands in column 1 or 2.
        if ((this.cell % 3 == 0) && ((this.lastCell + 1) % 3 == 0)) {
          offGrid = 1;
        }
        break;
      case 3: 
        // A -1 step wrapped: it came from column 0 and landed on column 2, for example 3 to 2 or 0
        // to -1. In Java -1 % 3 is -1, so the test uses (cell + 1) % 3 to catch -1 as
        // well.
        if ((this.lastCell % 3 == 0) && ((this.cell + 1) % 3 == 0)) {
          offGrid = 1;
        }
        break;
      }
      
      
      break;
    // Orientation 2 mirrors orientation 0: direction 0 is +3 and 2 is -3, while 1 is -1 and 3 is
    // +1.
    case 2: 
      // Example: in orientation 2, key 0 from 7 goes to 10, so case 0 here fires on cell > 8.
      switch (this.currentDirection)
      {
      case 0: 
        if (this.cell > 8) {
          offGrid = 1;
        }
        break;
      case 2: 
        if (this.cell < 0) {
          offGrid = 1;
        }
        break;
      case 1: 
        // Direction 1 is a -1 step here, so it uses the column 0 to column 2 wrap test: 6 to 5
        // fires.
        if ((this.lastCell % 3 == 0) && ((this.cell + 1) % 3 == 0)) {
          offGrid = 1;
        }
        break;
      case 3: 
        // Direction 3 is a +1 step here: 5 to 6 fires, while 4 to 5 does not, since 5 % 3 is 2.
        if ((this.cell % 3 == 0) && ((this.lastCell + 1) % 3 == 0)) {
          offGrid = 1;
        }
        break;
      }
      break;
    // Example: direction 3 from 7 reaches 10, and cell > 8 sets offGrid. The three tests it then
    // falls into can only set offGrid, never clear it.
    case 1: 
        // the cases of this orientation fall through to each other
        switch (this.currentDirection)
        {
          // Falling through also runs the later tests, but they cannot fire for the wrong step. A
          // +3 step never goes below 0. A +-3 step keeps the column, so neither wrap test can
          // hold. A -1 step leaves lastCell = cell + 1, which rules out the +1
          // wrap test.
          case 3: 
            if (this.cell > 8) {
              offGrid = 1;
            }
          case 1: 
            if (this.cell < 0) {
              offGrid = 1;
            }
          case 0:
            if ((this.lastCell % 3 == 0) && ((this.cell + 1) % 3 == 0)) {
              offGrid = 1;
            }
          case 2: 
            if ((this.cell % 3 == 0) && ((this.lastCell + 1) % 3 == 0)) {
              offGrid = 1;
            }
            break;
        }
      break;
    // In orientation 3, directions 0 and 2 are the +1 and -1 steps, 1 is +3 and 3 is -3.
    case 3: 
        switch (this.currentDirection)
        {
          // In orientation 3 key 0 is a +1 step: 8 to 9 fires, because 9 % 3 and (8 + 1) % 3 are
          // both 0.
          case 0: 
            if ((this.cell % 3 == 0) && ((this.lastCell + 1) % 3 == 0)) {
              offGrid = 1;
            }
            break;
          case 1: 
            if (this.cell > 8) {
              offGrid = 1;
            }
            break;
          case 2: 
            // Key 2 is a -1 step: 0 to -1 fires, since lastCell 0 is in column 0 and (-1 + 1) % 3
            // is 0.
            if ((this.lastCell % 3 == 0) && ((this.cell + 1) % 3 == 0)) {
              offGrid = 1;
            }
            break;
          case 3: 
            if (this.cell < 0) {
              offGrid = 1;
            }
            break;
        }
        break;
    }
    if (offGrid != 0)
    {
      // This table is chosen by direction, then by lastFaceId, then by the (lastFaceRow,
      // lastFaceColumn) pair. Directions 0 and 2 rewrite lastFaceId and lastFaceRow; directions 1
      // and 3 rewrite lastFaceId and lastFaceColumn. Each entry also calls rotateTo and sets
      // currentCursorImage to (currentDirection + 3 - new orientation) % 4; for example, direction
      // 0 into orientation 2 gives image 1. currentDirection itself is kept. The tests are plain
      // ifs, not a chain. They act as one only because no rewritten pair matches a later test in
      // the same block, and any new entry must keep that. When no entry matches, nothing rotates,
      // and the remap below runs with the orientation pair left by the last rotateTo (or the
      // initial 3 and 3).
      switch (this.currentDirection)
      {
      // Every direction 0 entry follows one rule: the new face is the old lastFaceRow, the new
      // lastFaceRow is the old face's partner in the pairs 1-2, 3-4 and 5-6, and lastFaceColumn
      // stays. Example: in orientation 3, key 0 from cell 5 steps to 6 on face 3 with (6, 1). The
      // crossing gives face 6 with (4, 1), orientation 3 and image 0, and the same-orientation
      // shift below brings the cell to 3.
      case 0: 
        switch (this.lastFaceId)
        {
        // All four face 1 entries in this direction turn to orientation 2, so each sets image 1.
        case 1: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 1;
          }
          break;
        // All four face 2 entries in this direction turn to orientation 0, so each sets image 3.
        case 2: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 3;
          }
          break;
        // Faces 3 to 6 choose the orientation per entry. For face 3, entry (1, 5) goes to
        // orientation 0 and image 3, which is (0 + 3 - 0) % 4.
        case 3: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 4;
            rotateTo(3);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 4;
            rotateTo(0);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 4;
            rotateTo(1);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 4;
            rotateTo(2);
            this.currentCursorImage = 1;
          }
          break;
        case 4: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 3;
            rotateTo(3);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 3;
            rotateTo(2);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 3;
            rotateTo(1);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 3;
            rotateTo(0);
            this.currentCursorImage = 3;
          }
          break;
        case 5: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 6;
            rotateTo(3);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 6;
            rotateTo(1);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 6;
            rotateTo(3);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 6;
            rotateTo(3);
            this.currentCursorImage = 0;
          }
          break;
        case 6: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 5;
            rotateTo(1);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 5;
            rotateTo(1);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 5;
            rotateTo(1);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 5;
            rotateTo(3);
            this.currentCursorImage = 0;
          }
          break;
        }
        
        break;
      // Every direction 1 entry follows one rule: the new face is the partner of the old
      // lastFaceColumn, the new lastFaceColumn is the old face, and lastFaceRow stays. Example:
      // face 3 with (6, 1) becomes face 2 with (6, 3), orientation 3 and image 1.
      case 1: 
        switch (this.lastFaceId)
        {
        // Every face 1 entry here turns to orientation 3, giving image 1.
        case 1: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 1;
          }
          break;
        // Every face 2 entry here turns to orientation 1, giving image 3.
        case 2: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 3;
          }
          break;
        case 3: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 3;
            rotateTo(3);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 3;
            rotateTo(0);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 3;
            rotateTo(1);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 3;
            rotateTo(2);
            this.currentCursorImage = 2;
          }
          break;
        case 4: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 4;
            rotateTo(1);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 4;
            rotateTo(0);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 4;
            rotateTo(3);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 4;
            rotateTo(2);
            this.currentCursorImage = 2;
          }
          break;
        case 5: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 5;
            rotateTo(0);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 5;
            rotateTo(0);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 5;
            rotateTo(2);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 5;
            rotateTo(0);
            this.currentCursorImage = 0;
          }
          break;
        case 6: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 6;
            rotateTo(0);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 6;
            rotateTo(2);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 6;
            rotateTo(2);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 6;
            rotateTo(2);
            this.currentCursorImage = 2;
          }
          break;
        }
        
        break;
      // Every direction 2 entry follows one rule: the new face is the partner of the old
      // lastFaceRow, the new lastFaceRow is the old face, and lastFaceColumn stays. This undoes a
      // direction 0 crossing of the face state. For example, face 6 with (4, 1), reached from face
      // 3 with (6, 1) by direction 0, returns to face 3 with (6, 1) here.
      case 2: 
        switch (this.lastFaceId)
        {
        case 1: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 1;
            rotateTo(0);
            this.currentCursorImage = 1;
          }
          break;
        case 2: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 2;
            rotateTo(2);
            this.currentCursorImage = 3;
          }
          break;
        case 3: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 3;
            rotateTo(3);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 3;
            rotateTo(0);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 3;
            rotateTo(1);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 3;
            rotateTo(2);
            this.currentCursorImage = 3;
          }
          break;
        case 4: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 6;
            this.lastFaceRow = 4;
            rotateTo(3);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 4;
            rotateTo(2);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 5;
            this.lastFaceRow = 4;
            rotateTo(1);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 4;
            rotateTo(0);
            this.currentCursorImage = 1;
          }
          break;
        case 5: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 5;
            rotateTo(1);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 5;
            rotateTo(1);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 5;
            rotateTo(1);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 5;
            rotateTo(3);
            this.currentCursorImage = 2;
          }
          break;
        case 6: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 2;
            this.lastFaceRow = 6;
            rotateTo(3);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 4;
            this.lastFaceRow = 6;
            rotateTo(1);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 1;
            this.lastFaceRow = 6;
            rotateTo(3);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 3;
            this.lastFaceRow = 6;
            rotateTo(3);
            this.currentCursorImage = 2;
          }
          break;
        }
        
        break;
      // Every direction 3 entry follows one rule: the new face is the old lastFaceColumn, the new
      // lastFaceColumn is the old face's partner, and lastFaceRow stays. This undoes a direction 1
      // crossing of the face state: face 3 with (6, 1) goes to face 2 with (6, 3) under direction
      // 1, and direction 3 from there returns to face 3 with (6, 1).
      case 3: 
        switch (this.lastFaceId)
        {
        // Every face 1 entry here turns to orientation 1, giving image 1.
        case 1: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 2;
            rotateTo(1);
            this.currentCursorImage = 1;
          }
          break;
        // Every face 2 entry here turns to orientation 3, giving image 3.
        case 2: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 1;
            rotateTo(3);
            this.currentCursorImage = 3;
          }
          break;
        case 3: 
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 4;
            rotateTo(3);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 4;
            rotateTo(0);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 4;
            rotateTo(1);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 4;
            rotateTo(2);
            this.currentCursorImage = 0;
          }
          break;
        case 4: 
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 3;
            rotateTo(1);
            this.currentCursorImage = 1;
          }
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 6))
          {
            this.lastFaceId = 6;
            this.lastFaceColumn = 3;
            rotateTo(0);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 3;
            rotateTo(3);
            this.currentCursorImage = 3;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 5))
          {
            this.lastFaceId = 5;
            this.lastFaceColumn = 3;
            rotateTo(2);
            this.currentCursorImage = 0;
          }
          break;
        case 5: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 6;
            rotateTo(0);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 6;
            rotateTo(2);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 6;
            rotateTo(2);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 6;
            rotateTo(2);
            this.currentCursorImage = 0;
          }
          break;
        case 6: 
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 3))
          {
            this.lastFaceId = 3;
            this.lastFaceColumn = 5;
            rotateTo(0);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 2))
          {
            this.lastFaceId = 2;
            this.lastFaceColumn = 5;
            rotateTo(0);
            this.currentCursorImage = 2;
          }
          if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 4))
          {
            this.lastFaceId = 4;
            this.lastFaceColumn = 5;
            rotateTo(2);
            this.currentCursorImage = 0;
          }
          if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 1))
          {
            this.lastFaceId = 1;
            this.lastFaceColumn = 5;
            rotateTo(0);
            this.currentCursorImage = 2;
          }
          break;
        }
        
        break;
      }

    // map the position that left the grid onto the new face
    switch (this.previousOrientation) {
        // Keyed by the orientation before and after rotateTo and by the move direction. Each
        // branch expects only the three values one step can produce at the grid's edge: -3..-1
        // after a -3 step, 9..11 after +3, 3, 6, 9 after a +1 wrap, and -1, 2, 5 after a -1 wrap.
        // Branches with explicit tests leave any other value unchanged. The plain shifts and the
        // untested formulas rewrite whatever they get.
        case 0:
          // The step was taken in orientation 0, so key 0 can leave -3..-1 here and key 2 can
          // leave 9..11.
          switch (this.orientation) {
            // With the orientation unchanged, the position wraps to the opposite edge of the same
            // row or column. In orientation 0, direction 1 is a +1 step: 5 to 6 crosses, and -3
            // brings it to 3, column 0 of the same row.
            case 0:
              switch (this.currentDirection) {
                case 0:
                  // This shift handles a -3 overflow: -2 plus 9 gives 7, the same column on the
                  // bottom row.
                  this.cell += 9;
                  break;
                case 1:
                  this.cell -= 3;
                  break;
                case 2:
                  // 11 minus 9 gives 2, column 2 on the top row.
                  this.cell -= 9;
                  break;
                case 3:
                  this.cell += 3;
              }
              break;
            // For direction 0, a -3 step in orientation 0, the cells -3, -2, -1 land on 8, 5, 2.
            case 1:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == -3) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 2;
                    break;
                  }
                  break;
                // A +1 wrap from orientation 0 into 1: cells 9, 6 and 3 land on 8, 7 and 6, the
                // bottom row.
                case 1:
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 3) {
                    this.cell = 6;
                    break;
                  }
                  break;
                // A +3 overflow: cells 9, 10 and 11 land on 6, 3 and 0, which is column 0.
                case 2:
                  if (this.cell == 9) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == 11) {
                    this.cell = 0;
                    break;
                  }
                  break;
                // A -1 wrap: cells 5, 2 and -1 land on 2, 1 and 0, the top row.
                case 3:
                  if (this.cell == 5) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 1;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 0;
                    break;
                  }
                  break;
              }
              break;
            // A half turn from orientation 0 to 2. Cells -3, -2 and -1 land on 2, 1 and 0, and 9,
            // 10 and 11 land on 8, 7 and 6, so each column index is mirrored from 0 to 2.
            case 2:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == -3) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 1;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 0;
                    break;
                  }
                  break;
                case 1:
                  if (this.cell == 9) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == 3) {
                    this.cell = 8;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 11) {
                    this.cell = 6;
                    break;
                  }
                  break;
                case 3:
                  if (this.cell == 5) {
                    this.cell = 0;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  break;
              }
              break;
            // From orientation 0 to 3, cells -3, -2 and -1 land on 0, 3 and 6 in column 0, and 9,
            // 10 and 11 land on 2, 5 and 8 in column 2.
            case 3:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == -3) {
                    this.cell = 0;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  break;
                case 1:
                  if (this.cell == 9) {
                    this.cell = 0;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 1;
                    break;
                  }
                  if (this.cell == 3) {
                    this.cell = 2;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == 9) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == 11) {
                    this.cell = 8;
                    break;
                  }
                  break;
                case 3:
                  if (this.cell == 5) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 8;
                    break;
                  }
                  break;
              }
              break;
          }
          break;
        case 1:
          // The step was taken in orientation 1, so each inner case expects what that
          // orientation's step for the key produces; for example, key 3 leaves 9, 10 or 11.
          switch (this.orientation) {
            // For direction 0, a -1 step in orientation 1, the cells 5, 2, -1 land on 6, 7, 8.
            case 0:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == 5) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 8;
                    break;
                  }
                  break;
                // In orientation 1 key 1 is a -3 step: cells -1, -2 and -3 land on 6, 3 and 0.
                case 1:
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == -3) {
                    this.cell = 0;
                    break;
                  }
                  break;
                case 2:
                  if ((this.cell == 9)
                          || (this.cell == 6)) {
                    // For the +1 wrap cells, (9 - 1) % 4 gives 0 and (6 - 1) % 4 gives 1. Cell 3
                    // is set to 2 below, so 9, 6 and 3 land on the top row at 0, 1 and 2.
                    this.cell = ((this.cell - 1) % 4);
                    break;
                  }
                  // Any value other than 9, 6 or 3 leaves this case unchanged.
                  if (this.cell != 3)
                    break;
                  this.cell = 2;

                  break;
                case 3:
                  // A +3 overflow: cells 11, 10 and 9 land on 8, 5 and 2, which is column 2.
                  if (this.cell == 11) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == 9) {
                    this.cell = 2;
                    break;
                  }
                  break;
              }
              break;
            // With the orientation unchanged, each shift undoes the step's overflow within the
            // same row or column, as for orientation 0.
            case 1:
              switch (this.currentDirection) {
                case 0:
                  this.cell += 3;
                  break;
                case 1:
                  this.cell += 9;
                  break;
                case 2:
                  this.cell -= 3;
                  break;
                case 3:
                  // For a +3 step, % 9 maps 9, 10 and 11 to 0, 1 and 2, the top row of the same
                  // column.
                  this.cell %= 9;
              }
              break;
            case 2:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == 5) {
                    this.cell = 2;
                    break;
                  }
                  if ((this.cell == 2)
                          || (this.cell == -1)) {
                    // A -1 wrap: 5 is set to 2 above, while (2 + 1) % 2 gives 1 and (-1 + 1) % 2
                    // gives 0. So 5, 2 and -1 land on 2, 1 and 0.
                    this.cell = ((this.cell + 1) % 2);
                    break;
                  }
                  break;
                case 1:
                  if (this.cell == -1) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == -3) {
                    this.cell = 8;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 3) {
                    this.cell = 6;
                    break;
                  }
                  break;
                case 3:
                  if ((this.cell == 11)
                          || (this.cell == 10)) {
                    // A +3 overflow: (11 - 3) % 4 is 0 and (10 - 3) % 4 is 3, and 9 is set to 6
                    // below. So 9, 10 and 11 land on 6, 3 and 0.
                    this.cell = ((this.cell - 3) % 4);
                    break;
                  }
                  if (this.cell != 9)
                    break;
                  this.cell = 6;

                  break;
              }
              break;
            // From orientation 1 to 3, the -1 wrap cells 5, 2 and -1 land on 0, 3 and 6. The -3
            // overflow cells -1, -2 and -3 land on 0, 1 and 2.
            case 3:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == 5) {
                    this.cell = 0;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  break;
                case 1:
                  if (this.cell == -1) {
                    this.cell = 0;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 1;
                    break;
                  }
                  if (this.cell == -3) {
                    this.cell = 2;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == 9) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == 3) {
                    this.cell = 8;
                    break;
                  }
                  break;
                case 3:
                  if (this.cell == 11) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  break;
              }
              break;
          }
          break;
        case 2:
          // The step was taken in orientation 2, so key 0 can leave 9..11 here and key 2 can leave
          // -3..-1.
          switch (this.orientation) {
            // For direction 0, a +3 step in orientation 2, the cells 9, 10, 11 land on 8, 7, 6.
            case 0:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 11) {
                    this.cell = 6;
                    break;
                  }
                  break;
                // Key 1 is a -1 step in orientation 2: cells -1, 2 and 5 land on 6, 3 and 0, which
                // is column 0.
                case 1:
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == 5) {
                    this.cell = 0;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == -1) {
                    this.cell = 0;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 1;
                    break;
                  }
                  if (this.cell == -3) {
                    this.cell = 2;
                    break;
                  }
                  break;
                case 3:
                  if (this.cell == 3) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == 9) {
                    this.cell = 2;
                    break;
                  }
                  break;
              }
              break;
            // From orientation 2 to 1, the +3 overflow cells 11, 10 and 9 land on 8, 5 and 2. The
            // -1 wrap cells -1, 2 and 5 land on 8, 7 and 6.
            case 1:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == 11) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == 9) {
                    this.cell = 2;
                    break;
                  }
                  break;
                case 1:
                  if (this.cell == -1) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 5) {
                    this.cell = 6;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == -3) {
                    this.cell = 0;
                    break;
                  }
                  break;
                case 3:
                  if (this.cell == 3) {
                    this.cell = 2;
                    break;
                  }
                  if ((this.cell == 6)
                          || (this.cell == 9)) {
                    // (6 - 1) % 4 is 1 and (9 - 1) % 4 is 0, and 3 is set to 2 above. So the +1
                    // wrap cells 3, 6 and 9 land on 2, 1 and 0.
                    this.cell = ((this.cell - 1) % 4);
                    break;
                  }
                  break;
              }
              break;
            // With the orientation unchanged, each shift undoes the step's overflow within the
            // same row or column, as for orientation 0.
            case 2:
              switch (this.currentDirection) {
                case 0:
                  // Minus 9 undoes a +3 overflow in the same column: 10 becomes 1.
                  this.cell -= 9;
                  break;
                case 1:
                  this.cell += 3;
                  break;
                case 2:
                  this.cell += 9;
                  break;
                case 3:
                  this.cell -= 3;
              }
              break;
            case 3:
              switch (this.currentDirection) {
                case 0:
                  if ((this.cell == 11)
                          || (this.cell == 10)) {
                    // A +3 overflow: 11 and 10 give 0 and 3, and 9 is set to 6 below. So 9, 10 and
                    // 11 land on 6, 3 and 0.
                    this.cell = ((this.cell - 3) % 4);
                    break;
                  }
                  if (this.cell != 9)
                    break;
                  this.cell = 6;

                  break;
                case 1:
                  if ((this.cell == -1)
                          || (this.cell == 2)) {
                    // A -1 wrap: (-1 + 1) % 2 is 0 and (2 + 1) % 2 is 1, and 5 is set to 2 below.
                    // So -1, 2 and 5 land on 0, 1 and 2.
                    this.cell = ((this.cell + 1) % 2);
                    break;
                  }
                  if (this.cell != 5)
                    break;
                  this.cell = 2;

                  break;
                case 2:
                  if (this.cell == -1) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == -3) {
                    this.cell = 8;
                    break;
                  }
                  break;
                case 3:
                  if (this.cell == 3) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  break;
              }
              break;
          }
          break;
        case 3:
          // The step was taken in orientation 3, so key 1 can leave 9..11 here and key 3 can leave
          // -3..-1.
          switch (this.orientation) {
            // For direction 0, a +1 step in orientation 3, the cells 3, 6, 9 land on 6, 7, 8.
            case 0:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == 3) {
                    this.cell = 6;
                    break;
                  }
                  if (this.cell == 6) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  break;
                case 1:
                  if (this.cell == 9) {
                    this.cell = 6;
                    break;
                  }
                  if ((this.cell != 10)
                          && (this.cell != 11))
                    break;
                  // 9 was set to 6 above, and (10 - 3) % 4 gives 3 while (11 - 3) % 4 gives 0. So
                  // the +3 overflow cells 9, 10 and 11 land on 6, 3 and 0.
                  this.cell = ((this.cell - 3) % 4);

                  break;
                case 2:
                  if ((this.cell == -1)
                          || (this.cell == 2)) {
                    // A -1 wrap: -1 and 2 give 0 and 1, and 5 is set to 2 below. So -1, 2 and 5
                    // land on 0, 1 and 2.
                    this.cell = ((this.cell + 1) % 2);
                    break;
                  }
                  if (this.cell != 5)
                    break;
                  this.cell = 2;

                  break;
                case 3:
                  // A -3 overflow: cells -3, -2 and -1 land on 8, 5 and 2, which is column 2.
                  if (this.cell == -3) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 2;
                    break;
                  }
                  break;
              }
              break;
            case 1:
              switch (this.currentDirection) {
                case 0:
                  if (this.cell == 3) {
                    this.cell = 8;
                    break;
                  }
                  if ((this.cell != 6)
                          && (this.cell != 9))
                    break;
                  // (6 - 1) % 6 is 5 and (9 - 1) % 6 is 2, and 3 is set to 8 above. So the +1 wrap
                  // cells 3, 6 and 9 land on 8, 5 and 2.
                  this.cell = ((this.cell - 1) % 6);

                  break;
                case 1:
                  if (this.cell == 9) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 11) {
                    this.cell = 6;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  if ((this.cell != 2)
                          && (this.cell != 5))
                    break;
                  // (2 + 1) % 6 is 3 and (5 + 1) % 6 is 0, and -1 is set to 6 above. So 5, 2 and
                  // -1 land on 0, 3 and 6.
                  this.cell = ((this.cell + 1) % 6);

                  break;
                case 3:
                  if (this.cell == -3) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 1;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 0;
                    break;
                  }
                  break;
              }
              break;
            case 2:
              switch (this.currentDirection) {
                case 0:
                  // The +1 wrap cells give (3 - 1) % 4 = 2, then 1 for 6 and 0 for 9: the top row
                  // in reverse order.
                  this.cell = ((this.cell - 1) % 4);
                  break;
                case 1:
                  if (this.cell == 9) {
                    this.cell = 2;
                    break;
                  }
                  if (this.cell == 10) {
                    this.cell = 5;
                    break;
                  }
                  if (this.cell == 11) {
                    this.cell = 8;
                    break;
                  }
                  break;
                case 2:
                  if (this.cell == -1) {
                    this.cell = 8;
                    break;
                  }
                  if (this.cell == 2) {
                    this.cell = 7;
                    break;
                  }
                  if (this.cell == 5) {
                    this.cell = 6;
                    break;
                  }
                  break;
                case 3:
                  if (this.cell == -3) {
                    this.cell = 0;
                    break;
                  }
                  if (this.cell == -2) {
                    this.cell = 3;
                    break;
                  }
                  if (this.cell == -1) {
                    this.cell = 6;
                    break;
                  }
                  break;
              }
              break;
            // With the orientation unchanged, each shift undoes the step's overflow within the
            // same row or column, as for orientation 0.
            case 3:
              switch (this.currentDirection) {
                case 0:
                  this.cell -= 3;
                  break;
                case 1:
                  // % 9 maps the +3 overflow cells 9, 10 and 11 to 0, 1 and 2.
                  this.cell %= 9;
                  break;
                case 2:
                  this.cell += 3;
                  break;
                case 3:
                  // Plus 9 undoes a -3 overflow: -2 becomes 7.
                  this.cell += 9;
              }

          }

    }

        // Setting lastCell to the remapped cell makes the pair equal, and an equal in-range pair
        // passes none of the edge tests. A second isOffCenter call before the next step therefore
        // returns false and does not cross again. getLastPosition then reports the new cell.
        this.lastCell = this.cell;
        
        // getShadowMeshes() is called again on every pass. In M3G a node with scope 0 shares no
        // bit with any camera's scope, so these meshes drop out of rendering and picking until
        // their scope is set again.
        for (int i = 0; i < this.gameScreen.getShadowMeshes().length; i++) {
      this.gameScreen.getShadowMeshes()[i].setScope(0);
        }
        // Returned for every detected crossing, even when no table entry matched and nothing
        // turned.
        return true;
      }
      // Without a crossing, cell, lastCell, the face state and the orientation keep their values.
      return false;
    }

  /**
   * Turns the board about the z axis to the angle of the given orientation: 0 gives 270, 1 gives
   * 180, 2 gives 90 and 3 gives 0 degrees, that is (3 - orientation) * 90. The old angle is undone
   * first. So, with no other z turn applied in between, the net turn from this class is the new
   * angle and not the sum. previousOrientation takes orientation before it is overwritten, and the
   * remap in isOffCenter reads that pair. rotateTo must therefore run before the remap. A call with
   * the orientation already current still makes previousOrientation equal orientation, which
   * selects the same-orientation wrap. Values outside 0..3 change nothing.
   */
  private void rotateTo(int orientation) {
    switch (orientation)
    {
      case 0:
        // preRotate multiplies the rotation onto the left of the group's current orientation, with
        // the angle in degrees about the z axis (0, 0, 1).
        this.gameScreen.getShadowGroup().preRotate(-this.currentAngle, 0.0F, 0.0F, 1.0F);
        this.gameScreen.getShadowGroup().preRotate(270.0F, 0.0F, 0.0F, 1.0F);
        this.currentAngle = 270.0F;
        // previousOrientation is written before orientation, so it receives the outgoing value.
        this.previousOrientation = this.orientation;
        this.orientation = orientation;
        break;
      case 1:
        this.gameScreen.getShadowGroup().preRotate(-this.currentAngle, 0.0F, 0.0F, 1.0F);
        this.gameScreen.getShadowGroup().preRotate(180.0F, 0.0F, 0.0F, 1.0F);
        this.currentAngle = 180.0F;
        this.previousOrientation = this.orientation;
        this.orientation = orientation;
        break;
      case 2:
        this.gameScreen.getShadowGroup().preRotate(-this.currentAngle, 0.0F, 0.0F, 1.0F);
        this.gameScreen.getShadowGroup().preRotate(90.0F, 0.0F, 0.0F, 1.0F);
        this.currentAngle = 90.0F;
        this.previousOrientation = this.orientation;
        this.orientation = orientation;
        break;
      case 3:
        this.gameScreen.getShadowGroup().preRotate(-this.currentAngle, 0.0F, 0.0F, 1.0F);
        // A 0 degree turn changes nothing, so for orientation 3 only the undo on the line above
        // turns the group.
        this.gameScreen.getShadowGroup().preRotate(0.0F, 0.0F, 0.0F, 1.0F);
        this.currentAngle = 0.0F;
        this.previousOrientation = this.orientation;
        this.orientation = orientation;
    }
  }
  
  /**
   * Directions 0 and 2 use one reading and 1 and 3 the turned one; the two swap the row test and
   * the column test for each face state. Both update turnDirection through validateMask, so
   * getTurnDirection reflects the latest call here. A currentDirection outside 0..3 returns 0 and
   * leaves turnDirection as it was.
   */
  public final int getTargetLevel()
  {
    int i = 0;
    // Example: with currentDirection 1, face 3 in state (6, 1) and cell 4, the turned reader reads
    // the column. 4 % 3 is 1, so the code is 72.
    switch (this.currentDirection)
    {
      case 0:
      case 2:
        i = getTargetLevelValue();
        break;
      case 1:
      case 3:
        i = getTurnedTargetLevelValue();
    }
    return i;
  }

  /**
   * Picks a code from the face state and cell. Each face's four states form two pairs: one pair
   * reads the row band (cell under 3, 3 to 5, or over 5), the other reads the column (cell % 3).
   * An unlisted state, or face 0 before setup, leaves the code at 0. The code passes through
   * validateMask before it is returned.
   */
  private int getTargetLevelValue() {
      int i = 0;
      switch (this.lastFaceId) {
        case 1:
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 3) || (this.lastFaceRow == 6) && (this.lastFaceColumn == 4)) {
            // Row bands: cells 0..2 give 32, 3..5 give 80 and 6..8 give 16. A cell below 0 counts
            // as the top band, and one above 8 as the bottom band.
            if (this.cell < 3) {
              i = 32;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 80;
            } else if (this.cell > 5) {
              i = 16;
            }
          } else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 6) || (this.lastFaceRow == 4) && (this.lastFaceColumn == 5)) {
            // Column test: cell % 3 gives 0, 1 or 2 for cells in range. A negative cell gives a
            // negative remainder that matches no branch, leaving 0.
            if (this.cell % 3 == 0) {
              i = 4;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 8;
            }
          }
          break;
        case 2:
          // Face 2 uses the same codes as face 1 with the outer row bands swapped: cells 0..2 give
          // 16 and 6..8 give 32.
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 3) || (this.lastFaceRow == 5) && (this.lastFaceColumn == 4)) {
            if (this.cell < 3) {
              i = 16;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 80;
            } else if (this.cell > 5) {
              i = 32;
            }
          } else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 5) || (this.lastFaceRow == 4) && (this.lastFaceColumn == 6)) {
            if (this.cell % 3 == 0) {
              i = 4;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 8;
            }
          }
          break;
        case 3:
          // Faces 3 and 4 use 1, 65 and 2 for the row bands. Example: face 3 in state (6, 1) with
          // cell 7 gives 2.
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 1) || (this.lastFaceRow == 5) && (this.lastFaceColumn == 2)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          } else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 5) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 6)) {
            if (this.cell % 3 == 0) {
              i = 4;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 8;
            }
          }
          break;
        case 4:
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 1) || (this.lastFaceRow == 6) && (this.lastFaceColumn == 2)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          } else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 6) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 5)) {
            // Face 4 swaps the outer columns compared with faces 1 to 3: column 0 gives 8 and
            // column 2 gives 4.
            if (this.cell % 3 == 0) {
              i = 8;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 4;
            }
          }
          break;
        case 5:
          // Faces 5 and 6 read the column for their first pair and the row for the second, the
          // reverse of faces 1 to 4.
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 4) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 3)) {
            if (this.cell % 3 == 0) {
              i = 32;
            } else if (this.cell % 3 == 1) {
              i = 80;
            } else if (this.cell % 3 == 2) {
              i = 16;
            }
          } else if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 2) || (this.lastFaceRow == 3) && (this.lastFaceColumn == 1)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          }
          break;
        case 6:
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 3) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 4)) {
            if (this.cell % 3 == 0) {
              i = 16;
            } else if (this.cell % 3 == 1) {
              i = 80;
            } else if (this.cell % 3 == 2) {
              i = 32;
            }
          } else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 2) || (this.lastFaceRow == 4) && (this.lastFaceColumn == 1)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          }
          break;
      }

      // validateMask runs even for code 0, which leaves turnDirection unchanged there.
      validateMask(i);
      return i;
  }

  /**
   * Same tables as getTargetLevelValue, with the row and column readings swapped for each state.
   */
  private int getTurnedTargetLevelValue() {
      int i = 0;
      switch (this.lastFaceId) {
        case 1:
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 3) || (this.lastFaceRow == 6) && (this.lastFaceColumn == 4)) {
            // Example: face 1 in state (5, 3) with cell 5 reads column 2 here and gives 8, where
            // getTargetLevelValue would read the row band and give 80.
            if (this.cell % 3 == 0) {
              i = 4;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 8;
            }
          } else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 6) || (this.lastFaceRow == 4) && (this.lastFaceColumn == 5)) {
            if (this.cell < 3) {
              i = 32;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 80;
            } else if (this.cell > 5) {
              i = 16;
            }
          }
          break;
        case 2:
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 3) || (this.lastFaceRow == 5) && (this.lastFaceColumn == 4)) {
            if (this.cell % 3 == 0) {
              i = 4;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 8;
            }
          } else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 5) || (this.lastFaceRow == 4) && (this.lastFaceColumn == 6)) {
            if (this.cell < 3) {
              i = 16;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 80;
            } else if (this.cell > 5) {
              i = 32;
            }
          }
          break;
        case 3:
          if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 1) || (this.lastFaceRow == 5) && (this.lastFaceColumn == 2)) {
            if (this.cell % 3 == 0) {
              i = 4;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 8;
            }
          } else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 5) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 6)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          }
          break;
        case 4:
          if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 1) || (this.lastFaceRow == 6) && (this.lastFaceColumn == 2)) {
            if (this.cell % 3 == 0) {
              i = 8;
            } else if (this.cell % 3 == 1) {
              i = 72;
            } else if (this.cell % 3 == 2) {
              i = 4;
            }
          } else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 6) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 5)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          }
          break;
        case 5:
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 4) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 3)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          } else if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 2) || (this.lastFaceRow == 3) && (this.lastFaceColumn == 1)) {
            if (this.cell % 3 == 0) {
              i = 32;
            } else if (this.cell % 3 == 1) {
              i = 80;
            } else if (this.cell % 3 == 2) {
              i = 16;
            }
          }
          break;
        case 6:
          if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 3) || (this.lastFaceRow == 2) && (this.lastFaceColumn == 4)) {
            if (this.cell < 3) {
              i = 1;
            } else if ((this.cell > 2) && (this.cell < 6)) {
              i = 65;
            } else if (this.cell > 5) {
              i = 2;
            }
          } else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 2) || (this.lastFaceRow == 4) && (this.lastFaceColumn == 1)) {
            if (this.cell % 3 == 0) {
              i = 16;
            } else if (this.cell % 3 == 1) {
              i = 80;
            } else if (this.cell % 3 == 2) {
              i = 32;
            }
          }
          break;
      }

      // As in getTargetLevelValue, the code goes through validateMask before it is returned, so a
      // call here also overwrites turnDirection.
      validateMask(i);
      return i;
  }

  /**
   * Sets turnDirection to 1 or 0. For each listed state the codes fall into two groups: one is
   * allowed when currentDirection is 0 or 1, the other when it is 2 or 3. A code of 0, a code
   * outside the state's groups or an unlisted state leaves turnDirection unchanged, so it may still
   * hold an earlier result.
   */
  private void validateMask(int i)
  {
    // For each listed state, every nonzero code the two level readers can return for it falls in
    // one of its two groups. So turnDirection stays unchanged only on code 0. Example: face 1 in
    // state (6, 4) with code 80 sets turnDirection to 1 when currentDirection is 2, and to 0 when
    // it is 0.
    switch (this.lastFaceId)
    {
    case 1: 
      if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 4))
      {
        switch (i)
        {
        case 4: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 32: 
        case 72: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 5))
      {
        // For state (4, 5), code 72 is in the second group, so currentDirection 3 sets
        // turnDirection to 1.
        switch (i)
        {
        case 4: 
        case 32: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 16: 
        case 72: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 3))
      {
        // State (5, 3) uses the same two groups as (6, 4), with the direction sides swapped.
        switch (i)
        {
        case 4: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 32: 
        case 72: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 6))
      {
        // State (3, 6) is (4, 5) with the direction sides swapped.
        switch (i)
        {
        case 4: 
        case 32: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 16: 
        case 72: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      break;
    case 2: 
      // Face 2 pairs (6, 3) with (5, 4) and (3, 5) with (4, 6). Each pair shares its groups with
      // the direction sides swapped.
      if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 3)) {
        switch (i)
        {
        case 4: 
        case 32: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 16: 
        case 72: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 5)) {
        switch (i)
        {
        case 4: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 32: 
        case 72: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 4)) {
        switch (i)
        {
        case 4: 
        case 32: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 16: 
        case 72: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 6)) {
        switch (i)
        {
        case 4: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 8: 
        case 32: 
        case 72: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      break;
    case 3: 
      // In state (6, 1), the state that setup gives, codes 1, 8, 65 and 72 give 1 for directions 0
      // and 1, and codes 2 and 4 give 1 for directions 2 and 3. Example: after setup, with
      // currentDirection 0 and cell 4, getTargetLevel reads the row band, gets 65 and sets
      // turnDirection to 1.
      if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 1)) {
        switch (i)
        {
        case 1: 
        case 8: 
        case 65: 
        case 72: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 4: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 5)) {
        switch (i)
        {
        case 1: 
        case 4: 
        case 65: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 8: 
        case 72: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 2)) {
        switch (i)
        {
        case 1: 
        case 8: 
        case 65: 
        case 72: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 4: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 6)) {
        switch (i)
        {
        case 1: 
        case 4: 
        case 65: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 8: 
        case 72: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      break;
    case 4: 
      // Face 4 pairs (5, 1) with (6, 2) and (1, 6) with (2, 5). Each pair shares its groups with
      // the direction sides swapped.
      if ((this.lastFaceRow == 5) && (this.lastFaceColumn == 1)) {
        switch (i)
        {
        case 1: 
        case 4: 
        case 65: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 8: 
        case 72: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 6)) {
        switch (i)
        {
        case 1: 
        case 8: 
        case 65: 
        case 72: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 4: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 6) && (this.lastFaceColumn == 2)) {
        switch (i)
        {
        case 1: 
        case 4: 
        case 65: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 8: 
        case 72: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 5)) {
        switch (i)
        {
        case 1: 
        case 8: 
        case 65: 
        case 72: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 4: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      break;
    case 5: 
      // Face 5 pairs (3, 1) with (4, 2) and (1, 4) with (2, 3). Each pair shares its groups with
      // the direction sides swapped.
      if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 1)) {
        switch (i)
        {
        case 1: 
        case 16: 
        case 65: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 32: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 4)) {
        switch (i)
        {
        case 1: 
        case 32: 
        case 65: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 2)) {
        switch (i)
        {
        case 1: 
        case 16: 
        case 65: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 32: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 3)) {
        switch (i)
        {
        case 1: 
        case 32: 
        case 65: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      break;
    case 6: 
      // Face 6 pairs (4, 1) with (3, 2) and (1, 3) with (2, 4). Each pair shares its groups with
      // the direction sides swapped.
      if ((this.lastFaceRow == 4) && (this.lastFaceColumn == 1)) {
        switch (i)
        {
        case 1: 
        case 32: 
        case 65: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 1) && (this.lastFaceColumn == 3)) {
        switch (i)
        {
        case 1: 
        case 16: 
        case 65: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 32: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 3) && (this.lastFaceColumn == 2)) {
        switch (i)
        {
        case 1: 
        case 32: 
        case 65: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 16: 
        case 80: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      else if ((this.lastFaceRow == 2) && (this.lastFaceColumn == 4)) {
        switch (i)
        {
        case 1: 
        case 16: 
        case 65: 
        case 80: 
          if ((this.currentDirection == 2) || (this.currentDirection == 3)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        case 2: 
        case 32: 
          if ((this.currentDirection == 0) || (this.currentDirection == 1)) {
            this.turnDirection = 1;
          }
          else {
            this.turnDirection = 0;
          }
          break;
        }
      }
      break;
    }
  }
  
  /**
   * 1 or 0 as last set by validateMask, and 0 before the first getTargetLevel call.
   */
  public final int getTurnDirection() { return this.turnDirection; }
  
  /**
   * Returns the last direction key, which a crossing keeps. The arrow's image index can differ
   * from it, depending on the orientation.
   */
  public final int getDirection()
  {
    return this.currentDirection;
  }
  
  /**
   * Cell before the last real step, or the new cell right after a crossing. A key that only turns
   * the cursor leaves it unchanged.
   */
  public final int getLastPosition() {
    return this.lastCell;
  }
}
