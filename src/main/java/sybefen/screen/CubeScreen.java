package sybefen.screen;

import sybefen.board.RepaintProxy;
import sybefen.cube2.Cube;
import sybefen.cube2.CubeControl;
import sybefen.util.Updatable;

/**
 * This Screen holds a reference to a Cube and a CubeControl object.
 * 
 */
public class CubeScreen extends CubeScreen2 implements Updatable {
    /**
     * Both fields are set once by the constructor. update is empty here and is overridden to react
     * to cube changes.
     */
    protected Cube cube = null;
    
    protected CubeControl solver;
    
    public CubeScreen(CubeControl solver, Cube cube, RepaintProxy rp) {
        super(rp);
        this.solver = solver;
        this.cube = cube;
    }
    
    public void update() {
        
    }
}
