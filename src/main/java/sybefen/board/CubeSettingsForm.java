/*
 * Builds the cube settings screen from five popup choice groups (view, cursor, color, level,
 * solver), a logo image and a Back command, all created and appended once in the constructor. Each
 * group's labels and icons come from a helper that reads the stored setting from ConfigStore and
 * rotates the options so that the stored value sits at index 0 and the others follow in a fixed
 * order. Label and icon arrays are filled by separate calls with the same position, so index i of
 * one matches index i of the other. Whether the view group gets three entries or two depends on an
 * M3G version check. setListener routes both command and item events to one SettingsListener,
 * which can read the choices through the group getters, and refresh strips the command and all
 * items from the form.
 */
package sybefen.board;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import sybefen.screen.SettingsListener;
import sybefen.sys.ConfigStore;
import sybefen.sys.Localizer;

/**
 * A form that shows different view modes and allows to configure the cube model.
 */
public final class CubeSettingsForm extends AppInfoForm {

	/**
	 * Back command.
	 */
	private Command backCommand;

	/**
	 * the listener
	 */
	private SettingsListener listener;
	/**
	 * The cube view radio button group.
	 */
	private ChoiceGroup viewGroup;

	/**
	 * Level radio button group.
	 */
	private ChoiceGroup levelGroup;

	/**
	 * the key of the actual cube view
	 */
	private  String viewKey = ConfigStore.getInstance().get("all.view");

	/**
	 * The cube cursor view radio button group.
	 */
	private ChoiceGroup cursorGroup;

	/**
	 * The cube color view radio button group.
	 */
	private ChoiceGroup colorGroup;

	/**
	 * The cube solver view radio button group.
	 */
	private ChoiceGroup solverGroup;

	/**
	 * The logo image.
	 */
	private Image logoImage;

	/**
	 * Creates a new form.
	 */
	public CubeSettingsForm() {
		// Get localizer to translate UI labels
		Localizer localizer = Localizer.getInstance();

		// Create back command
		backCommand = new Command(localizer.translate("Back"), Command.OK, 1);

		/** -----	View-Settings ----- */
		// Check if M3G is supported on the device (at least 1.0)
		if (isM3gSupported()) {
			// create cube view choice group (with one image for each of the 3 views)
			try {
				// With M3G available, all three views are offered. Image i is loaded for the same
				// position i that supplies label i below, so each icon stays paired with its text.
				Image[] images = new Image[3];
				images[0] = Image.createImage(getViewEntry(0, viewKey, "image"));
				images[1] = Image.createImage(getViewEntry(1, viewKey, "image"));
				images[2] = Image.createImage(getViewEntry(2, viewKey, "image"));

				String selectText = localizer.translate("CubeView");
				// Entry 0 is the stored view. For example, viewKey "2d" gives 2D, 3D, Cross, and
				// viewKey "3d" gives 3D, 2D, Cross.
				viewGroup = new ChoiceGroup(selectText, Choice.POPUP, new String[] {getViewEntry(0, viewKey, "view"), getViewEntry(1, viewKey, "view"), getViewEntry(2, viewKey, "view")}, images);
			} catch (IOException e) {
				// A failed image load only prints the stack trace, and viewGroup is not assigned
				// in this branch.
				e.printStackTrace();
			}
		} else {
			// create cube view choice group (without 3D)
			try {
				// Without M3G, only the cross and 2D views are built, again with the stored one
				// first.
				Image[] images = new Image[2];
				images[0] = Image.createImage(getShortViewEntry(0, viewKey, "image"));
				images[1] = Image.createImage(getShortViewEntry(1, viewKey, "image"));

				String selectText = localizer.translate("CubeView");
				viewGroup = new ChoiceGroup(selectText, Choice.POPUP, new String[] {getShortViewEntry(0, viewKey, "view"), getShortViewEntry(1, viewKey, "view")}, images);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/** -----	Cursor-Settings ----- */
		try {
			// Cursor options depend on the view (one set for cross and 2d, another for 3d) and on
			// the stored cursor, which getCursorEntry reads itself on each call.
			Image[] images = new Image[3];
			images[0] = Image.createImage(getCursorEntry(0, viewKey, "image"));
			images[1] = Image.createImage(getCursorEntry(1, viewKey, "image"));
			images[2] = Image.createImage(getCursorEntry(2, viewKey, "image"));

			String selectText = localizer.translate("Cursor");
			cursorGroup = new ChoiceGroup(selectText, Choice.POPUP, new String[] {getCursorEntry(0, viewKey, "cursor"), getCursorEntry(1, viewKey, "cursor"), getCursorEntry(2, viewKey, "cursor")}, images);
		} catch (IOException e) {
			e.printStackTrace();
		}

		/** -----	Color-Settings ----- */
		try {
			// Color icons depict the cube in the current view, so the image set changes with
			// viewKey while the order comes from the stored color.
			Image[] images = new Image[3];
			images[0] = Image.createImage(getColorEntry(0, viewKey, "image"));
			images[1] = Image.createImage(getColorEntry(1, viewKey, "image"));
			images[2] = Image.createImage(getColorEntry(2, viewKey, "image"));

			String selectText = localizer.translate("CubeColor");
			this.colorGroup = new ChoiceGroup(selectText, Choice.POPUP, new String[] {getColorEntry(0, viewKey, "color"), getColorEntry(1, viewKey, "color"), getColorEntry(2, viewKey, "color")}, images);
		} catch (IOException e) {
			e.printStackTrace();
		}

		/** -----	Level-Settings ----- */
		try {
			// Level entries ignore the view; getLevelEntry consults only the stored level.
			Image[] images = new Image[3];
			images[0] = Image.createImage(getLevelEntry(0, "image"));
			images[1] = Image.createImage(getLevelEntry(1, "image"));
			images[2] = Image.createImage(getLevelEntry(2, "image"));

			String selectText = localizer.translate("Level");
			levelGroup = new ChoiceGroup(selectText, Choice.POPUP, new String[] {getLevelEntry(0, "level"), getLevelEntry(1, "level"), getLevelEntry(2, "level")}, images);
		} catch (IOException e) {
			e.printStackTrace();
		}

		/** -----	Solver-Settings ----- */
		solverGroup = new ChoiceGroup(localizer.translate("Solver"), Choice.POPUP, new String[] {getSolverName(0), getSolverName(1)}, null);


		/** Init Logo */
		try{
			// The logo is loaded from the application's resources, and a failed load is only
			// printed.
			logoImage = Image.createImage("/resources/images/Unilogoweissklein.png");
		} catch (IOException e){
			e.printStackTrace();
		}

		// Items appear on the form in append order: view, cursor, color, level, solver, then the
		// logo. Form.append wraps the Image in an image item.
		append(viewGroup);
		append(cursorGroup);
		append(colorGroup);
		append(levelGroup);
		append(solverGroup);
		append(logoImage);
		// The Back command reaches no code until setListener installs a command listener.
		addCommand(backCommand);
	}

	/**
	 * Refreshes (removes all commands and items).
	 */
	public final void refresh() {
		// Leaves the form with no items and no Back command. The group fields keep their
		// references, so the getters still return the old groups.
		removeCommand(backCommand);
		deleteAll();
	}

	/**
	 * Get the view identifier depending on the given choice group position and the actual CubeView.
	 * This method enables, that every possible view combination will be shown in the UI explicitly.
	 *
	 * @param position Position in the choice group
	 * @return identifier of the desired view
	 */
	private static String getViewEntry(int position, String viewKey, String returnValue) {
		// Both strings start empty, and only the one named by returnValue is filled. An unknown
		// position, viewKey or returnValue leaves the result empty.
		String view  = "";
		String image = "";

		// The position picks the slot and viewKey decides which view goes there, so the stored
		// view always lands in slot 0.
		switch (position) {
			case 0:
				if(returnValue.equalsIgnoreCase("view")){
					// Comparisons here ignore case, so a stored "Cross" or "2D" matches as well.
					if(viewKey.equalsIgnoreCase("cross"))
						view = Localizer.getInstance().translate("CrossCubeView");
					else if(viewKey.equalsIgnoreCase("2d"))
						view = Localizer.getInstance().translate("CubeView2D");
					else if(viewKey.equalsIgnoreCase("3d"))
						view = Localizer.getInstance().translate("CubeView3D");
				} else if(returnValue.equalsIgnoreCase("image")){
					if(viewKey.equalsIgnoreCase("cross"))
						image = "/resources/images/crossviewStandardklein.png";
					else if(viewKey.equalsIgnoreCase("2d"))
						image = "/resources/images/2dViewstandard.png";
					else if(viewKey.equalsIgnoreCase("3d"))
						image = "/resources/images/3dviewStandard.png";
				}
				break;

			case 1:
				if(returnValue.equalsIgnoreCase("view")){
					// Slot 1 is 2D for cross, 3D for 2d and 2D for 3d, so no view repeats within
					// one list.
					if(viewKey.equalsIgnoreCase("cross"))
						view = Localizer.getInstance().translate("CubeView2D");
					else if(viewKey.equalsIgnoreCase("2d"))
						view = Localizer.getInstance().translate("CubeView3D");
					else if(viewKey.equalsIgnoreCase("3d"))
						view = Localizer.getInstance().translate("CubeView2D");
				} else if (returnValue.equalsIgnoreCase("image")){
					if(viewKey.equalsIgnoreCase("cross"))
						image = "/resources/images/2dViewstandard.png";
					else if(viewKey.equalsIgnoreCase("2d"))
						image = "/resources/images/3dviewStandard.png";
					else if(viewKey.equalsIgnoreCase("3d"))
						image = "/resources/images/2dViewstandard.png";
				}
				break;

			case 2:
				if(returnValue.equalsIgnoreCase("view")){
					// Slot 2 takes the view that is left: 3D after cross, and Cross after 2d or
					// 3d.
					if(viewKey.equalsIgnoreCase("cross"))
						view = Localizer.getInstance().translate("CubeView3D");
					else if(viewKey.equalsIgnoreCase("2d"))
						view = Localizer.getInstance().translate("CrossCubeView");
					else if(viewKey.equalsIgnoreCase("3d"))
						view = Localizer.getInstance().translate("CrossCubeView");
				} else if(returnValue.equalsIgnoreCase("image")){
					if(viewKey.equalsIgnoreCase("cross"))
						image = "/resources/images/3dviewStandard.png";
					else if(viewKey.equalsIgnoreCase("2d"))
						image = "/resources/images/crossviewStandardklein.png";
					else if(viewKey.equalsIgnoreCase("3d"))
						image = "/resources/images/crossviewStandardklein.png";
				}
				break;
		}

		// The result is chosen by returnValue. Callers must pass the same position and viewKey for
		// a label and its image to get matching pairs.
		return returnValue.equalsIgnoreCase("image") ? image : view;
	}

	/**
	 * This method does nearly the same like {@link CubeSettingsForm#getViewEntry(int, String, String)}.
	 * If M3G is not supported on the used device, only two choices are shown in the ChoiceGroup.
	 * @param position Position in the choice group
	 * @param viewKey identifier of the actual view
	 * @param returnValue whether the view name ("view") or its image path ("image") is wanted
	 * @return view or image identifier respectively
	 */
	private static String getShortViewEntry(int position, String viewKey, String returnValue){
		String view  = "";
		String image = "";

		// Only slots 0 and 1 exist: cross gives Cross, 2D, and 2d gives 2D, Cross.
		switch (position){
			case 0:
				if(returnValue.equalsIgnoreCase("view")){
					if(viewKey.equalsIgnoreCase("cross")) view = Localizer.getInstance().translate("CrossCubeView");
					else if(viewKey.equalsIgnoreCase("2d")) view = Localizer.getInstance().translate("CubeView2D");
					// This break inside the if leaves the switch directly. The trailing break only
					// runs when returnValue is neither "view" nor "image".
					break;
				} else if (returnValue.equalsIgnoreCase("image")){
					if(viewKey.equalsIgnoreCase("cross")) image = "/resources/images/crossviewStandardklein.png";
					else if(viewKey.equalsIgnoreCase("2d")) image = "/resources/images/2dViewstandard.png";
					break;
				}
				break;

			case 1:
				if(returnValue.equalsIgnoreCase("view")){
					if(viewKey.equalsIgnoreCase("cross")) view = Localizer.getInstance().translate("CubeView2D");
					else if(viewKey.equalsIgnoreCase("2d")) view = Localizer.getInstance().translate("CrossCubeView");
					break;
				} else if (returnValue.equalsIgnoreCase("image")){
					if(viewKey.equalsIgnoreCase("cross")) image = "/resources/images/2dViewstandard.png";
					else if(viewKey.equalsIgnoreCase("2d")) image = "/resources/images/crossviewStandardklein.png";
					break;
				}
				break;
		}

		// Returns the image path for "image" and the translated label otherwise.
		return returnValue.equalsIgnoreCase("image") ? image : view;
	}

	/**
	 * This method does nearly the same as {@link CubeSettingsForm#getViewEntry(int, String, String)} for all three
	 * views (Cross, 2D, 3D).
	 * @param position Position in the choice group
	 * @param viewKey identifier of the actual view
	 * @param returnValue returns the cursor identifier
	 * @return cursor or image identifier respectively
	 */
	private String getCursorEntry(int position, String viewKey, String returnValue) {
		// The stored cursor is re-read from ConfigStore on each call, so the constructor's six
		// calls each fetch it again. The comparisons below are case-sensitive.
		String cursorKey = ConfigStore.getInstance().get("all.cursor");
		String cursor  = "";
		String image = "";

		// Cross and 2d share one cursor set. viewKey is compared exactly here, unlike in
		// getViewEntry.
		if(viewKey.equals("cross") || viewKey.equals("2d")){
			switch (position){
				case 0:
					if(returnValue.equalsIgnoreCase("cursor")){
						// Slot 0 holds the stored cursor, and slots 1 and 2 follow cyclically One,
						// Two, Three. With cursorTwo, for example, the order is Two, Three, One.
						if(cursorKey.equals("cursorOne")) cursor = Localizer.getInstance().translate("CursorOne2D");
						else if(cursorKey.equals("cursorTwo")) cursor = Localizer.getInstance().translate("CursorTwo2D");
						else if(cursorKey.equals("cursorThree")) cursor = Localizer.getInstance().translate("CursorThree2D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						// Images follow the same rotation as the labels, so in this set the label
						// One is always paired with cursorblue.png, whatever its slot.
						if(cursorKey.equals("cursorOne")) image = "/resources/images/cursorblue.png";
						else if(cursorKey.equals("cursorTwo")) image = "/resources/images/cursorblack.png";
						else if(cursorKey.equals("cursorThree")) image = "/resources/images/cursorgreen.png";
						break;
					}
					break;

				case 1:
					if(returnValue.equalsIgnoreCase("cursor")){
						if(cursorKey.equals("cursorOne")) cursor = Localizer.getInstance().translate("CursorTwo2D");
						else if(cursorKey.equals("cursorTwo")) cursor = Localizer.getInstance().translate("CursorThree2D");
						else if(cursorKey.equals("cursorThree")) cursor = Localizer.getInstance().translate("CursorOne2D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(cursorKey.equals("cursorOne")) image = "/resources/images/cursorblack.png";
						else if(cursorKey.equals("cursorTwo")) image = "/resources/images/cursorgreen.png";
						else if(cursorKey.equals("cursorThree")) image = "/resources/images/cursorblue.png";
						break;
					}
					break;

				case 2:
					if(returnValue.equalsIgnoreCase("cursor")){
						if(cursorKey.equals("cursorOne")) cursor = Localizer.getInstance().translate("CursorThree2D");
						else if(cursorKey.equals("cursorTwo")) cursor = Localizer.getInstance().translate("CursorOne2D");
						else if(cursorKey.equals("cursorThree")) cursor = Localizer.getInstance().translate("CursorTwo2D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(cursorKey.equals("cursorOne")) image = "/resources/images/cursorgreen.png";
						else if(cursorKey.equals("cursorTwo")) image = "/resources/images/cursorblue.png";
						else if(cursorKey.equals("cursorThree")) image = "/resources/images/cursorblack.png";
						break;
					}
					break;
			}

			return returnValue.equalsIgnoreCase("image") ? image : cursor;

		} else if(viewKey.equals("3d")) {
			switch (position){
				case 0:
					if(returnValue.equalsIgnoreCase("cursor")){
						if(cursorKey.equals("cursorOne")) cursor = Localizer.getInstance().translate("CursorOne3D");
						else if(cursorKey.equals("cursorTwo")) cursor = Localizer.getInstance().translate("CursorTwo3D");
						else if(cursorKey.equals("cursorThree")) cursor = Localizer.getInstance().translate("CursorThree3D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						// Here the label One pairs with cursorUPtransparentklein.png, Two with
						// beercursorklein.png and Three with ananas.png, in every slot.
						if(cursorKey.equals("cursorOne")) image = "/resources/images/cursorUPtransparentklein.png";
						else if(cursorKey.equals("cursorTwo")) image = "/resources/images/beercursorklein.png";
						else if(cursorKey.equals("cursorThree")) image = "/resources/images/ananas.png";
						break;
					}
					break;

				case 1:
					if(returnValue.equalsIgnoreCase("cursor")){
						if(cursorKey.equals("cursorOne")) cursor = Localizer.getInstance().translate("CursorTwo3D");
						else if(cursorKey.equals("cursorTwo")) cursor = Localizer.getInstance().translate("CursorThree3D");
						else if(cursorKey.equals("cursorThree")) cursor = Localizer.getInstance().translate("CursorOne3D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(cursorKey.equals("cursorOne")) image = "/resources/images/beercursorklein.png";
						else if(cursorKey.equals("cursorTwo")) image = "/resources/images/ananas.png";
						else if(cursorKey.equals("cursorThree")) image = "/resources/images/cursorUPtransparentklein.png";
						break;
					}
					break;

				case 2:
					if(returnValue.equalsIgnoreCase("cursor")){
						if(cursorKey.equals("cursorOne")) cursor = Localizer.getInstance().translate("CursorThree3D");
						else if(cursorKey.equals("cursorTwo")) cursor = Localizer.getInstance().translate("CursorOne3D");
						else if(cursorKey.equals("cursorThree")) cursor = Localizer.getInstance().translate("CursorTwo3D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(cursorKey.equals("cursorOne")) image = "/resources/images/ananas.png";
						else if(cursorKey.equals("cursorTwo")) image = "/resources/images/cursorUPtransparentklein.png";
						else if(cursorKey.equals("cursorThree")) image = "/resources/images/beercursorklein.png";
						break;
					}
					break;
			}

			return returnValue.equalsIgnoreCase("image") ? image : cursor;
		}
		// Any viewKey other than exactly "cross", "2d" or "3d" yields an empty result for both
		// labels and images.
		return "";
	}

	/**
	 * This method does nearly the same as {@link CubeSettingsForm#getViewEntry(int, String, String)} for all three
	 * views (Cross, 2D, 3D).
	 * @param position Position in the choice group
	 * @param viewKey identifier of the actual view
	 * @param returnValue returns the color identifier
	 * @return color or image identifier respectively
	 */
	private String getColorEntry(int position, String viewKey, String returnValue) {
		// As in getCursorEntry, the stored color is read fresh on each call and compared
		// case-sensitively.
		String colorKey = ConfigStore.getInstance().get("all.color");
		String color  = "";
		String image = "";

		// Each view has its own icon set, but the label mapping is shared: colorOne shows the
		// Default label, colorTwo shows One and colorThree shows Two.
		if(viewKey.equals("cross")){
			switch (position){
				case 0:
					if(returnValue.equalsIgnoreCase("color")){
						// Slot 0 is the stored color, and slots 1 and 2 continue cyclically. For
						// example, colorThree gives Two, Default, One.
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorDefault");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorOne");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorTwo");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						// Icons follow the labels: Default pairs with the standard cross picture,
						// One with Variation1 and Two with Variation2, in every slot.
						if(colorKey.equals("colorOne")) image = "/resources/images/crossviewStandardklein.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/crossviewVariation1klein.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/crossviewVariation2klein.png";
						break;
					}
					break;

				case 1:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorOne");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorTwo");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorDefault");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne")) image = "/resources/images/crossviewVariation1klein.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/crossviewVariation2klein.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/crossviewStandardklein.png";
						break;
					}
					break;

				case 2:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorTwo");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorDefault");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorOne");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne")) image = "/resources/images/crossviewVariation2klein.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/crossviewStandardklein.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/crossviewVariation1klein.png";
						break;
					}
					break;
			}

			return returnValue.equalsIgnoreCase("image") ? image : color;

		} else if(viewKey.equals("2d")) {
			switch (position){
				case 0:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorDefault");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorOne");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorTwo");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne")) image = "/resources/images/2dViewstandard.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/2dviewVariation1.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/2dviewVariation2.png";
						break;
					}
					break;

				case 1:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorOne");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorTwo");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorDefault");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne")) image = "/resources/images/2dviewVariation1.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/2dviewVariation2.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/2dViewstandard.png";
						break;
					}
					break;

				case 2:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorTwo");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorDefault");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorOne");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne")) image = "/resources/images/2dviewVariation2.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/2dViewstandard.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/2dviewVariation1.png";
						break;
					}
					break;
			}

			return returnValue.equalsIgnoreCase("image") ? image : color;

		} else if(viewKey.equals("3d")) {
			switch (position){
				case 0:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorDefault");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorOne3D");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorTwo3D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne")) image = "/resources/images/3dviewStandard.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/3dviewPastell.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/3dviewTexturen.png";
						break;
					}
					break;

				case 1:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorOne3D");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorTwo3D");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorDefault");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne")) image = "/resources/images/3dviewPastell.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/3dviewTexturen.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/3dviewStandard.png";
						break;
					}
					break;

				case 2:
					if(returnValue.equalsIgnoreCase("color")){
						if(colorKey.equals("colorOne")) color = Localizer.getInstance().translate("CubeColorTwo3D");
						else if(colorKey.equals("colorTwo")) color = Localizer.getInstance().translate("CubeColorDefault");
						else if(colorKey.equals("colorThree")) color = Localizer.getInstance().translate("CubeColorOne3D");
						break;
					} else if (returnValue.equalsIgnoreCase("image")){
						if(colorKey.equals("colorOne"))	image = "/resources/images/3dviewTexturen.png";
						else if(colorKey.equals("colorTwo")) image = "/resources/images/3dviewStandard.png";
						else if(colorKey.equals("colorThree")) image = "/resources/images/3dviewPastell.png";
						break;
					}
					break;
			}

			return returnValue.equalsIgnoreCase("image") ? image : color;
		}
		// An unknown viewKey gives an empty result.
		return "";
	}

	/**
	 * This method does nearly the same as {@link CubeSettingsForm#getViewEntry(int, String, String)} for all three
	 * levels (easy, standard, professional).
	 * @param position Position in the choice group
	 * @param returnValue returns the level identifier
	 * @return level or image identifier respectively
	 */
	private String getLevelEntry(int position, String returnValue){
		// Unlike the helpers above, this takes no view. Every branch re-reads "all.level" from
		// ConfigStore and compares it ignoring case.
		String level = "";
		String image = "";

		// Slot 0 is the stored level, and the rest follow easy, standard, professional cyclically.
		// With "standard", the list reads Middle, Hard, Easy.
		switch (position){
			case 0:
				if(returnValue.equalsIgnoreCase("level")){
					if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("easy"))
						level = Localizer.getInstance().translate("LevelEasy");
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("standard"))
						level = Localizer.getInstance().translate("LevelMiddle");
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("professional"))
						level = Localizer.getInstance().translate("LevelHard");
				} else if(returnValue.equalsIgnoreCase("image")){
					// Icons pair leicht.png with easy, medium.png with standard and schwer.png
					// with professional, in every slot.
					if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("easy"))
						image = "/resources/images/leicht.png";
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("standard"))
						image = "/resources/images/medium.png";
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("professional"))
						image = "/resources/images/schwer.png";
				}
				break;

			case 1:
				if(returnValue.equalsIgnoreCase("level")){
					if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("easy"))
						level = Localizer.getInstance().translate("LevelMiddle");
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("standard"))
						level = Localizer.getInstance().translate("LevelHard");
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("professional"))
						level = Localizer.getInstance().translate("LevelEasy");
				} else if(returnValue.equalsIgnoreCase("image")){
					if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("easy"))
						image = "/resources/images/medium.png";
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("standard"))
						image = "/resources/images/schwer.png";
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("professional"))
						image = "/resources/images/leicht.png";
				}
				break;

			// Slot 2 is the last case, so the switch ends here without a break.
			case 2:
				if(returnValue.equalsIgnoreCase("level")){
					if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("easy"))
						level = Localizer.getInstance().translate("LevelHard");
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("standard"))
						level = Localizer.getInstance().translate("LevelEasy");
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("professional"))
						level = Localizer.getInstance().translate("LevelMiddle");
				} else if(returnValue.equalsIgnoreCase("image")){
					if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("easy"))
						image = "/resources/images/schwer.png";
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("standard"))
						image = "/resources/images/leicht.png";
					else if(ConfigStore.getInstance().get("all.level").equalsIgnoreCase("professional"))
						image = "/resources/images/medium.png";
				}
		}
		// Returns the image path for "image" and the translated level label for anything else.
		return returnValue.equalsIgnoreCase("image") ? image : level;
	}

	/**
	 * This method does nearly the same as {@link CubeSettingsForm#getViewEntry(int, String, String)} for both
	 * solvers (Petrus, Human).
	 * @param position Position in the choice group
	 * @return localized solver name
	 */
	private static String getSolverName(int position) {
		// Only two slots exist. An unknown solver key or position leaves the result empty.
		String solver = "";

		// depending on the actual solver setting, make a reverse mapping for position and solver
		switch (position) {
			case 0:
				// The stored solver goes first: "layer" shows Human then Petrus, and "petrus"
				// shows Petrus then Human. The keys are compared case-sensitively.
				if (ConfigStore.getInstance().get("all.solver").equals("layer")) {
					solver = Localizer.getInstance().translate("Human");
				} else if (ConfigStore.getInstance().get("all.solver").equals("petrus")) {
					solver = Localizer.getInstance().translate("Petrus");
				}
				break;
			case 1:
				if (ConfigStore.getInstance().get("all.solver").equals("layer")) {
					solver = Localizer.getInstance().translate("Petrus");
				} else if (ConfigStore.getInstance().get("all.solver").equals("petrus")) {
					solver = Localizer.getInstance().translate("Human");
				}
				break;
		}
		// Returns the translated label, or an empty string when nothing matched.
		return solver;
	}

	/**
	 * Returns the view choice group of this form.
	 * @return view choice group
	 */
	public final ChoiceGroup getViewGroup() {
		// Index 0 of each group is the value that was stored when the form was built, which lets
		// the listener tell a changed choice from the current one.
		return viewGroup;
	}

	/**
	 * Returns the cursor choice group of this form.
	 * @return cursor choice group
	 */
	public final ChoiceGroup getCursorGroup() {
		// Returns the field as set in the constructor.
		return cursorGroup;
	}

	/**
	 * Returns the color choice group of this form.
	 * @return color choice group
	 */
	public final ChoiceGroup getColorGroup() {
		// Returns the field as set in the constructor.
		return colorGroup;
	}

	/**
	 * Returns the level choice group of this form.
	 * @return level choice group
	 */
	public final ChoiceGroup getLevelGroup() {
		// Returns the field as set in the constructor.
		return levelGroup;
	}

	/**
	 * Returns the solver choice group of this form.
	 * @return solver choice group
	 */
	public final ChoiceGroup getSolverGroup() {
		// Returns the field as set in the constructor.
		return solverGroup;
	}

	/**
	 * Sets a new command action listener.
	 * @param listener Settings listener
	 */
	public final void setListener(SettingsListener listener) {
		// The listener is installed both as command listener and as item state listener, so it
		// must handle both kinds of event.
		this.listener = listener;
		// After this call, Back presses are delivered to the listener.
		setCommandListener(this.listener);
		// Every selection change in any of the five groups goes to this same listener.
		setItemStateListener(this.listener);
	}

	/**
	 * Checks whether M3G is supported on this platform.
	 * @return true if M3G is supported
	 */
	private static boolean isM3gSupported() {
		// check for property
		String versionString;
		// Reading a system property can throw on a restricted platform, and any exception is
		// treated as no M3G.
		try {
			versionString = System.getProperty("microedition.m3g.version");
        } catch (Exception e) {
            return false;
        }

		// A null value means the property is not defined, so no M3G is assumed.
		if (versionString == null) {
            return false;
        }

		// The version is parsed as a decimal number. For example, "1.1" gives 1.1, which meets the
		// 1.0 threshold, so the form offers three views.
		double version = Double.parseDouble(versionString);
		return (version >= 1.0);
	}
}
