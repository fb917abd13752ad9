/*
 * Runs as a timer task that does one thing to its CreditsScreen, chosen by the action code: set
 * state 1, mark finished, refresh, or print a message and cancel the screen's timer.
 */
package sybefen.board;

import java.util.TimerTask;

final class ActionTask extends TimerTask {
	private byte action;

	private final CreditsScreen owner;

	ActionTask(CreditsScreen creditsScreen, byte action) {
		owner = creditsScreen;
		this.action = action;
	}

	public final void run() {
		switch (action) {
		case 1:
			owner.setState(action);
			break;
		case 3:
			CreditsScreen.setFinished(owner, true);
			break;
		case 4:
			owner.refresh();
			break;
		case 5:
			System.out.println("fertig!");
			CreditsScreen.getTimer(owner).cancel();
			break;
		}
	}
}
