/*
 * Titled base form whose empty refresh hook subclasses override.
 */
package sybefen.board;

import javax.microedition.lcdui.Form;

public class AppInfoForm extends Form{
	
	public AppInfoForm(){
		super("Dr. eiDRuC");
	}
	public void refresh()
	{
	}
}
