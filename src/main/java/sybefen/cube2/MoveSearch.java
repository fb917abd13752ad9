package sybefen.cube2;

import sybefen.util.StateSerializer;
import sybefen.util.Updatable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * Finds and replays move sequences that solve the cube.
 */
public final class MoveSearch implements CubeControl, StateSerializer, Updatable, Runnable {
    private Cube host = null; // Our parent cube
    private Vector moves; // The found sequence of moves or the moves it replayed
    private Stack undoStack; // Moves the user made away from the found sequence
    private int cursor; // If replaying, this is the current move
    private Permutation board = null; // The last state of the cube
    private int budget; // How many steps we can search for in the tree
    private int depth; // The search stage that produced the current moves
    private boolean active = false; // Whether our moveSearch is on or off
    private boolean replaying; // Whether run() replays the moves or solves once
    private volatile boolean running = false; // Cleared to stop a replay

    /**
     * Creates a new moveSearch callback. It finds the moves it would need
     * to apply to the current state of the cube to solve it and registers
     * itself as a listener of the cube.
     * @param host - The cube object that instantiated this object.
     */
    public MoveSearch(Cube host) {
        this.host = host;
        this.undoStack = new Stack(); // Set up initial stack
        // findPath() sets depth and budget as a side effect. budget is kept, and depth is
        // overwritten below.
        this.moves = findPath(host.getState()); // Initial move search
        // This sets depth back to zero whichever stage findPath() reached.
        depth = 0; // We begin at zero
        cursor = 0; // Default
        active = true; // and go
        host.addListener(this); // Attach us as a listener
        // update() returns early until the cube reports a last move.
        update(); // And do our first pass
    }

    /**
     * Called by cube when a move is applied. This method determines whether
     * the last move followed the found sequence, undid a move on the undo
     * stack, or went away from the sequence.
     */
    public final void update() {
        // This runs for every applied move, including the ones replayed by this class, so
        // applyMoves() depends on it to advance the cursor and pop the undo stack.
        if (!active)
            return; // If off, do nothing
        if (host.getLastMove() == null)
            return; // Nothing was moved yet
        board = host.getState(); // set the local state equal to the cube's
        // findPath() resets budget to 300 and overwrites depth with the stage it reached, so both
        // must be saved before it runs.
        int oldDepth = depth, oldBudget = budget; // Keep the old depth and budget!
        Vector tempMoves; // This will contain the new move sequence
        // An empty result leaves moves and the undo stack as they were.
        if ((tempMoves = findPath(board)).size() == 0) { // Build a new move sequence
            cursor = 0; // If there is no new sequence, set
            return; // cursor to zero and stop.
        }
        // Within update() depth only grows; only the reset below lowers it.
        if (depth < oldDepth) // Keep the deeper
            depth = oldDepth; // of the two stages.
        // Every failed attempt and every stage passed lowers the budget, so a lower value means
        // the new search got further. Reaching the corner stage already costs four failed edge
        // attempts, 4 x 7 = 28, plus 1, so its budget is at most 271. With no moves to follow, as
        // after a search on a solved cube, the new sequence is taken too.
        if (budget < oldBudget || moves.isEmpty()) { // If the new search used more of its budget
            cursor = 0; // then let's set cursor to zero (to restart playing)
            moves = tempMoves; // and set moves to the new instructions
            undoStack = new Stack(); // Also, clear the undoStack... we have a fresh start.
        } else {
            // The comparison on the next move must be against the sequence still being followed,
            // not the one just thrown away.
            budget = oldBudget; // Keep the old budget
            if (undoStack.isEmpty()) { // the undoStack is empty
                // Only a move that matches the expected one advances the cursor; any other move
                // starts the undo stack.
                if (!host.getLastMove().matches((Move) moves.elementAt(cursor))) { // this isn't a match, so...
                    undoStack.push(host.getLastMove()); // push onto undoStack since it was off.
                } else {
                    cursor++; // Increment cursor to the next move
                    if (moves.size() <= cursor) { // If we've reached the end,
                        cursor = 0; // we're done (reset the cursor)
                        // tempMoves was built from the state after this last move, so it holds the
                        // next stage's sequence.
                        moves = tempMoves; // and set moves to the new one
                    }
                }
            } else { // the undoStack is not empty
                // The check runs before the push, so the stack holds at most 16 moves. At depth
                // zero, the move after any stray turn rebuilds everything.
                if (undoStack.size() > 15 || depth == 0) { // Too far off, start over
                    undoStack = new Stack(); // reset the stack
                    moves = tempMoves; // Reset moves
                    cursor = 0; // Reset cursor
                    depth = 0; // Reset depth
                    return; // And exit
                }
                // lastElement() of a Stack is its top, the most recently pushed move.
                if (host.getLastMove().inverse().matches((Move) undoStack.lastElement())) { // remove from undo stack since
                    undoStack.pop(); // we turned in the right direction
                } else {
                    undoStack.push(host.getLastMove()); // Append since we turned away
                }
            }
        }
    }

    /**
     * Locks the cube and replays the found moves in a background thread
     * until the cube is solved or the replay is stopped.
     */
    public final void play() {
        host.setLocked(true); // Lock all the buttons. This will unlock when done.
        // run() reads this flag to choose between replaying and a single pass.
        replaying = true; // Let runnable know we're playing
        new Thread(this).start(); // start rotating on that thread
    }

    /**
     * Replays the moves until solved or stopped, or solves once,
     * and then unlocks the cube.
     */
    public final void run() {
        if (replaying) {
            running = true;
            // When the cursor reaches the end, update() swaps in the next stage's sequence and
            // resets the cursor to zero, so each pass plays one more stage.
            while (!host.isSolved() && running) {
                applyMoves(); // Call apply with replay mode on.
            }
            host.setLocked(false); // Unlock the buttons.
        } else {
            // This applies the undo stack and the result of a single findPath() call, which may be
            // only one stage.
            applyMoves(); // just do it now.
            host.setLocked(false); // Unlock these too
        }
    }

    /**
     * Locks the cube and solves it from its current state in a background thread.
     */
    public final void step() {
        host.setLocked(true);
        // With replaying false, run() makes one pass of applyMoves() and then unlocks.
        replaying = false;
        new Thread(this).start(); // Run
    }

    /**
     * Applies the moves it would take to go from the current state to
     * solved. That means... undo whatever is in the undoStack, and from
     * where we are then, apply a path.
     */
    private void applyMoves() {
        if (!host.isSolved()) {
            // This loop ends only when update() pops the stack, so it needs update() to run for
            // each applied move.
            while (!undoStack.isEmpty()) { // Undo everything on the undoStack;
                // update() pops each move once its inverse is applied
                host.applyMove(((Move) undoStack.lastElement()).inverse());
            }
            if (!replaying) {
                // This path starts from the state after the undo stack has been unwound.
                Vector tempMove = findPath(host.getState()); // Calc a path to solved
                for (int i = 0; i < tempMove.size(); i++) {
                    host.applyMove((Move) tempMove.elementAt(i)); // and just do it
                }
                return;
            }
            while (moves.size() > cursor && running && !host.isSolved()) {
                host.applyMove((Move) moves.elementAt(cursor)); // update() advances the cursor
            }
        }
    }

    /**
     * Picks the face with the most placed pieces and builds the moves that
     * bring the cube closer to solved, trying one strategy after another.
     * @param state -- The current state we are finding a solution for
     * @return Vector -- The moves found, empty if none.
     */
    private Vector findPath(Permutation state) {
        // The budget only records how far the search went, for update() to compare. It never stops
        // the search: 7 is taken for a failed edge or corner attempt, 10 for a failed middle layer
        // attempt, and 1 for each stage entered.
        budget = 300; // Initialize the amount of steps we can take before fail
        Vector bestP = new Vector(); // The shortest sequence found so far
        Permutation p = state; // Alias for the state being searched
        int bestFace = 0; // Face with most placed pieces on it
        int bestCount = 0; // How many pieces are placed on the best face
        int[] bestCubie = new int[4]; // The edges of the best face
        // Find the face with the most correctly placed and oriented pieces.
        // This decides which face the solution is built around.
        for (int i = 0; i < Cube.bits.length; i++) {
            int noBdbl = 0; // Number of placed pieces on this face
            int[] tempC = new int[4]; // The edges of this face
            int currCubieCount = 0; // Count the number of cubies we've found so far
            // Each face must touch exactly four edge positions, the size of tempC.
            for (int k = 0; k < Permutation.EDGE_POSITIONS.length; k++) {
                if ((Cube.bits[i] & Permutation.EDGE_POSITIONS[k]) != 0) {
                    tempC[currCubieCount] = Permutation.EDGE_POSITIONS[k]; // found an edge
                    currCubieCount++;
                }
            }
            for (int k = 0; k < tempC.length; k++) {
                if (tempC[k] == p.getInverse(tempC[k])) { // Both the position
                    if (p.getOrientation(tempC[k]) == 0) { // and the orientation
                        noBdbl++; // must be good
                    }
                }
            }
            // Corners count only once all four edges are placed, so a face scores at most 8. Four
            // edges and two corners score 6, which beats four edges alone at 4.
            if (noBdbl == 4) { // All four edges are placed, so count the corners too
                currCubieCount = 0;
                int[] tC = new int[4]; // Same as before.
                for (int k = 0; k < Permutation.CORNER_POSITIONS.length; k++) {
                    if ((Permutation.CORNER_POSITIONS[k] & Cube.bits[i]) != 0) {
                        tC[currCubieCount] = Permutation.CORNER_POSITIONS[k];
                        currCubieCount++;
                    }
                }
                for (int k = 0; k < tC.length; k++) {
                    if (tC[k] == p.getInverse(tC[k])) {
                        if (p.getOrientation(tC[k]) == 0) {
                            noBdbl++;
                        }
                    }
                }
            }
            // While bestCount is zero, each scoreless face replaces the last one. After that, a
            // tie keeps the face found first.
            if (bestCount == 0 || noBdbl > bestCount) {
                bestFace = Cube.bits[i]; // We found a new best face
                bestCount = noBdbl;
                System.arraycopy(tempC, 0, bestCubie, 0, tempC.length); // and store its edges
            }
        }
        // Try to place each edge of the best face
        for (int i = 0; i < bestCubie.length; i++) {
            int aCubie = bestCubie[i];
            int temp = bestFace;
            Vector alpha = new Vector();
            // This local board shadows the field and is read from the cube, not from the state
            // parameter.
            Permutation board = host.getState();
            int target = board.getInverse(aCubie); // where the cubie currently is
            // Every move added to alpha before the final orientation check must also be applied to
            // buddy, or the check reads a stale orientation. The branches that skip buddy leave
            // the block through break place.
            Cube buddy = new Cube(); // spare lab cube used for planning
            host.copyTo(buddy);
            int opposite = Cube.oppositeFace(temp);
            // Positions are sums of face bits, so subtracting a face the position contains just
            // clears that bit. The edge 1|4, which is 5, minus face 1 leaves 4.
            int lowerMate = aCubie - temp; // The other face of the edge
            // With temp 1 and lowerMate 4 this is lookupMate(1, 4), which is 32.
            int isSameLowerFace = lookupMate(temp, lowerMate);
            Move up = new Move(opposite, 1); // Defined here for convenience
            Move down = new Move(opposite, 0); // Defined here for convenience
            // break place skips the final insertion and is used only when alpha is already
            // complete.
            place: {
                if ((opposite & target) != 0) { // The cubie is on the opposite face
                    if ((target & Cube.oppositeFace(lowerMate)) != 0) {
                        alpha.addElement(up);
                        alpha.addElement(up);
                        buddy.move(up);
                        buddy.move(up);
                    } else if ((target & isSameLowerFace) != 0) {
                        alpha.addElement(down);
                        buddy.move(down);
                    } else {
                        if ((target & lowerMate) != 0) { // Right below its place
                            if (board.getOrientation(aCubie) == 0) { // and properly oriented
                                Move lower = new Move(lowerMate, 0);
                                alpha.addElement(lower);
                                alpha.addElement(lower);
                                break place;
                            }
                            alpha.addElement(new Move(lowerMate, 0));
                            alpha.addElement(new Move(temp, 0));
                            alpha.addElement(new Move(isSameLowerFace, 1));
                            alpha.addElement(new Move(temp, 1));
                            break place;
                        }
                        alpha.addElement(up);
                        buddy.move(up);
                    }
                } else if ((target & temp) != 0) { // The cubie is on the same face
                    if ((target & isSameLowerFace) != 0) {
                        Move mate = new Move(isSameLowerFace, 0);
                        alpha.addElement(mate);
                        alpha.addElement(mate);
                        alpha.addElement(down);
                        buddy.move(mate);
                        buddy.move(mate);
                        buddy.move(down);
                    } else if ((target & Cube.oppositeFace(lowerMate)) != 0) {
                        Move far = new Move(Cube.oppositeFace(lowerMate), 0);
                        alpha.addElement(far);
                        alpha.addElement(far);
                        alpha.addElement(up);
                        alpha.addElement(up);
                        buddy.move(far);
                        buddy.move(far);
                        buddy.move(up);
                        buddy.move(up);
                    } else {
                        if (aCubie == target) { // Already in place
                            if (board.getOrientation(aCubie) != 0) { // but flipped
                                alpha.addElement(new Move(lowerMate, 1));
                                alpha.addElement(new Move(temp, 0));
                                alpha.addElement(new Move(isSameLowerFace, 1));
                                alpha.addElement(new Move(temp, 1));
                            }
                            break place;
                        }
                        Move side = new Move(lookupMate(temp, Cube.oppositeFace(lowerMate)), 1);
                        alpha.addElement(side);
                        alpha.addElement(side);
                        alpha.addElement(up);
                        buddy.move(side);
                        buddy.move(side);
                        buddy.move(up);
                    }
                } else if ((lowerMate | isSameLowerFace) == target) { // In the middle layer next to its place
                    FaceNet fNet = new FaceNet(host.getState());
                    // Shifting by six puts a copy of lowerMate above the six face bits. With temp
                    // 1 and lowerMate 4 the key is 261 and the expected result is 292.
                    int searchCial = lookupMate(temp, lowerMate) | (lowerMate | lowerMate << 6);
                    if (fNet.findKey(temp | (lowerMate | lowerMate << 6)) == searchCial) {
                        alpha.addElement(new Move(lowerMate, 0));
                        break place;
                    }
                    Move flip = new Move(lowerMate, 1);
                    alpha.addElement(flip);
                    buddy.move(flip);
                } else if ((isSameLowerFace | Cube.oppositeFace(lowerMate)) == target) {
                    Move mateUp = new Move(isSameLowerFace, 1);
                    Move mateDown = new Move(isSameLowerFace, 0);
                    alpha.addElement(mateUp);
                    alpha.addElement(down);
                    alpha.addElement(mateDown);
                    buddy.move(mateUp);
                    buddy.move(down);
                    buddy.move(mateDown);
                } else if ((lowerMate | lookupMate(temp, Cube.oppositeFace(lowerMate))) == target) {
                    FaceNet fNet = new FaceNet(host.getState());
                    // The cycle around the opposite face runs the other way, so this expects the
                    // neighbour on the other side.
                    int searchCial = lookupMate(Cube.oppositeFace(temp), lowerMate) | (lowerMate | lowerMate << 6);
                    if (fNet.findKey(temp | (lowerMate | lowerMate << 6)) == searchCial) {
                        alpha.addElement(new Move(lowerMate, 1));
                        break place;
                    }
                    Move flip = new Move(lowerMate, 0);
                    alpha.addElement(flip);
                    buddy.move(flip);
                } else {
                    // The middle layer edges on the other sides are handled above, so target holds
                    // the oppositeFace(lowerMate) bit here. Subtracting it leaves the edge's other
                    // face, which is the face turned.
                    int bolloxFace = target - Cube.oppositeFace(lowerMate);
                    Move nullB = new Move(bolloxFace, 0);
                    Move flipB = new Move(bolloxFace, 1);
                    alpha.addElement(nullB);
                    alpha.addElement(up);
                    alpha.addElement(flipB);
                    buddy.move(nullB);
                    buddy.move(up);
                    buddy.move(flipB);
                }
                // The piece is below its place now, bring it in with the right orientation
                if (buddy.getState().getOrientation(aCubie) == 0) {
                    Move lower = new Move(lowerMate, 0);
                    alpha.addElement(lower);
                    alpha.addElement(lower);
                } else {
                    alpha.addElement(new Move(lowerMate, 0));
                    alpha.addElement(new Move(temp, 0));
                    alpha.addElement(new Move(isSameLowerFace, 1));
                    alpha.addElement(new Move(temp, 1));
                }
            }
            if (alpha.size() == 0) {
                // alpha is empty only when the edge is already placed and oriented.
                budget -= 7; // Penalize the budget for a failed attempt
            }
            // On equal length the edge tried first is kept.
            if (alpha.size() != 0 && (alpha.size() < bestP.size() || bestP.size() == 0)) {
                bestP = alpha; // Keep the shorter one
            }
        }
        if (bestP.size() != 0) {
            return bestP;
        }
        // Try the corners of the best face
        int[] bestCubie2 = new int[4];
        int h = 0;
        for (int i = 0; i < Permutation.CORNER_POSITIONS.length; i++) {
            if ((Permutation.CORNER_POSITIONS[i] & bestFace) != 0) {
                bestCubie2[h++] = Permutation.CORNER_POSITIONS[i];
            }
        }
        // Each stage records its number in depth before trying, so depth tells update() the last
        // stage entered.
        depth = 1;
        budget--;
        for (int i = 0; i < bestCubie2.length; i++) {
            Vector builtPivot;
            if ((builtPivot = buildStep(bestFace, bestCubie2[i])).size() == 0) {
                budget -= 7;
            }
            if ((builtPivot.size() != 0) && ((builtPivot.size() < bestP.size()) || (bestP.size() == 0))) {
                bestP = builtPivot;
            }
        }
        if (bestP.size() != 0) {
            return bestP;
        }
        // Try the edges that touch neither the best face nor its opposite
        int[] bestCubie3 = new int[4];
        h = 0;
        for (int i = 0; i < Permutation.EDGE_POSITIONS.length; i++) {
            // These are the four middle layer edges.
            if ((Permutation.EDGE_POSITIONS[i] & bestFace) == 0 && (Permutation.EDGE_POSITIONS[i] & Cube.oppositeFace(bestFace)) == 0) {
                bestCubie3[h++] = Permutation.EDGE_POSITIONS[i];
            }
        }
        budget--;
        depth = 2;
        for (int i = 0; i < bestCubie3.length; i++) {
            Vector builtPivot;
            if ((builtPivot = buildAlternate(bestFace, bestCubie3[i])).size() == 0) {
                budget -= 10;
            }
            if ((builtPivot.size() != 0) && ((builtPivot.size() < bestP.size()) || (bestP.size() == 0))) {
                bestP = buildAlternate(bestFace, bestCubie3[i]);
            }
        }
        if (bestP.size() > 0) {
            return bestP;
        }
        // Work on the edges of the opposite face
        int[] bestCubie4 = new int[4];
        for (int i = 0, h2 = 0; i < Permutation.EDGE_POSITIONS.length; i++) {
            if ((Permutation.EDGE_POSITIONS[i] & Cube.oppositeFace(bestFace)) != 0) {
                bestCubie4[h2++] = Permutation.EDGE_POSITIONS[i];
            }
        }
        budget--;
        depth = 3;
        // Maybe a single turn of the opposite face does it
        for (int i = 0; i < bestCubie4.length; i++) {
            int oppF;
            // algo1 is the edge that follows bestCubie4[i] in the cycle around the opposite face.
            int algo1 = (oppF = Cube.oppositeFace(bestFace)) | lookupMate(oppF, bestCubie4[i] - oppF);
            int targ = state.getInverse(bestCubie4[i]);
            // This goes on only when the neighbour's piece sits one step further round the cycle
            // from where this piece sits, so both pieces are off by the same turn.
            if ((state.getInverse(algo1) - oppF) == lookupMate(oppF, targ - oppF)) {
                // The piece is one step along the cycle, one step back (the cycle around
                // bestFace), or across. A piece already in place matches none of these, and the
                // loop goes on.
                if (targ - oppF == lookupMate(oppF, bestCubie4[i] - oppF)) {
                    bestP.addElement(new Move(oppF, 1));
                    return bestP;
                } else if (targ - oppF == lookupMate(bestFace, bestCubie4[i] - oppF)) {
                    bestP.addElement(new Move(oppF, 0));
                    return bestP;
                } else if (targ - oppF == Cube.oppositeFace(bestCubie4[i] - oppF)) {
                    Move twice = new Move(oppF, 0);
                    bestP.addElement(twice);
                    bestP.addElement(twice);
                    return bestP;
                }
            }
        }
        // Turn the opposite face so that the first edge gets to its place,
        // unless one of the edges is already in place.
        boolean fly = true;
        // If any opposite-face edge is already in place, the turn is dropped and the swap stage
        // runs instead. Otherwise only the first edge decides the turn.
        for (int i = 0; i < bestCubie4.length && fly; i++) {
            if (state.getInverse(bestCubie4[i]) == bestCubie4[i]) {
                bestP = new Vector();
                fly = false;
            } else {
                if (bestP.size() == 0) {
                    int oppF = Cube.oppositeFace(bestFace);
                    // Only bestCubie4[0] is used, whatever the loop index.
                    int dest = state.getInverse(bestCubie4[0]) - oppF; // The target
                    if (bestCubie4[0] - oppF == Cube.oppositeFace(dest)) { // means just flip twice.
                        Move twice = new Move(oppF, 0);
                        bestP.addElement(twice);
                        bestP.addElement(twice);
                    } else if (lookupMate(bestFace, bestCubie4[0] - oppF) == dest) { // means just flip down.
                        bestP.addElement(new Move(oppF, 0));
                    } else { // means just flip up.
                        bestP.addElement(new Move(oppF, 1));
                    }
                }
            }
        }
        if (bestP.size() != 0) {
            return bestP;
        }
        // Swap the edges of the opposite face around a placed one
        for (int i = 0; i < bestCubie4.length; i++) {
            int oppF = Cube.oppositeFace(bestFace);
            if (state.getPosition(bestCubie4[i]) == bestCubie4[i]) {
                int algo2 = oppF | lookupMate(bestFace, bestCubie4[i] - oppF);
                Vector swaps = new Vector();
                Permutation current = host.getState();
                int targ = current.getInverse(algo2);
                int uf = oppF | lookupMate(oppF, algo2 - oppF);
                int nf = oppF | lookupMate(bestFace, algo2 - oppF);
                int no = oppF | Cube.oppositeFace(algo2 - oppF);
                // Which pairs are appended depends on where algo2's piece is and whether uf is
                // already placed.
                if (targ == no) { // Depends on the neighbour configuration.
                    if (uf == current.getInverse(uf)) {
                        // The inner call runs first, so the pair for no comes before the pair for
                        // nf, 14 moves in all.
                        swaps = appendPair(bestFace, nf, appendPair(bestFace, no, swaps));
                    } else {
                        swaps = appendPair(bestFace, algo2, appendPair(bestFace, uf, swaps));
                    }
                } else if (targ == uf) {
                    swaps = appendPair(bestFace, algo2, swaps);
                } else if (targ == nf) {
                    swaps = appendPair(bestFace, nf, swaps);
                }
                bestP = swaps;
                if (swaps.size() == 0) {
                    budget -= 7;
                }
                // The first placed edge that yields swaps ends the search.
                if (bestP.size() != 0) {
                    return bestP;
                }
            }
        }
        budget--;
        // Stage 4 only fixes orientation, so the opposite face's edges are expected to be in place
        // by now.
        depth = 4; // Fix the orientation of the opposite face's edges
        for (int i = 0; i < bestCubie4.length; i++) {
            Vector builtPivot;
            if ((builtPivot = buildChain(bestFace, bestCubie4[i])).size() != 0 && ((builtPivot.size() < bestP.size()) || (bestP.size() == 0))) {
                bestP = buildChain(bestFace, bestCubie4[i]);
            }
        }
        if (bestP.size() == 0) {
            budget -= 7;
        }
        if (bestP.size() != 0) {
            return bestP;
        }
        // Work on the corners of the opposite face
        int[] bestCubie4a = new int[4];
        for (int i = 0, h2 = 0; i < Permutation.CORNER_POSITIONS.length; i++) {
            if ((Permutation.CORNER_POSITIONS[i] & Cube.oppositeFace(bestFace)) != 0) {
                bestCubie4a[h2++] = Permutation.CORNER_POSITIONS[i];
            }
        }
        budget--;
        depth = 5;
        for (int i = 0; i < bestCubie4a.length; i++) {
            if (bestCubie4a[i] == state.getInverse(bestCubie4a[i])) { // Is one already placed?
                for (int i3 = 0; i3 < bestCubie4a.length; i3++) {
                    int i4;
                    // Move the diagonal corner if it is not placed
                    if ((bestCubie4a[i3] - Cube.oppositeFace(bestFace) & bestCubie4a[i] - Cube.oppositeFace(bestFace)) == 0 && (i4 = bestCubie4a[i3]) != state.getInverse(i4)) {
                        // This returns at once, without comparing the other corners.
                        return buildEdge(bestFace, i4);
                    }
                }
            }
            Vector builtPivot;
            if ((builtPivot = buildEdge(bestFace, bestCubie4a[i])).size() != 0 && ((builtPivot.size() < bestP.size()) || (bestP.size() == 0))) {
                bestP = buildEdge(bestFace, bestCubie4a[i]);
            }
        }
        if (bestP.size() == 0) {
            budget -= 7;
        }
        if (bestP.size() != 0) {
            return bestP;
        }
        budget--;
        depth = 6;
        // Last resort: fix the orientation of the opposite face's corners
        for (int i = 0; i < bestCubie4a.length; i++) {
            Vector builtPivot;
            if ((builtPivot = buildFallback(bestFace, bestCubie4a[i])).size() == 0) {
                budget -= 7;
            }
            if ((builtPivot.size() != 0) && ((builtPivot.size() < bestP.size()) || (bestP.size() == 0))) {
                // bestP is empty here, so the first non-empty result is returned.
                return builtPivot;
            }
        }
        return bestP;
    }

    /**
     * Builds the moves that bring a corner of the fixed face to its place
     * and orientation.
     * @param fixedFace -- The face the solution is built around
     * @param fixedCubie -- The corner position to fill
     * @return Vector - The moves, empty if the corner is already solved.
     */
    private Vector buildStep(int fixedFace, int fixedCubie) {
        // Returns the setup moves followed by an insertion chosen by the corner's orientation
        // after the setup: 8, 3 or 5 more moves.
        Vector alpha = new Vector(); // Until we successfully build one, it will be zero
        Permutation board = host.getState(); // The board temporarily
        Cube buddy = new Cube(); // Spare lab cube
        host.copyTo(buddy);
        int oppositeFace = Cube.oppositeFace(fixedFace);
        int c = board.getInverse(fixedCubie);
        // With fixedCubie on fixedFace and c on the opposite face, this is zero when they share no
        // side face, which means they are diagonal.
        int pointMatch = fixedCubie & c; // The faces shared by the position and the cubie's place
        Move down = new Move(oppositeFace, 0);
        Move up = new Move(oppositeFace, 1);
        if ((c & oppositeFace) != 0) { // The cubie is on the opposite face
            if (pointMatch == 0) { // No shared face, turn it under
                alpha.addElement(down);
                buddy.move(down);
            } else if (c - oppositeFace == fixedCubie - fixedFace) {
                alpha.addElement(up);
                buddy.move(up);
            } else if ((pointMatch | lookupMate(fixedFace, pointMatch)) != (c - oppositeFace)) {
                alpha.addElement(down);
                alpha.addElement(down);
                buddy.move(down);
                buddy.move(down);
            }
        } else if (fixedCubie == c) { // Already in place
            if (board.getOrientation(fixedCubie) == 0) { // and correctly oriented
                return alpha;
            }
            // diff holds the corner's two side faces. matchA is whichever comes first in Cube.bits
            // and matchB the other.
            int matchA = 0, matchB = 0, diff = fixedCubie - fixedFace;
            for (int i = 0; i < Cube.bits.length; i++) {
                if ((Cube.bits[i] & diff) != 0) {
                    if (matchA == 0) {
                        matchA = Cube.bits[i];
                    } else {
                        matchB = Cube.bits[i];
                    }
                }
            }
            // This picks the side face whose neighbour in the cycle around fixedFace is the other
            // one.
            if (lookupMate(fixedFace, matchA) == matchB) {
                Move aUp = new Move(matchA, 1);
                Move aDown = new Move(matchA, 0);
                alpha.addElement(aUp);
                alpha.addElement(up);
                alpha.addElement(aDown);
                buddy.move(aUp);
                buddy.move(up);
                buddy.move(aDown);
            } else {
                Move bUp = new Move(matchB, 1);
                Move bDown = new Move(matchB, 0);
                alpha.addElement(bUp);
                alpha.addElement(up);
                alpha.addElement(bDown);
                buddy.move(bUp);
                buddy.move(up);
                buddy.move(bDown);
            }
        } else if (pointMatch == fixedFace) { // On the fixed face, but in another place
            int matchA = 0, matchB = 0, diff = c - fixedFace;
            for (int i = 0; i < Cube.bits.length; i++) {
                if ((Cube.bits[i] & diff) != 0) {
                    if (matchA == 0) {
                        matchA = Cube.bits[i];
                    } else {
                        matchB = Cube.bits[i];
                    }
                }
            }
            if (lookupMate(fixedFace, matchA) == matchB) {
                Move bUp = new Move(matchB, 1);
                Move bDown = new Move(matchB, 0);
                alpha.addElement(bDown);
                alpha.addElement(down);
                alpha.addElement(bUp);
                buddy.move(bDown);
                buddy.move(down);
                buddy.move(bUp);
            } else {
                Move aUp = new Move(matchA, 1);
                Move aDown = new Move(matchA, 0);
                alpha.addElement(aDown);
                alpha.addElement(down);
                alpha.addElement(aUp);
                buddy.move(aDown);
                buddy.move(down);
                buddy.move(aUp);
            }
        } else if ((pointMatch - fixedFace | lookupMate(fixedFace, pointMatch - fixedFace)) != (fixedCubie - fixedFace)) {
            int faceForCubie = pointMatch - fixedFace;
            Move faceUp = new Move(faceForCubie, 1);
            Move faceDown = new Move(faceForCubie, 0);
            alpha.addElement(faceUp);
            alpha.addElement(down);
            alpha.addElement(faceDown);
            buddy.move(faceUp);
            buddy.move(down);
            buddy.move(faceDown);
        } else {
            int faceForCubie = pointMatch - fixedFace;
            Move faceDown = new Move(faceForCubie, 0);
            Move faceUp = new Move(faceForCubie, 1);
            alpha.addElement(faceDown);
            alpha.addElement(down);
            alpha.addElement(down);
            alpha.addElement(faceUp);
            buddy.move(faceDown);
            buddy.move(down);
            buddy.move(down);
            buddy.move(faceUp);
        }
        // The cubie is below its place. Bring it in by its orientation.
        switch (buddy.getState().getOrientation(fixedCubie)) {
            case 0: {
                // The subtraction needs corner to be exactly one side face of fixedCubie, so that
                // it leaves the other one as the face to turn.
                int corner = fixedCubie & buddy.getState().getInverse(fixedCubie);
                Move flipIn = new Move(fixedCubie - fixedFace - corner, 1);
                Move flipOut = new Move(fixedCubie - fixedFace - corner, 0);
                alpha.addElement(flipIn);
                alpha.addElement(down);
                alpha.addElement(down);
                alpha.addElement(flipOut);
                alpha.addElement(up);
                alpha.addElement(flipIn);
                alpha.addElement(down);
                alpha.addElement(flipOut);
                return alpha;
            }
            case 1: {
                int corner = fixedCubie & buddy.getState().getInverse(fixedCubie);
                Move flipIn = new Move(fixedCubie - fixedFace - corner, 1);
                Move flipOut = new Move(fixedCubie - fixedFace - corner, 0);
                alpha.addElement(flipIn);
                alpha.addElement(down);
                alpha.addElement(flipOut);
                return alpha;
            }
            case 2: {
                int corner = fixedCubie & buddy.getState().getInverse(fixedCubie);
                Move cornerDown = new Move(corner, 0);
                Move cornerUp = new Move(corner, 1);
                alpha.addElement(down);
                alpha.addElement(down);
                alpha.addElement(cornerDown);
                alpha.addElement(up);
                alpha.addElement(cornerUp);
                return alpha;
            }
            default:
                return alpha;
        }
    }

    /**
     * Builds the moves that bring a middle layer edge to its place.
     * @param fixedFace -- The face the solution is built around
     * @param fixedCubie -- The edge position to fill
     * @return Vector - The moves, empty if the edge is already solved.
     */
    private Vector buildAlternate(int fixedFace, int fixedCubie) {
        Vector alpha = new Vector(); // Until we successfully build one, it will be zero
        Permutation board = host.getState(); // The board temporarily
        Cube buddy = new Cube(); // Spare lab cube
        host.copyTo(buddy);
        int oppositeFace = Cube.oppositeFace(fixedFace);
        int c = board.getInverse(fixedCubie);
        int dom0 = 0, dom1 = 0; // The two faces of the edge
        for (int i = 0; i < Cube.bits.length; i++) {
            if ((Cube.bits[i] & fixedCubie) != 0) {
                if (dom0 == 0) {
                    dom0 = Cube.bits[i];
                } else {
                    dom1 = Cube.bits[i];
                }
            }
        }
        // Both branches make dom the face that follows sub in the cycle around fixedFace,
        // whichever order Cube.bits lists them in.
        int dom = 0, sub = 0;
        if (lookupMate(fixedFace, dom0) == dom1) {
            dom = dom1;
            sub = dom0;
        } else {
            dom = dom0;
            sub = dom1;
        }
        if ((c & oppositeFace) != 0) { // The cubie is on the opposite face
            if ((dom & c) != 0) { // and in the dominant face
                FaceNet nNet = new FaceNet(buddy.getState());
                // The same shifted-key layout as in findPath: the face is copied above the six
                // face bits.
                if (nNet.mapPosition(dom | oppositeFace | (dom | dom << 6)) == (fixedCubie | (dom | dom << 6))) {
                    Move oppUp = new Move(oppositeFace, 1);
                    Move subUp = new Move(sub, 1);
                    Move oppDown = new Move(oppositeFace, 0);
                    Move subDown = new Move(sub, 0);
                    Move domDown = new Move(dom, 0);
                    Move domUp = new Move(dom, 1);
                    alpha.addElement(oppUp);
                    alpha.addElement(subUp);
                    alpha.addElement(oppDown);
                    alpha.addElement(subDown);
                    alpha.addElement(oppDown);
                    alpha.addElement(domDown);
                    alpha.addElement(oppUp);
                    alpha.addElement(domUp);
                    return alpha;
                }
                Move oppDown = new Move(oppositeFace, 0);
                alpha.addElement(oppDown);
                buddy.move(oppDown);
            } else if ((sub & c) != 0) { // and in the sub face
                FaceNet nNet = new FaceNet(buddy.getState());
                if (nNet.findKey(fixedCubie | (sub | sub << 6)) == (sub | oppositeFace | (sub | sub << 6))) {
                    Move oppDown = new Move(oppositeFace, 0);
                    Move domDown = new Move(dom, 0);
                    Move oppUp = new Move(oppositeFace, 1);
                    Move domUp = new Move(dom, 1);
                    Move subUp = new Move(sub, 1);
                    Move subDown = new Move(sub, 0);
                    alpha.addElement(oppDown);
                    alpha.addElement(domDown);
                    alpha.addElement(oppUp);
                    alpha.addElement(domUp);
                    alpha.addElement(oppUp);
                    alpha.addElement(subUp);
                    alpha.addElement(oppDown);
                    alpha.addElement(subDown);
                    return alpha;
                }
                Move oppUp = new Move(oppositeFace, 1);
                alpha.addElement(oppUp);
                buddy.move(oppUp);
            } else if ((c & Cube.oppositeFace(dom)) != 0) { // and across from the dominant face
                Move oppUp = new Move(oppositeFace, 1);
                buddy.move(oppUp);
                alpha.addElement(oppUp);
                FaceNet nNet = new FaceNet(buddy.getState());
                if (nNet.findKey(fixedCubie | (sub | sub << 6)) != (sub | oppositeFace | (sub | sub << 6))) {
                    alpha.addElement(oppUp);
                    buddy.move(oppUp);
                }
            } else { // and across from the sub face
                Move oppDown = new Move(oppositeFace, 0);
                alpha.addElement(oppDown);
                buddy.move(oppDown);
                FaceNet nNet = new FaceNet(buddy.getState());
                if (nNet.findKey(fixedCubie | (dom | dom << 6)) != (dom | oppositeFace | (dom | dom << 6))) {
                    alpha.addElement(oppDown);
                    buddy.move(oppDown);
                }
            }
        } else if (fixedCubie == c) { // Already in place
            if (board.getOrientation(fixedCubie) == 0) { // and correctly oriented
                return alpha;
            }
            Move subUp = new Move(sub, 1);
            Move oppDown = new Move(oppositeFace, 0);
            Move subDown = new Move(sub, 0);
            Move domDown = new Move(dom, 0);
            Move oppUp = new Move(oppositeFace, 1);
            Move domUp = new Move(dom, 1);
            alpha.addElement(subUp);
            alpha.addElement(oppDown);
            alpha.addElement(subDown);
            alpha.addElement(oppDown);
            alpha.addElement(domDown);
            alpha.addElement(oppUp);
            alpha.addElement(domUp);
            alpha.addElement(oppDown);
            alpha.addElement(oppDown);
            buddy.move(subUp);
            buddy.move(oppDown);
            buddy.move(subDown);
            buddy.move(oppDown);
            buddy.move(domDown);
            buddy.move(oppUp);
            buddy.move(domUp);
            buddy.move(oppDown);
            buddy.move(oppDown);
        } else if ((dom & c) != 0) { // The cubie is in the dom face of the middle layer
            Move farSubDown = new Move(Cube.oppositeFace(sub), 0);
            Move oppUp = new Move(oppositeFace, 1);
            Move farSubUp = new Move(Cube.oppositeFace(sub), 1);
            Move domUp = new Move(dom, 1);
            Move oppDown = new Move(oppositeFace, 0);
            Move domDown = new Move(dom, 0);
            alpha.addElement(farSubDown);
            alpha.addElement(oppUp);
            alpha.addElement(farSubUp);
            alpha.addElement(oppUp);
            alpha.addElement(domUp);
            alpha.addElement(oppDown);
            alpha.addElement(domDown);
            alpha.addElement(oppUp);
            buddy.move(farSubDown);
            buddy.move(oppUp);
            buddy.move(farSubUp);
            buddy.move(oppUp);
            buddy.move(domUp);
            buddy.move(oppDown);
            buddy.move(domDown);
            buddy.move(oppUp);
            FaceNet nNet = new FaceNet(buddy.getState());
            if (nNet.findKey(fixedCubie | (sub | sub << 6)) != (sub | oppositeFace | (sub | sub << 6))) {
                alpha.addElement(oppUp);
                buddy.move(oppUp);
            }
        } else if ((c & fixedCubie) == 0) { // It shares no face with its place
            Move farDomDown = new Move(Cube.oppositeFace(dom), 0);
            Move oppUp = new Move(oppositeFace, 1);
            Move farDomUp = new Move(Cube.oppositeFace(dom), 1);
            Move farSubUp = new Move(Cube.oppositeFace(sub), 1);
            Move oppDown = new Move(oppositeFace, 0);
            Move farSubDown = new Move(Cube.oppositeFace(sub), 0);
            alpha.addElement(farDomDown);
            alpha.addElement(oppUp);
            alpha.addElement(farDomUp);
            alpha.addElement(oppUp);
            alpha.addElement(farSubUp);
            alpha.addElement(oppDown);
            alpha.addElement(farSubDown);
            buddy.move(farDomDown);
            buddy.move(oppUp);
            buddy.move(farDomUp);
            buddy.move(oppUp);
            buddy.move(farSubUp);
            buddy.move(oppDown);
            buddy.move(farSubDown);
            FaceNet nNet = new FaceNet(buddy.getState());
            if (nNet.findKey(fixedCubie | (sub | sub << 6)) != (sub | oppositeFace | (sub | sub << 6))) {
                alpha.addElement(oppUp);
                buddy.move(oppUp);
            }
        } else { // It shares the sub face with its place
            Move subDown = new Move(sub, 0);
            Move oppUp = new Move(oppositeFace, 1);
            Move subUp = new Move(sub, 1);
            Move farDomUp = new Move(Cube.oppositeFace(dom), 1);
            Move oppDown = new Move(oppositeFace, 0);
            Move farDomDown = new Move(Cube.oppositeFace(dom), 0);
            alpha.addElement(subDown);
            alpha.addElement(oppUp);
            alpha.addElement(subUp);
            alpha.addElement(oppUp);
            alpha.addElement(farDomUp);
            alpha.addElement(oppDown);
            alpha.addElement(farDomDown);
            buddy.move(subDown);
            buddy.move(oppUp);
            buddy.move(subUp);
            buddy.move(oppUp);
            buddy.move(farDomUp);
            buddy.move(oppDown);
            buddy.move(farDomDown);
            FaceNet nNet = new FaceNet(buddy.getState());
            if (nNet.findKey(fixedCubie | (dom | dom << 6)) != (dom | oppositeFace | (dom | dom << 6))) {
                alpha.addElement(oppDown);
                buddy.move(oppDown);
            }
        }

        // Which of the two mirrored insertions is used depends on which side face the piece sits
        // under after the setup.
        if ((buddy.getState().getInverse(fixedCubie) & dom) != 0) { // Insert from the dom side
            Move oppUp = new Move(oppositeFace, 1);
            Move subUp = new Move(sub, 1);
            Move oppDown = new Move(oppositeFace, 0);
            Move subDown = new Move(sub, 0);
            Move domDown = new Move(dom, 0);
            Move domUp = new Move(dom, 1);
            alpha.addElement(oppUp);
            alpha.addElement(subUp);
            alpha.addElement(oppDown);
            alpha.addElement(subDown);
            alpha.addElement(oppDown);
            alpha.addElement(domDown);
            alpha.addElement(oppUp);
            alpha.addElement(domUp);
        } else { // Insert from the sub side
            Move oppDown = new Move(oppositeFace, 0);
            Move domDown = new Move(dom, 0);
            Move oppUp = new Move(oppositeFace, 1);
            Move domUp = new Move(dom, 1);
            Move subUp = new Move(sub, 1);
            Move subDown = new Move(sub, 0);
            alpha.addElement(oppDown);
            alpha.addElement(domDown);
            alpha.addElement(oppUp);
            alpha.addElement(domUp);
            alpha.addElement(oppUp);
            alpha.addElement(subUp);
            alpha.addElement(oppDown);
            alpha.addElement(subDown);
        }
        return alpha;
    }

    /**
     * Appends the seven move sequence that swaps edges of the opposite face.
     * @param oppF - The face the solution is built around.
     * @param tF - The edge position that gives the face to turn.
     * @param alp - The existing alpha vector
     * @return Vector - The existing alpha with the sequence appended
     */
    private Vector appendPair(int oppF, int tF, Vector alp) {
        // With oppF 1 and tF 2|4, which is 6, oF is 2, fT is 4 and mT is lookupMate(1, 4), which
        // is 32.
        int oF = Cube.oppositeFace(oppF);
        int fT = tF - oF;
        int mT = lookupMate(oppF, fT);
        Move nullTF = new Move(oF, 0);
        Move nullT = new Move(fT, 0);
        Move mirrT = new Move(mT, 0);
        Move flipT = new Move(mT, 1);
        Move flipTF = new Move(oF, 1);
        Move flipFT = new Move(fT, 1);
        // Seven moves: oF, fT, mT, oF, then the mT, oF and fT turns the other way.
        alp.addElement(nullTF);
        alp.addElement(nullT);
        alp.addElement(mirrT);
        alp.addElement(nullTF);
        alp.addElement(flipT);
        alp.addElement(flipTF);
        alp.addElement(flipFT);
        return alp;
    }

    /**
     * Builds the moves that fix the orientation of the edges of the opposite face.
     * @param oppF - The face the solution is built around
     * @param edgePosition - The edge position that is currently being worked on
     * @return alpha - The resulting alpha
     */
    private Vector buildChain(int oppF, int edgePosition) {
        Vector alpha = new Vector();
        Permutation board 				= host.getState();
        int oF 							= Cube.oppositeFace(oppF);
        // With oppF 1 and edgePosition 6, fT is 4, sub00 is 18, dom00 is 34 and dom10 is 10. These
        // are the other three edges around oF.
        int fT 							= edgePosition - oF;
        int sub00 						= oF | lookupMate(oF, fT);
        int dom00 						= oF | lookupMate(oppF, fT);
        int dom10 						= oF | Cube.oppositeFace(fT);
        // All four orientations are read before any move, so they describe the current state, not
        // the state partway through alpha.
        int tI 							= board.getOrientation(edgePosition);
        int dI 							= board.getOrientation(dom00);
        int sI 							= board.getOrientation(sub00);
        int pI 							= board.getOrientation(dom10);
        // Turn each flipped edge to the worked position and flip it there
        if (tI == 1) {
            // Orientation 1 means flipped. Each turn of oF between tails changes which edge sits
            // at fT, and appendTail always works at that same place.
            alpha 						= appendTail(oppF, fT, alpha);
        }
        if (sI == 1) {
            Move turn 					= new Move(oF, 1);
            alpha.addElement(turn);
            alpha = appendTail(oppF, fT, alpha);
            // With tI, sI and pI flipped, alpha holds 12 + 1 + 12 + 1 + 12 = 38 moves.
            if (pI == 1) {
                alpha.addElement(turn);
                alpha = appendTail(oppF, fT, alpha);
                if (dI == 1) {
                    alpha.addElement(turn);
                    alpha = appendTail(oppF, fT, alpha);
                }
                return alpha;
            }
            if (dI == 1) {
                alpha.addElement(turn);
                alpha.addElement(turn);
                alpha = appendTail(oppF, fT, alpha);
            }
        } else {
            if (dI == 1) {
                Move turn 				= new Move(oF, 0);
                alpha.addElement(turn);
                alpha 					= appendTail(oppF, fT, alpha);
                if (pI == 1) {
                    alpha.addElement(turn);
                    alpha 				= appendTail(oppF, fT, alpha);
                }
                return alpha;
            }
            if (pI == 1) {
                Move turn 				= new Move(oF, 0);
                alpha.addElement(turn);
                alpha.addElement(turn);
                alpha 					= appendTail(oppF, fT, alpha);
            }
        }

        return alpha;
    }

    /**
     * Appends the twelve move sequence that flips one edge of the opposite face.
     * @param oppF - The face the solution is built around
     * @param fT - The side face of the edge to flip.
     * @param alp - The alpha that already exists
     * @return Vector - The appended alpha
     */
    private Vector appendTail(int oppF, int fT, Vector alp) {
        // With oppF 1 and fT 4: oF is 2, dom1 is lookupMate(2, 4), which is 16, dom0 is
        // lookupMate(1, 4), which is 32, and sub is 8.
        int oF 						= Cube.oppositeFace(oppF);
        int dom1 					= lookupMate(oF, fT);
        int dom0 					= lookupMate(oppF, fT);
        int sub 					= Cube.oppositeFace(fT);
        Move nullT 					= new Move(fT, 0);
        Move nullO 					= new Move(oF, 0);
        Move flipO 					= new Move(oppF, 1);
        Move mirr0 					= new Move(dom1, 0);
        Move theTail 				= new Move(sub, 0);
        Move mirr1 					= new Move(dom0, 0);
        // Twelve moves: fT, three groups of oF, oppF and one side face, and a closing oF, oppF.
        alp.addElement(nullT);
        alp.addElement(nullO);
        alp.addElement(flipO);
        alp.addElement(mirr0);
        alp.addElement(nullO);
        alp.addElement(flipO);
        alp.addElement(theTail);
        alp.addElement(nullO);
        alp.addElement(flipO);
        alp.addElement(mirr1);
        alp.addElement(nullO);
        alp.addElement(flipO);
        return alp;
    }

    /**
     * The fallback when all else has failed: fixes the orientation of the
     * corners of the opposite face, one at a time.
     * @param oppF - The face the solution is built around.
     * @param aCubie - The corner position that is worked on.
     * @return Vector - The alpha
     */
    private Vector buildFallback(int oppF, int aCubie) {
        // Corner orientation takes the values 0, 1 or 2. An orientation of 2 gets one eight-move
        // block and 1 gets two, 16 moves.
        Vector alp = new Vector();
        Permutation board 				= host.getState();
        int oF 							= Cube.oppositeFace(oppF);
        int dom0 						= 0, dom1 = 0; // The side faces of the corner
        int temp 						= aCubie - oF;
        for (int i = 0; i < Cube.bits.length; i++) {
            if ((Cube.bits[i] & temp) != 0) {
                if (dom0 == 0) {
                    dom0 				= Cube.bits[i];
                } else {
                    dom1 				= Cube.bits[i];
                }
            }
        }
        // As in buildAlternate, dom follows sub in the cycle around oF. With oppF 1 and aCubie
        // 2|4|32, which is 38, this gives dom 4 and sub 32 in either order of Cube.bits.
        int dom = 0, sub = 0;
        if (lookupMate(oF, dom0) == dom1) {
            dom 						= dom1;
            sub 						= dom0;
        } else {
            dom 						= dom0;
            sub 						= dom1;
        }
        // For that example dom00 is 22, dom01 is 42 and sub00 is 26, the other three corners of
        // oF.
        int dom00 						= dom | oF | Cube.oppositeFace(sub);
        int dom01 						= sub | oF | Cube.oppositeFace(dom);
        int sub00 						= oF | Cube.oppositeFace(dom) | Cube.oppositeFace(sub);
        int dom00I 						= board.getOrientation(dom00);
        int dom10I 						= board.getOrientation(dom01);
        int sub00I 						= board.getOrientation(sub00);
        // Orientations are read from the state before any move. Every block twists the corner at
        // aCubie, and turns of oF bring the others there.
        if (board.getOrientation(aCubie) > 0) {
            alp 						= appendBlock(oppF, aCubie, alp);
            if (board.getOrientation(aCubie) == 1) {
                alp 					= appendBlock(oppF, aCubie, alp);
            }
        }
        if (dom00I != 0) {
            Move turn 					= new Move(oF, 1);
            alp.addElement(turn);
            alp 						= appendBlock(oppF, aCubie, alp);
            if (dom00I == 1) {
                alp 					= appendBlock(oppF, aCubie, alp);
            }
            if (sub00I != 0) {
                alp.addElement(turn);
                alp 					= appendBlock(oppF, aCubie, alp);
                if (sub00I == 1) {
                    alp 				= appendBlock(oppF, aCubie, alp);
                }
                if (dom10I != 0) {
                    alp.addElement(turn);
                    alp 				= appendBlock(oppF, aCubie, alp);
                    if (dom10I == 1) {
                        return appendBlock(oppF, aCubie, alp);
                    }
                }
            } else if (dom10I != 0) {
                alp.addElement(turn);
                alp.addElement(turn);
                alp 						= appendBlock(oppF, aCubie, alp);
                if (dom10I == 1) {
                    return appendBlock(oppF, aCubie, alp);
                }
            }
            return alp;
        }
        if (dom10I != 0) {
            Move turn 					= new Move(oF, 0);
            alp.addElement(turn);
            alp 						= appendBlock(oppF, aCubie, alp);
            if (dom10I == 1) {
                alp 					= appendBlock(oppF, aCubie, alp);
            }
            if (sub00I != 0) {
                alp.addElement(turn);
                alp 					= appendBlock(oppF, aCubie, alp);
                if (sub00I == 1) {
                    alp 				= appendBlock(oppF, aCubie, alp);
                }
            }
            return alp;
        }
        if (sub00I != 0) {
            Move turn 					= new Move(oF, 0);
            alp.addElement(turn);
            alp.addElement(turn);
            alp 						= appendBlock(oppF, aCubie, alp);
            if (sub00I == 1) {
                alp 					= appendBlock(oppF, aCubie, alp);
            }
        }
        return alp;

    }

    /**
     * Appends the eight move sequence that twists the corner at aCubie.
     */
    private Vector appendBlock(int oF, int aCubie, Vector alp) {
        // Here oF is the face the solution is built around, so oppF matches buildFallback's oF and
        // the dom and sub split comes out the same.
        int oppF 						= Cube.oppositeFace(oF);
        int dom0 						= 0, dom1 = 0; // The side faces of the corner
        int temp 						= aCubie - oppF;
        for (int i = 0; i < Cube.bits.length; i++) {
            if ((Cube.bits[i] & temp) != 0) {
                if (dom0 == 0) {
                    dom0 				= Cube.bits[i];
                } else {
                    dom1 				= Cube.bits[i];
                }
            }
        }
        int dom = 0, sub = 0;
        if (lookupMate(oppF, dom0) == dom1) {
            dom 						= dom1;
            sub 						= dom0;
        } else {
            dom 						= dom0;
            sub 						= dom1;
        }

        Move clap 						= new Move(sub, 0);
        Move dele 						= new Move(dom, 1);
        Move yarp 						= new Move(sub, 1);
        Move ladr 						= new Move(dom, 0);
        // The four-move group sub, dom, sub back, dom back is played twice.
        alp.addElement(clap);
        alp.addElement(dele);
        alp.addElement(yarp);
        alp.addElement(ladr);
        alp.addElement(clap);
        alp.addElement(dele);
        alp.addElement(yarp);
        alp.addElement(ladr);
        return alp;

    }

    /**
     * Builds the moves that bring a corner of the opposite face to its place.
     * @param oppF - The face the solution is built around.
     * @param aCubie - The corner position that is worked on.
     * @return Vector - The alpha, empty if nothing needs to be done.
     */
    private Vector buildEdge(int oppF, int aCubie) {
        Vector alp = new Vector();
        int oF 							= Cube.oppositeFace(oppF);
        // iCubie is compared with the other corners of oF to count the swaps needed: two, one, or
        // one around dom.
        int iCubie 						= host.getState().getInverse(aCubie);
        int dom0 						= 0, dom1 = 0; // The side faces of the corner
        for (int i = 0; i < Cube.bits.length; i++) {
            if ((Cube.bits[i] & (aCubie - oF)) != 0) {
                if (dom0 == 0) {
                    dom0 				= Cube.bits[i];
                } else {
                    dom1 				= Cube.bits[i];
                }
            }
        }
        int dom = 0, sub = 0;
        if (lookupMate(oF, dom0) == dom1) {
            dom 						= dom1;
            sub 						= dom0;
        } else {
            dom 						= dom0;
            sub 						= dom1;
        }
        // Each appendCorner call adds eight moves, so this returns 16.
        if (iCubie == (oF | dom | Cube.oppositeFace(sub))) { // Two swaps are needed
            return appendCorner(oppF, sub, appendCorner(oppF, sub, alp));
        } else if (iCubie == (oF | sub | Cube.oppositeFace(dom))) { // One swap is needed
            return appendCorner(oppF, sub, alp);
        } else if (((iCubie - oF) & (aCubie - oF)) == 0) { // The corner sits diagonally opposite
            return appendCorner(oppF, dom, alp);
        } else {
            // No case matches when the corner is already in place, and the empty result counts as
            // done.
            return alp;
        }
    }

    /**
     * Appends the eight move sequence that swaps corners of the opposite face.
     * @param oppF - The face the solution is built around
     * @param sub - The side face to turn
     * @param alp - The existing alpha
     * @return vector - The existing alpha with the sequence appended
     */
    static private Vector appendCorner(int oppF, int sub, Vector alp) {
        int oF 								= Cube.oppositeFace(oppF);
        // Here dom is the face opposite sub, not a neighbour of it.
        int dom 							= Cube.oppositeFace(sub);
        Move dele 							= new Move(sub, 1);
        Move ladr 							= new Move(oF, 0);
        Move zopa 							= new Move(dom, 0);
        Move jinx 							= new Move(oF, 1);
        Move yarp 							= new Move(sub, 0);
        Move unka 							= new Move(dom, 1);
        alp.addElement(dele);
        alp.addElement(ladr);
        alp.addElement(zopa);
        alp.addElement(jinx);
        alp.addElement(yarp);
        alp.addElement(ladr);
        alp.addElement(unka);
        alp.addElement(jinx);
        return alp;
    }

    private Stack readStack(byte[] serializedStack) {
        ByteArrayInputStream bais = new ByteArrayInputStream(serializedStack);
        DataInputStream dais = new DataInputStream(bais);
        try {
            // A ByteArrayInputStream reports exactly the bytes left, so this reads until the block
            // is used up.
            while (dais.available() > 0) {
                byte[] tempBytes = new byte[dais.readInt()];
                dais.readFully(tempBytes);
                Move mTemp = new Move(32, 0);
                mTemp.setState(tempBytes);
                undoStack.push(mTemp);
            }
            dais.close();
        } catch (IOException eek) {
            eek.printStackTrace();
        }
        return undoStack;
    }

    /**
     * Fields are read in the order getStateBytes() writes them: replaying, depth, budget, cursor, the
     * undo stack's length and bytes, then length-prefixed moves up to the end.
     */
    public final void setState(byte[] state) {
        moves.removeAllElements(); // Clear out moves
        undoStack = new Stack(); // and the undo stack
        ByteArrayInputStream bais = new ByteArrayInputStream(state); // Set up byteInput stream
        DataInputStream dais = new DataInputStream(bais); // and data input stream
        try {
            replaying = dais.readBoolean(); // Whether we were replaying
            depth = dais.readInt(); // Set the last known depth
            budget = dais.readInt(); // Set the last known budget
            cursor = dais.readInt(); // Set the last known cursor
            // The undo stack is stored as one block of serialized moves
            int mLen = dais.readInt(); // Size of the stack's bytes
            // A zero length carries no stack bytes and leaves undoStack empty.
            if (mLen != 0) {
                byte[] tempMove = new byte[mLen]; // Set up a temporary array
                dais.readFully(tempMove); // and read in the serialized stack
                undoStack = readStack(tempMove);
            }
            // Now let's rebuild our move sequence
            while (dais.available() > 0) {
                byte[] tempMove = new byte[dais.readInt()]; // Set up a temporary array
                dais.readFully(tempMove); // and read in the serialized
                Move mTemp = new Move(32, 0); // Move object, attach it to the vector, and
                mTemp.setState(tempMove); // move on to the next.
                moves.addElement(mTemp);
            }
        } catch (IOException eek) {
            eek.printStackTrace();
        }
    }

    private byte[] serializeStack() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); // Set up a stream!
        DataOutputStream dos = new DataOutputStream(baos); // Same
        // elements() walks the stack from bottom to top and readStack() pushes in that same order,
        // so the top stays on top after a round trip.
        Enumeration goldFish = undoStack.elements();
        try {
            while (goldFish.hasMoreElements()) {
                byte[] tempBytes = ((Move) goldFish.nextElement()).getStateBytes();
                dos.writeInt(tempBytes.length); // the size of the next object
                dos.write(tempBytes); // write the object
            }
            dos.close();
        } catch (IOException eek) {
            eek.printStackTrace();
        }
        return baos.toByteArray(); // and return the bytes
    }

    /**
     * Layout: boolean replaying, int depth, int budget, int cursor, int stack length, the stack
     * bytes, then each move as an int length followed by its bytes. setState() depends on this
     * exact order.
     */
    public final byte[] getStateBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); // Set up a stream!
        DataOutputStream dos = new DataOutputStream(baos); // Same
        try {
            // This local array shadows the undoStack field for the rest of the block.
            byte[] undoStack = serializeStack(); // Get the stack
            int uLen = undoStack.length;

            dos.writeBoolean(replaying); // Write out replaying state
            dos.writeInt(depth); // Write out the depth we are seeking
            dos.writeInt(budget); // Write out the amount of tree budget left
            dos.writeInt(cursor); // Write out the current position of the cursor in the move array

            // First we need to write the undo stack
            if (uLen == 0) {
                // An empty stack is still written as a zero length, so the reader always finds the
                // field.
                dos.writeInt(uLen);
            } else {
                dos.writeInt(uLen); // First get the size
                dos.write(undoStack); // then write the object
            }

            // Then the moves vector
            Enumeration mEn = moves.elements(); // Here are the moves
            while (mEn.hasMoreElements()) {
                byte[] tempBytes = ((Move) mEn.nextElement()).getStateBytes(); // Get a simple array
                dos.writeInt(tempBytes.length); // the size of the next object
                dos.write(tempBytes); // write the object
            }
            dos.close();
        } catch (IOException eek) {
            eek.printStackTrace();
        }
        return baos.toByteArray(); // and return the bytes
    }

    /**
     * Maps a face and one of its neighbours to a third face that is adjacent
     * to both; 0 if the second face is not a neighbour of the first.
     */
    private static int lookupMate(int fromFace, int fromCubie) {
        // Each face's four neighbours form a cycle, and this returns the neighbour that follows
        // fromCubie in it. Around face 1 the cycle is 4, 32, 8, 16; around face 2 it runs the
        // other way, 4, 16, 8, 32. Faces 1 and 2, 4 and 8, and 16 and 32 are left out of each
        // other's tables, and the second face of each such pair always gets the reverse cycle of
        // the first. So lookupMate(1, 4) is 32 but lookupMate(2, 4) is 16. Passing the face
        // itself, its pair, or anything that is not one of the six face bits gives 0.
        switch (fromFace) {
            case 1:
                switch (fromCubie) {
                    case 4:
                        return 32;
                    case 8:
                        return 16;
                    case 16:
                        return 4;
                    case 32:
                        return 8;
                    default:
                        return 0;
                }
            case 2:
                switch (fromCubie) {
                    case 4:
                        return 16;
                    case 8:
                        return 32;
                    case 16:
                        return 8;
                    case 32:
                        return 4;
                    default:
                        return 0;
                }
            case 4:
                switch (fromCubie) {
                    case 1:
                        return 16;
                    case 2:
                        return 32;
                    case 16:
                        return 2;
                    case 32:
                        return 1;
                    default:
                        return 0;
                }
            case 8:
                switch (fromCubie) {
                    case 1:
                        return 32;
                    case 2:
                        return 16;
                    case 16:
                        return 1;
                    case 32:
                        return 2;
                    default:
                        return 0;
                }
            case 16:
                switch (fromCubie) {
                    case 1:
                        return 8;
                    case 2:
                        return 4;
                    case 4:
                        return 1;
                    case 8:
                        return 2;
                    default:
                        return 0;
                }
            case 32:
                switch (fromCubie) {
                    case 1:
                        return 4;
                    case 2:
                        return 8;
                    case 4:
                        return 2;
                    case 8:
                        return 1;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    public final void stop() {
        // run() and applyMoves() check running before each move, so the replay stops after the
        // move in progress.
        running = false;
    }

    public final void setEnabled(boolean b) {
        // Turning on recomputes moves from the current state. Turning off makes update() return at
        // once.
        if (b) {
            moves = findPath(host.getState());
        }
        this.active = b;
    }
}
