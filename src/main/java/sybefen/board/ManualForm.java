/*
 * Fills the inherited form with the localized manual text, one line per key description, then a
 * logo image. It attaches a Back command handled by a BackCommandScreen listener. refresh removes
 * that command and empties the form.
 */
package sybefen.board;

import sybefen.screen.BackCommandScreen;
import sybefen.sys.Localizer;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public final class ManualForm extends AppInfoForm{

	private Command backCommand;
	private BackCommandScreen commandListener;
	private Image logo;
	
	public ManualForm(){
		// Each entry ends with a newline so every key description starts on its own line.
		append(Localizer.getInstance().translate("ManualDescription") + "\n");
		append(Localizer.getInstance().translate("KEYNUM0") + "\n");
		append(Localizer.getInstance().translate("KEYNUM2") + "\n");
		append(Localizer.getInstance().translate("KEYNUM4") + "\n");
		append(Localizer.getInstance().translate("KEYNUM5") + "\n");
		append(Localizer.getInstance().translate("KEYNUM6") + "\n");
		append(Localizer.getInstance().translate("KEYNUM8") + "\n");
		append(Localizer.getInstance().translate("KEYSTAR") + "\n");
		append(Localizer.getInstance().translate("KEYPOUND") + "\n");
		
		try {
			logo = Image.createImage("/resources/images/Unilogoweissklein.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		append(logo);
		
		commandListener = new BackCommandScreen();
		backCommand = new Command(Localizer.getInstance().translate("Back"),Command.OK,1); 
		addCommand(backCommand);
		setCommandListener(commandListener);
	}
	
	/**
	 * Nothing here re-adds the command or the contents, so the form stays empty after a refresh.
	 */
	public final void refresh(){
		removeCommand(backCommand);
		deleteAll();
	}
}
