package sybefen.engine;

import sybefen.board.CubeCanvas;
import sybefen.board.MainMenuScreen;
import sybefen.cube2.Cube;
import sybefen.cube2.CubeControl;
import sybefen.cube2.MoveSearch;
import sybefen.cube2.SolutionPlayer;
import sybefen.screen.AutoSolver;
import sybefen.sys.ConfigStore;

/**
 * Activates the game play
 *
 */
public final class PlayScreen extends GameBaseScreen {

	/**
	 * Will store the current game
	 */
	private Cube logic = null;
	
	/**
	 * Will be used as solver algorithm
	 */
	private CubeControl solver = null;

	/**
	 * Register view & controller
	 */
	public PlayScreen() {
		// The cube starts as a new Cube; it is not scrambled here.
		logic = new Cube();

		// Petrus or layer solver?
		String vs = ConfigStore.getInstance().get("all.solver");
		if(vs.equals("petrus"))
			solver = new SolutionPlayer(logic);
		else if(vs.equals("layer"))
			solver = new MoveSearch(logic);
		else throw new RuntimeException("unknown solver");

		// add a UI controller and view
		String viewType = ConfigStore.getInstance().get("all.view");
		if(viewType.equals("2d"))
			setView(new sybefen.board.PlayScreen(logic,controller,this));
		else if(viewType.equals("3d"))
			setView(new CubeCanvas(logic,controller,this));
		else if(viewType.equals("cross"))
			setView(new MainMenuScreen(logic,this));
		else throw new RuntimeException("unknown view");

		// The controller must be an AutoSolver, because show casts it to run as a thread and
		// getPuzzleView casts it to CubeScreen.
		setController(new sybefen.screen.AutoSolver(solver,logic,getGame()));

		for(int i=0;i<getView().getCommands().length;i++)
			addCommand(getView().getCommands()[i]);
		setCommandListener(controller);

		// Removing before adding keeps the solver from being registered twice.
		if(vs.equals("petrus")) {
			logic.removeListener((SolutionPlayer)solver);
			logic.addListener((SolutionPlayer)solver);
		}
	}

	@Override
	public final void show() {
		super.show();

		// register everything to intercept events
		logic.addListener(this);

		// the auto solver thread will do the work
		Thread t = new Thread((AutoSolver)controller);
		// A new solver thread is started on every show.
		t.start();
	}

	@Override
	public final void hide() {
		// The puzzle view and this screen are detached before super.hide stops the controller.
		logic.removeListener(getPuzzleView());
		logic.removeListener(this);
		super.hide();

		solver.stop();
	}
}
