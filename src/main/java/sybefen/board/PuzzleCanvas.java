/*
 * Tracks and draws a cursor on one of the six faces of a cube net that is four squares wide and
 * three high. Each direction key either turns the cursor arrow or moves the cursor one cell. A
 * step that runs off the 3x3 grid of a face carries the cursor onto a neighbouring face. In that
 * case onDirectionKey first picks the new face from the arrow and the old face, then remaps the
 * out-of-range cell and sometimes turns the arrow so it points away from the edge just crossed.
 * paint places the current face's square in the net, and drawCursor draws the arrow inside the
 * selected cell. getTargetLevel turns face, arrow and cell into a bit code for the row or column
 * under the cursor and stores a 0 or 1 turn sense as a side effect, so getTurnDirection reflects
 * only the most recent getTargetLevel call.
 */
package sybefen.board;

import javax.microedition.lcdui.Graphics;

import sybefen.sys.ConfigStore;

/**
 * Cursor state is shared between key handling, painting and the level query through facing (1 to
 * 6), mode (1, 2, 5 or 6), cell and lastPosition; onDirectionKey changes all of them, while
 * moveBack resets only cell and getTargetLevel only reads them.
 */
public final class PuzzleCanvas extends DirectionCanvas
{
    /*
     ********************************************************************************
     * ----- fields ------------------------------------------------------------------
     ********************************************************************************
     */

    // defines current face of the cube net: 1 top, 2 bottom, 3 front, 4 back, 5 left, 6 right
    private int facing = 3;

    // defines the direction of the cursor arrow: 1 up, 2 down, 5 left, 6 right
    private int mode  = 6;

    /**
     * defines the position of the cursor. The position numbers of a square (3x3):<br/>
     * <code>0, 1, 2</code><br/> -> <code>3, 4, 5</code><br/> -> <code>6, 7, 8</code>
     */
    private int cell = 4;
    /**
     * The cell before the latest step. isOffCenter needs it to tell a row wrap (3 to 2) from an
     * ordinary step. It is reset to cell after a face crossing.
     */
    private int lastPosition = 4;

    /**
     * Always 0 or 1, written only by getTargetLevel and read through getTurnDirection.
     */
    private int turnDirection;

    /**
     * The face the cursor was on before it left that face.
     */
    private int previousFacing = 3;

    /**
     * Enables drawing of the cursor.
     */
    public static boolean drawEnabled = true;

    /*
     ********************************************************************************
     * ----- methods ------------------------------------------------------------------
     ********************************************************************************
     */

    public final void paint( final Graphics g )
    {
      // the actual size of the drawn square
      int size = 0;
      // horizontal and vertical offset of the cube net
      int offsetX = 0;
      int offsetY = 0;

      // get the clip boundaries
      final int clipHeight = g.getClipHeight();
      final int clipWidth = g.getClipWidth();

      // The net is 4 squares wide and 3 high. size is the largest square that fits both ways, and
      // the spare space on the other axis is split evenly. Example: a 240x320 clip gives 320/3=106
      // and 240/4=60, so size=60, offsetX=0 and offsetY=(320-180)/2=70.
      if(clipHeight/3 < clipWidth/4)
      {
        // Height is the tighter limit here, so the net is centred horizontally. Example: a 320x180
        // clip gives 180/3=60 against 320/4=80, so size=60 and offsetX=(320-240)/2=40.
        size = clipHeight/3;
        offsetX = (clipWidth - 4*size)/2;
      }
      else
      {
        // Width limits size here, or both limits tie because the test is a strict less-than. A
        // 320x240 clip gives 80 both ways, so size=80 and offsetY=(240-240)/2=0.
        size = clipWidth/4;
        offsetY = (clipHeight - 3*size)/2;
      }

      final int h = size;
      final int w = size;
      // drawEnabled is static, so switching it off hides the cursor on every instance of this
      // canvas; nothing else is painted here either way.
      if(drawEnabled)
      {
        // Each face gets one square of the net. Column 1 holds top, front and bottom in rows 0 to
        // 2, and the middle row runs left, front, right and back in columns 0 to 3. The clip set
        // here is the frame drawCursor measures from. Example: size=60 with offsets 0 and 70 puts
        // the back face at x=180, y=130.
        switch( this.facing )
        {
          case 1: g.setClip( offsetX+w,    offsetY,  w, h); drawCursor(g); break; // top
          case 2: g.setClip( offsetX+w, offsetY+2*h,  w, h); drawCursor(g); break; // bottom
          case 3: g.setClip( offsetX+w,   offsetY+h,  w, h); drawCursor(g); break; // front
          case 4: g.setClip( offsetX+w*3, offsetY+h,  w, h); drawCursor(g); break; // back
          case 5: g.setClip( offsetX,     offsetY+h,  w, h); drawCursor(g); break; // left
          case 6: g.setClip( offsetX+2*w, offsetY+h,  w, h); drawCursor(g); break; // right
          // A facing outside 1 to 6 draws no cursor.
          default : break;
        }
      }
    }

    /**
     * Draws the cursor arrow for the current mode into the selected cell
     * of the current clip, in the color chosen by "all.cursor".
     *
     * @param g
     */
    private void drawCursor( final Graphics g )
    {
      // The frame is read from the clip that paint set, so drawCursor must run after paint has
      // narrowed the clip to one face square.
      final int x = 1+g.getClipX();
      final int y = 1+g.getClipY();
      final int w =  -2+g.getClipWidth();
      final int h = -2+g.getClipHeight();
      // A 1 pixel inset keeps the cursor off the face border. Example: size=60 gives w=58 and cells
      // of 19, so cell 4 (column 1, row 1) is drawn at x+19, y+19.
      g.setClip(x+(this.cell%3)*(w/3),y+(this.cell/3)*(h/3),w/3,h/3);
      // The colour comes from the "all.cursor" setting, which is read again for each name tested.
      // If it matches none of the three names, the Graphics keeps whatever colour it already had.
      if(ConfigStore.getInstance().get("all.cursor").equals("cursorOne"))
      {
        g.setColor(0x79CDCD);
      }
      else if(ConfigStore.getInstance().get("all.cursor").equals("cursorTwo"))
      {
        g.setColor(0x000000);
      }
      else if(ConfigStore.getInstance().get("all.cursor").equals("cursorThree"))
      {
        g.setColor(0x008B00);
      }

      // Each arrow is built from the narrowed cell clip: a filled triangle for the head and a
      // small rectangle for the shaft on the other side of the cell's centre line. A mode other
      // than 1, 2, 5 or 6 draws no arrow.
      switch( this.mode )
      {
        case 1: // up
          {
            // Example for a 19x19 cell, relative to the cell clip: the head's base runs from (2,8)
            // to (16,8) with its tip at (9,1), and the 4x6 shaft fills x 7 to 10 and y 8 to 13.
            g.fillTriangle(
                  g.getClipX() + 2,
                  g.getClipY() + g.getClipHeight()/2-1,
                  g.getClipX() + g.getClipWidth()-3,
                  g.getClipY() + g.getClipHeight()/2-1,
                  g.getClipX() + g.getClipWidth()/2,
                  g.getClipY() + 1);

            g.fillRect(
                  g.getClipX() + g.getClipWidth()/2-2,
                  g.getClipY() + g.getClipHeight()/2-1,
                  4,
                  6 );
          }
          break;
        case 2: // down
          {
            // This mirrors the up arrow: the head's base sits on the centre line and its tip near
            // the bottom edge, and the shaft ends at the centre line. For a 19x19 cell the shaft
            // spans y 3 to 8.
            g.fillTriangle(
                  g.getClipX() + 2,
                  g.getClipY() + g.getClipHeight()/2,
                  g.getClipX() + g.getClipWidth()-3,
                  g.getClipY() + g.getClipHeight()/2,
                  g.getClipX() + g.getClipWidth()/2,
                  g.getClipY() + g.getClipHeight()-3);

            g.fillRect(
                  g.getClipX() + g.getClipWidth()/2-2,
                  g.getClipY() + g.getClipHeight()/2 - 6,
                  4,
                  6);
          }
          break;
        case 5: // left
          {
            // The head points to x+1 from a vertical base at width/2-1, and the 6x4 shaft extends
            // right from that base. For a 19x19 cell the base is at x=8 and the shaft covers x 8
            // to 13.
            g.fillTriangle(
                  g.getClipX() + g.getClipWidth()/2-1,
                  g.getClipY() + 2,
                  g.getClipX() + 1,
                  g.getClipY() + g.getClipHeight()/2,
                  g.getClipX() + g.getClipWidth()/2-1,
                  g.getClipY() + g.getClipHeight()-3);

            g.fillRect(
                  g.getClipX() + g.getClipWidth()/2-1,
                  g.getClipY() + g.getClipHeight()/2-2,
                  6,
                  4);
          }
          break;
        case 6: // right
          {
            // The tip is at width/3*3-1, which first rounds the width down to a multiple of 3: a
            // 19 pixel cell gives 18-1=17 and a 21 pixel cell gives 20. The shaft runs from
            // width/2-6 up to the base at width/2, which is x 3 to 8 for a 19 pixel cell.
            g.fillTriangle(
                  g.getClipX() + g.getClipWidth()/2,
                  g.getClipY() + 2,
                  g.getClipX() + g.getClipWidth()/3*3-1,
                  g.getClipY() + g.getClipHeight()/2,
                  g.getClipX() + g.getClipWidth()/2,
                  g.getClipY()+g.getClipHeight()-3);

            g.fillRect(
                  g.getClipX()+g.getClipWidth()/2-6,
                  g.getClipY()+g.getClipHeight()/2-2,
                  6,
                  4 );
          }
          break;
      }
    }

    /**
     * Turns the cursor to the given direction, or moves it one cell
     * if it already points there.
     *
     * @param key Direction
     */
    protected final void onDirectionKey( final int key )
    {
      // determine the intended direction
      if( key != this.mode )
      {
        // A key that differs from the arrow only turns the arrow. The cursor stays put and
        // lastPosition is not touched, so isOffCenter below still compares against the position
        // before the earlier step.
        this.mode = key;
      }
      else
      {
        // A repeated key moves the cursor one cell. In the flat 0 to 8 index, up and down change
        // the row by 3, and left and right change the column by 1. A vertical step off the grid
        // yields -3 to -1 or 9 to 11. A sideways step off a row edge lands in the neighbouring
        // row, such as 3 to 2 or 5 to 6, and isOffCenter has to catch that.
        switch( this.mode )
        {
          case 1: this.lastPosition = this.cell; this.cell += -3; this.mode = 1; break;
          case 2: this.lastPosition = this.cell; this.cell += 3; this.mode = 2; break;
          case 5: this.lastPosition = this.cell; this.cell += -1; this.mode = 5; break;
          case 6: this.lastPosition = this.cell; this.cell += 1; this.mode = 6; break;
        }
      }

      // A face is left only after an actual step. Order matters: facing and previousFacing are set
      // first, then the position is remapped using previousFacing.
      if( isOffCenter() )
      {
        // ziemlich eindeutig berechnete Zuweisung der neuen facing Zahl beim Verschieben der Nummer
        switch( this.mode )
        {
          // For an up step, front, back, left and right all lead to the top face, top leads on to
          // back, and bottom leads to front. previousFacing keeps the face just left, for the
          // remapping switch.
          case 1:
            switch( this.facing )
            {
              case 1 :   this.facing = 4; this.previousFacing = 1; break;
              case 2 :   this.facing = 3; this.previousFacing = 2; break;
              case 3 :   this.facing = 1; this.previousFacing = 3; break;
              case 4 :   this.facing = 1; this.previousFacing = 4; break;
              case 5 :   this.facing = 1; this.previousFacing = 5; break;
              case 6 :   this.facing = 1; this.previousFacing = 6; break;
            }
            break;
          // Down mirrors up: the side faces lead to the bottom face, top leads to front and bottom
          // leads to back.
          case 2:
            switch( this.facing )
            {
              case 1 :   this.facing = 3; this.previousFacing = 1; break;
              case 2 :   this.facing = 4; this.previousFacing = 2; break;
              case 3 :   this.facing = 2; this.previousFacing = 3; break;
              case 4 :   this.facing = 2; this.previousFacing = 4; break;
              case 5 :   this.facing = 2; this.previousFacing = 5; break;
              case 6 :   this.facing = 2; this.previousFacing = 6; break;
            }
            break;
          // Left steps follow the ring front, left, back, right around the middle row. From top or
          // bottom the cursor drops onto the left face.
          case 5:
            switch( this.facing )
            {
              case 1 :   this.facing = 5; this.previousFacing = 1; break;
              case 2 :   this.facing = 5; this.previousFacing = 2; break;
              case 3 :   this.facing = 5; this.previousFacing = 3; break;
              case 4 :   this.facing = 6; this.previousFacing = 4; break;
              case 5 :   this.facing = 4; this.previousFacing = 5; break;
              case 6 :   this.facing = 3; this.previousFacing = 6; break;
            }
            break;
          // Right steps run the same ring the other way (front, right, back, left), and top or
          // bottom lead onto the right face.
          case 6:
            switch( this.facing )
            {
              case 1 :   this.facing = 6; this.previousFacing = 1; break;
              case 2 :   this.facing = 6; this.previousFacing = 2; break;
              case 3 :   this.facing = 6; this.previousFacing = 3; break;
              case 4 :   this.facing = 5; this.previousFacing = 4; break;
              case 5 :   this.facing = 3; this.previousFacing = 5; break;
              case 6 :   this.facing = 4; this.previousFacing = 6; break;

            }
            break;
        }

        // map the position onto the new face
        switch( this.previousFacing )
        {
           case 1:
           {
             switch( this.mode )
             {
               // Top up to back: -3, -2 and -1 become 2, 1 and 0 on the back's top row, in
               // reversed order, and the arrow turns down.
               case 1:
               {
                 if (this.cell == -3)
                 {
                   this.cell = 2;
                 }
                 else if (this.cell == -2)
                 {
                   this.cell = 1;
                 }
                 else if (this.cell == -1)
                 {
                   this.cell = 0;
                 }

                 this.mode = 2;
               } break;
               // Top down to front: 9, 10 and 11 become 0, 1 and 2 on the front's top row, and the
               // arrow keeps pointing down.
               case 2:
               {
                 this.cell %= 9;
               } break;
               // Top left to the left face: the cells -1, 2 and 5 reached from column 0 become 0,
               // 1 and 2 on the left face's top row, and the arrow turns down.
               case 5:
               {
                 if (this.cell == -1)
                 {
                   this.cell = 0;
                 }
                 else if (this.cell ==  2)
                 {
                   this.cell = 1;
                 }
                 else if (this.cell ==  5)
                 {
                   this.cell = 2;
                 }

                 this.mode = 2;
               } break;
               // Top right to the right face: 3, 6 and 9 reached from column 2 become 2, 1 and 0
               // on the right face's top row, reversed, and the arrow turns down.
               case 6:
               {
                 if (this.cell ==  3)
                 {
                   this.cell = 2;
                 }
                 else if (this.cell ==  6)
                 {
                   this.cell = 1;
                 }
                 else if (this.cell ==  9)
                 {
                   this.cell = 0;
                 }

                 this.mode = 2;
               } break;
             }
           } break;
           case 2:
           {
             switch( this.mode )
             {
               // Bottom up to front: adding 9 turns -3 to -1 into 6 to 8, the front's bottom row,
               // and the arrow still points up.
               case 1:
               {
                 this.cell += 9;
               } break;
               // Bottom down to back: 9, 10 and 11 become 8, 7 and 6 on the back's bottom row,
               // reversed, and the arrow turns up.
               case 2:
               {
                 if (this.cell == 9)
                 {
                   this.cell = 8;
                 }
                 else if (this.cell ==  10)
                 {
                   this.cell = 7;
                 }
                 else if (this.cell == 11)
                 {
                   this.cell = 6;
                 }

                 this.mode = 1;
               } break;
               // Bottom left to the left face: -1, 2 and 5 become 8, 7 and 6 along the left face's
               // bottom row, and the arrow turns up.
               case 5:
               {
                 if (this.cell == -1)
                 {
                   this.cell = 8;
                 }
                 else if (this.cell ==  2)
                 {
                   this.cell = 7;
                 }
                 else if (this.cell == 5)
                 {
                   this.cell = 6;
                 }

                 this.mode = 1;
               } break;
               // Bottom right to the right face: 3, 6 and 9 become 6, 7 and 8 along the right
               // face's bottom row, and the arrow turns up.
               case 6:
               {
                 if (this.cell ==  3)
                 {
                   this.cell = 6;
                 }
                 else if (this.cell ==  6)
                 {
                   this.cell = 7;
                 }
                 else if (this.cell == 9)
                 {
                   this.cell = 8;
                 }

                 this.mode = 1;
               } break;
             }
           } break;
           // From the front, up gives the top's bottom row (-3 becomes 6) and down gives the
           // bottom's top row (11 becomes 2). A sideways crossing keeps the row. Example: a left
           // step from 3 gave 2, and +3 makes it 5, column 2 of the same row on the left face; a
           // right step from 5 gave 6, and -3 makes it 3.
           case 3:
           {
             switch( this.mode )
             {
               case 1:
               {
                 this.cell += 9;
               } break;
               case 2:
               {
                 this.cell %= 9;
               } break;
               case 5:
               {
                 this.cell += 3;
               } break;
               case 6:
               {
                 this.cell -= 3;
               } break;
             }
           } break;
           // From the back, up and down both reverse the order onto the top or bottom face. The
           // arrow turns down after going up and up after going down. Sideways crossings keep the
           // row, as for the front.
           case 4:
           {
             switch( this.mode )
             {
               case 1:
               {
                 if (this.cell == -3)
                 {
                   this.cell = 2;
                 }
                 else if (this.cell == -2)
                 {
                   this.cell = 1;
                 }
                 else if (this.cell == -1)
                 {
                   this.cell = 0;
                 }

                 this.mode = 2;
               } break;
               case 2:
               {
                 if (this.cell == 9)
                 {
                   this.cell = 8;
                 }
                 else if (this.cell == 10)
                 {
                   this.cell = 7;
                 }
                 else if (this.cell == 11)
                 {
                   this.cell = 6;
                 }

                 this.mode = 1;
               } break;
               case 5:
               {
                 this.cell += 3;
               } break;
               case 6:
               {
                 this.cell -= 3;
               } break;
             }
           } break;
           case 5:
           {
             switch( this.mode )
             {
               case 1:
               {
                 // Left to top: -3, -2 and -1 become 0, 3 and 6, the left column of the top face,
                 // and the arrow turns right. From the right face, case 6 below mirrors this onto
                 // column 2 with the arrow pointing left.
                 if (this.cell == -3)
                 {
                   this.cell = 0;
                 }
                 else if (this.cell ==  -2)
                 {
                   this.cell = 3;
                 }
                 else if (this.cell == -1)
                 {
                   this.cell = 6;
                 }
                 this.mode = 6;
               } break;
               // Left down to bottom: 9, 10 and 11 become 6, 3 and 0, the bottom face's left
               // column read upward, and the arrow turns right.
               case 2:
               {
                 if (this.cell == 9)
                 {
                   this.cell = 6;
                 }
                 else if (this.cell == 10)
                 {
                   this.cell = 3;
                 }
                 else if (this.cell == 11)
                 {
                   this.cell = 0;
                 }

                 this.mode = 6;
               } break;
               case 5:
               {
                 this.cell += 3;
               } break;
               case 6:
               {
                 this.cell -= 3;
               } break;
             }
           } break;
           // Right face onto top or bottom: up maps -3, -2 and -1 to 8, 5 and 2, and down maps 9,
           // 10 and 11 to 2, 5 and 8, both along column 2. The arrow turns left in both cases.
           // Sideways crossings keep the row.
           case 6:
               {
                 switch( this.mode )
                 {
                   case 1:
                   {
                     if (this.cell == -3)
                     {
                       this.cell = 8;
                     }
                     else if (this.cell == -2)
                     {
                       this.cell = 5;
                     }
                     else if (this.cell == -1)
                     {
                       this.cell = 2;
                     }
                     this.mode = 5;
                   } break;
                   case 2:
                   {
                     if (this.cell ==  9)
                     {
                       this.cell = 2;
                     }
                     else if (this.cell ==  10)
                     {
                       this.cell = 5;
                     }
                     else if (this.cell ==  11)
                     {
                       this.cell = 8;
                     }

                     this.mode = 5;
                   } break;
                   case 5:
                   {
                     this.cell += 3;
                   } break;
                   case 6:
                   {
                     this.cell -= 3;
                   } break;
                 }
               } break;
             }

        /*
         * save an old cell copy...
         */
        this.lastPosition = this.cell;
      }
    }

    /*
     * reset the cursor to the center position
     */
    protected final void moveBack()
    {
        // Only cell is reset; facing, mode and lastPosition are left as they are.
        this.cell = 4;
    }

    /**
     * @return whether the cursor has left the current face
     */
    protected final boolean isOffCenter()
    {
        // Up and down leave the face exactly when the flat index leaves 0 to 8, that is at -3 to
        // -1 or 9 to 11.
        switch(this.mode)
        {
            case 1: return (this.cell < 0);

            case 2: return (this.cell > 8);

            // A left step from column 0 does not go negative except in row 0; it lands in column 2
            // of the row above (3 becomes 2) or at -1. That is why both checks are needed:
            // lastPosition in column 0 and cell+1 a multiple of 3. Adding 1 also keeps -1
            // away from Java's negative remainder. Example: 3 to 2 gives 3%3 == 0 and (2+1)%3 ==
            // 0.
            case 5:
                // left from the left column
                return this.lastPosition % 3 == 0 &&
                               (this.cell + 1) % 3 == 0;

            // Going right from column 2 gives 3, 6 or 9, so the new cell is a multiple of 3 and so
            // is lastPosition+1. Example: 5 to 6 gives 6%3 == 0 and (5+1)%3 == 0. An ordinary step
            // from 3 to 4 fails the first test.
            case 6:
                // right from the right column
                return this.cell % 3 == 0 &&
                               (this.lastPosition + 1) % 3 == 0;
        }

        // Reached only for a mode outside 1, 2, 5 and 6.
        return false;
    }

    /**
     * returns the bit combination of the directions the selected line
     * can be turned to; bit 64 marks a middle line. Also updates the previousFacing direction.
     *
     * @return a bitCombination of two directions
     */
    public final int getTargetLevel()
    {
      // Codes 1, 2, 4, 8, 16 and 32 each name an outer line. A middle line adds 64 to the bit of
      // one outer line, so 65=64+1, 72=64+8 and 80=64+16. The code stays 0 if mode or facing is
      // outside the handled values.
      int bits = 0;
      // Up or down selects the cursor's column, left or right selects its row, and which code a
      // line gets depends on the face. Example: front face, arrow up, cell 6 lies in column 0 and
      // gives 4.
      switch(this.mode)
      {
        case 1:
        case 2:
        {
          switch( this.facing )
          {
            case 1:
            case 2:
            case 3:
            {
              if (this.cell % 3 == 0)
              {
                bits = 4;
              }
              else if (this.cell % 3 == 1)
              {
                bits = 72;
              }
              else
              {
                bits = 8;
              }
            } break;

            // The back face swaps the front's outer column codes: column 0 gives 8 and column 2
            // gives 4.
            case 4:
            {
              if (this.cell % 3 == 0)
              {
                bits = 8;
              }
              else if (this.cell % 3 == 1)
              {
                bits = 72;
              }
              else
              {
                bits = 4;
              }
            } break;

            // The left and right faces use 16 and 32 for their columns, in opposite order: column
            // 2 gives 16 on the left face, while column 0 gives 16 on the right face.
            case 5:
            {
              if (this.cell % 3 == 2)
              {
                bits = 16;
              }
              else if (this.cell % 3 == 1)
              {
                bits = 80;
              }
              else
              {
                bits = 32;
              }
            } break;

            case 6:
            {
              if (this.cell % 3 == 0)
              {
                bits = 16;
              }
              else if (this.cell % 3 == 1)
              {
                bits = 80;
              }
              else
              {
                bits = 32;
              }
            } break;
          }
        } break;
        case 5:
        case 6:
        {
          switch( this.facing )
          {
            // On the top face, rows 0, 1 and 2 give 32, 80 and 16; the bottom face reverses this
            // to 16, 80 and 32. Example: top face, arrow right, cell 7 lies in row 2 and gives 16.
            case 1:
            {
              if (this.cell >= 3)
              {
                if (this.cell > 2 && this.cell < 6)
                {
                  bits = 80;
                }
                else
                {
                  bits = 16;
                }
              }
              else
              {
                bits = 32;
              }
            } break;
            case 2:
            {
              if (this.cell < 3)
              {
                bits = 16;
              }
              else if (this.cell > 2 && this.cell < 6)
              {
                bits = 80;
              }
              else
              {
                bits = 32;
              }
            } break;
            // On the four middle-ring faces, rows 0, 1 and 2 always give 1, 65 and 2.
            case 3:
            case 4:
            case 5:
            case 6:
            {
              if (this.cell < 3)
              {
                bits = 1;
              }
              else if (this.cell > 2 && this.cell < 6)
              {
                bits = 65;
              }
              else
              {
                bits = 2;
              }
            } break;
          }
        } break;
      }

      /*
       * bei der Rotation des Puzzles verwenden wir dann folgenden switch:
       */
      switch(this.facing)
      {
        // Each face splits its codes into two groups. One group yields turnDirection 1 for a right
        // or down arrow, the other yields 1 for a left or up arrow, and any other arrow gives 0.
        // Example: front face, arrow right, cell 4 gives 65, so turnDirection=1; an arrow left in
        // the same cell gives 0.
        case 3:
        {
          switch(bits)
          {
            case 1:
            case 8:
            case 65:
            case 72:
            {
              if(this.mode == 6 || this.mode == 2)
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;

            case 2:
            case 4:
            {
              if(this.mode == 5 || this.mode == 1)
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;
          }
        }break;

        // The back face puts 4 in the right-or-down group and 8 and 72 in the left-or-up group,
        // the reverse of the front, in line with its swapped column codes.
        case 4:
        {
          switch( bits )
          {
            case 1:
            case 4:
            case 65:
            {
              if(this.mode == 6 || this.mode == 2)
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;

            case 2:
            case 8:
            case 72:
            {
              if(this.mode == 5 || this.mode == 1 )
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;
          }
        }break;
        // On the left face, 16 and 80 join the right-or-down group and 32 the left-or-up group;
        // the right face below swaps these.
        case 5:
        {
          switch(bits)
          {
            case 1:
            case 16:
            case 65:
            case 80:
            {
              if(this.mode == 6 || this.mode == 2)
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;

            case 2:
            case 32:
            {
              if( this.mode == 5 || this.mode == 1 )
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;

          }
        }break;
        case 6:
        {
          switch(bits)
          {
            case 1:
            case 32:
            case 65:
            {
              if(this.mode == 6 || this.mode == 2)
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;

            case 2:
            case 16:
            case 80:
            {
              if( this.mode == 5 || this.mode == 1 )
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;

          }
        }break;
        // Top and bottom differ in which codes follow the left-or-up rule: on the top face 4, 16
        // and 80 yield 1 for a left or up arrow, while on the bottom face only 4 and 32 do.
        case 1:
        {
          switch(bits)
          {
            case 4:
            case 16:
            case 80:
            {
              if(this.mode == 5 || this.mode == 1)
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;

            case 8:
            case 32:
            case 72:
            {
              if( this.mode == 6 || this.mode == 2 )
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;
          }
        }break;
        case 2:
        {

          switch(bits)
          {
            case 4:
            case 32:
            {
              if(this.mode == 5 || this.mode == 1)
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;
            case 8:
            case 16:
            case 72:
            case 80:
            {
              if( this.mode == 6 || this.mode == 2 )
              {
                this.turnDirection = 1;
              }
              else
              {
                this.turnDirection = 0;
              }
            }break;
          }
        }break;
      }

      // A code not listed for the current face would leave turnDirection at its earlier value. For
      // facing 1 to 6 and the four arrow modes, every code produced above is listed, so each such
      // call sets it.
      return bits;
    }

    /**
     * Reflects the last call to getTargetLevel; 0 before any call.
     */
    public final int getTurnDirection()
    {
       return this.turnDirection;
    }

    public final int getDirection()
    {
        // Returns the arrow code 1, 2, 5 or 6. After a face crossing this can differ from the last
        // key pressed; for example, going up off the top face leaves the arrow pointing down.
        return this.mode;
    }
}
