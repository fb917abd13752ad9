/*
 * Draws a 3×3×3 cube with the M3G retained-mode API and animates its moves. The constructor loads
 * a logo and a menu command, then initScene builds fifty-four facelet quads from six coordinate
 * tables, textures each from the cube state through FaceNet and the configured colour set, and
 * gathers them into twenty-six piece groups under one root group. update reads the game's last
 * move and hands it to rotateLayer, which turns the nine groups of one layer in ten-degree steps;
 * permuteLayers then reassigns the piece-group fields so each slot again names the group at that
 * position, and initRotationGroups rebuilds the per-layer arrays from those slots. A separate set
 * of nine alpha-blended overlay meshes sits just in front of the z = 3 side, outside the root
 * group, and setTextureLayer shows one of them with an extra texture to mark a cell. paint renders
 * the world and draws the logo over it.
 */
package sybefen.board;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

import sybefen.cube2.Cube;
import sybefen.cube2.FaceNet;
import sybefen.screen.CubeScreen2;
import sybefen.sys.ConfigStore;
import sybefen.sys.Localizer;
import sybefen.engine.DisplayManager;
import sybefen.util.ImageScaler;

/**
 * Each facelet is its own Mesh with absolute vertex positions around the origin, so rotating a
 * piece group about an axis through the origin turns that piece in place. The main meshes keep the
 * textures they got at construction, so moves show only as group orientations.
 */
public class CubeCanvas extends BoardScreen {

	/**
	 * The only command in the array that getCommands returns; onHide removes it from the screen
	 * again.
	 */
	private Command mainMenuCommand;
	/** Cell 0..8 of the currently marked facelet of the shadow cube */
	private int markedCell=0;
	/** First face argument for the neighbour lookup of the marked face */
	private int markedFace = 16;
	/** Second face argument for the neighbour lookup of the marked face */
	private int markedFaceE1 = 4;
	/** Third face argument for the neighbour lookup of the marked face */
	private int markedFaceE2 =1;
	/** Logo */	
	private Image logoImage;
	
	/**Commands for this screen*/
	private Command commands[];

	/** Triangle Strip Array */
	private static int[] stripIndices = new int[] {
		0, 1, 2, 3
	};

	/** Texture coordinates of a facelet quad */
	private final static byte[] textureCoords = {
			0, 1,
			1, 1,
			0, 0,
			1, 0
	};


	/** Vertex positions of the nine facelets of each cube side */
	private final static byte[][] cornerTableA = new byte[][]{
			{-3,  1,  3, -1,  1,  3, -3,  3,  3, -1,  3,  3},
			{-1,  1,  3,  1,  1,  3, -1,  3,  3,  1,  3,  3},
			{ 1,  1,  3,  3,  1,  3,  1,  3,  3,  3,  3,  3},
			{-3, -1,  3, -1, -1,  3, -3,  1,  3, -1,  1,  3},
			{-1, -1,  3,  1, -1,  3, -1,  1,  3,  1,  1,  3},
			{ 1, -1,  3,  3, -1,  3,  1,  1,  3,  3,  1,  3},
			{-3, -3,  3, -1, -3,  3, -3, -1,  3, -1, -1,  3},
			{-1, -3,  3,  1, -3,  3, -1, -1,  3,  1, -1,  3},
			{ 1, -3,  3,  3, -3,  3,  1, -1,  3,  3, -1,  3},
	};

	/**
	 * Back side at z = -3. Like every table here, it lists nine cells row by row, top row first,
	 * as seen from outside the cube, so x runs from 3 down to -3; each row holds four vertices in
	 * strip order lower-left, lower-right, upper-left, upper-right of that view. Example: row 0
	 * spans x 3..1 and y 1..3, the top-left cell seen from behind.
	 */
	private final static byte[][] cornerTableB = new byte[][]{
			{ 3,  1, -3,  1,  1, -3,  3,  3, -3,  1,  3, -3},
			{ 1,  1, -3, -1,  1, -3,  1,  3, -3, -1,  3, -3},
			{-1,  1, -3, -3,  1, -3, -1,  3, -3, -3,  3, -3},
			{ 3, -1, -3,  1, -1, -3,  3,  1, -3,  1,  1, -3},
			{ 1, -1, -3, -1, -1, -3,  1,  1, -3, -1,  1, -3},
			{-1, -1, -3, -3, -1, -3, -1,  1, -3, -3,  1, -3},
			{ 3, -3, -3,  1, -3, -3,  3, -1, -3,  1, -1, -3},
			{ 1, -3, -3, -1, -3, -3,  1, -1, -3, -1, -1, -3},
			{-1, -3, -3, -3, -3, -3, -1, -1, -3, -3, -1, -3},
	};

	/**
	 * Left side at x = -3; seen from outside, its left edge is the back, so row 0 spans z -3..-1
	 * at y 1..3.
	 */
	private final static byte[][] cornerTableC = new byte[][]{
			{-3,  1, -3, -3,  1, -1, -3,  3, -3, -3,  3, -1},
			{-3,  1, -1, -3,  1,  1, -3,  3, -1, -3,  3,  1},
			{-3,  1,  1, -3,  1,  3, -3,  3,  1, -3,  3,  3},
			{-3, -1, -3, -3, -1, -1, -3,  1, -3, -3,  1, -1},
			{-3, -1, -1, -3, -1,  1, -3,  1, -1, -3,  1,  1},
			{-3, -1,  1, -3, -1,  3, -3,  1,  1, -3,  1,  3},
			{-3, -3, -3, -3, -3, -1, -3, -1, -3, -3, -1, -1},
			{-3, -3, -1, -3, -3,  1, -3, -1, -1, -3, -1,  1},
			{-3, -3,  1, -3, -3,  3, -3, -1,  1, -3, -1,  3},
	};

	/**
	 * Right side at x = 3; row 0 spans z 1..3 at y 1..3, the front-top cell, which is top-left
	 * when seen from the right.
	 */
	private final static byte[][] cornerTableD = new byte[][]{
			{ 3,  1,  1,  3,  1,  3,  3,  3,  1,  3,  3,  3},
			{ 3,  1, -1,  3,  1,  1,  3,  3, -1,  3,  3,  1},
			{ 3,  1, -3,  3,  1, -1,  3,  3, -3,  3,  3, -1},
			{ 3, -1,  1,  3, -1,  3,  3,  1,  1,  3,  1,  3},
			{ 3, -1, -1,  3, -1,  1,  3,  1, -1,  3,  1,  1},
			{ 3, -1, -3,  3, -1, -1,  3,  1, -3,  3,  1, -1},
			{ 3, -3,  1,  3, -3,  3,  3, -1,  1,  3, -1,  3},
			{ 3, -3, -1,  3, -3,  1,  3, -1, -1,  3, -1,  1},
			{ 3, -3, -3,  3, -3, -1,  3, -1, -3,  3, -1, -1},
	};

	/**
	 * Up side at y = 3, viewed from above with the front at the bottom: row 0 spans x -3..-1 and z
	 * -1..-3, the back-left cell, and each row's lower edge is the one nearer the front.
	 */
	private final static byte[][] cornerTableE = new byte[][]{
			{-3,  3, -1, -1,  3, -1, -3,  3, -3, -1,  3, -3},
			{-1,  3, -1,  1,  3, -1, -1,  3, -3,  1,  3, -3},
			{ 1,  3, -1,  3,  3, -1,  1,  3, -3,  3,  3, -3},
			{-3,  3,  1, -1,  3,  1, -3,  3, -1, -1,  3, -1},
			{-1,  3,  1,  1,  3,  1, -1,  3, -1,  1,  3, -1},
			{ 1,  3,  1,  3,  3,  1,  1,  3, -1,  3,  3, -1},
			{-3,  3,  3, -1,  3,  3, -3,  3,  1, -1,  3,  1},
			{-1,  3,  3,  1,  3,  3, -1,  3,  1,  1,  3,  1},
			{ 1,  3,  3,  3,  3,  3,  1,  3,  1,  3,  3,  1},
	};

	/**
	 * Down side at y = -3, viewed from below with the front at the top: row 0 spans x -3..-1 and z
	 * 1..3, the front-left cell.
	 */
	private final static byte[][] cornerTableF = new byte[][]{
			{-3, -3,  1, -1, -3,  1, -3, -3,  3, -1, -3,  3},
			{-1, -3,  1,  1, -3,  1, -1, -3,  3,  1, -3,  3},
			{ 1, -3,  1,  3, -3,  1,  1, -3,  3,  3, -3,  3},
			{-3, -3, -1, -1, -3, -1, -3, -3,  1, -1, -3,  1},
			{-1, -3, -1,  1, -3, -1, -1, -3,  1,  1, -3,  1},
			{ 1, -3, -1,  3, -3, -1,  1, -3,  1,  3, -3,  1},
			{-3, -3, -3, -1, -3, -3, -3, -3, -1, -1, -3, -1},
			{-1, -3, -3,  1, -3, -3, -1, -3, -1,  1, -3, -1},
			{ 1, -3, -3,  3, -3, -3,  1, -3, -1,  3, -3, -1},
	};

	/** Indexed face coordinate triangle mesh to construct cube piece */
	private Mesh frontMeshes[];
	/**
	 * Nine meshes per side, indexed like the rows of that side's table; back, left, right, up and
	 * down come from tables B to F.
	 */
	private Mesh backMeshes[];
	private Mesh leftMeshes[];
	private Mesh rightMeshes[];
	private Mesh upMeshes[];
	private Mesh downMeshes[];
	/**
	 * Nine overlay meshes built over table A; they live in shadowGroup rather than under
	 * rootGroup, so spin and layer turns leave them where they are.
	 */
	private Mesh shadowMeshes[];
	/** Polygon mode to specify triangle culling */
	private PolygonMode polygonMode;
	/** Triangle strip array */
	private TriangleStripArray stripArray;	
	/** Options for rendering object */
	private CompositingMode compositingMode;

	/**
	 * Shared renderer; paint binds it to the LCDUI Graphics for each frame.
	 */
	private Graphics3D graphics3D;
	
	/**
	 * Entry i serves face bit 2 to the power i in getColorImagePath, so bit 1 takes entry 0 and
	 * bit 32 takes entry 5; the pastel and texture sets follow the same order.
	 */
	private String []defaultImagePaths = {"/resources/images/red.png",
			"/resources/images/green.png",
			"/resources/images/yellow.png",
			"/resources/images/blue.png",
			"/resources/images/orange.png",
			"/resources/images/white.png"};
	
	/* Pastell Variante */
	private String []pastelImagePaths = {"/resources/images/pastelBlue.png",
			"/resources/images/pastelGreen.png",
			"/resources/images/pastelOrange.png",
			"/resources/images/pastelPurple.png",
			"/resources/images/pastelRed.png",
			"/resources/images/pastelYellow.png"};
	
	/*Textur Variante*/
	private String []textureImagePaths = {"/resources/images/eis.png",
			"/resources/images/kaffee.png",
			"/resources/images/texturePaper.png",
			"/resources/images/textureGreen.png",
			"/resources/images/textureWater.png",
			"/resources/images/textureWood.png"};

	/** M3G World object */
	private World world;

	/** Root node group and the 26 cube piece groups */
	private Group rootGroup;
	/**
	 * Slot fields: each number names a position, not a fixed piece. 1 to 8 are corners with three
	 * meshes, 9 to 20 edges with two, 21 to 26 centres with one. permuteLayers reassigns the
	 * fields after each turn so every slot points to the group now at that position. Example:
	 * pieceGroup1 starts as the corner at x -3, y 3, z 3.
	 */
	private Group pieceGroup1, pieceGroup2, pieceGroup3, pieceGroup4, pieceGroup5;
	private Group pieceGroup6, pieceGroup7, pieceGroup8, pieceGroup9, pieceGroup10;
	private Group pieceGroup11, pieceGroup12, pieceGroup13, pieceGroup14, pieceGroup15;
	private Group pieceGroup16, pieceGroup17, pieceGroup18, pieceGroup19, pieceGroup20;
	private Group pieceGroup21, pieceGroup22, pieceGroup23, pieceGroup24, pieceGroup25;
	private Group pieceGroup26;
	
	/**
	 * The nine slots of each outer layer, rebuilt from the slot fields by initRotationGroups: the
	 * x arrays hold the x = -3 and x = 3 sides, the y arrays y = 3 and y = -3, the z arrays z = 3
	 * and z = -3.
	 */
	private Group xLayerGroups[];
	private Group xLayerGroupsInverse[];
	private Group yLayerGroups[];
	private Group yLayerGroupsInverse[];
	private Group zLayerGroups[];
	private Group zLayerGroupsInverse[];
	/**
	 * The eight edge and centre slots around each middle slice, without the core: A lies in the
	 * plane z = 0, B in x = 0, C in y = 0.
	 */
	private Group diagonalGroupsA[];
	private Group diagonalGroupsB[];
	private Group diagonalGroupsC[];

	/**
	 * Added to the world in initScene and kept as its active camera.
	 */
	private Camera camera;

	/**
	 * Parent of the nine shadow meshes; getShadowGroup hands it out.
	 */
	private Group shadowGroup;

	/**
	 * Constructor of class
	 */
	public CubeCanvas(Cube cube, CubeScreen2 cs, GameCanvas canvas) {
		super(cube, canvas);
		try {
			// If loading throws an IOException the trace is printed and logoImage may stay null,
			// which paint checks before drawing.
			logoImage = Image.createImage("/resources/images/Unilogograuklein.png");
			// Scaled to a fifth of the canvas width and a ninth of its height, e.g. 48 by 35
			// pixels on a 240 by 320 screen.
			logoImage = ImageScaler.scale(logoImage, (this.getWidth() / 5), (this.getHeight() / 9));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//Add menu command
		mainMenuCommand = new Command(Localizer.getInstance().translate("MainMenu"), Command.OK, 1);
		commands = new Command[1];
		commands[0] = mainMenuCommand;
		
		// The screen passed in receives this canvas's command events.
		this.setCommandListener(cs);
		
		// All meshes are built here, so their textures come from the cube state at construction
		// time.
		initScene();
	}
	
	@Override
	public final void onHide() {
		// Only the screen's command is removed; the array from getCommands still holds it.
		this.removeCommand(mainMenuCommand);
	}
	
	public Command[] getCommands() {
		return commands;
	}

	/**
	 * Load texture from image
	 * @param cubeIndex
	 * @return
	 */
	private Texture2D loadTexture(int cubeIndex) {
		Image2D image;
		Texture2D texture = null;
		try {
			// Loader.load returns the root objects of the file, and the first one is cast to
			// Image2D. On an IOException the trace is printed and null is returned, which leaves
			// texture unit 0 of the appearance empty.
			image = (Image2D)Loader.load(getColorImagePath(cubeIndex))[0];
			texture = new Texture2D(image);
			// With FUNC_DECAL the texture colour replaces the fragment colour in proportion to the
			// texture's alpha.
			texture.setBlending(Texture2D.FUNC_DECAL);
		} catch (IOException e) {
			e.printStackTrace();

		}	
		return(texture);
	}

	/**
	 * Construct render meshes for cube face with spacific cube position and orientation
	 * 
	 * Note: Based on position bit mask indices (i0, i1, i2) meshes will be given specific vertices
	 * based on the corner table above and indexed based on the face mask index i0.
	 * 
	 * @param buffers	vertex buffer positions and textures coordinate information
	 * @param vertexTable	coordinate points used to construct mesh
	 * @param appearances	render appearances associated with meshes
	 * @param i0			face mask
	 * @param i1			face direction mask
	 * @param i2			face index coefficient
	 * @param meshes		output rendered meshes
	 */
	private void buildFaceMeshes(	VertexBuffer[] buffers, 
			byte[][] vertexTable, 
			Appearance[] appearances, 
			int i0, 
			int i1, 
			int i2, 
			Mesh[] meshes) {

		// The neighbour list is read at the same cell index as the rows of vertexTable, so cell i
		// is textured from neighbours[i]. polygonMode and stripArray must already be set, as
		// initScene does first.
		int neighbours[] = FaceNet.neighboursOf(i0,i1,i2);

		// Nine cells per side; the three arrays passed in must hold at least nine slots and are
		// filled in place.
		for(int i=0; i<9; i++) {

			buffers[i] = new VertexBuffer();
			appearances[i] = new Appearance();
			appearances[i].setLayer(0);

			{
				/** Set vertex positions of buffer */
				{
					byte[] vertices = vertexTable[i];

					// Each row of twelve bytes gives 12 / 3 = 4 vertices of three one-byte
					// components.
					VertexArray array = new VertexArray(vertices.length/3, 3, 1);
					array.set(0, vertices.length/3, vertices);
					// Scale 1 and no bias keep the byte values as world units, so a cell is 2
					// units wide and the cube spans -3 to 3.
					buffers[i].setPositions(array, 1.0f, null);					
				}

				/** Set texture coordinates of buffer face */
				{
					byte[] coords = CubeCanvas.textureCoords;

					VertexArray array = new VertexArray(coords.length/2, 2, 1);
					array.set(0, coords.length/2, coords);

					// The same coordinates go to both units, so an overlay put into unit 1 by
					// setTextureLayer covers the cell exactly like the base texture.
					buffers[i].setTexCoords(0, array, 1.0f, null);
					buffers[i].setTexCoords(1, array, 1.0f, null);
				}

			}

			{
				/** Set texture image of appearance */
				int index = getState().mapPosition(neighbours[i]);

				// The mapped index goes to loadTexture, whose path lookup switches on
				// FaceNet.upperBits of it to pick the face colour.
				appearances[i].setTexture(0, loadTexture(index));
				// Unit 1 starts empty; only setTextureLayer fills it, and only on shadow meshes.
				appearances[i].setTexture(1, null);
			}

			{
				/** Set polygon mode and culling status of appearance */
				appearances[i].setPolygonMode(polygonMode);
			}

			/** Set mesh based on vertex buffer, triangle strip array and appearance */
			meshes[i] = new Mesh(	buffers[i], 
					stripArray, 
					appearances[i]);
		}
	}

	/**
	 * Build the scene: camera, face meshes, piece groups, shadow and background
	 */
	private void initScene() {

		{
			graphics3D = Graphics3D.getInstance();	
			// One strip of four indices gives the two triangles of a quad; every facelet mesh
			// shares this array.
			stripArray = new TriangleStripArray(stripIndices, new int[]{stripIndices.length});

			polygonMode = new PolygonMode();
			// Culling is off so each quad shows from both sides, whatever its winding.
			polygonMode.setCulling(PolygonMode.CULL_NONE);
			
			/** Create M3G world and root group */
			this.world = new World();
			this.rootGroup = new Group();

			/** Setup virtual camera based on canvas dimensions */
			camera = new Camera();
			// Aspect ratio of the canvas, e.g. 240 by 320 gives 0.75, so the 30 degree vertical
			// field keeps the cube undistorted.
			float aspect = (float)getWidth() / (float)getHeight();

			// Near 1 and far 100 enclose the whole cube: its nearest corner (3, 3, 3) is about
			// 19.7 units from the camera and its farthest (-3, -3, -3) about 29.4.
			camera.setPerspective(30.0f, aspect, 1.0f, 100.0f);
			camera.setTranslation(10.0f, 10.0f, 20.0f);
			// Turning -35 degrees about (1, -1, 0) swings the camera's -z view axis to about
			// (-0.41, -0.41, -0.82), the direction from (10, 10, 20) to the origin, so the cube
			// sits in the middle of the view.
			camera.setOrientation(-35.0f, 1.0f, -1.0f, 0.0f);

			world.addChild(camera);
			world.setActiveCamera(camera);
		}

		{
			VertexBuffer[] buffers = new VertexBuffer[9];
			Appearance[] appearances = new Appearance[9];
			frontMeshes = new Mesh[9];
			// Each call passes the three lookup arguments for its side; setTextureLayer reuses the
			// same triples for its face ids.
			buildFaceMeshes(	buffers, CubeCanvas.cornerTableA, appearances, 
					16, 4, 1, frontMeshes);
		}

		{
			VertexBuffer[] buffers = new VertexBuffer[9];
			Appearance[] appearances = new Appearance[9];
			backMeshes = new Mesh[9];
			buildFaceMeshes(	buffers, CubeCanvas.cornerTableB, appearances, 
					32, 8, 1, backMeshes);
		}

		{
			VertexBuffer[] buffers = new VertexBuffer[9];
			Appearance[] appearances = new Appearance[9];
			leftMeshes = new Mesh[9];
			buildFaceMeshes(	buffers, CubeCanvas.cornerTableC, appearances, 
					4, 32, 1, leftMeshes);
		}

		{
			VertexBuffer[] buffers = new VertexBuffer[9];
			Appearance[] appearances = new Appearance[9];
			rightMeshes = new Mesh[9];
			buildFaceMeshes(	buffers, CubeCanvas.cornerTableD, appearances, 
					8, 16, 1, rightMeshes);
		}

		{
			VertexBuffer[] buffers = new VertexBuffer[9];
			Appearance[] appearances = new Appearance[9];
			upMeshes = new Mesh[9];
			buildFaceMeshes(	buffers, CubeCanvas.cornerTableE, appearances, 
					1, 4, 32, upMeshes);
		}

		{
			VertexBuffer[] buffers = new VertexBuffer[9];
			Appearance[] appearances = new Appearance[9];
			downMeshes = new Mesh[9];
			buildFaceMeshes(	buffers, CubeCanvas.cornerTableF, appearances, 
					2, 4, 16, downMeshes);
		}
		
		{
			                                                                //Shadow mesh
			VertexBuffer[] buffers = new VertexBuffer[9];
			// The shadow set reuses table A and arguments 16, 4, 1. Its nine meshes lie on the z =
			// 3 side like frontMeshes and start with that side's textures.
			shadowMeshes = new Mesh[9];
			Appearance[] appearances = new Appearance[9];
			buildFaceMeshes(	buffers, CubeCanvas.cornerTableA, appearances, 
					16, 4, 1, shadowMeshes);
		}

		{
			/** Group the facelet meshes into cube pieces */

			pieceGroup1 = new Group();
			// Each group collects the facelets that meet at one position, picked by table row:
			// frontMeshes[0], leftMeshes[2] and upMeshes[6] are the three cells touching the
			// corner (-3, 3, 3).
			pieceGroup1.addChild(frontMeshes[0]);
			pieceGroup1.addChild(leftMeshes[2]);
			pieceGroup1.addChild(upMeshes[6]);

			pieceGroup2 = new Group();
			pieceGroup2.addChild(frontMeshes[2]);
			pieceGroup2.addChild(upMeshes[8]);
			pieceGroup2.addChild(rightMeshes[0]);

			pieceGroup3 = new Group();
			pieceGroup3.addChild(frontMeshes[6]);
			pieceGroup3.addChild(leftMeshes[8]);
			pieceGroup3.addChild(downMeshes[0]);

			pieceGroup4 = new Group();
			pieceGroup4.addChild(frontMeshes[8]);
			pieceGroup4.addChild(rightMeshes[6]);
			pieceGroup4.addChild(downMeshes[2]);

			pieceGroup5 = new Group();
			pieceGroup5.addChild(leftMeshes[0]);
			pieceGroup5.addChild(upMeshes[0]);
			pieceGroup5.addChild(backMeshes[2]);

			pieceGroup6 = new Group();
			pieceGroup6.addChild(upMeshes[2]);
			pieceGroup6.addChild(rightMeshes[2]);
			pieceGroup6.addChild(backMeshes[0]);

			pieceGroup7 = new Group();
			pieceGroup7.addChild(leftMeshes[6]);
			pieceGroup7.addChild(downMeshes[6]);
			pieceGroup7.addChild(backMeshes[8]);

			pieceGroup8 = new Group();
			pieceGroup8.addChild(rightMeshes[8]);
			pieceGroup8.addChild(downMeshes[8]);
			pieceGroup8.addChild(backMeshes[6]);

			pieceGroup9 = new Group();
			pieceGroup9.addChild(frontMeshes[1]);
			pieceGroup9.addChild(upMeshes[7]);

			pieceGroup10 = new Group();
			pieceGroup10.addChild(upMeshes[1]);
			pieceGroup10.addChild(backMeshes[1]);

			pieceGroup11 = new Group();
			pieceGroup11.addChild(frontMeshes[7]);
			pieceGroup11.addChild(downMeshes[1]);

			pieceGroup12 = new Group();
			pieceGroup12.addChild(downMeshes[7]);
			pieceGroup12.addChild(backMeshes[7]);

			pieceGroup13 = new Group();
			pieceGroup13.addChild(frontMeshes[3]);
			pieceGroup13.addChild(leftMeshes[5]);

			pieceGroup14 = new Group();
			pieceGroup14.addChild(leftMeshes[3]);
			pieceGroup14.addChild(backMeshes[5]);

			pieceGroup15 = new Group();
			pieceGroup15.addChild(frontMeshes[5]);
			pieceGroup15.addChild(rightMeshes[3]);

			pieceGroup16 = new Group();
			pieceGroup16.addChild(rightMeshes[5]);
			pieceGroup16.addChild(backMeshes[3]);

			pieceGroup17 = new Group();
			pieceGroup17.addChild(leftMeshes[1]);
			pieceGroup17.addChild(upMeshes[3]);

			pieceGroup18 = new Group();
			pieceGroup18.addChild(upMeshes[5]);
			pieceGroup18.addChild(rightMeshes[1]);

			pieceGroup19 = new Group();
			pieceGroup19.addChild(leftMeshes[7]);
			pieceGroup19.addChild(downMeshes[3]);

			pieceGroup20 = new Group();
			pieceGroup20.addChild(rightMeshes[7]);
			pieceGroup20.addChild(downMeshes[5]);

			// Centre slots hold a single mesh; 21 to 26 are front, back, up, down, left and right.
			pieceGroup21 = new Group();
			pieceGroup21.addChild(frontMeshes[4]);

			pieceGroup22 = new Group();
			pieceGroup22.addChild(backMeshes[4]);

			pieceGroup23 = new Group();
			pieceGroup23.addChild(upMeshes[4]);

			pieceGroup24 = new Group();
			pieceGroup24.addChild(downMeshes[4]);

			pieceGroup25 = new Group();
			pieceGroup25.addChild(leftMeshes[4]);

			pieceGroup26 = new Group();
			pieceGroup26.addChild(rightMeshes[4]);			
		}

		/** Add all face groups to root group */
		{
			// The child list is set once; later turns change only which slot field points to which
			// group, never these children.
			rootGroup.addChild(pieceGroup1);
			rootGroup.addChild(pieceGroup2);
			rootGroup.addChild(pieceGroup3);
			rootGroup.addChild(pieceGroup4);
			rootGroup.addChild(pieceGroup5);
			rootGroup.addChild(pieceGroup6);
			rootGroup.addChild(pieceGroup7);
			rootGroup.addChild(pieceGroup8);
			rootGroup.addChild(pieceGroup9);
			rootGroup.addChild(pieceGroup10);
			rootGroup.addChild(pieceGroup11);
			rootGroup.addChild(pieceGroup12);
			rootGroup.addChild(pieceGroup13);
			rootGroup.addChild(pieceGroup14);
			rootGroup.addChild(pieceGroup15);
			rootGroup.addChild(pieceGroup16);
			rootGroup.addChild(pieceGroup17);
			rootGroup.addChild(pieceGroup18);
			rootGroup.addChild(pieceGroup19);
			rootGroup.addChild(pieceGroup20);
			rootGroup.addChild(pieceGroup21);
			rootGroup.addChild(pieceGroup22);
			rootGroup.addChild(pieceGroup23);
			rootGroup.addChild(pieceGroup24);
			rootGroup.addChild(pieceGroup25);
			rootGroup.addChild(pieceGroup26);
		}

		/** Initialize cube rotation groups */
		initRotationGroups();

		/** Add face groups to world */
		world.addChild(rootGroup);


		//shadow
		shadowGroup = new Group();

		// For each shadow mesh, layer 1 draws after the layer 0 facelets and alpha blending mixes
		// it over them. Scope 0 hides it from the camera's default scope of -1 until
		// setTextureLayer sets -1, and the 0.05 shift along z lifts it from z = 3 to 3.05 so it is
		// not coplanar with the front cells.
		for(int i=0; i<shadowMeshes.length; i++) {
			// A new CompositingMode per mesh; the field ends up holding the last one.
			compositingMode  = new CompositingMode();
			compositingMode.setBlending(CompositingMode.ALPHA);

			shadowMeshes[i].getAppearance(0).setLayer(1);
			shadowMeshes[i].getAppearance(0).setCompositingMode(compositingMode);

			shadowGroup.addChild(shadowMeshes[i]);
			shadowMeshes[i].setScope(0); 
			
			shadowMeshes[i].translate(0f, 0f, 0.05f);   
		}			
		// Added beside rootGroup, so rotating rootGroup does not move the overlay.
		world.addChild(shadowGroup);

		/** Specifiy background color */
		Background background = new Background();
		// Light grey, used to clear the frame whenever the world is rendered.
		background.setColor(0xE0E0E0);
		world.setBackground(background);
	}

	/**
	 * Render scene and logo
	 */
	@Override
	public void paint(Graphics g) {
		// bindTarget and releaseTarget bracket all 3D drawing; the logo is drawn with plain 2D
		// Graphics only after the target is released.
		graphics3D.bindTarget(g);
		graphics3D.clear(null);			// Clear the viewport
		graphics3D.render(world);		// Render the world from the camera's viewpoint
		graphics3D.releaseTarget();

		// Anchored by its bottom-right corner at the clip's width and height, the lower-right of a
		// clip that starts at the origin.
		if (logoImage != null)
		    g.drawImage(logoImage, g.getClipWidth(), g.getClipHeight(), Graphics.BOTTOM | Graphics.RIGHT);
	
			
	}

	/**
	 * Mark a facelet of the shadow cube with an overlay texture
	 * @param texture overlay texture for the marked facelet
	 * @param cell index of the facelet to mark
	 * @param faceId selects the neighbour lookup arguments
	 */
	final protected void setTextureLayer(Texture2D texture, int cell, int faceId) {

		/**Select neighbour lookup arguments*/
		{
			// Each faceId picks the arguments one cell table was built with: 1 → table E (1, 4,
			// 32), 2 → F, 3 → A, 4 → B, 5 → C, 6 → D. Any other faceId keeps the previous
			// arguments. The fields start with faceId 3's values.
			switch(faceId) 
			{ 
			case(1):{markedFace = 1;	markedFaceE1 = 4;	markedFaceE2 = 32;}break; 
			case(2):{markedFace = 2;	markedFaceE1 = 4;	markedFaceE2 = 16;}break;
			case(3):{markedFace = 16;	markedFaceE1 = 4;	markedFaceE2 = 1;}break;
			case(4):{markedFace = 32;	markedFaceE1 = 8;	markedFaceE2 = 1;}break; 
			case(5):{markedFace = 4;	markedFaceE1 = 32;	markedFaceE2 = 1;}break; 
			case(6):{markedFace = 8;	markedFaceE1 = 16;	markedFaceE2 = 1;}break;
			} 				
			
			// Marking the cell that is already marked refreshes it: its base texture is reloaded
			// and the overlay reapplied, and no other mesh is touched.
			if(cell == markedCell)
			{
			// Unit 0 is reloaded from the current facelet state, so the marked mesh shows the
			// facelet now in that slot, with the overlay in unit 1 over it. cell must be 0..8 to
			// index neighbours and shadowMeshes.
			int neighbours[] = FaceNet.neighboursOf(markedFace, markedFaceE1, markedFaceE2);
			shadowMeshes[cell].getAppearance(0).setTexture(0, createTexture(state.mapPosition(neighbours[cell])));
			shadowMeshes[cell].getAppearance(0).setTexture(1, null);				
			shadowMeshes[cell].getAppearance(0).setTexture(1, texture);
			shadowMeshes[cell].setScope(-1);
			}
			
			// sets last marked cube faces back to default
			if(markedCell != cell)
			{
			// The previously marked mesh loses its overlay and is hidden with scope 0 before the
			// new one is shown. Only textures and scope change; every shadow mesh keeps its place
			// in front of the z = 3 side whatever faceId is given.
			shadowMeshes[markedCell].getAppearance(0).setTexture(1, null);
			shadowMeshes[markedCell].setScope(0);
				
			// Example: faceId 1 with cell 4 reads neighbours[4] of the (1, 4, 32) lookup, the same
			// entry that textured upMeshes[4].
			int neighbours[] = FaceNet.neighboursOf(markedFace, markedFaceE1, markedFaceE2);
			shadowMeshes[cell].getAppearance(0).setTexture(0, createTexture(state.mapPosition(neighbours[cell])));
			shadowMeshes[cell].getAppearance(0).setTexture(1, null);
			shadowMeshes[cell].getAppearance(0).setTexture(1, texture);		
			shadowMeshes[cell].setScope(-1);
			}
			
			// remeber current marked cell and get back to default if selection changes
			markedCell = cell;			
				
		}

	}
	
	/**
	 * Same as loadTexture, but it catches every Exception, so any failure while loading or
	 * building the texture also yields null.
	 */
	private Texture2D createTexture(int cubeIndex) {
		Image2D image = null;
		Texture2D texture = null;
		try {
			image = (Image2D) Loader.load(getColorImagePath(cubeIndex))[0];
			texture = new Texture2D(image);
			texture.setBlending(Texture2D.FUNC_DECAL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (texture);
	}
	
	/**
	 * Only records which cell the next setTextureLayer call treats as marked; no texture or scope
	 * changes here.
	 */
	public final void setMarkedCell(int cell)
	{
		markedCell = cell;	
	}
	
	// Returns group that hold the shadow meshes
	public final Group getShadowGroup()
	{
		return shadowGroup;
	}
	
	//Returns array of meshes
	public final Mesh[] getShadowMeshes()
	{
		// The array itself is returned, so callers work on the same meshes.
		return shadowMeshes;
	}
	
	//set image path matrix according to color-variant
	private String getColorImagePath(int cubeIndex) {
		String colorPath = "";
		
		        // upperBits yields the face bit; bits 1, 2, 4, 8, 16 and 32 map to entries 0 to 5
		        // of the set chosen by the all.color setting.
		        int face = FaceNet.upperBits(cubeIndex);
		
				switch(face) {
				
				case 1:
					// colorOne picks the default set, colorTwo the pastel set, colorThree the
					// texture set; any other setting or face bit leaves colorPath at its initial
					// value.
					if(ConfigStore.getInstance().get("all.color").equals("colorOne")) {
						colorPath=defaultImagePaths[0];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorTwo")) {
						colorPath=pastelImagePaths[0];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorThree")) {
						colorPath=textureImagePaths[0];
					}
				break;
				
				case 2:
					if(ConfigStore.getInstance().get("all.color").equals("colorOne")) {
						colorPath=defaultImagePaths[1];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorTwo")) {
						colorPath=pastelImagePaths[1];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorThree")) {
						colorPath=textureImagePaths[1];
					}
				break;
				
				case 4:
					if(ConfigStore.getInstance().get("all.color").equals("colorOne")) {
						colorPath=defaultImagePaths[2];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorTwo")) {
						colorPath=pastelImagePaths[2];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorThree")) {
						colorPath=textureImagePaths[2];
					}
				break;	
				
				case 8:
					if(ConfigStore.getInstance().get("all.color").equals("colorOne")) {
						colorPath=defaultImagePaths[3];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorTwo")) {
						colorPath=pastelImagePaths[3];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorThree")) {
						colorPath=textureImagePaths[3];
					}
				break;
				
				case 16:	
					if(ConfigStore.getInstance().get("all.color").equals("colorOne")) {
						colorPath=defaultImagePaths[4];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorTwo")) {
						colorPath=pastelImagePaths[4];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorThree")) {
						colorPath=textureImagePaths[4];
					}
				break;

				case 32:
					if(ConfigStore.getInstance().get("all.color").equals("colorOne")) {
						colorPath=defaultImagePaths[5];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorTwo")) {
						colorPath=pastelImagePaths[5];
					} else if(ConfigStore.getInstance().get("all.color").equals("colorThree")) {
						colorPath=textureImagePaths[5];
					}
				break;
				}		
		return colorPath;
	}

	/**
	 * Process cube move rotation and spin event
	 */
	@Override
	public synchronized void update() {
		// Nothing happens until a move exists; every call animates the game's last move again.
		if(getGame().getLastMove() == null)
			return;

		super.update();

		// The level is one of the six layer bits or a combined code (65, 72, 80), and the
		// direction is 0 or any other value, as rotateLayer expects.
		rotateLayer(getGame().getLastMove().getLevel(), getGame().getLastMove().getDirection());

		/**If current screen is Screensaver spin layers randomly*/        
		if(DisplayManager.getScreen().getClass().getName().equals("sybefen.engine.PlayScreen"))
		{
			// A new Random seeded from the clock on each call; abs(nextInt()) % 4 + 1 gives 1 to
			// 4, and Integer.MIN_VALUE, which stays negative under abs, is divisible by 4 and so
			// also gives 1.
			Random rnd = new Random(System.currentTimeMillis());
			spin(Math.abs(rnd.nextInt()) %4 +1);
		}

		if(game.isSolved())
		{
			// Three spin(4) calls turn nothing but run 27 refresh calls; then four spin(1) calls
			// turn the root 4 × 9 × -10 = -360 degrees about x, one full turn.
			for(int i = 0; i<3; i++)
			{
				spin(4);
			}
			for(int i = 0; i<4; i++)
			{
				spin(1);
			}   
		}
	}

	/**
	 * Initialize cube face rotation groups with corresponding face handle meshes
	 */
	private synchronized void initRotationGroups() {

		// Must run after every permuteLayers call: the arrays hold group references, not slot
		// numbers, so without a rebuild the next turn would move the groups that were in that
		// layer before. rotateLayer turns all nine entries alike, so their order inside an array
		// does not affect a turn.
		xLayerGroups = new Group[9];
		xLayerGroups[0] = pieceGroup1;
		xLayerGroups[1] = pieceGroup13;
		xLayerGroups[2] = pieceGroup3;
		xLayerGroups[3] = pieceGroup17;
		xLayerGroups[4] = pieceGroup25;
		xLayerGroups[5] = pieceGroup19;
		xLayerGroups[6] = pieceGroup5;
		xLayerGroups[7] = pieceGroup14;
		xLayerGroups[8] = pieceGroup7;

		xLayerGroupsInverse = new Group[9];
		xLayerGroupsInverse[0] = pieceGroup2;
		xLayerGroupsInverse[1] = pieceGroup15;
		xLayerGroupsInverse[2] = pieceGroup4;
		xLayerGroupsInverse[3] = pieceGroup18;
		xLayerGroupsInverse[4] = pieceGroup26;
		xLayerGroupsInverse[5] = pieceGroup20;
		xLayerGroupsInverse[6] = pieceGroup6;
		xLayerGroupsInverse[7] = pieceGroup16;
		xLayerGroupsInverse[8] = pieceGroup8;

		yLayerGroups = new Group[9];
		yLayerGroups[0] = pieceGroup5;
		yLayerGroups[1] = pieceGroup10;
		yLayerGroups[2] = pieceGroup6;
		yLayerGroups[3] = pieceGroup17;
		yLayerGroups[4] = pieceGroup23;
		yLayerGroups[5] = pieceGroup18;
		yLayerGroups[6] = pieceGroup1;
		yLayerGroups[7] = pieceGroup9;
		yLayerGroups[8] = pieceGroup2;

		yLayerGroupsInverse = new Group[9];
		yLayerGroupsInverse[0] = pieceGroup7;
		yLayerGroupsInverse[1] = pieceGroup12;
		yLayerGroupsInverse[2] = pieceGroup8;
		yLayerGroupsInverse[3] = pieceGroup19;
		yLayerGroupsInverse[4] = pieceGroup24;
		yLayerGroupsInverse[5] = pieceGroup20;
		yLayerGroupsInverse[6] = pieceGroup3;
		yLayerGroupsInverse[7] = pieceGroup11;
		yLayerGroupsInverse[8] = pieceGroup4;

		zLayerGroups = new Group[9];
		zLayerGroups[0] = pieceGroup1;
		zLayerGroups[1] = pieceGroup9;
		zLayerGroups[2] = pieceGroup2;
		zLayerGroups[3] = pieceGroup13;
		zLayerGroups[4] = pieceGroup21;
		zLayerGroups[5] = pieceGroup15;
		zLayerGroups[6] = pieceGroup3;
		zLayerGroups[7] = pieceGroup11;
		zLayerGroups[8] = pieceGroup4;

		zLayerGroupsInverse = new Group[9];
		zLayerGroupsInverse[0] = pieceGroup5;
		zLayerGroupsInverse[1] = pieceGroup10;
		zLayerGroupsInverse[2] = pieceGroup6;
		zLayerGroupsInverse[3] = pieceGroup14;
		zLayerGroupsInverse[4] = pieceGroup22;
		zLayerGroupsInverse[5] = pieceGroup16;
		zLayerGroupsInverse[6] = pieceGroup7;
		zLayerGroupsInverse[7] = pieceGroup12;
		zLayerGroupsInverse[8] = pieceGroup8;

		diagonalGroupsA = new Group[8];
		diagonalGroupsA[0] = pieceGroup17;
		diagonalGroupsA[1] = pieceGroup23;
		diagonalGroupsA[2] = pieceGroup18;
		diagonalGroupsA[3] = pieceGroup26;
		diagonalGroupsA[4] = pieceGroup20;
		diagonalGroupsA[5] = pieceGroup24;
		diagonalGroupsA[6] = pieceGroup19;
		diagonalGroupsA[7] = pieceGroup25;

		diagonalGroupsB = new Group[8];
		diagonalGroupsB[0] = pieceGroup9;
		diagonalGroupsB[1] = pieceGroup23;
		diagonalGroupsB[2] = pieceGroup10;
		diagonalGroupsB[3] = pieceGroup22;
		diagonalGroupsB[4] = pieceGroup12;
		diagonalGroupsB[5] = pieceGroup24;
		diagonalGroupsB[6] = pieceGroup11;
		diagonalGroupsB[7] = pieceGroup21;

		diagonalGroupsC = new Group[8];
		diagonalGroupsC[0] = pieceGroup13;
		diagonalGroupsC[1] = pieceGroup21;
		diagonalGroupsC[2] = pieceGroup15;
		diagonalGroupsC[3] = pieceGroup26;
		diagonalGroupsC[4] = pieceGroup16;
		diagonalGroupsC[5] = pieceGroup22;
		diagonalGroupsC[6] = pieceGroup14;
		diagonalGroupsC[7] = pieceGroup25;
	}

	/**
	 * Permute the piece groups of a layer after it has been turned
	 * @param layerMask layer that was turned
	 * @param direction 0 for one direction, any other value for the other
	 */
	private synchronized void permuteLayers(int layerMask, int direction) {

		// Layer bits: 1 top (y = 3), 2 bottom, 4 left (x = -3), 8 right, 16 front (z = 3), 32
		// back, the same bits rotateLayer maps to the y, x and z arrays. Each case cycles four
		// corner slots and four edge slots while the centre slot keeps its group; any other mask
		// changes nothing.
		Group temp = new Group();

		/** Permute groups in spacific layer by direction	 */
		switch (layerMask) {
		case 1: {
			// Example, top layer with direction 0: rotateLayer turned it -90 degrees about y,
			// which maps (x, z) to (-z, x), so the corner in slot 1 at (-3, 3) moves to slot 5 at
			// (-3, -3) and pieceGroup5 takes the old pieceGroup1.
			if (direction == 0) {
				temp = pieceGroup5;
				pieceGroup5 = pieceGroup1;
				pieceGroup1 = pieceGroup2;
				pieceGroup2 = pieceGroup6;
				pieceGroup6 = temp;

				temp = pieceGroup10;
				pieceGroup10 = pieceGroup17;
				pieceGroup17 = pieceGroup9;
				pieceGroup9 = pieceGroup18;
				pieceGroup18 = temp;
			} else {
				temp = pieceGroup5;
				pieceGroup5 = pieceGroup6;
				pieceGroup6 = pieceGroup2;
				pieceGroup2 = pieceGroup1;
				pieceGroup1 = temp;

				temp = pieceGroup10;
				pieceGroup10 = pieceGroup18;
				pieceGroup18 = pieceGroup9;
				pieceGroup9 = pieceGroup17;
				pieceGroup17 = temp;
			}
		}
		break;

		case 2: {
			if (direction == 0) {
				temp = pieceGroup3;
				pieceGroup3 = pieceGroup7;
				pieceGroup7 = pieceGroup8;
				pieceGroup8 = pieceGroup4;
				pieceGroup4 = temp;

				temp = pieceGroup11;
				pieceGroup11 = pieceGroup19;
				pieceGroup19 = pieceGroup12;
				pieceGroup12 = pieceGroup20;
				pieceGroup20 = temp;
			} else {
				temp = pieceGroup3;
				pieceGroup3 = pieceGroup4;
				pieceGroup4 = pieceGroup8;
				pieceGroup8 = pieceGroup7;
				pieceGroup7 = temp;

				temp = pieceGroup11;
				pieceGroup11 = pieceGroup20;
				pieceGroup20 = pieceGroup12;
				pieceGroup12 = pieceGroup19;
				pieceGroup19 = temp;
			}
		}
		break;

		case 4: {
			if (direction == 0) {
				temp = pieceGroup5;
				pieceGroup5 = pieceGroup7;
				pieceGroup7 = pieceGroup3;
				pieceGroup3 = pieceGroup1;
				pieceGroup1 = temp;

				temp = pieceGroup17;
				pieceGroup17 = pieceGroup14;
				pieceGroup14 = pieceGroup19;
				pieceGroup19 = pieceGroup13;
				pieceGroup13 = temp;
			} else {
				temp = pieceGroup5;
				pieceGroup5 = pieceGroup1;
				pieceGroup1 = pieceGroup3;
				pieceGroup3 = pieceGroup7;
				pieceGroup7 = temp;

				temp = pieceGroup17;
				pieceGroup17 = pieceGroup13;
				pieceGroup13 = pieceGroup19;
				pieceGroup19 = pieceGroup14;
				pieceGroup14 = temp;
			}
		}
		break;

		case 8: {
			if (direction == 0) {
				temp = pieceGroup2;
				pieceGroup2 = pieceGroup4;
				pieceGroup4 = pieceGroup8;
				pieceGroup8 = pieceGroup6;
				pieceGroup6 = temp;

				temp = pieceGroup15;
				pieceGroup15 = pieceGroup20;
				pieceGroup20 = pieceGroup16;
				pieceGroup16 = pieceGroup18;
				pieceGroup18 = temp;
			} else {
				temp = pieceGroup2;
				pieceGroup2 = pieceGroup6;
				pieceGroup6 = pieceGroup8;
				pieceGroup8 = pieceGroup4;
				pieceGroup4 = temp;

				temp = pieceGroup15;
				pieceGroup15 = pieceGroup18;
				pieceGroup18 = pieceGroup16;
				pieceGroup16 = pieceGroup20;
				pieceGroup20 = temp;
			}
		}
		break;

		// Front layer with direction 0 follows the -90 degree turn about z, mapping (x, y) to (y,
		// -x): slot 1 at top-left (-3, 3) moves to slot 2 at top-right (3, 3).
		case 16: {
			if (direction == 0) {
				temp = pieceGroup1;
				pieceGroup1 = pieceGroup3;
				pieceGroup3 = pieceGroup4;
				pieceGroup4 = pieceGroup2;
				pieceGroup2 = temp;

				temp = pieceGroup9;
				pieceGroup9 = pieceGroup13;
				pieceGroup13 = pieceGroup11;
				pieceGroup11 = pieceGroup15;
				pieceGroup15 = temp;
			} else {
				temp = pieceGroup1;
				pieceGroup1 = pieceGroup2;
				pieceGroup2 = pieceGroup4;
				pieceGroup4 = pieceGroup3;
				pieceGroup3 = temp;

				temp = pieceGroup9;
				pieceGroup9 = pieceGroup15;
				pieceGroup15 = pieceGroup11;
				pieceGroup11 = pieceGroup13;
				pieceGroup13 = temp;
			}
		}
		break;

		case 32: {
			if (direction == 0) {
				temp = pieceGroup6;
				pieceGroup6 = pieceGroup8;
				pieceGroup8 = pieceGroup7;
				pieceGroup7 = pieceGroup5;
				pieceGroup5 = temp;

				temp = pieceGroup10;
				pieceGroup10 = pieceGroup16;
				pieceGroup16 = pieceGroup12;
				pieceGroup12 = pieceGroup14;
				pieceGroup14 = temp;
			} else {
				temp = pieceGroup6;
				pieceGroup6 = pieceGroup5;
				pieceGroup5 = pieceGroup7;
				pieceGroup7 = pieceGroup8;
				pieceGroup8 = temp;

				temp = pieceGroup10;
				pieceGroup10 = pieceGroup14;
				pieceGroup14 = pieceGroup12;
				pieceGroup12 = pieceGroup16;
				pieceGroup16 = temp;
			}
		}
		break;
		}
	}

	/**
	 * 
	 * @param axis
	 */
	public final synchronized void spin(int axis) {
		/** Spin face group along axis */
		for (int i = 0; i < 9; i++) {
			// Nine 10 degree steps make a quarter turn: axes 0 and 2 turn about y by -90 and +90,
			// axes 1 and 3 about x by -90 and +90. preRotate multiplies the step in from the left,
			// so it acts about the parent's fixed axes whatever orientation the root already has.
			// Any other axis value rotates nothing but still runs the nine refresh calls.
			switch (axis) {
			case 0:
				rootGroup.preRotate(-10, 0, 1, 0);
				break;
			case 1:
				rootGroup.preRotate(-10, 1, 0, 0);
				break;
			case 2:
				rootGroup.preRotate(10, 0, 1, 0);
				break;
			case 3:
				rootGroup.preRotate(10, 1, 0, 0);
				break;
			}

			refresh();
		}
	}

	/**
	 * 
	 * @param layer
	 * @param direction
	 */
	final private synchronized void rotateLayer(int layer, int direction) {

		/** Combined moves turn two opposite layers */
		if (layer == 80) {
			// Codes 80, 72 and 65 add 64 to the front, right and top bits and run two quarter
			// turns one after the other, giving the opposite layer the opposite direction value.
			// Since a face and its opposite turn opposite world senses for the same value, both
			// outer layers turn the same way: 80 with direction 0 turns the front +90 degrees
			// about z, then the back +90 degrees about z, and the middle slice stays.
			if (direction == 0) {
				rotateLayer(16, 1);
				rotateLayer(32, 0);
			} else {
				rotateLayer(16, 0);
				rotateLayer(32, 1);
			}
			return;
		} else if (layer == 72) {
			if (direction == 0) {
				rotateLayer(8, 1);
				rotateLayer(4, 0);
			} else {
				rotateLayer(8, 0);
				rotateLayer(4, 1);
			}
			return;
		} else if (layer == 65) {
			if (direction == 0) {
				rotateLayer(1, 1);
				rotateLayer(2, 0);
			} else {
				rotateLayer(1, 0);
				rotateLayer(2, 1);
			}
			return;
		}

		/** Turn the layer in nine steps of 10 degrees */
		for (int h = 0; h < 9; h++) {
			// Direction 0 gives -10 degrees per step, any other value +10; nine steps make a
			// quarter turn.
			int directionval = -10;

			if (direction == 0) {
				directionval = -10;
			} else {
				directionval = 10;
			}

			// All nine groups of the chosen array turn by the same step before refresh, so the
			// layer moves as one block.
			for (int i = 0; i < 9; i++) {
				/** Rotate specific layer based on layer */
				switch (layer) {
				// Layer values other than these six bits turn nothing here; refresh still runs
				// nine times, and permuteLayers leaves the slots as they were.
				case 0x01:
					yLayerGroups[i].preRotate(directionval, 0, 1, 0);
					break;

				case 0x02: {
					// Bottom, left and back negate the step while top, right and front use it as
					// is, so one direction value turns each face the same way seen from outside
					// it: top with direction 0 is -90 about +y, clockwise from above, and bottom
					// with direction 0 is +90 about +y, clockwise from below.
					yLayerGroupsInverse[i].preRotate(-directionval, 0, 1, 0);
				}
				break;

				case 0x04:
					xLayerGroups[i].preRotate(-directionval, 1, 0, 0);
					break;

				case 0x08: {
					xLayerGroupsInverse[i].preRotate(directionval, 1, 0, 0);
				}
				break;

				case 0x10:
					zLayerGroups[i].preRotate(directionval, 0, 0, 1);
					break;

				case 0x20: {
					zLayerGroupsInverse[i].preRotate(-directionval, 0, 0, 1);
				}
				break;
				}
			}

			// refresh runs once per 10 degree step. The slot permutation and the array rebuild
			// come only after the loop, because the arrays used above must still hold the layer as
			// it was before the turn.
			refresh();
		}

		/** Permute layer indices position */
		permuteLayers(layer, direction);

		/** Reinitialize Layest for next roation */
		initRotationGroups();
	}

	
}
