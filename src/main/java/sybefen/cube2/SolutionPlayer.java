/*
 * Plans a cube solution one stage at a time and feeds its moves to the shared Cube, either on a
 * background thread or one step at a time. findSolution finds the first open stage by testing
 * solved corner blocks, blocks that extend across a face, and edges that can be placed. It then
 * tries each candidate with a chain of static maneuver builders and keeps the list with the lowest
 * getMoveCount. The builders follow piece positions encoded as OR-ed face bits, either in fixed
 * tables or by turning a Cube built from the current state. update reads the cube's last move: a
 * move matching the plan advances solutionIndex, other moves go on history, and playNextMove
 * undoes history before resuming the plan. solutionIndex, solution and history form the state
 * written by getStateBytes and read back by setState.
 */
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
 * Computes a solution for the cube stage by stage and plays it back move by
 * move.<br>
 * Moves made on the cube by other means are tracked: undoing them resumes the
 * current solution, otherwise the solution is computed again when that is
 * shorter.
 */
public final class SolutionPlayer
implements CubeControl, StateSerializer, Updatable, Runnable {
	/**
	 * Moves reported by the cube that did not match the plan, newest on top. playNextMove undoes
	 * the top before it resumes the plan, and update pops the top when the reported move's inverse
	 * matches it.
	 */
	private Stack history = new Stack();
	/**
	 * The cube is read for planning and turned during playback. play and step lock it before their
	 * thread starts, and run unlocks it when it ends.
	 */
	private Cube cube;
	/**
	 * Holds the moves of the current stage only. It is replaced by a new findSolution result when
	 * its last move has been matched, when the player is enabled, or when update prefers a new
	 * plan over resuming this one.
	 */
	private MoveList solution;
	/**
	 * Index into solution of the next move to play. Only update advances it, after the cube
	 * reports that move; playNextMove reads it but never changes it.
	 */
	private int solutionIndex;
	/**
	 * Written by stop on the caller's thread and read by run's loop on the playback thread.
	 * Because it is volatile, the loop sees the change before its next move.
	 */
	private volatile boolean playing;
	/**
	 * When false, update returns at once, so moves are neither matched against the plan nor
	 * recorded in history.
	 */
	private boolean enabled;
	/**
	 * Set by step before the thread starts, so run sees it and plays one move instead of looping;
	 * run clears it afterwards.
	 */
	private boolean singleStep;

	/**
	 * Finds the shortest move list for the next unsolved stage of the cube.
	 */
	private static MoveList findSolution(FaceNet aNet) {
		// solvedCorners holds the corner keys whose corner and three edges are solved. If it is
		// empty, the first stage is still open.
		MoveList result = null;
		MoveList solvedCorners = new MoveList();
		// Each corner position key is tested with isCubieSolved. A corner counts only when it and
		// the three edges formed by dropping one of its faces sit at home with orientation 0.
		int[] cornerKeys = Permutation.CORNER_POSITIONS;
		int i;
		for (i = 0; i < cornerKeys.length; i++) {
			if (isCubieSolved(aNet, cornerKeys[i]))
				solvedCorners.addElement(new Integer(cornerKeys[i]));
		}
		// Stage one: no corner block is solved. solveEdgeSet is run for every corner key and the
		// cheapest list wins. The comparison is strict, so on a tie the corner found first is
		// kept.
		if (solvedCorners.size() == 0) {
			int moveCount = Integer.MAX_VALUE;
			for (i = 0; i < cornerKeys.length; i++) {
				MoveList moves = solveEdgeSet(aNet, cornerKeys[i]);
				if (moves.getMoveCount() < moveCount) {
					moveCount = moves.getMoveCount();
					result = moves;
				}
			}
			// The limit of 27 is tested on the winning list before 178 is passed to addMoveCount,
			// so the stage amount takes no part in this limit test.
			if (result.getMoveCount() > 27)
				throw new RuntimeException("Zu viele Schritte: "
						+ result.getMoveCount());
			// Each stage passes its own amount to addMoveCount: 178 here, 147 for the corner-cycle
			// stage and 77 for the edge stage. The last stage passes nothing at the end. update
			// compares getMoveCount values of whole lists.
			result.addMoveCount(178);
			return result;
		}
		// extendableEdges collects edge keys, one per solved block and face whose extension across
		// that face is also solved.
		Vector extendableEdges = new Vector();
		// For every solved block and each of its faces, the block's mirror across that face is
		// tested. The corner on the far side and the two edges joining it to the opposite face
		// must be at home with orientation 0, and the block itself must still be solved.
		Enumeration edgeKeys = solvedCorners.elements();
		while (edgeKeys.hasMoreElements()) {
			int key = ((Integer) edgeKeys.nextElement()).intValue();
			int[] keyFaces = Permutation.faceKeysOf(key);
			for (i = 0; i < keyFaces.length; i++) {
				int face = keyFaces[i];
				int oppositeFace = Cube.oppositeFace(face);
				Permutation cube = aNet.getCube();
				// Java evaluates ^ before |, so this is (key ^ oppositeFace(oppositeFace)) |
				// oppositeFace. The bit given by the double opposite is toggled in key and
				// oppositeFace is OR-ed in, which gives the corner on the far side of that face.
				int cornerKey = key ^ Cube.oppositeFace(oppositeFace)
						| oppositeFace;
				// key & cornerKey keeps the two faces both corners share. For key = A|B|C and
				// cornerKey = oA|B|C it gives B|C, so sortedKeys become oA|B and oA|C: the two
				// far-side edges that touch cornerKey.
				int[] cornerKeyFaces = Permutation.faceKeysOf(key & cornerKey);
				int[] sortedKeys = {oppositeFace | cornerKeyFaces[0], oppositeFace | cornerKeyFaces[1]};
				if (!(cube.getInverse(cornerKey) != cornerKey
					|| cube.getOrientation(cornerKey) != 0
					|| cube.getOrientation(sortedKeys[0]) != 0
					|| cube.getInverse(sortedKeys[0]) != sortedKeys[0]
					|| cube.getOrientation(sortedKeys[0]) != 0
					|| cube.getInverse(sortedKeys[1]) != sortedKeys[1]
					|| cube.getOrientation(sortedKeys[1]) != 0
					|| !isCubieSolved(aNet, key)))
					extendableEdges.addElement(new Integer(keyFaces[(i + 1) % 3] | keyFaces[(i + 2) % 3]));
			}
		}
		// Stage two: no block extends across a face. cornerCycle is run for each solved block and
		// each of its faces, with the opposite face as argument, and the cheapest list is kept.
		// The limit of 31 is tested before 147 is passed to addMoveCount.
		if (extendableEdges.size() == 0) {
			int moveCount = Integer.MAX_VALUE;
			edgeKeys = solvedCorners.elements();
			while (edgeKeys.hasMoreElements()) {
				int key = ((Integer) edgeKeys.nextElement()).intValue();
				int[] keyFaces = Permutation.faceKeysOf(key);
				for (i = 0; i < keyFaces.length; i++) {
					MoveList moves = cornerCycle(aNet, key, Cube
							.oppositeFace(keyFaces[i]));
					if (moves.getMoveCount() < moveCount) {
						moveCount = moves.getMoveCount();
						result = moves;
					}
				}
			}
			if (result.getMoveCount() > 31)
				throw new RuntimeException("Zu viele Schritte: "
						+ result.getMoveCount());
			result.addMoveCount(147);
			return result;
		}
		// edgeStorage gets one entry for each extendable edge and face for which canPlaceEdge
		// holds. The entry is the opposite of the edge's other face, and it later becomes the face
		// argument of the last stage's maneuvers.
		Vector edgeStorage = new Vector();
		Enumeration cornerEnum = extendableEdges.elements();
		while (cornerEnum.hasMoreElements()) {
			int cornerKey = ((Integer) cornerEnum.nextElement()).intValue();
			int[] keyFaces = Permutation.faceKeysOf(cornerKey);
			for (i = 0; i < keyFaces.length; i++) {
				int face = Cube.oppositeFace(keyFaces[i]);
				if (canPlaceEdge(aNet, cornerKey, face)) {
					edgeStorage.addElement(new Integer(Cube
							.oppositeFace(keyFaces[(1 + i) % 2])));
				}
			}
		}
		// Stage three: no edge can be placed yet. For each extendable edge and each of its faces,
		// a fixed chain of maneuvers is tried for the pair face1 and face2. The cheapest finished
		// chain over all candidates wins.
		if (edgeStorage.size() == 0) {
			int moveCount = Integer.MAX_VALUE;
			cornerEnum = extendableEdges.elements();
			while (cornerEnum.hasMoreElements()) {
				int key = ((Integer) cornerEnum.nextElement()).intValue();
				int[] keyFaces = Permutation.faceKeysOf(key);
				for (i = 0; i < keyFaces.length; i++) {
					MoveList moves;
					int face1 = Cube.oppositeFace(keyFaces[i]);
					int face2 = Cube.oppositeFace(keyFaces[(i + 1) % 2]);
					if (face1 == face2 || Cube.oppositeFace(face1) == face2)
						throw new IllegalArgumentException("faceOne und faceTwo d\u00fcrfen weder die selben Seiten enthalten noch gegen\u00fcberliegen.");
					// The chain runs twistEdges, middleEdgeManeuver, edgeFlipManeuver,
					// cornerSwapManeuver, edgeSwapManeuver and edgeCycleManeuver in that order. A
					// result above its own limit (15, 4, 10, 8, 21, 12) throws. A nonempty result
					// gets its amount (55, 51, 41, 33, 12) and ends the chain, while an empty one
					// hands over to the next maneuver. edgeCycleManeuver's result is kept as it
					// is.
					if ((moves = twistEdges(aNet, face1, face2)).getMoveCount() <= 15) {
						if (moves.size() > 0) {
							moves.addMoveCount(55);
						} else if ((moves = middleEdgeManeuver(aNet, face1,
								face2)).getMoveCount() <= 4) {
							if (moves.size() > 0) {
								moves.addMoveCount(51);
							} else if ((moves = edgeFlipManeuver(aNet, face1,
									face2)).getMoveCount() <= 10) {
								if (moves.size() > 0) {
									moves.addMoveCount(41);
								} else if ((moves = cornerSwapManeuver(aNet,
										face1, face2)).getMoveCount() <= 8) {
									if (moves.size() > 0) {
										moves.addMoveCount(33);
									} else if ((moves = edgeSwapManeuver(aNet,
											face1, face2)).getMoveCount() <= 21) {
										if (moves.size() > 0) {
											moves.addMoveCount(12);
										} else if ((moves = edgeCycleManeuver(
												aNet, face1, face2))
												.getMoveCount() <= 12) {
										} else {
											throw new RuntimeException("Zu viele Schritte: "
															+ moves.getMoveCount());
										}
									} else {
										throw new RuntimeException("Zu viele Schritte: "
														+ moves.getMoveCount());
									}
								} else {
									throw new RuntimeException("Zu viele Schritte: "
													+ moves.getMoveCount());
								}
							} else {
								throw new RuntimeException("Zu viele Schritte: "
												+ moves.getMoveCount());
							}
						} else {
							throw new RuntimeException("Zu viele Schritte: "
											+ moves.getMoveCount());
						}
					} else {
						throw new RuntimeException("Zu viele Schritte: "
								+ moves.getMoveCount());
					}
					// Strict less-than keeps the first of equally cheap candidates. The outer
					// limit of 70 is tested on the chosen list after its chain amount was added: a
					// 15-move twistEdges result plus 55 gives exactly 70 and still passes, because
					// the test is greater than 70.
					if (moves.getMoveCount() < moveCount) {
						moveCount = moves.getMoveCount();
						result = moves;
					}
				}
			}
			if (result.getMoveCount() > 70)
				throw new RuntimeException("Zu viele Schritte: "
						+ result.getMoveCount());
			// The stage amount 77 is passed only after the limit test above.
			result.addMoveCount(77);
			return result;
		}
		// Stage four: at least one edge can be placed. For each stored face, solveFacePair,
		// twistTopCorners and permuteTopEdges are tried in the same fall-through way. Their limits
		// are 30, 20 and 27, and nonempty results of the first two get 47 and 27.
		int moveCount = Integer.MAX_VALUE;
		edgeKeys = edgeStorage.elements();
		while (edgeKeys.hasMoreElements()) {
			int key = ((Integer) edgeKeys.nextElement()).intValue();
			MoveList moves;
			if ((moves = solveFacePair(aNet, key)).getMoveCount() <= 30) {
				if (moves.size() > 0) {
					moves.addMoveCount(47);
				} else if ((moves = twistTopCorners(aNet, key)).getMoveCount() <= 20) {
					if (moves.size() > 0) {
						moves.addMoveCount(27);
					} else if ((moves = permuteTopEdges(aNet, key))
							.getMoveCount() <= 27) {
					} else {
						throw new RuntimeException("Zu viele Schritte: "
								+ moves.getMoveCount());
					}
				} else {
					throw new RuntimeException("Zu viele Schritte: "
							+ moves.getMoveCount());
				}
			} else {
				throw new RuntimeException("Zu viele Schritte: "
						+ moves.getMoveCount());
			}
			if (moves.getMoveCount() < moveCount) {
				moveCount = moves.getMoveCount();
				result = moves;
			}
		}
		// The limit applies after the amounts: a 30-move solveFacePair result plus 47 gives 77 and
		// passes.
		if (result.getMoveCount() > 77)
			throw new RuntimeException("Zu viele Schritte: "
					+ result.getMoveCount());
		// When every last-stage maneuver returns an empty list, the returned list has no moves.
		// update then records each reported move in history, because its first test finds an empty
		// solution with an empty history.
		return result;
	}

	/**
	 * Moves the facelet of the target key on a copy of the cube until it lies
	 * next to the face, keeping the given edge in place.
	 */
	private static MoveList solveCorners(FaceNet aNet, int edgeKey,
			int cornerKey, int targetKey, int face) {
		MoveList result = new MoveList();
		Permutation oldCube = aNet.getCube();
		aNet.findKey(targetKey | (face | face << 6));
		// Moves are applied to newCube, built from oldCube, and positions are read through newNet
		// over newCube's state. aNet keeps describing the state it was given.
		Cube newCube = new Cube(oldCube);
		Permutation newCubeState = newCube.getState();
		FaceNet newNet = new FaceNet(newCubeState);
		int key;
		// key is the current place of the target facelet: targetKey with face marked in the upper
		// bits by face << 6. The loop ends when that facelet is at faceFacelet | side, on face at
		// its edge with side.
		int lastKey = key = aNet.findKey(targetKey | (face | face << 6));
		// XOR removes face from targetKey. For example, targetKey = F|R with face F leaves side R,
		// and the home test becomes F | F << 6 | R.
		int side = targetKey ^ face;
		int nextFace = Cube.nextFace(face, side);
		int oppFace = Cube.oppositeFace(face);
		int oppNext = Cube.oppositeFace(nextFace);
		int oppSide = Cube.oppositeFace(side);
		int faceFacelet = face | face << 6;
		int oppFaceFacelet = oppFace | oppFace << 6;
		int oppNextFacelet = oppNext | oppNext << 6;
		int nextFacelet = nextFace | nextFace << 6;
		int oppSideFacelet = oppSide | oppSide << 6;
		int sideFacelet = side | side << 6;
		// Each branch maps the facelet's current place to one turn. A place is written as the OR
		// of its faces, with the face the facelet lies on also shifted by six. A place outside the
		// table throws.
		while (key != (faceFacelet | side)) {
			Move move;
			if (key == (face | sideFacelet)) {
				move = new Move(side, 0);
			} else if (key == (faceFacelet | nextFace)) {
				move = new Move(face, 0);
			} else if (key == (face | nextFacelet)) {
				move = new Move(nextFace, 1);
			} else if (key == (faceFacelet | oppSide)) {
				move = new Move(face, 0);
			} else if (key == (face | oppSideFacelet)) {
				move = new Move(face, 0);
			} else if (key == (faceFacelet | oppNext)) {
				move = new Move(face, 1);
			} else if (key == (face | oppNextFacelet)) {
				move = new Move(oppNext, 0);
			} else if (key == (sideFacelet | nextFace)) {
				move = new Move(nextFace, 0);
			} else if (key == (side | nextFacelet)) {
				move = new Move(side, 1);
			} else if (key == (nextFacelet | oppSide)) {
				move = new Move(nextFace, 1);
			} else if (key == (nextFace | oppSideFacelet)) {
				move = new Move(nextFace, 1);
			} else if (key == (oppSideFacelet | oppNext)) {
				move = new Move(oppNext, 0);
			} else if (key == (oppSide | oppNextFacelet)) {
				move = new Move(oppNext, 0);
			} else if (key == (oppNextFacelet | side)) {
				move = new Move(side, 0);
			} else if (key == (oppNext | sideFacelet)) {
				move = new Move(oppNext, 1);
			} else if (key == (oppFaceFacelet | side)) {
				move = new Move(side, 0);
			} else if (key == (oppFace | sideFacelet)) {
				move = new Move(side, 0);
			} else if (key == (oppFaceFacelet | nextFace)) {
				move = new Move(nextFace, 0);
			} else if (key == (oppFace | nextFacelet)) {
				move = new Move(nextFace, 0);
			} else if (key == (oppFaceFacelet | oppSide)) {
				move = new Move(oppSide, 0);
			} else if (key == (oppFace | oppSideFacelet)) {
				move = new Move(oppSide, 0);
			} else if (key == (oppFaceFacelet | oppNext)) {
				move = new Move(oppNext, 1);
			} else {
				if (key != (oppFace | oppNextFacelet)) {
					throw new RuntimeException("Unknown Facelet position");
				}
				move = new Move(oppNext, 1);
			}
			// getInverse gives where a cubie sits now. XOR of the edge's and the corner's current
			// places leaves the faces they do not share. When the planned move's level equals that
			// value, a face of the edge's place that shares no bit with lastKey is turned once
			// before the move.
			if (move.getLevel() == (newCubeState.getInverse(edgeKey) ^ newCubeState
					.getInverse(cornerKey))) {
				// turn the edge out of the way first
				int[] faceKeys = Permutation.faceKeysOf(newCubeState.getInverse(edgeKey));
				for (int i = 0; i < faceKeys.length; i++) {
					if ((faceKeys[i] & lastKey) == 0) {
						Move swapMove = new Move(faceKeys[i], 0);
						result.addMove(swapMove);
						newCube.applyMove(swapMove);
						break;
					}
				}
			}
			result.addMove(move);
			newCube.applyMove(move);
			// The turned state is copied into newCubeState and the map rebuilt after each move, so
			// findKey sees the turned cube.
			newCube.setState(newCubeState);
			newNet.buildMap();
			// lastKey keeps the facelet's newest place for the next round, where it chooses the
			// face used for the extra turn.
			lastKey = key = newNet.findKey(targetKey | (face | face << 6));
		}
		return result;
	}

	/**
	 * Brings an edge and a corner together by following their positions
	 * without changing the cube.
	 */
	private static MoveList solveEdgePair(FaceNet aNet, int edgeKey,
			int cornerKey, int targetKey, int face) {
		MoveList result = new MoveList();
		Permutation cube = aNet.getCube();
		// The two positions come from getInverse once. After that, only these two numbers are
		// updated from fixed tables; no cube or net is turned.
		int edgePos = cube.getInverse(edgeKey);
		int cornerPos = cube.getInverse(cornerKey);
		int side = targetKey ^ face;
		// Arguments are passed side first, unlike solveCorners, which passes face first to
		// Cube.nextFace.
		int nextFace = Cube.nextFace(side, face);
		int oppSide = Cube.oppositeFace(side);
		int oppNext = Cube.oppositeFace(nextFace);
		int oppFace = Cube.oppositeFace(face);
		// Two tables are used. This one applies when cornerKey is exactly side|face|nextFace, and
		// it finishes with the corner at side|nextFace|face and the edge at face|nextFace. The
		// table below finishes with the corner at side|face|oppNext and the edge at oppNext|face.
		if (cornerKey == (side | face | nextFace)) {
			while (true) {
				// Each branch tests the corner's place first, then the edge's. A listed pair
				// appends one turn and sets both places to where that turn takes them. For
				// example, with the corner at side|oppFace|nextFace and the edge at side|oppFace,
				// one turn of oppFace gives oppSide|nextFace|oppFace and nextFace|oppFace.
				if (cornerPos == (side | nextFace | face)) {
					if (edgePos == (side | nextFace)) {
						result.addMove(new Move(nextFace, 0));
						cornerPos = side | oppFace | nextFace;
						edgePos = nextFace | oppFace;
						continue;
					}
					if (edgePos == (face | nextFace)) {
						return result;
					}
					continue;
				}
				if (cornerPos == (side | oppFace | nextFace)) {
					if (edgePos == (side | oppFace)) {
						result.addMove(new Move(oppFace, 1));
						cornerPos = oppSide | nextFace | oppFace;
						edgePos = nextFace | oppFace;
						continue;
					}
					if (edgePos == (nextFace | oppFace)) {
						result.addMove(new Move(oppFace, 1));
						cornerPos = oppSide | nextFace | oppFace;
						edgePos = oppSide | oppFace;
						continue;
					}
					if (edgePos == (side | nextFace)) {
						result.addMove(new Move(nextFace, 1));
						cornerPos = side | nextFace | face;
						edgePos = face | nextFace;
					}
					continue;
				}
				if (cornerPos == (side | oppNext | oppFace)) {
					if (edgePos == (side | oppNext)) {
						result.addMove(new Move(oppNext, 1));
						cornerPos = oppSide | oppFace | oppNext;
						edgePos = oppFace | oppNext;
						continue;
					}
					if (edgePos == (oppFace | oppNext)) {
						result.addMove(new Move(oppNext, 1));
						cornerPos = oppSide | oppFace | oppNext;
						edgePos = oppSide | oppNext;
						continue;
					}
					if (edgePos == (side | oppFace)) {
						result.addMove(new Move(oppFace, 1));
						cornerPos = side | oppFace | nextFace;
						edgePos = nextFace | oppFace;
					}
					continue;
				}
				if (cornerPos == (side | face | oppNext)) {
					if (edgePos == (oppNext | face)) {
						result.addMove(new Move(oppNext, 0));
						cornerPos = oppSide | oppNext | face;
						edgePos = oppSide | oppNext;
						continue;
					}
					if (edgePos == (side | oppNext)) {
						result.addMove(new Move(oppNext, 1));
						cornerPos = side | oppNext | oppFace;
						edgePos = oppFace | oppNext;
					}
					continue;
				}
				if (cornerPos == (oppSide | face | nextFace)) {
					if (edgePos == (oppSide | face)) {
						result.addMove(new Move(oppSide, 0));
						cornerPos = oppSide | nextFace | oppFace;
						edgePos = oppSide | nextFace;
						continue;
					}
					if (edgePos == (face | nextFace)) {
						result.addMove(new Move(nextFace, 1));
						cornerPos = oppSide | nextFace | oppFace;
						edgePos = oppSide | nextFace;
						continue;
					}
					if (edgePos == (oppSide | nextFace)) {
						result.addMove(new Move(nextFace, 0));
						cornerPos = side | nextFace | face;
						edgePos = face | nextFace;
					}
					continue;
				}
				if (cornerPos == (oppSide | nextFace | oppFace)) {
					if (edgePos == (oppSide | nextFace)) {
						result.addMove(new Move(oppSide, 0));
						cornerPos = oppSide | oppFace | oppNext;
						edgePos = oppSide | oppFace;
						continue;
					}
					if (edgePos == (nextFace | oppFace)) {
						result.addMove(new Move(nextFace, 1));
						cornerPos = side | oppFace | nextFace;
						edgePos = side | nextFace;
						continue;
					}
					if (edgePos == (oppSide | oppFace)) {
						result.addMove(new Move(oppSide, 1));
						cornerPos = oppSide | face | nextFace;
						edgePos = oppSide | nextFace;
					}
					continue;
				}
				if (cornerPos == (oppSide | oppFace | oppNext)) {
					if (edgePos == (oppSide | oppFace)) {
						result.addMove(new Move(oppFace, 0));
						cornerPos = oppSide | nextFace | oppFace;
						edgePos = nextFace | oppFace;
						continue;
					}
					if (edgePos == (oppFace | oppNext)) {
						result.addMove(new Move(oppFace, 0));
						cornerPos = oppSide | nextFace | oppFace;
						edgePos = oppSide | oppFace;
						continue;
					}
					if (edgePos == (oppSide | oppNext)) {
						result.addMove(new Move(oppSide, 0));
						cornerPos = oppSide | oppNext | face;
						edgePos = oppSide | face;
					}
					continue;
				}
				if (cornerPos == (oppSide | oppNext | face)) {
					if (edgePos == (oppSide | oppNext)) {
						result.addMove(new Move(oppSide, 1));
						cornerPos = oppSide | oppFace | oppNext;
						edgePos = oppSide | oppFace;
						continue;
					}
					if (edgePos == (oppNext | face)) {
						result.addMove(new Move(oppNext, 0));
						cornerPos = oppSide | oppFace | oppNext;
						edgePos = oppSide | oppNext;
						continue;
					}
					if (edgePos == (oppSide | face)) {
						result.addMove(new Move(oppSide, 0));
						cornerPos = oppSide | face | nextFace;
						edgePos = oppSide | nextFace;
					}
				}
			}
		}
		while (true) {
			if (cornerPos == (side | nextFace | face)) {
				if (edgePos == (side | nextFace)) {
					result.addMove(new Move(nextFace, 0));
					cornerPos = side | oppFace | nextFace;
					edgePos = nextFace | oppFace;
					continue;
				}
				if (edgePos == (face | nextFace)) {
					result.addMove(new Move(nextFace, 0));
					cornerPos = side | oppFace | nextFace;
					edgePos = side | nextFace;
				}
				continue;
			}
			if (cornerPos == (side | oppFace | nextFace)) {
				if (edgePos == (side | oppFace)) {
					result.addMove(new Move(oppFace, 1));
					cornerPos = oppSide | nextFace | oppFace;
					edgePos = nextFace | oppFace;
					continue;
				}
				if (edgePos == (nextFace | oppFace)) {
					result.addMove(new Move(nextFace, 0));
					cornerPos = oppSide | nextFace | oppFace;
					edgePos = oppSide | nextFace;
					continue;
				}
				if (edgePos == (side | nextFace)) {
					result.addMove(new Move(nextFace, 0));
					cornerPos = oppSide | nextFace | oppFace;
					edgePos = nextFace | oppFace;
				}
				continue;
			}
			if (cornerPos == (side | oppNext | oppFace)) {
				if (edgePos == (side | oppNext)) {
					result.addMove(new Move(oppNext, 1));
					cornerPos = oppSide | oppFace | oppNext;
					edgePos = oppFace | oppNext;
					continue;
				}
				if (edgePos == (oppFace | oppNext)) {
					result.addMove(new Move(oppFace, 0));
					cornerPos = oppSide | oppFace | oppNext;
					edgePos = oppSide | oppFace;
					continue;
				}
				if (edgePos == (side | oppFace)) {
					result.addMove(new Move(oppFace, 0));
					cornerPos = oppSide | oppFace | oppNext;
					edgePos = oppFace | oppNext;
				}
				continue;
			}
			if (cornerPos == (side | face | oppNext)) {
				if (edgePos == (oppNext | face)) {
					return result;
				}
				if (edgePos == (side | oppNext)) {
					result.addMove(new Move(oppNext, 1));
					cornerPos = side | oppNext | oppFace;
					edgePos = oppFace | oppNext;
				}
				continue;
			}
			if (cornerPos == (oppSide | face | nextFace)) {
				if (edgePos == (oppSide | face)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = oppSide | oppNext | face;
					edgePos = oppSide | oppNext;
					continue;
				}
				if (edgePos == (face | nextFace)) {
					result.addMove(new Move(nextFace, 1));
					cornerPos = oppSide | nextFace | oppFace;
					edgePos = oppSide | nextFace;
					continue;
				}
				if (edgePos == (oppSide | nextFace)) {
					result.addMove(new Move(nextFace, 1));
					cornerPos = oppSide | nextFace | oppFace;
					edgePos = nextFace | oppFace;
				}
				continue;
			}
			if (cornerPos == (oppSide | nextFace | oppFace)) {
				if (edgePos == (oppSide | nextFace)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = oppSide | face | nextFace;
					edgePos = oppSide | face;
					continue;
				}
				if (edgePos == (nextFace | oppFace)) {
					result.addMove(new Move(oppFace, 1));
					cornerPos = oppSide | oppFace | oppNext;
					edgePos = oppSide | oppFace;
					continue;
				}
				if (edgePos == (oppSide | oppFace)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = oppSide | face | nextFace;
					edgePos = oppSide | nextFace;
				}
				continue;
			}
			if (cornerPos == (oppSide | oppFace | oppNext)) {
				if (edgePos == (oppSide | oppFace)) {
					result.addMove(new Move(oppSide, 0));
					cornerPos = oppSide | oppNext | face;
					edgePos = oppSide | oppNext;
					continue;
				}
				if (edgePos == (oppFace | oppNext)) {
					result.addMove(new Move(oppFace, 0));
					cornerPos = oppSide | nextFace | oppFace;
					edgePos = oppSide | oppFace;
					continue;
				}
				if (edgePos == (oppSide | oppNext)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = oppSide | nextFace | oppFace;
					edgePos = oppSide | oppFace;
				}
				continue;
			}
			if (cornerPos == (oppSide | oppNext | face)) {
				if (edgePos == (oppSide | oppNext)) {
					result.addMove(new Move(oppNext, 1));
					cornerPos = side | face | oppNext;
					edgePos = oppNext | face;
					continue;
				}
				if (edgePos == (oppNext | face)) {
					result.addMove(new Move(oppNext, 0));
					cornerPos = oppSide | oppFace | oppNext;
					edgePos = oppSide | oppNext;
					continue;
				}
				if (edgePos == (oppSide | face)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = oppSide | oppFace | oppNext;
					edgePos = oppSide | oppNext;
				}
			}
		}
	}

	/**
	 * Turns the remaining facelet of the corner next to the face, then turns
	 * the face until the corner is in place.
	 */
	private static MoveList finishEdgeSet(FaceNet aNet, int cornerKey, int face) {
		MoveList result = new MoveList();
		Permutation cube = aNet.getCube();
		// XOR removes face from cornerKey and leaves its two other faces. They are put in order by
		// testing Cube.nextFace(face, sideFaces[0]): if it equals sideFaces[1], the order is kept,
		// otherwise the two are swapped.
		int faces = cornerKey ^ face;
		int[] sideFaces = Permutation.faceKeysOf(faces);
		int first;
		int second;
		if (Cube.nextFace(face, sideFaces[0]) == sideFaces[1]) {
			first = sideFaces[0];
			second = sideFaces[1];
		} else {
			first = sideFaces[1];
			second = sideFaces[0];
		}
		// The low bits come from cornerKey ^ face and hold only first|second. So faceletKey names
		// the facelet on first of the edge between first and second, and the loop follows that
		// edge facelet.
		int faceletKey = first | first << 6 | faces;
		int oppFace = Cube.oppositeFace(face);
		int oppSecond = Cube.oppositeFace(second);
		int oppFirst = Cube.oppositeFace(first);
		int faceFacelet = face | face << 6;
		int oppFaceFacelet = oppFace | oppFace << 6;
		int oppSecondFacelet = oppSecond | oppSecond << 6;
		int secondFacelet = second | second << 6;
		int oppFirstFacelet = oppFirst | oppFirst << 6;
		int firstFacelet = first | first << 6;
		Cube newCube = new Cube(cube);
		Permutation newState = newCube.getState();
		FaceNet newNet = new FaceNet(newState);
		// The first lookup uses aNet. Later lookups use newNet, which is rebuilt after each round
		// of turns.
		int key = aNet.findKey(faceletKey);
		while (true) {
			Move move;
			if (key == (faceFacelet | first)) {
				move = new Move(face, 1);
			} else if (key == (face | firstFacelet)) {
				move = new Move(first, 0);
			} else if (key == (faceFacelet | second)) {
				move = new Move(second, 1);
			} else if (key == (face | secondFacelet)) {
				move = new Move(face, 0);
			} else if (key == (faceFacelet | oppFirst)) {
				move = new Move(face, 0);
			} else if (key == (face | oppFirstFacelet)) {
				move = new Move(face, 0);
			} else if (key == (faceFacelet | oppSecond)) {
				move = new Move(face, 1);
			} else if (key == (face | oppSecondFacelet)) {
				move = new Move(face, 1);
			} else {
				// The edge facelet is home at firstFacelet | second. face is then turned in
				// direction 1 until newState reports the corner at its own position, and the list
				// is returned.
				if (key == (firstFacelet | second)) {
					while (newState.getInverse(cornerKey) != cornerKey) {
						Move turn = new Move(face, 1);
						result.addMove(turn);
						newCube.applyMove(turn);
						newCube.setState(newState);
					}
					return result;
				}
				if (key == (first | secondFacelet)) {
					move = new Move(second, 1);
				} else if (key == (secondFacelet | oppFirst)) {
					move = new Move(second, 0);
				} else if (key == (second | oppFirstFacelet)) {
					move = new Move(second, 0);
				} else if (key == (oppFirstFacelet | oppSecond)) {
					move = new Move(oppSecond, 1);
				} else if (key == (oppFirst | oppSecondFacelet)) {
					move = new Move(oppSecond, 1);
				} else if (key == (oppSecondFacelet | first)) {
					move = new Move(oppSecond, 0);
				} else if (key == (oppSecond | firstFacelet)) {
					move = new Move(first, 1);
				} else if (key == (oppFaceFacelet | first)) {
					move = new Move(oppFace, 0);
				} else if (key == (oppFace | firstFacelet)) {
					move = new Move(first, 1);
				} else if (key == (oppFaceFacelet | second)) {
					move = new Move(second, 0);
				} else if (key == (oppFace | secondFacelet)) {
					move = new Move(oppFace, 1);
				} else if (key == (oppFaceFacelet | oppFirst)) {
					move = new Move(oppFace, 1);
				} else if (key == (oppFace | oppFirstFacelet)) {
					move = new Move(oppFirst, 0);
				} else if (key == (oppFaceFacelet | oppSecond)) {
					move = new Move(oppSecond, 1);
				} else {
					if (key != (oppFace | oppSecondFacelet)) {
						throw new RuntimeException();
					}
					move = new Move(oppFace, 0);
				}
			}
			// The test is a bit overlap between the move's level and the corner's current place.
			// When they share a face other than face itself, face is turned twice before the move.
			if ((move.getLevel() & newState.getInverse(cornerKey)) > 0 && move.getLevel() != face) {
				// turn the corner away before moving the level
				Move turn1 = new Move(face, 1);
				result.addMove(turn1);
				newCube.applyMove(turn1);
				Move turn2 = new Move(face, 1);
				result.addMove(turn2);
				newCube.applyMove(turn2);
			}
			result.addMove(move);
			newCube.applyMove(move);
			// setState and buildMap refresh newNet so findKey reads the turned state. The two
			// extra turns above were applied before this and are included.
			newCube.setState(newState);
			newNet.buildMap();
			key = newNet.findKey(faceletKey);
		}
	}

	/**
	 * Solves the edge set belonging to the given corner with the fewest moves.
	 */
	private static MoveList solveEdgeSet(FaceNet aNet, int cornerKey) {
		MoveList result = null;
		int moveCount = Integer.MAX_VALUE;
		// Each face of the corner is tried as the base face. The cheapest result across faces is
		// kept in result, and its face in bestFace.
		int[] faces = Permutation.faceKeysOf(cornerKey);
		int bestFace = 0;
		for (int i = 0; i < faces.length; i++) {
			int face = faces[i];
			MoveList best = null;
			int bestCount = Integer.MAX_VALUE;
			int[] cornerFaces = Permutation.faceKeysOf(cornerKey);
			int bestEdge = 0;
			// For this face, each edge joining it to another face of the corner is tried. The edge
			// whose corner facelet takes the fewest table moves is kept in best and bestEdge, and
			// strict less-than keeps the first on a tie.
			for (int j = 0; j < cornerFaces.length; j++) {
				int edgeKey = face | cornerFaces[j];
				if (cornerFaces[j] != face) {
					MoveList moves = new MoveList();
					int[] edgeFaces = Permutation.faceKeysOf(edgeKey);
					int[] facelets = new int[2];
					for (int k = 0; k < edgeFaces.length; k++) {
						int edgeFace = edgeFaces[k];
						// facelets[k] marks the edge's facelet on edgeFaces[k] by OR-ing that face
						// shifted by six into the edge key.
						facelets[k] = edgeKey | (edgeFace | edgeFace << 6);
					}
					int[] positions = new int[2];
					for (int k = 0; k < positions.length; k++) {
						positions[k] = aNet.findKey(facelets[k]);
					}
					int first;
					int second;
					int pos;
					// The frame comes from where the edge's facelets lie now. first and second are
					// those faces, ordered by the Cube.nextFace test on the facelets' home faces.
					// pos is the corner's facelet on the same home face as the facelet that gives
					// first.
					if (cornerKey == (edgeKey | Cube.nextFace(FaceNet.upperBits(facelets[0]), FaceNet.upperBits(facelets[1])))) {
						first = FaceNet.upperBits(positions[0]);
						second = FaceNet.upperBits(positions[1]);
						pos = aNet.findKey(facelets[0] | cornerKey);
					} else {
						first = FaceNet.upperBits(positions[1]);
						second = FaceNet.upperBits(positions[0]);
						pos = aNet.findKey(facelets[1] | cornerKey);
					}
					int next = Cube.nextFace(first, second);
					int oppFirst = Cube.oppositeFace(first);
					int oppSecond = Cube.oppositeFace(second);
					int oppNext = Cube.oppositeFace(next);
					int firstFacelet = first | first << 6;
					int oppFirstFacelet = oppFirst | oppFirst << 6;
					int oppNextFacelet = oppNext | oppNext << 6;
					int nextFacelet = next | next << 6;
					int oppSecondFacelet = oppSecond | oppSecond << 6;
					int secondFacelet = second | second << 6;
					// pos is moved through the table, without turning any cube, until the corner
					// facelet is at firstFacelet | next | second, the corner slot beside the
					// edge's current place. Each branch appends one turn and sets the place it
					// leads to.
					while (pos != (firstFacelet | next | second)) {
						if (pos == (first | nextFacelet | second)) {
							moves.addMove(new Move(next, 1));
							pos = oppFirst | second | nextFacelet;
							continue;
						}
						if (pos == (first | next | secondFacelet)) {
							moves.addMove(new Move(next, 0));
							pos = firstFacelet | oppSecond | next;
							continue;
						}
						if (pos == (firstFacelet | oppSecond | next)) {
							moves.addMove(new Move(next, 0));
							pos = oppFirst | next | oppSecondFacelet;
							continue;
						}
						if (pos == (first | oppSecondFacelet | next)) {
							moves.addMove(new Move(next, 1));
							pos = firstFacelet | next | second;
							continue;
						}
						if (pos == (first | oppSecond | nextFacelet)) {
							moves.addMove(new Move(oppSecond, 1));
							pos = oppFirstFacelet | next | oppSecond;
							continue;
						}
						if (pos == (firstFacelet | oppNext | oppSecond)) {
							moves.addMove(new Move(oppNext, 1));
							pos = oppFirst | oppSecondFacelet | oppNext;
							continue;
						}
						if (pos == (first | oppNextFacelet | oppSecond)) {
							moves.addMove(new Move(oppNext, 1));
							pos = oppFirst | oppSecond | oppNextFacelet;
							continue;
						}
						if (pos == (first | oppNext | oppSecondFacelet)) {
							moves.addMove(new Move(oppSecond, 1));
							pos = first | oppSecondFacelet | next;
							continue;
						}
						if (pos == (firstFacelet | second | oppNext)) {
							moves.addMove(new Move(oppNext, 1));
							pos = first | oppNext | oppSecondFacelet;
							continue;
						}
						if (pos == (first | secondFacelet | oppNext)) {
							moves.addMove(new Move(oppNext, 0));
							pos = oppFirstFacelet | oppNext | second;
							continue;
						}
						if (pos == (first | second | oppNextFacelet)) {
							moves.addMove(new Move(oppNext, 0));
							pos = oppFirst | oppNextFacelet | second;
							continue;
						}
						if (pos == (oppFirstFacelet | second | next)) {
							moves.addMove(new Move(oppFirst, 0));
							pos = oppFirstFacelet | next | oppSecond;
							continue;
						}
						if (pos == (oppFirst | secondFacelet | next)) {
							moves.addMove(new Move(next, 0));
							pos = firstFacelet | next | second;
							continue;
						}
						if (pos == (oppFirst | second | nextFacelet)) {
							moves.addMove(new Move(oppFirst, 0));
							pos = oppFirst | next | oppSecondFacelet;
							continue;
						}
						if (pos == (oppFirstFacelet | next | oppSecond)) {
							moves.addMove(new Move(next, 1));
							pos = first | oppSecondFacelet | next;
							continue;
						}
						if (pos == (oppFirst | nextFacelet | oppSecond)) {
							moves.addMove(new Move(oppFirst, 1));
							pos = oppFirst | secondFacelet | next;
							continue;
						}
						if (pos == (oppFirst | next | oppSecondFacelet)) {
							moves.addMove(new Move(oppSecond, 0));
							pos = first | oppSecondFacelet | next;
							continue;
						}
						if (pos == (oppFirstFacelet | oppSecond | oppNext)) {
							moves.addMove(new Move(oppNext, 0));
							pos = first | oppNext | oppSecondFacelet;
							continue;
						}
						if (pos == (oppFirst | oppSecondFacelet | oppNext)) {
							moves.addMove(new Move(oppSecond, 0));
							pos = oppFirst | next | oppSecondFacelet;
							continue;
						}
						if (pos == (oppFirst | oppSecond | oppNextFacelet)) {
							moves.addMove(new Move(oppSecond, 0));
							pos = oppFirstFacelet | next | oppSecond;
							continue;
						}
						if (pos == (oppFirstFacelet | oppNext | second)) {
							moves.addMove(new Move(oppFirst, 0));
							pos = oppFirstFacelet | second | next;
							continue;
						}
						if (pos == (oppFirst | oppNextFacelet | second)) {
							moves.addMove(new Move(oppFirst, 0));
							pos = oppFirst | secondFacelet | next;
							continue;
						}
						if (pos == (oppFirst | oppNext | secondFacelet)) {
							moves.addMove(new Move(oppNext, 0));
							pos = oppFirstFacelet | oppSecond | oppNext;
							continue;
						}
						new RuntimeException("Unknown Facelet position");
					}
					if (moves.getMoveCount() < bestCount) {
						best = moves;
						bestCount = moves.getMoveCount();
						bestEdge = edgeKey;
					}
				}
			}
			// Per face, a best list above 5 throws, and a nonempty one gets 14. An empty one means
			// the corner already sits beside the edge, so solveCorners (limit 7, amount 7) and
			// then solveEdgePair (limit 7) are tried for targetKey.
			if (best.getMoveCount() > 5) {
				throw new RuntimeException("Zu viele Schritte: " + best.getMoveCount());
			}
			if (best.getMoveCount() > 0) {
				best.addMoveCount(14);
			} else {
				// ^ binds tighter than |, so this is (cornerKey ^ bestEdge) | face. With cornerKey
				// = F|R|U, bestEdge = F|R and face F, it gives U|F.
				int targetKey = cornerKey ^ bestEdge | face;
				if ((best = solveCorners(aNet, bestEdge, cornerKey, targetKey, face)).getMoveCount() > 7) {
					throw new RuntimeException("Zu viele Schritte: " + best.getMoveCount());
				}
				if (best.getMoveCount() > 0) {
					best.addMoveCount(7);
				} else if ((best = solveEdgePair(aNet, bestEdge, cornerKey, targetKey, face)).getMoveCount() > 7) {
					throw new RuntimeException("Zu viele Schritte: " + best.getMoveCount());
				}
			}
			if (best.getMoveCount() < moveCount) {
				result = best;
				moveCount = best.getMoveCount();
				bestFace = faces[i];
			}
		}
		// The winner across faces must not exceed 19. A count above zero gets 8 and is returned.
		// Otherwise finishEdgeSet runs with the winning face and is limited to 8, with no amount
		// added.
		if (result.getMoveCount() > 19) {
			throw new RuntimeException("Zu viele Schritte: " + result.getMoveCount());
		}
		if (result.getMoveCount() > 0) {
			result.addMoveCount(8);
			return result;
		}
		MoveList moves;
		if ((moves = finishEdgeSet(aNet, cornerKey, bestFace)).getMoveCount() > 8) {
			throw new RuntimeException("Zu viele Schritte: " + moves.getMoveCount());
		}
		return moves;
	}

	/**
	 * Follows the position of the edge facelet and collects the move
	 * sequences that bring it into place.
	 */
	private static MoveList edgeInsertManeuver(FaceNet aNet, int key, int edgeKey, int face) {
		MoveList result = new MoveList();
		// pos follows the facelet of edgeKey on face. side is the edge's other face, edgeKey ^
		// face, and third is what remains of key after removing side and oppFace; for key = S|oF|T
		// it is T.
		int pos = aNet.findKey(edgeKey | (face | face << 6));
		int side = face ^ edgeKey;
		int oppFace = Cube.oppositeFace(face);
		int third = key ^ (side | oppFace);
		int oppThird = Cube.oppositeFace(third);
		int oppSide = Cube.oppositeFace(side);
		int faceFacelet = face | face << 6;
		int oppFaceFacelet = oppFace | oppFace << 6;
		int thirdFacelet = third | third << 6;
		int oppThirdFacelet = oppThird | oppThird << 6;
		int oppSideFacelet = oppSide | oppSide << 6;
		int sideFacelet = side | side << 6;
		// Several branches append fixed sequences of three to five turns at once. For example,
		// from oppThirdFacelet | oppSide, five turns bring the facelet home to faceFacelet | side
		// and end the loop.
		while (pos != (faceFacelet | side)) {
			if (pos == (face | sideFacelet)) {
				result.addMove(new Move(face, 0));
				result.addMove(new Move(oppSide, 0));
				result.addMove(new Move(face, 0));
				result.addMove(new Move(oppSide, 1));
				result.addMove(new Move(face, 1));
				pos = oppThird | oppSideFacelet;
				continue;
			}
			if (pos == (faceFacelet | oppThird)) {
				result.addMove(new Move(face, 1));
				result.addMove(new Move(oppSide, 1));
				result.addMove(new Move(face, 0));
				pos = oppThirdFacelet | oppSide;
				continue;
			}
			if (pos == (face | oppThirdFacelet)) {
				result.addMove(new Move(oppThird, 0));
				pos = oppThirdFacelet | oppSide;
				continue;
			}
			if (pos == (faceFacelet | oppSide)) {
				result.addMove(new Move(oppSide, 1));
				pos = oppThirdFacelet | oppSide;
				continue;
			}
			if (pos == (face | oppSideFacelet)) {
				result.addMove(new Move(face, 0));
				result.addMove(new Move(oppThird, 0));
				result.addMove(new Move(face, 1));
				pos = oppThirdFacelet | oppSide;
				continue;
			}
			if (pos == (sideFacelet | oppThird)) {
				result.addMove(new Move(oppThird, 0));
				pos = faceFacelet | oppThird;
				continue;
			}
			if (pos == (side | oppThirdFacelet)) {
				result.addMove(new Move(oppThird, 0));
				pos = face | oppThirdFacelet;
				continue;
			}
			if (pos == (oppThirdFacelet | oppSide)) {
				result.addMove(new Move(face, 0));
				result.addMove(new Move(oppSide, 0));
				result.addMove(new Move(face, 1));
				result.addMove(new Move(oppSide, 1));
				result.addMove(new Move(face, 1));
				pos = faceFacelet | side;
				continue;
			}
			if (pos == (oppThird | oppSideFacelet)) {
				result.addMove(new Move(oppSide, 0));
				result.addMove(new Move(face, 0));
				result.addMove(new Move(oppThird, 0));
				result.addMove(new Move(face, 1));
				pos = oppThirdFacelet | oppSide;
				continue;
			}
			if (pos == (oppSideFacelet | third)) {
				result.addMove(new Move(oppSide, 1));
				pos = face | oppSideFacelet;
				continue;
			}
			if (pos == (oppSide | thirdFacelet)) {
				result.addMove(new Move(oppSide, 1));
				pos = faceFacelet | oppSide;
				continue;
			}
			if (pos == (oppFaceFacelet | oppThird)) {
				result.addMove(new Move(oppThird, 1));
				pos = oppThird | oppSideFacelet;
				continue;
			}
			if (pos == (oppFace | oppThirdFacelet)) {
				result.addMove(new Move(oppThird, 1));
				pos = oppThirdFacelet | oppSide;
				continue;
			}
			if (pos == (oppFaceFacelet | oppSide)) {
				result.addMove(new Move(oppSide, 0));
				pos = oppThirdFacelet | oppSide;
				continue;
			}
			// The last listed place is oppFace | oppSideFacelet, and any other place throws.
			if (pos != (oppFace | oppSideFacelet)) {
				throw new RuntimeException();
			}
			result.addMove(new Move(oppSide, 0));
			pos = oppThird | oppSideFacelet;
		}
		return result;
	}

	/**
	 * Follows the positions of a corner and an edge and collects the turns
	 * that pair them.
	 */
	private static MoveList cornerEdgePairManeuver(FaceNet aNet, int key, int cornerKey, int edgeKey) {
		MoveList result = new MoveList();
		Permutation cube = aNet.getCube();
		int edgePos = cube.getInverse(edgeKey);
		int cornerPos = cube.getInverse(cornerKey);
		// top is the corner's face not on the edge, side is the face the edge shares with key, and
		// front is the corner's remaining face. For cornerKey = A|B|C, edgeKey = A|B, and key
		// holding B but not A, this gives top C, side B and front A.
		int top = cornerKey ^ edgeKey;
		int side = key & edgeKey;
		int front = cornerKey ^ (top | side);
		int oppFront = Cube.oppositeFace(front);
		int oppSide = Cube.oppositeFace(side);
		int oppTop = Cube.oppositeFace(top);
		// Places are tracked in the table only. The pair is done when the corner is at
		// front|top|side with the edge at front|side. Every pairing the table does not list,
		// including the break below, ends in a RuntimeException.
		while (true) {
			if (cornerPos == (front | oppSide | top)) {
				if (edgePos == (front | oppSide)) {
					result.addMove(new Move(oppSide, 0));
					cornerPos = front | oppTop | oppSide;
					edgePos = oppSide | oppTop;
					continue;
				}
				if (edgePos == (top | oppSide)) {
					result.addMove(new Move(oppSide, 0));
					cornerPos = front | oppTop | oppSide;
					edgePos = front | oppSide;
					continue;
				}
				if (edgePos == (front | top)) {
					result.addMove(new Move(front, 0));
					cornerPos = front | top | side;
					edgePos = front | side;
					continue;
				}
				throw new RuntimeException();
			}
			if (cornerPos == (front | oppTop | oppSide)) {
				if (edgePos == (front | oppTop)) {
					result.addMove(new Move(oppTop, 1));
					cornerPos = oppFront | oppSide | oppTop;
					edgePos = oppSide | oppTop;
					continue;
				}
				if (edgePos == (oppSide | oppTop)) {
					result.addMove(new Move(oppTop, 0));
					cornerPos = front | side | oppTop;
					edgePos = front | oppTop;
					continue;
				}
				if (edgePos == (front | oppSide)) {
					result.addMove(new Move(front, 0));
					cornerPos = front | oppSide | top;
					edgePos = front | top;
					continue;
				}
				throw new RuntimeException();
			}
			if (cornerPos == (front | side | oppTop)) {
				if (edgePos == (front | side)) {
					result.addMove(new Move(front, 0));
					cornerPos = front | oppTop | oppSide;
					edgePos = front | oppTop;
					continue;
				}
				if (edgePos == (oppTop | side)) {
					result.addMove(new Move(oppTop, 1));
					cornerPos = front | oppTop | oppSide;
					edgePos = front | oppTop;
					continue;
				}
				if (edgePos == (front | oppTop)) {
					result.addMove(new Move(front, 1));
					cornerPos = front | top | side;
					edgePos = front | side;
					continue;
				}
				throw new RuntimeException();
			}
			if (cornerPos == (front | top | side)) {
				if (edgePos == (front | top)) {
					result.addMove(new Move(front, 1));
					cornerPos = front | oppSide | top;
					edgePos = front | oppSide;
					continue;
				}
				if (edgePos == (side | top)) {
					throw new RuntimeException();
				}
				if (edgePos == (front | side)) {
					return result;
				}
				throw new RuntimeException();
			}
			if (cornerPos == (oppFront | top | oppSide)) {
				if (edgePos == (oppFront | top)) {
					throw new RuntimeException();
				}
				if (edgePos == (top | oppSide)) {
					result.addMove(new Move(oppSide, 0));
					cornerPos = front | oppSide | top;
					edgePos = front | oppSide;
					continue;
				}
				if (edgePos == (oppFront | oppSide)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = oppFront | oppSide | oppTop;
					edgePos = oppSide | oppTop;
					continue;
				}
				throw new RuntimeException();
			}
			if (cornerPos == (oppFront | oppSide | oppTop)) {
				if (edgePos == (oppFront | oppSide)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = front | oppTop | oppSide;
					edgePos = oppSide | oppTop;
					continue;
				}
				if (edgePos == (oppSide | oppTop)) {
					result.addMove(new Move(oppSide, 1));
					cornerPos = front | oppTop | oppSide;
					edgePos = front | oppSide;
					continue;
				}
				if (edgePos == (oppFront | oppTop)) {
					result.addMove(new Move(oppTop, 0));
					cornerPos = front | oppTop | oppSide;
					edgePos = oppSide | oppTop;
					continue;
				}
				throw new RuntimeException();
			}
			if (cornerPos != (oppFront | oppTop | side)) {
				throw new RuntimeException();
			}
			if (edgePos == (oppFront | oppTop)) {
				result.addMove(new Move(oppTop, 0));
				cornerPos = oppFront | oppSide | oppTop;
				edgePos = oppSide | oppTop;
				continue;
			}
			if (edgePos != (oppTop | side)) {
				break;
			}
			result.addMove(new Move(oppTop, 1));
			cornerPos = front | side | oppTop;
			edgePos = front | oppTop;
		}
		if (edgePos == (oppFront | side)) {
			throw new RuntimeException();
		}
		throw new RuntimeException();
	}

	/**
	 * Places the edge next to the corner on a copy of the cube and then
	 * follows the corner into its place.
	 */
	private static MoveList cornerPairManeuver(FaceNet aNet, int key, int cornerKey, int edgeKey) {
		// Three bit tests. (cornerKey ^ edgeKey) | edgeKey equals cornerKey only when all of
		// edgeKey's bits lie in cornerKey. The same form against key must differ, so edgeKey is
		// not wholly inside key. The AND requires at least one shared face. Failing any test
		// throws IllegalArgumentException.
		if ((cornerKey ^ edgeKey | edgeKey) == cornerKey && (key ^ edgeKey | edgeKey) != key && (key & edgeKey) != 0) {
			MoveList result = new MoveList();
			Permutation cube = aNet.getCube();
			int[] edgeFaces = Permutation.faceKeysOf(edgeKey);
			int edgeFacelet;
			int otherFacelet;
			// edgeFacelet is the edge's facelet on the face whose opposite shares a bit with key,
			// and otherFacelet is its other facelet. cornerFacelet is the corner's facelet on the
			// same face.
			if ((Cube.oppositeFace(edgeFaces[0]) & key) > 0) {
				edgeFacelet = edgeKey | (edgeFaces[0] | edgeFaces[0] << 6);
				otherFacelet = edgeKey | (edgeFaces[1] | edgeFaces[1] << 6);
			} else {
				edgeFacelet = edgeKey | (edgeFaces[1] | edgeFaces[1] << 6);
				otherFacelet = edgeKey | (edgeFaces[0] | edgeFaces[0] << 6);
			}
			int cornerFacelet = cornerKey | edgeFacelet;
			int edgePos = aNet.findKey(edgeFacelet);
			int cornerPos = aNet.findKey(cornerFacelet);
			// If the edge facelet and the corner facelet lie on the same face, and the corner's
			// place equals the edge's place plus the face Cube.nextFace gives, the two already sit
			// together. In that case an empty list is returned.
			if (FaceNet.upperBits(edgePos) == FaceNet.upperBits(cornerPos)) {
				int edgeFace = FaceNet.upperBits(edgePos);
				int sameFace = FaceNet.upperBits(edgePos);
				int next = Cube.nextFace(edgeFace, sameFace ^ (edgePos & 0x3f));
				if ((next | (edgePos & 0x3f)) == (cornerPos & 0x3f)) {
					return result;
				}
			}
			Cube newCube = new Cube(cube);
			Permutation newState = newCube.getState();
			FaceNet newNet = new FaceNet(newState);
			// When the edge facelet lies on a face of key, the face holding the other facelet is
			// turned twice on newCube. Both places are then read again from the rebuilt newNet.
			if ((FaceNet.upperBits(edgePos) & key) > 0) {
				Move move = new Move(FaceNet.upperBits(aNet.findKey(otherFacelet)), 0);
				result.addMove(move);
				result.addMove(move);
				newCube.applyMove(move);
				newCube.applyMove(move);
				newCube.setState(newState);
				newNet.buildMap();
				cornerPos = newNet.findKey(cornerFacelet);
				edgePos = newNet.findKey(edgeFacelet);
			}
			int face = FaceNet.upperBits(edgePos);
			int[] keyFaces = Permutation.faceKeysOf(key);
			int first;
			int second;
			// first and second are taken from key's faces so that Cube.nextFace(first, second)
			// equals face. When none of the five tested orders match, keyFaces[0] and keyFaces[2]
			// are used without a test.
			if (Cube.nextFace(keyFaces[0], keyFaces[1]) == face) {
				first = keyFaces[0];
				second = keyFaces[1];
			} else if (Cube.nextFace(keyFaces[1], keyFaces[2]) == face) {
				first = keyFaces[1];
				second = keyFaces[2];
			} else if (Cube.nextFace(keyFaces[2], keyFaces[0]) == face) {
				first = keyFaces[2];
				second = keyFaces[0];
			} else if (Cube.nextFace(keyFaces[1], keyFaces[0]) == face) {
				first = keyFaces[1];
				second = keyFaces[0];
			} else if (Cube.nextFace(keyFaces[2], keyFaces[1]) == face) {
				first = keyFaces[2];
				second = keyFaces[1];
			} else {
				first = keyFaces[0];
				second = keyFaces[2];
			}
			int oppFace = Cube.oppositeFace(face);
			int oppFirst = Cube.oppositeFace(first);
			int oppSecond = Cube.oppositeFace(second);
			// Pairing runs only when first differs from face, its opposite, second, and second's
			// opposite. Any other choice reaches the RuntimeException after this block.
			if (oppFace != first && face != first && second != first && oppSecond != first) {
				int faceFacelet = face | face << 6;
				int oppFaceFacelet = oppFace | oppFace << 6;
				int firstFacelet = first | first << 6;
				int oppFirstFacelet = oppFirst | oppFirst << 6;
				int oppSecondFacelet = oppSecond | oppSecond << 6;
				int secondFacelet = second | second << 6;
				// face is turned until the edge facelet sits at faceFacelet | second, and both
				// places are read back from newNet after each turn.
				while (true) {
					if (edgePos == (faceFacelet | second)) {
						break;
					}
					Move move;
					if (edgePos == (faceFacelet | oppFirst)) {
						move = new Move(face, 0);
					} else if (edgePos == (faceFacelet | oppSecond)) {
						move = new Move(face, 0);
					} else {
						if (edgePos != (faceFacelet | first)) {
							throw new RuntimeException();
						}
						move = new Move(face, 1);
					}
					result.addMove(move);
					newCube.applyMove(move);
					newCube.setState(newState);
					newNet.buildMap();
					cornerPos = newNet.findKey(cornerFacelet);
					edgePos = newNet.findKey(edgeFacelet);
				}
				if (edgePos != (faceFacelet | second)) {
					throw new RuntimeException();
				}
				// When the corner occupies face|second|first, three turns move it away and the
				// places are read again. A corner still at face|first|second after that throws.
				if ((cornerPos & 0x3f) == (face | second | first)) {
					Move move1 = new Move(face, 0);
					result.addMove(move1);
					newCube.applyMove(move1);
					Move move2 = new Move(oppSecond, 0);
					result.addMove(move2);
					newCube.applyMove(move2);
					Move move3 = new Move(face, 1);
					result.addMove(move3);
					newCube.applyMove(move3);
					newCube.setState(newState);
					newNet.buildMap();
					cornerPos = newNet.findKey(cornerFacelet);
					edgePos = newNet.findKey(edgeFacelet);
				}
				if (edgePos != (faceFacelet | second)) {
					throw new RuntimeException();
				}
				if ((cornerPos & 0x3f) == (face | first | second)) {
					throw new RuntimeException();
				}
				// The corner is then followed in the table only, without turning newCube, until it
				// reaches faceFacelet | oppFirst | second. Places at face|second|first throw.
				while (true) {
					if (cornerPos == (faceFacelet | oppFirst | second)) {
						return result;
					}
					Move move;
					int nextPos;
					if (cornerPos == (face | oppFirstFacelet | second)) {
						move = new Move(oppFirst, 0);
						nextPos = face | oppSecond | oppFirstFacelet;
					} else if (cornerPos == (face | oppFirst | secondFacelet)) {
						move = new Move(oppFirst, 0);
						nextPos = faceFacelet | oppSecond | oppFirst;
					} else if (cornerPos == (faceFacelet | oppSecond | oppFirst)) {
						move = new Move(oppFirst, 0);
						nextPos = oppFace | oppFirst | oppSecondFacelet;
					} else if (cornerPos == (face | oppSecondFacelet | oppFirst)) {
						move = new Move(oppFirst, 1);
						nextPos = faceFacelet | oppFirst | second;
					} else if (cornerPos == (face | oppSecond | oppFirstFacelet)) {
						move = new Move(oppSecond, 1);
						nextPos = oppFaceFacelet | oppFirst | oppSecond;
					} else if (cornerPos == (faceFacelet | first | oppSecond)) {
						move = new Move(oppSecond, 1);
						nextPos = face | oppSecond | oppFirstFacelet;
					} else if (cornerPos == (face | firstFacelet | oppSecond)) {
						move = new Move(oppSecond, 1);
						nextPos = faceFacelet | oppSecond | oppFirst;
					} else if (cornerPos == (face | first | oppSecondFacelet)) {
						move = new Move(oppSecond, 1);
						nextPos = face | oppSecondFacelet | oppFirst;
					} else {
						if (cornerPos == (faceFacelet | second | first) || cornerPos == (face | secondFacelet | first) || cornerPos == (face | second | firstFacelet)) {
							throw new RuntimeException();
						}
						if (cornerPos == (oppFaceFacelet | second | oppFirst)) {
							move = new Move(oppFirst, 0);
							nextPos = face | oppFirst | secondFacelet;
						} else if (cornerPos == (oppFace | secondFacelet | oppFirst)) {
							move = new Move(oppFirst, 0);
							nextPos = faceFacelet | oppFirst | second;
						} else if (cornerPos == (oppFace | second | oppFirstFacelet)) {
							move = new Move(oppFirst, 0);
							nextPos = face | oppFirstFacelet | second;
						} else if (cornerPos == (oppFaceFacelet | oppFirst | oppSecond)) {
							move = new Move(oppFirst, 1);
							nextPos = face | oppSecondFacelet | oppFirst;
						} else if (cornerPos == (oppFace | oppFirstFacelet | oppSecond)) {
							move = new Move(oppFirst, 1);
							nextPos = face | oppSecond | oppFirstFacelet;
						} else if (cornerPos == (oppFace | oppFirst | oppSecondFacelet)) {
							move = new Move(oppSecond, 0);
							nextPos = face | oppSecondFacelet | oppFirst;
						} else if (cornerPos == (oppFaceFacelet | oppSecond | first)) {
							move = new Move(oppSecond, 0);
							nextPos = oppFace | oppFirstFacelet | oppSecond;
						} else if (cornerPos == (oppFace | oppSecondFacelet | first)) {
							move = new Move(oppSecond, 0);
							nextPos = oppFace | oppFirst | oppSecondFacelet;
						} else {
							if (cornerPos != (oppFace | oppSecond | firstFacelet)) {
								throw new RuntimeException();
							}
							move = new Move(oppSecond, 0);
							nextPos = oppFaceFacelet | oppFirst | oppSecond;
						}
					}
					result.addMove(move);
					cornerPos = nextPos;
				}
			}
			throw new RuntimeException();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Finds the moves that bring a corner and its edges into place for the
	 * given solved block.
	 */
	private static MoveList cornerCycle(FaceNet aNet, int key, int face) {
		// The bit test rejects a face that belongs to key.
		if ((key & face) > 0) {
			throw new IllegalArgumentException();
		}
		new MoveList();
		int[] keyFaces = Permutation.faceKeysOf(key);
		int edgeKey = 0;
		// This parses as face | (oppositeFace(face) ^ key). When key holds oppositeFace(face),
		// that bit is replaced by face; for example, key = oF|A|B gives F|A|B.
		int cornerKey = face | Cube.oppositeFace(face) ^ key;
		// edgeKey becomes face plus one of key's two other faces, chosen by comparing
		// Cube.nextFace of the two with face. It stays 0 when oppositeFace(face) is not among
		// key's faces.
		for (int i = 0; i < keyFaces.length; i++) {
			if (keyFaces[i] == Cube.oppositeFace(face)) {
				if (Cube.nextFace(keyFaces[(i + 1) % 3], keyFaces[(i + 2) % 3]) == face) {
					edgeKey = keyFaces[(i + 1) % 3] | face;
				} else {
					edgeKey = keyFaces[(i + 2) % 3] | face;
				}
			}
		}
		MoveList moves;
		// Three maneuvers are tried in turn: cornerPairManeuver (limit 12, amount 19),
		// cornerEdgePairManeuver (limit 5, amount 14), and edgeInsertManeuver (limit 14) when both
		// are empty. The first nonempty one is returned.
		if ((moves = cornerPairManeuver(aNet, key, cornerKey, edgeKey)).getMoveCount() > 12) {
			throw new RuntimeException("Zu viele Schritte: " + moves.getMoveCount());
		}
		if (moves.size() > 0) {
			moves.addMoveCount(19);
			return moves;
		}
		MoveList pairMoves;
		if ((pairMoves = cornerEdgePairManeuver(aNet, key, cornerKey, edgeKey)).getMoveCount() > 5) {
			throw new RuntimeException("Zu viele Schritte: " + pairMoves.getMoveCount());
		}
		if (pairMoves.size() > 0) {
			pairMoves.addMoveCount(14);
			return pairMoves;
		}
		MoveList insertMoves;
		// face | (cornerKey ^ edgeKey) names the corner's other edge on face. With cornerKey =
		// F|A|B and edgeKey = F|A, it is F|B.
		if ((insertMoves = edgeInsertManeuver(aNet, key, face | cornerKey ^ edgeKey, face)).getMoveCount() > 14) {
			throw new RuntimeException("Zu viele Schritte: " + insertMoves.getMoveCount());
		}
		return insertMoves;
	}

	/**
	 * Follows, through getInverse, the edge whose home is oppOne | faceTwo, and turns faceOne or
	 * faceTwo until it is there. Places are tracked in the table only. From faceOne|oppTwo the
	 * path is faceOne|next, faceOne|faceTwo, faceTwo|next and home: four turns, the limit
	 * findSolution allows. An unlisted place leaves the loop and throws, and equal or opposite
	 * faces throw IllegalArgumentException.
	 */
	private static MoveList middleEdgeManeuver(FaceNet aNet, int faceOne, int faceTwo) {
		if (faceOne != faceTwo && Cube.oppositeFace(faceOne) != faceTwo) {
			int next = Cube.nextFace(faceOne, faceTwo);
			int oppOne = Cube.oppositeFace(faceOne);
			int oppNext = Cube.oppositeFace(next);
			int oppTwo = Cube.oppositeFace(faceTwo);
			int pos = aNet.getCube().getInverse(oppOne | faceTwo);
			MoveList result = new MoveList();
			while (true) {
				if (pos == (faceOne | faceTwo)) {
					result.addMove(new Move(faceTwo, 0));
					pos = faceTwo | next;
					continue;
				}
				if (pos == (faceOne | next)) {
					result.addMove(new Move(faceOne, 0));
					pos = faceOne | faceTwo;
					continue;
				}
				if (pos == (faceOne | oppTwo)) {
					result.addMove(new Move(faceOne, 0));
					pos = faceOne | next;
					continue;
				}
				if (pos == (faceOne | oppNext)) {
					result.addMove(new Move(faceOne, 1));
					pos = faceOne | faceTwo;
					continue;
				}
				if (pos == (faceTwo | next)) {
					result.addMove(new Move(faceTwo, 0));
					pos = oppOne | faceTwo;
					continue;
				}
				if (pos != (oppNext | faceTwo)) {
					break;
				}
				result.addMove(new Move(faceTwo, 1));
				pos = oppOne | faceTwo;
			}
			if (pos == (oppOne | faceTwo)) {
				return result;
			}
			throw new RuntimeException("getManeuver2x2x3MiddleEdge: Fehler im Code oder falsche Parameter.");
		}
		throw new IllegalArgumentException("faceOne und faceTwo d\u00fcrfen weder die selben Seiten enthalten noch gegen\u00fcberliegen.");
	}

	/**
	 * Follows the facelet on two of the corner oppOne|oppNext|two and appends single turns or
	 * three- and four-turn groups. It returns when that facelet is back at oppOne | oppNext |
	 * twoFacelet. Equal or opposite faces throw IllegalArgumentException.
	 */
	private static MoveList edgeFlipManeuver(FaceNet aNet, int faceOne, int faceTwo) {
		if (faceOne != faceTwo && Cube.oppositeFace(faceOne) != faceTwo) {
			int one = faceOne;
			int two = faceTwo;
			int next = Cube.nextFace(one, two);
			int oppOne = Cube.oppositeFace(one);
			int oppNext = Cube.oppositeFace(next);
			int oppTwo = Cube.oppositeFace(two);
			int target = oppOne | oppNext | two;
			int oneFacelet = one | one << 6;
			int oppOneFacelet = oppOne | oppOne << 6;
			int oppNextFacelet = oppNext | oppNext << 6;
			int nextFacelet = next | next << 6;
			int oppTwoFacelet = oppTwo | oppTwo << 6;
			int twoFacelet = two | two << 6;
			int pos = aNet.findKey(target | twoFacelet);
			MoveList result = new MoveList();
			while (true) {
				if (pos == (oneFacelet | next | two)) {
					result.addMove(new Move(one, 0));
					pos = oneFacelet | two | oppNext;
					continue;
				}
				if (pos == (one | nextFacelet | two)) {
					result.addMove(new Move(one, 1));
					pos = one | oppTwoFacelet | next;
					continue;
				}
				if (pos == (one | next | twoFacelet)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 0));
					pos = one | oppNextFacelet | oppTwo;
					continue;
				}
				if (pos == (oneFacelet | oppTwo | next)) {
					result.addMove(new Move(one, 0));
					pos = oneFacelet | next | two;
					continue;
				}
				if (pos == (one | oppTwoFacelet | next)) {
					result.addMove(new Move(two, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 1));
					pos = oppOne | oppNext | twoFacelet;
					continue;
				}
				if (pos == (one | oppTwo | nextFacelet)) {
					result.addMove(new Move(one, 0));
					pos = one | next | twoFacelet;
					continue;
				}
				if (pos == (oneFacelet | oppNext | oppTwo)) {
					result.addMove(new Move(one, 1));
					pos = oneFacelet | two | oppNext;
					continue;
				}
				if (pos == (one | oppNextFacelet | oppTwo)) {
					result.addMove(new Move(two, 0));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 1));
					pos = oppOne | oppNext | twoFacelet;
					continue;
				}
				if (pos == (one | oppNext | oppTwoFacelet)) {
					result.addMove(new Move(one, 1));
					pos = one | two | oppNextFacelet;
					continue;
				}
				if (pos == (oneFacelet | two | oppNext)) {
					result.addMove(new Move(two, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 1));
					pos = oppOne | oppNext | twoFacelet;
					continue;
				}
				if (pos == (one | twoFacelet | oppNext)) {
					result.addMove(new Move(one, 0));
					pos = one | oppNextFacelet | oppTwo;
					continue;
				}
				if (pos == (one | two | oppNextFacelet)) {
					result.addMove(new Move(one, 1));
					pos = one | next | twoFacelet;
					continue;
				}
				if (pos == (oppOneFacelet | two | next)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 0));
					pos = one | oppTwoFacelet | next;
					continue;
				}
				if (pos == (oppOne | twoFacelet | next)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 0));
					pos = one | oppTwo | nextFacelet;
					continue;
				}
				if (pos == (oppOne | two | nextFacelet)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 0));
					pos = oneFacelet | oppTwo | next;
					continue;
				}
				if (pos == (oppOneFacelet | oppNext | two)) {
					result.addMove(new Move(two, 0));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 1));
					pos = one | twoFacelet | oppNext;
					continue;
				}
				if (pos == (oppOne | oppNextFacelet | two)) {
					result.addMove(new Move(two, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 1));
					pos = oneFacelet | oppNext | oppTwo;
					continue;
				}
				if (pos == (oppOne | oppNext | twoFacelet)) {
					return result;
				}
			}
		}
		throw new IllegalArgumentException("faceOne und faceTwo d\u00fcrfen weder die selben Seiten enthalten noch gegen\u00fcberliegen.");
	}

	/**
	 * Follows, through getInverse, the edge whose home is oppNext | two. Places on one are first
	 * turned to one|oppNext, from where a ten-turn block takes the edge home. From two|next a
	 * mirrored ten-turn block leads to one|oppNext, so that case costs 20 turns, within
	 * findSolution's limit of 21. findSolution checks the faces before this chain runs; no face
	 * check is made here.
	 */
	private static MoveList edgeSwapManeuver(FaceNet aNet, int faceOne, int faceTwo) {
		Permutation cube = aNet.getCube();
		int one = faceOne;
		int two = faceTwo;
		int next;
		int oppNext = Cube.oppositeFace(next = Cube.nextFace(one, two));
		int oppTwo = Cube.oppositeFace(two);
		int pos = cube.getInverse(oppNext | two);
		MoveList result = new MoveList();
		while (true) {
			if (pos == (one | oppNext)) {
				result.addMove(new Move(two, 1));
				result.addMove(new Move(one, 1));
				result.addMove(new Move(oppNext, 0));
				result.addMove(new Move(next, 1));
				result.addMove(new Move(two, 1));
				result.addMove(new Move(two, 1));
				result.addMove(new Move(oppNext, 1));
				result.addMove(new Move(next, 0));
				result.addMove(new Move(one, 1));
				result.addMove(new Move(two, 0));
				pos = oppNext | two;
				continue;
			}
			if (pos == (one | oppTwo)) {
				result.addMove(new Move(one, 1));
				pos = one | oppNext;
				continue;
			}
			if (pos == (one | next)) {
				result.addMove(new Move(one, 1));
				result.addMove(new Move(one, 1));
				pos = one | oppNext;
				continue;
			}
			if (pos == (one | two)) {
				result.addMove(new Move(one, 0));
				pos = one | oppNext;
				continue;
			}
			if (pos == (oppNext | two)) {
				return result;
			}
			if (pos == (two | next)) {
				result.addMove(new Move(two, 0));
				result.addMove(new Move(one, 0));
				result.addMove(new Move(oppNext, 0));
				result.addMove(new Move(next, 1));
				result.addMove(new Move(two, 1));
				result.addMove(new Move(two, 1));
				result.addMove(new Move(oppNext, 1));
				result.addMove(new Move(next, 0));
				result.addMove(new Move(one, 0));
				result.addMove(new Move(two, 1));
				pos = one | oppNext;
			}
		}
	}

	/**
	 * Follows the facelet on two of the corner oppOne|two|next through one- to four-turn groups
	 * until it is at oppOne | twoFacelet | next. Equal or opposite faces throw
	 * IllegalArgumentException.
	 */
	private static MoveList cornerSwapManeuver(FaceNet aNet, int faceOne, int faceTwo) {
		if (faceOne != faceTwo && Cube.oppositeFace(faceOne) != faceTwo) {
			int one = faceOne;
			int two = faceTwo;
			int next = Cube.nextFace(one, two);
			int oppOne = Cube.oppositeFace(one);
			int oppNext = Cube.oppositeFace(next);
			int oppTwo = Cube.oppositeFace(two);
			int target = oppOne | two | next;
			int oneFacelet = one | one << 6;
			int oppOneFacelet = oppOne | oppOne << 6;
			int oppNextFacelet = oppNext | oppNext << 6;
			int nextFacelet = next | next << 6;
			int oppTwoFacelet = oppTwo | oppTwo << 6;
			int twoFacelet = two | two << 6;
			aNet.getCube().getInverse(oppNext | two);
			int pos = aNet.findKey(target | twoFacelet);
			MoveList result = new MoveList();
			while (true) {
				if (pos == (oneFacelet | next | two)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 0));
					pos = oppOne | twoFacelet | next;
					continue;
				}
				if (pos == (one | nextFacelet | two)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 0));
					pos = oneFacelet | oppNext | oppTwo;
					continue;
				}
				if (pos == (one | next | twoFacelet)) {
					result.addMove(new Move(one, 1));
					pos = one | oppTwo | nextFacelet;
					continue;
				}
				if (pos == (oneFacelet | oppTwo | next)) {
					result.addMove(new Move(one, 0));
					pos = oneFacelet | next | two;
					continue;
				}
				if (pos == (one | oppTwoFacelet | next)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 0));
					pos = one | next | twoFacelet;
					continue;
				}
				if (pos == (one | oppTwo | nextFacelet)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 0));
					pos = oppOne | twoFacelet | next;
					continue;
				}
				if (pos == (oneFacelet | oppNext | oppTwo)) {
					result.addMove(new Move(one, 1));
					result.addMove(new Move(one, 1));
					pos = oneFacelet | next | two;
					continue;
				}
				if (pos == (one | oppNextFacelet | oppTwo)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 0));
					pos = one | next | twoFacelet;
					continue;
				}
				if (pos == (one | oppNext | oppTwoFacelet)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 0));
					pos = oppOne | twoFacelet | next;
					continue;
				}
				if (pos == (oneFacelet | two | oppNext)) {
					result.addMove(new Move(one, 1));
					pos = oneFacelet | next | two;
					continue;
				}
				if (pos == (one | twoFacelet | oppNext)) {
					result.addMove(new Move(one, 0));
					pos = one | oppNextFacelet | oppTwo;
					continue;
				}
				if (pos == (one | two | oppNextFacelet)) {
					result.addMove(new Move(one, 0));
					pos = one | oppNext | oppTwoFacelet;
					continue;
				}
				if (pos == (oppOneFacelet | two | next)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 0));
					pos = one | next | twoFacelet;
					continue;
				}
				if (pos == (oppOne | twoFacelet | next)) {
					return result;
				}
				if (pos == (oppOne | two | nextFacelet)) {
					result.addMove(new Move(two, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(two, 0));
					pos = oneFacelet | oppTwo | next;
				}
			}
		}
		throw new IllegalArgumentException("faceOne und faceTwo d\u00fcrfen weder die selben Seiten enthalten noch gegen\u00fcberliegen.");
	}

	/**
	 * Follows the edge whose home is next | two. Places on one lead to one|next, from where a
	 * ten-turn block takes it home. From one|oppNext this costs 2 + 10 = 12 turns, exactly
	 * findSolution's limit. The place oppNext|two throws a RuntimeException.
	 */
	private static MoveList edgeCycleManeuver(FaceNet aNet, int faceOne, int faceTwo) {
		Permutation cube = aNet.getCube();
		int one = faceOne;
		int two = faceTwo;
		int next;
		int oppNext = Cube.oppositeFace(next = Cube.nextFace(one, two));
		int oppTwo = Cube.oppositeFace(two);
		int pos = cube.getInverse(next | two);
		MoveList result = new MoveList();
		while (true) {
			if (pos == (one | oppNext)) {
				result.addMove(new Move(one, 1));
				result.addMove(new Move(one, 1));
				pos = one | next;
				continue;
			}
			if (pos == (one | oppTwo)) {
				result.addMove(new Move(one, 0));
				pos = one | next;
				continue;
			}
			if (pos == (one | next)) {
				result.addMove(new Move(two, 0));
				result.addMove(new Move(one, 0));
				result.addMove(new Move(oppNext, 0));
				result.addMove(new Move(next, 1));
				result.addMove(new Move(two, 1));
				result.addMove(new Move(two, 1));
				result.addMove(new Move(oppNext, 1));
				result.addMove(new Move(next, 0));
				result.addMove(new Move(one, 0));
				result.addMove(new Move(two, 1));
				pos = two | next;
				continue;
			}
			if (pos == (one | two)) {
				result.addMove(new Move(one, 1));
				pos = one | next;
				continue;
			}
			if (pos == (oppNext | two)) {
				throw new RuntimeException("geht nicht");
			}
			if (pos == (two | next)) {
				return result;
			}
		}
	}

	/**
	 * Finds the moves that turn the twisted edges next to the two faces into
	 * place.
	 */
	private static MoveList twistEdges(FaceNet aNet, int faceOne, int faceTwo) {
		if (faceOne != faceTwo && Cube.oppositeFace(faceOne) != faceTwo) {
			int one = faceOne;
			int two = faceTwo;
			int next = Cube.nextFace(one, two);
			int oppOne = Cube.oppositeFace(one);
			int oppNext = Cube.oppositeFace(next);
			int oppTwo = Cube.oppositeFace(two);
			// isTwisted is asked about the four edges on one. When none of one|next, one|oppTwo
			// and one|oppNext is twisted, whatever one|two shows, the two faces swap roles and the
			// four edges on the new one are tested again.
			boolean twistedTwo = isTwisted(aNet, one | two, faceOne, faceTwo);
			boolean twistedNext = isTwisted(aNet, one | next, faceOne, faceTwo);
			boolean twistedOppTwo = isTwisted(aNet, one | oppTwo, faceOne, faceTwo);
			boolean twistedOppNext = isTwisted(aNet, one | oppNext, faceOne, faceTwo);
			if (!twistedNext && !twistedOppTwo && !twistedOppNext) {
				// try again with the faces exchanged
				int tmp = faceOne;
				faceOne = faceTwo;
				faceTwo = tmp;
				one = faceOne;
				two = faceTwo;
				next = Cube.nextFace(one, two);
				oppOne = Cube.oppositeFace(one);
				oppNext = Cube.oppositeFace(next);
				oppTwo = Cube.oppositeFace(two);
				twistedTwo = isTwisted(aNet, one | two, faceOne, faceTwo);
				twistedNext = isTwisted(aNet, one | next, faceOne, faceTwo);
				twistedOppTwo = isTwisted(aNet, one | oppTwo, faceOne, faceTwo);
				twistedOppNext = isTwisted(aNet, one | oppNext, faceOne, faceTwo);
			}
			// Three edges on two are added, so seven flags are counted in all.
			boolean twistedTwoNext = isTwisted(aNet, two | next, faceOne, faceTwo);
			boolean twistedTwoOppNext = isTwisted(aNet, two | oppNext, faceOne, faceTwo);
			boolean twistedTwoOppOne = isTwisted(aNet, two | oppOne, faceOne, faceTwo);
			int count = 0;
			if (twistedTwo) {
				count++;
			}
			if (twistedNext) {
				count++;
			}
			if (twistedOppTwo) {
				count++;
			}
			if (twistedOppNext) {
				count++;
			}
			if (twistedTwoOppNext) {
				count++;
			}
			if (twistedTwoNext) {
				count++;
			}
			if (twistedTwoOppOne) {
				count++;
			}
			MoveList result = new MoveList();
			// The sequence is chosen by the first twisted edge among one|oppNext, one|oppTwo and
			// one|next, paired with the first second twisted edge its branch lists. When none of
			// the three is set, result stays empty even if count is not zero.
			if (twistedOppNext) {
				if (twistedTwo) {
					result.addMove(new Move(oppNext, 0));
					result.addMove(new Move(two, 1));
					result.addMove(new Move(oppNext, 1));
				} else if (twistedNext) {
					result.addMove(new Move(one, 0));
					result.addMove(new Move(two, 0));
					result.addMove(new Move(next, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(next, 1));
				} else if (twistedOppTwo) {
					result.addMove(new Move(one, 1));
					result.addMove(new Move(oppNext, 0));
					result.addMove(new Move(two, 1));
					result.addMove(new Move(oppNext, 1));
				} else if (twistedTwoNext) {
					result.addMove(new Move(next, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(next, 1));
				} else if (twistedTwoOppNext) {
					result.addMove(new Move(one, 0));
					result.addMove(new Move(oppNext, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(oppNext, 0));
				} else {
					if (!twistedTwoOppOne) {
						throw new RuntimeException("getManeuverTwistEdges, cubieUL: Fehler im Code oder falsche Parameter.");
					}
					result.addMove(new Move(oppNext, 0));
					result.addMove(new Move(two, 0));
					result.addMove(new Move(oppNext, 1));
				}
			} else if (twistedOppTwo) {
				if (twistedTwo) {
					result.addMove(new Move(two, 0));
					result.addMove(new Move(next, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(next, 1));
				} else if (twistedNext) {
					result.addMove(new Move(one, 0));
					result.addMove(new Move(next, 1));
					result.addMove(new Move(two, 0));
					result.addMove(new Move(next, 0));
				} else if (twistedTwoNext) {
					result.addMove(new Move(next, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(next, 1));
				} else if (twistedTwoOppNext) {
					result.addMove(new Move(oppNext, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(oppNext, 0));
				} else {
					if (!twistedTwoOppOne) {
						throw new RuntimeException("getManeuverTwistEdges, cubieUB: Fehler im Code oder falsche Parameter.");
					}
					result.addMove(new Move(two, 1));
					result.addMove(new Move(next, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(next, 1));
				}
			} else if (twistedNext) {
				if (twistedTwo) {
					result.addMove(new Move(next, 1));
					result.addMove(new Move(two, 0));
					result.addMove(new Move(next, 0));
				} else if (twistedTwoNext) {
					result.addMove(new Move(one, 1));
					result.addMove(new Move(next, 0));
					result.addMove(new Move(one, 0));
					result.addMove(new Move(next, 1));
				} else if (twistedTwoOppNext) {
					result.addMove(new Move(oppNext, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(one, 1));
					result.addMove(new Move(oppNext, 0));
				} else {
					if (!twistedTwoOppOne) {
						throw new RuntimeException("getManeuverTwistEdges, cubieUR: Fehler im Code oder falsche Parameter.");
					}
					result.addMove(new Move(next, 1));
					result.addMove(new Move(two, 1));
					result.addMove(new Move(next, 0));
				}
			}
			// Integer division sets the extra amount: 2 or 3 twisted edges add 0, 4 or 5 add 5,
			// and 6 or 7 add 10. The amount is passed even when no move was added.
			if (count >= 2) {
				result.addMoveCount((count / 2 - 1) * 5);
			}
			return result;
		}
		throw new IllegalArgumentException("faceOne und faceTwo d\u00fcrfen weder die selben Seiten enthalten noch gegen\u00fcberliegen.");
	}

	/**
	 * Swaps the corners of the face into their order and turns the face until
	 * they are in place.
	 */
	private static MoveList solveFacePair(FaceNet aNet, int face) {
		MoveList result = new MoveList();
		int[] corners = new int[4];
		int[] sides = Cube.facesOf(face);
		for (int i = 0; i < sides.length; i++) {
			// corners[i] is face's corner between sides[i] and sides[i+1], with i wrapping at 4.
			// current[i] is what getPosition reports for it.
			corners[i] = sides[i] | sides[(i + 1) % 4] | face;
		}
		int[] current = new int[4];
		for (int i = 0; i < sides.length; i++) {
			current[i] = aNet.getCube().getPosition(corners[i]);
		}
		for (int i = 0; i < sides.length; i++) {
			for (int j = 0; j < 4; j++) {
				// When current[i] is corners[j] but current[i+1] is not corners[j+1], a nine-turn
				// sequence is added. Its expected effect, swapping slots i+1 and i+2, is applied
				// only to the array, which later tests read.
				if (corners[j] == current[i] && corners[(j + 1) % 4] != current[(i + 1) % 4]) {
					int side;
					// & binds tighter than ^, so this is (corners[i+1] & corners[i+2]) ^ face. The
					// two corners share sides[i+2] and face, so the result is sides[(i+2)%4].
					int oppSide = Cube.oppositeFace(side = corners[(i + 1) % 4] & corners[(i + 2) % 4] ^ face);
					result.addMove(new Move(oppSide, 0));
					result.addMove(new Move(face, 1));
					result.addMove(new Move(side, 1));
					result.addMove(new Move(face, 0));
					result.addMove(new Move(oppSide, 1));
					result.addMove(new Move(face, 1));
					result.addMove(new Move(side, 0));
					result.addMove(new Move(face, 0));
					result.addMove(new Move(face, 0));
					int tmp = current[(i + 1) % 4];
					current[(i + 1) % 4] = current[(i + 2) % 4];
					current[(i + 2) % 4] = tmp;
				}
			}
		}
		// face is turned once for each slot that corners[0] is away from slot 0; if it sits in
		// current[2], two turns are added. If it is not found within four slots, nothing is added.
		int turns = 0;
		while (turns < 4) {
			if (corners[0] != current[turns]) {
				turns++;
				continue;
			}
			for (int k = 0; k < turns; k++) {
				result.addMove(new Move(face, 0));
			}
			break;
		}
		return result;
	}

	/**
	 * Cycles three edges of the face when they are all out of place.
	 */
	private static MoveList permuteTopEdges(FaceNet aNet, int face) {
		MoveList result = new MoveList();
		int[] edges = new int[4];
		int[] sides = Cube.facesOf(face);
		for (int i = 0; i < sides.length; i++) {
			edges[i] = sides[i] | face;
		}
		int[] current = new int[4];
		for (int i = 0; i < sides.length; i++) {
			current[i] = aNet.getCube().getPosition(edges[i]);
		}
		for (int i = 0; i < sides.length; i++) {
			// The first i for which the edges in slots i, i+1 and i+2 are all away from home
			// chooses the cycle. If the fourth edge is also away, 12 is passed to addMoveCount as
			// well.
			if (edges[i] != current[i] && edges[(i + 1) % 4] != current[(i + 1) % 4] && edges[(i + 2) % 4] != current[(i + 2) % 4]) {
				if (edges[(i + 3) % 4] != current[(i + 3) % 4]) {
					result.addMoveCount(12);
				}
				// side is the other face of edges[i+1]. The direction of the twelve-turn cycle
				// depends on whether edges[i+1] is what getPosition reports for slot i.
				int side = edges[(i + 1) % 4] ^ face;
				int next;
				int oppNext = Cube.oppositeFace(next = Cube.nextFace(face, side));
				if (edges[(i + 1) % 4] == current[i]) {
					result.addMove(new Move(side, 0));
					result.addMove(new Move(side, 0));
					result.addMove(new Move(face, 1));
					result.addMove(new Move(oppNext, 0));
					result.addMove(new Move(next, 1));
					result.addMove(new Move(side, 0));
					result.addMove(new Move(side, 0));
					result.addMove(new Move(oppNext, 1));
					result.addMove(new Move(next, 0));
					result.addMove(new Move(face, 1));
					result.addMove(new Move(side, 0));
					result.addMove(new Move(side, 0));
				} else {
					result.addMove(new Move(side, 1));
					result.addMove(new Move(side, 1));
					result.addMove(new Move(face, 0));
					result.addMove(new Move(next, 1));
					result.addMove(new Move(oppNext, 0));
					result.addMove(new Move(side, 1));
					result.addMove(new Move(side, 1));
					result.addMove(new Move(next, 0));
					result.addMove(new Move(oppNext, 1));
					result.addMove(new Move(face, 0));
					result.addMove(new Move(side, 0));
					result.addMove(new Move(side, 0));
				}
				return result;
			}
		}
		// When no three neighbouring edges are away from home, the list stays empty. findSolution
		// accepts this within its limit of 27.
		return result;
	}

	/**
	 * Finds the moves that turn the twisted corners of the face.
	 */
	private static MoveList twistTopCorners(FaceNet aNet, int face) {
		Permutation cube = aNet.getCube();
		int[] corners = new int[4];
		int[] sides = Cube.facesOf(face);
		int[] oriented = new int[4];
		int[] twisted = new int[4];
		int orientedCount = 0;
		int twistedCount = 0;
		// Each corner of face is sorted by getOrientation: orientation 0 goes to oriented, and any
		// other value goes to twisted.
		for (int i = 0; i < sides.length; i++) {
			corners[i] = sides[i] | sides[(i + 1) % 4] | face;
			if (cube.getOrientation(corners[i]) == 0) {
				oriented[orientedCount] = corners[i];
				orientedCount++;
			} else {
				twisted[twistedCount] = corners[i];
				twistedCount++;
			}
		}
		MoveList result = new MoveList();
		if (orientedCount == 4) {
			return result;
		}
		// One oriented corner: side comes from that corner and Permutation.thirdKey. The
		// orientation of twisted[0] picks one of two ten-turn sequences; value 2 takes the one
		// that starts with oppSide.
		if (orientedCount == 1) {
			int corner;
			int edge = Permutation.thirdKey(corner = oriented[0], face) | face;
			int side;
			int oppSide = Cube.oppositeFace(side = corner ^ edge);
			if (cube.getOrientation(twisted[0]) == 2) {
				result.addMove(new Move(oppSide, 0));
				result.addMove(new Move(face, 0));
				result.addMove(new Move(oppSide, 1));
				result.addMove(new Move(face, 0));
				result.addMove(new Move(oppSide, 0));
				result.addMove(new Move(face, 1));
				result.addMove(new Move(face, 1));
				result.addMove(new Move(oppSide, 1));
				result.addMove(new Move(face, 1));
				result.addMove(new Move(face, 1));
				return result;
			}
			result.addMove(new Move(face, 0));
			result.addMove(new Move(face, 0));
			result.addMove(new Move(oppSide, 0));
			result.addMove(new Move(face, 1));
			result.addMove(new Move(face, 1));
			result.addMove(new Move(oppSide, 1));
			result.addMove(new Move(face, 1));
			result.addMove(new Move(oppSide, 0));
			result.addMove(new Move(face, 1));
			result.addMove(new Move(oppSide, 1));
			return result;
		}
		int side;
		// Two or zero oriented corners: the ten-turn sequence is built around a chosen corner, and
		// 10 is passed to addMoveCount. With two, that corner is the first twisted one of
		// orientation 1, or else the second; with zero, it is the last of orientation 2. Three
		// oriented corners reach the throw below, as do zero with no corner of orientation 2.
		if (orientedCount == 2) {
			int corner;
			if (cube.getOrientation(twisted[0]) == 1) {
				corner = twisted[0];
			} else {
				corner = twisted[1];
			}
			side = corner ^ (Permutation.thirdKey(corner, face) | face);
			result.addMoveCount(10);
		} else {
			if (orientedCount != 0) {
				throw new RuntimeException("Should never happen");
			}
			int corner = 0;
			for (int i = 0; i < twisted.length; i++) {
				if (cube.getOrientation(twisted[i]) == 2) {
					corner = twisted[i];
				}
			}
			if (corner == 0) {
				throw new RuntimeException("Should never happen");
			}
			side = corner ^ (Permutation.thirdKey(corner, face) | face);
			result.addMoveCount(10);
		}
		int oppSide = Cube.oppositeFace(side);
		result.addMove(new Move(oppSide, 0));
		result.addMove(new Move(face, 0));
		result.addMove(new Move(oppSide, 1));
		result.addMove(new Move(face, 0));
		result.addMove(new Move(oppSide, 0));
		result.addMove(new Move(face, 1));
		result.addMove(new Move(face, 1));
		result.addMove(new Move(oppSide, 1));
		result.addMove(new Move(face, 1));
		result.addMove(new Move(face, 1));
		return result;
	}

	/**
	 * Tells whether the corner and its three adjacent edges are in place and
	 * oriented.
	 */
	private static boolean isCubieSolved(FaceNet aNet, int key) {
		Permutation cube = aNet.getCube();
		int[] faces = Permutation.faceKeysOf(key);
		// The key and key ^ faces[k] for its first three faces must each report getInverse equal
		// to themselves and getOrientation 0. With key = A|B|C, the cubies tested are A|B|C, B|C,
		// A|C and A|B.
		if (cube.getInverse(key) == key && cube.getOrientation(key ^ faces[0]) == 0 && cube.getOrientation(key) == 0
				&& cube.getInverse(key ^ faces[0]) == (key ^ faces[0])
				&& cube.getOrientation(key ^ faces[0]) == 0 && cube.getInverse(key ^ faces[1]) == (key ^ faces[1])
				&& cube.getOrientation(key ^ faces[1]) == 0
				&& cube.getInverse(key ^ faces[2]) == (key ^ faces[2]) && cube.getOrientation(key ^ faces[2]) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when every position in ALL_POSITIONS that does not touch side holds its
	 * own cubie with orientation 0, and twistEdges for side and face returns no moves.
	 */
	private static boolean canPlaceEdge(FaceNet aNet, int edgeKey, int face) {
		// side is the opposite of edgeKey with the bit of oppositeFace(face) toggled.
		int side = Cube.oppositeFace(edgeKey ^ Cube.oppositeFace(face));
		Permutation cube = aNet.getCube();
		for (int i = 0; i < Permutation.ALL_POSITIONS.length; i++) {
			if ((Permutation.ALL_POSITIONS[i] & side) == 0) {
				if (cube.getOrientation(Permutation.ALL_POSITIONS[i]) != 0) {
					return false;
				}
				if (cube.getPosition(Permutation.ALL_POSITIONS[i]) != Permutation.ALL_POSITIONS[i]) {
					return false;
				}
			}
		}
		// The list size, not getMoveCount, is tested, so an amount passed to addMoveCount on an
		// empty list does not block placing.
		if (twistEdges(aNet, Cube.oppositeFace(edgeKey ^ Cube.oppositeFace(face)), face).size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Tells whether the cubie on one of the two faces shows the other face's
	 * colour on that face.
	 */
	private static boolean isTwisted(FaceNet aNet, int cubieKey, int faceOne, int faceTwo) {
		if (faceOne != faceTwo && Cube.oppositeFace(faceOne) != faceTwo) {
			if (((faceOne | faceTwo) & cubieKey) <= 0) {
				throw new IllegalArgumentException("Das Cubiezil muss auf einer der beiden Seiten liegen.");
			}
			int onFace;
			int otherFace;
			// onFace is the given face that cubieKey touches, with faceOne winning when the cubie
			// touches both.
			if ((cubieKey & faceOne) > 0) {
				onFace = faceOne;
				otherFace = faceTwo;
			} else {
				onFace = faceTwo;
				otherFace = faceOne;
			}
			int shown;
			// The facelet mapPosition reports for the cubie's facelet on onFace decides first:
			// onFace means not twisted, and otherFace means twisted.
			if ((shown = FaceNet.upperBits(aNet.mapPosition(cubieKey | (onFace | onFace << 6)))) == onFace) {
				return false;
			}
			if (shown == otherFace) {
				return true;
			}
			int rest;
			int shownRest;
			// Otherwise the facelet on the cubie's remaining faces, cubieKey ^ onFace, is tested
			// with the meanings reversed: showing onFace means twisted and showing otherFace means
			// not. Anything else throws.
			if ((shownRest = FaceNet.upperBits(aNet.mapPosition(cubieKey | ((rest = cubieKey ^ onFace) | rest << 6)))) == onFace) {
				return true;
			}
			if (shownRest == otherFace) {
				return false;
			}
			throw new RuntimeException("isTwisted: Fehler im Code, oder falsche Parameter");
		}
		throw new IllegalArgumentException("faceOne und faceTwo d\u00fcrfen weder die selben Seiten enthalten noch gegen\u00fcberliegen.");
	}

	/**
	 * The first stage is planned at construction from a FaceNet over the cube's state. enabled
	 * starts true, so update begins matching moves at once.
	 */
	public SolutionPlayer(Cube cube) {
		this.cube = cube;
		FaceNet net = new FaceNet(this.cube.getState());
		// If the first search throws, the trace is printed and the same search is repeated once.
		// An exception from the second call leaves the constructor.
		try {
			solution = findSolution(net);
		} catch (Exception e) {
			e.printStackTrace();
			solution = findSolution(net);
		}
		solutionIndex = 0;
		enabled = true;
	}

	/**
	 * The cube is locked before the thread starts, and run() unlocks it when it ends.
	 */
	public final void play() {
		cube.setLocked(true);
		playing = true;
		new Thread(this).start();
	}

	/**
	 * Runs on the thread started by play or step. The loop tests isSolved and playing before each
	 * move, so stop takes effect after the current move. Both branches fall through to the unlock.
	 */
	public final void run() {
		if (singleStep) {
			playNextMove();
			singleStep = false;
		} else {
			while (!cube.isSolved() && playing) {
				playNextMove();
			}
		}
		cube.setLocked(false);
	}

	/**
	 * Like play, but singleStep makes run apply one move and return; playing is also set.
	 */
	public final void step() {
		cube.setLocked(true);
		singleStep = true;
		playing = true;
		new Thread(this).start();
	}

	/**
	 * Undoes the last foreign move if there is one, otherwise applies the
	 * next move of the solution.
	 */
	private void playNextMove() {
		// Nothing is applied to a solved cube. Neither solutionIndex nor history changes here;
		// update adjusts them when the cube reports the move.
		if (!cube.isSolved()) {
			if (history.isEmpty()) {
				cube.applyMove((Move) solution.elementAt(solutionIndex));
				return;
			}
			// Undoing uses the inverse of the newest foreign move. update pops that move when the
			// reported move's inverse matches the top.
			cube.applyMove(((Move) history.lastElement()).inverse());
		}
	}

	/**
	 * Only clears the flag; the playback thread finishes its move, leaves the loop and unlocks the
	 * cube itself.
	 */
	public final void stop() {
		playing = false;
	}

	/**
	 * Keeps the plan in step with the cube after each reported move. The move either advances the
	 * plan, is recorded as foreign, cancels the newest foreign move, or causes the plan to be
	 * replaced.
	 */
	public final void update() {
		if (!enabled) {
			return;
		}
		Move move;
		if ((move = cube.getLastMove()) == null) {
			return;
		}
		// With nothing left to play and no history, the move is stored at once as a foreign move.
		if (solution.isEmpty() && history.isEmpty()) {
			history.push(move);
			return;
		}
		// With no foreign moves pending, a move matching the planned one advances the plan, and a
		// mismatch becomes the first history entry.
		if (history.isEmpty()) {
			if (move.matches((Move) solution.elementAt(solutionIndex))) {
				// When the matched move was the last one, for example size 5 with index 4, the
				// next stage is planned from the cube's current state and the index starts again
				// at 0.
				if (solution.size() <= solutionIndex + 1) {
					solution = findSolution(new FaceNet(cube.getState()));
					solutionIndex = 0;
					return;
				}
				solutionIndex++;
				return;
			}
			history.push(move);
			return;
		}
		// A move whose inverse matches the newest foreign move cancels it, so history shrinks back
		// toward the plan.
		if (move.inverse().matches((Move) history.lastElement())) {
			history.pop();
			return;
		}
		// Otherwise a new plan is compared with resuming the old one, whose cost is its count
		// minus solutionIndex plus the history size. For example, count 40, index 12 and 3 foreign
		// moves give 31; against a new count of 35 the move is recorded and the old plan kept. A
		// new count of 31 or less, or more than 10 foreign moves, replaces the plan.
		MoveList newSolution = findSolution(new FaceNet(cube.getState()));
		if (solution.getMoveCount() - solutionIndex + history.size() < newSolution.getMoveCount() && history.size() <= 10) {
			history.push(move);
			return;
		}
		solution = newSolution;
		solutionIndex = 0;
		// The move just reported is not pushed. It is already part of the state the new plan was
		// computed from.
		history = new Stack();
	}

	/**
	 * Reads the layout getStateBytes writes: the index, the solution's byte length and bytes, then
	 * length-prefixed moves until no input is left. The bytes go to the existing solution object
	 * through its setState.
	 */
	public final void setState(byte[] data) {
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(stream);
		try {
			solutionIndex = input.readInt();
			int length;
			byte[] solutionData = new byte[length = input.readInt()];
			input.read(solutionData, 0, length);
			solution.setState(solutionData);
			// History moves follow until the input is exhausted. They are pushed in the order
			// written onto an empty history, which restores the stack with the same top.
			history = new Stack();
			while (input.available() > 0) {
				int moveLength;
				byte[] moveData = new byte[moveLength = input.readInt()];
				input.read(moveData, 0, moveLength);
				Move move;
				(move = new Move(32, 0)).setState(moveData);
				history.push(move);
			}
			// On an IOException the trace is printed, and fields already read keep their new
			// values.
			input.close();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Writes solutionIndex, the solution's length and bytes, then each history move with its
	 * length first. Stack enumerates from bottom to top, so the oldest foreign move is written
	 * first and setState's pushes rebuild the same order.
	 */
	public final byte[] getStateBytes() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(stream);
		try {
			output.writeInt(solutionIndex);
			byte[] solutionData = solution.getStateBytes();
			output.writeInt(solutionData.length);
			output.write(solutionData);
			Enumeration moves = history.elements();
			while (moves.hasMoreElements()) {
				byte[] moveData = ((Move) moves.nextElement()).getStateBytes();
				output.writeInt(moveData.length);
				output.write(moveData);
			}
			// On an IOException the trace is printed and the bytes written so far are returned.
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream.toByteArray();
	}

	/**
	 * Enabling plans again from the cube's current state and resets the index, so moves made while
	 * disabled end up in the new plan; history is kept. Disabling only makes update ignore moves.
	 */
	public final void setEnabled(boolean enabled) {
		if (enabled) {
			solution = findSolution(new FaceNet(cube.getState()));
			solutionIndex = 0;
		}
		this.enabled = enabled;
	}
}
