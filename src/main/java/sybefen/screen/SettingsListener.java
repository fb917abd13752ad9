/*
 * Saves the cube settings picked on a CubeSettingsForm into ConfigStore and then rebuilds the
 * display. For each of five choice groups, the handler reads the selected index, takes the label
 * of that entry, matches it against localized labels and stores a fixed value under an "all." key.
 * Because the value comes from the label text, an entry's position in the group does not decide
 * what is stored. After most changes it shows a new ControllerScreen, while the Back command
 * returns to an InfoScreen.
 */
package sybefen.screen;

import sybefen.board.CubeSettingsForm;
import sybefen.engine.ControllerScreen;
import sybefen.engine.DisplayManager;
import sybefen.engine.InfoScreen;
import sybefen.sys.ConfigStore;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * The only state is the form. Every decision is made from a group's selection at the moment of the
 * callback.
 */
public final class SettingsListener extends CommandHandler implements ItemStateListener {

    /**
     * Source of the five choice groups. Each getter result is compared by identity with the
     * changed item.
     */
    private CubeSettingsForm form;

    public SettingsListener(CubeSettingsForm form) {
        this.form = form;
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        // Back opens a new InfoScreen, and any other command is ignored.
        if (c.getLabel() == Localizer.getInstance().translate("Back")) {
            DisplayManager.getInstance().setScreen(new InfoScreen());
        }
    }

    /**
     * The five group checks are separate if statements, so item is tested against every group
     * getter in turn. An item that is none of the groups stores nothing and leaves the screen as
     * it is.
     */
    @Override
    public final void itemStateChanged(Item item) {
        if (item == form.getViewGroup()) {
            // Cases 0, 1 and 2 differ only in the index passed to getString, and each reads the
            // label of the selected entry. Example: selected index 1 labelled with the translation
            // of CubeView2D stores "2d" under all.view.
            switch (form.getViewGroup().getSelectedIndex()) {
                case 0:
                    // equalsIgnoreCase lets a label match a translation that differs only in
                    // letter case.
                    if (form.getViewGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CrossCubeView"))) {
                        // All three view labels write the same all.view key, so each change
                        // overwrites the last one.
                        ConfigStore.getInstance().set("all.view", "cross");
                    } else if (form.getViewGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CubeView2D"))) {
                        ConfigStore.getInstance().set("all.view", "2d");
                    } else if (form.getViewGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CubeView3D"))) {
                        ConfigStore.getInstance().set("all.view", "3d");
                    }
                    break;
                case 1:
                    if (form.getViewGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CrossCubeView"))) {
                        ConfigStore.getInstance().set("all.view", "cross");
                    } else if (form.getViewGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CubeView2D"))) {
                        ConfigStore.getInstance().set("all.view", "2d");
                    } else if (form.getViewGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CubeView3D"))) {
                        ConfigStore.getInstance().set("all.view", "3d");
                    }
                    break;
                case 2:
                    if (form.getViewGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CrossCubeView"))) {
                        ConfigStore.getInstance().set("all.view", "cross");
                    } else if (form.getViewGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CubeView2D"))) {
                        ConfigStore.getInstance().set("all.view", "2d");
                    } else if (form.getViewGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CubeView3D"))) {
                        ConfigStore.getInstance().set("all.view", "3d");
                    }
                    break;
            }
            // Runs for any selected index, including one above 2 or one whose label matches none
            // of the three. In those cases all.view keeps its earlier value.
            DisplayManager.getInstance().setScreen(new ControllerScreen());
        }

        // Matches with equals, so unlike the other groups the label must match case exactly. The
        // 2D and 3D label of each cursor map to one stored value. Example: an entry labelled with
        // the translation of CursorTwo3D stores cursorTwo under all.cursor.
        if (item == form.getCursorGroup()) {
            switch (form.getCursorGroup().getSelectedIndex()) {
                case 0:
                    // The 2D label is tried first and the 3D label second, and either one ends the
                    // chain.
                    if (form.getCursorGroup().getString(0).equals(Localizer.getInstance().translate("CursorOne2D")) || form.getCursorGroup().getString(0).equals(Localizer.getInstance().translate("CursorOne3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorOne");
                    } else if (form.getCursorGroup().getString(0).equals(Localizer.getInstance().translate("CursorTwo2D")) || form.getCursorGroup().getString(0).equals(Localizer.getInstance().translate("CursorTwo3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorTwo");
                    } else if (form.getCursorGroup().getString(0).equals(Localizer.getInstance().translate("CursorThree2D")) || form.getCursorGroup().getString(0).equals(Localizer.getInstance().translate("CursorThree3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorThree");
                    }
                    break;
                case 1:
                    if (form.getCursorGroup().getString(1).equals(Localizer.getInstance().translate("CursorOne2D")) || form.getCursorGroup().getString(1).equals(Localizer.getInstance().translate("CursorOne3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorOne");
                    } else if (form.getCursorGroup().getString(1).equals(Localizer.getInstance().translate("CursorTwo2D")) || form.getCursorGroup().getString(1).equals(Localizer.getInstance().translate("CursorTwo3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorTwo");
                    } else if (form.getCursorGroup().getString(1).equals(Localizer.getInstance().translate("CursorThree2D")) || form.getCursorGroup().getString(1).equals(Localizer.getInstance().translate("CursorThree3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorThree");
                    }
                    break;
                case 2:
                    if (form.getCursorGroup().getString(2).equals(Localizer.getInstance().translate("CursorOne2D")) || form.getCursorGroup().getString(2).equals(Localizer.getInstance().translate("CursorOne3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorOne");
                    } else if (form.getCursorGroup().getString(2).equals(Localizer.getInstance().translate("CursorTwo2D")) || form.getCursorGroup().getString(2).equals(Localizer.getInstance().translate("CursorTwo3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorTwo");
                    } else if (form.getCursorGroup().getString(2).equals(Localizer.getInstance().translate("CursorThree2D")) || form.getCursorGroup().getString(2).equals(Localizer.getInstance().translate("CursorThree3D"))) {
                        ConfigStore.getInstance().set("all.cursor", "cursorThree");
                    }
                    break;
            }
            // The screen is rebuilt even when the label matched nothing and all.cursor was left
            // unchanged.
            DisplayManager.getInstance().setScreen(new ControllerScreen());
        }

        // Stored values are shifted from the label names. CubeColorDefault gives colorOne,
        // CubeColorOne or CubeColorOne3D gives colorTwo, and CubeColorTwo or CubeColorTwo3D gives
        // colorThree. Example: index 0 labelled with the translation of CubeColorOne3D stores
        // colorTwo under all.color.
        if (item == form.getColorGroup()) {
            switch (form.getColorGroup().getSelectedIndex()) {
                case 0:
                    // The default label is checked before the numbered ones, and only the numbered
                    // colors have a 3D variant.
                    if (form.getColorGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorDefault"))) {
                        ConfigStore.getInstance().set("all.color", "colorOne");
                    } else if (form.getColorGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorOne")) || form.getColorGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorOne3D"))) {
                        ConfigStore.getInstance().set("all.color", "colorTwo");
                    } else if (form.getColorGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorTwo")) || form.getColorGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorTwo3D"))) {
                        ConfigStore.getInstance().set("all.color", "colorThree");
                    }
                    break;
                case 1:
                    if (form.getColorGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorDefault"))) {
                        ConfigStore.getInstance().set("all.color", "colorOne");
                    } else if (form.getColorGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorOne")) || form.getColorGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorOne3D"))) {
                        ConfigStore.getInstance().set("all.color", "colorTwo");
                    } else if (form.getColorGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorTwo")) || form.getColorGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorTwo3D"))) {
                        ConfigStore.getInstance().set("all.color", "colorThree");
                    }
                    break;
                case 2:
                    if (form.getColorGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorDefault"))) {
                        ConfigStore.getInstance().set("all.color", "colorOne");
                    } else if (form.getColorGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorOne")) || form.getColorGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorOne3D"))) {
                        ConfigStore.getInstance().set("all.color", "colorTwo");
                    } else if (form.getColorGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorTwo")) || form.getColorGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("CubeColorTwo3D"))) {
                        ConfigStore.getInstance().set("all.color", "colorThree");
                    }
                    break;
            }
            // Rebuilt after every color selection, whether or not a value was stored.
            DisplayManager.getInstance().setScreen(new ControllerScreen());
        }

        // LevelEasy, LevelMiddle and LevelHard store easy, standard and professional under
        // all.level. Example: index 2 labelled with the translation of LevelMiddle stores
        // standard.
        if (item == form.getLevelGroup()) {
            switch (form.getLevelGroup().getSelectedIndex()) {
                case 0:
                    if (form.getLevelGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("LevelEasy"))) {
                        ConfigStore.getInstance().set("all.level", "easy");
                    } else if (form.getLevelGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("LevelMiddle"))) {
                        ConfigStore.getInstance().set("all.level", "standard");
                    } else if (form.getLevelGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("LevelHard"))) {
                        ConfigStore.getInstance().set("all.level", "professional");
                    }
                    // In this group the screen switch sits inside each case. A selected index
                    // outside 0 to 2 therefore stores nothing and keeps the current screen, unlike
                    // the other groups.
                    DisplayManager.getInstance().setScreen(new ControllerScreen());

                    break;
                case 1:
                    if (form.getLevelGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("LevelEasy"))) {
                        ConfigStore.getInstance().set("all.level", "easy");
                    } else if (form.getLevelGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("LevelMiddle"))) {
                        ConfigStore.getInstance().set("all.level", "standard");
                    } else if (form.getLevelGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("LevelHard"))) {
                        ConfigStore.getInstance().set("all.level", "professional");
                    }
                    // Even when none of the three level labels matched, the screen is still
                    // rebuilt for indexes 0 to 2.
                    DisplayManager.getInstance().setScreen(new ControllerScreen());
                    break;
                case 2:
                    if (form.getLevelGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("LevelEasy"))) {
                        ConfigStore.getInstance().set("all.level", "easy");
                    } else if (form.getLevelGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("LevelMiddle"))) {
                        ConfigStore.getInstance().set("all.level", "standard");
                    } else if (form.getLevelGroup().getString(2).equalsIgnoreCase(Localizer.getInstance().translate("LevelHard"))) {
                        ConfigStore.getInstance().set("all.level", "professional");
                    }
                    DisplayManager.getInstance().setScreen(new ControllerScreen());
                    break;
            }
        }

        // Only indexes 0 and 1 are handled. Human stores layer and Petrus stores petrus under
        // all.solver.
        if (item == form.getSolverGroup()) {
            switch (form.getSolverGroup().getSelectedIndex()) {
                case 0:
                    // The Human label is tried before Petrus, and a label matching neither leaves
                    // all.solver unchanged.
                    if (form.getSolverGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("Human"))) {
                        ConfigStore.getInstance().set("all.solver", "layer");
                    } else if (form.getSolverGroup().getString(0).equalsIgnoreCase(Localizer.getInstance().translate("Petrus"))) {
                        ConfigStore.getInstance().set("all.solver", "petrus");
                    }
                    break;
                case 1:
                    if (form.getSolverGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("Human"))) {
                        ConfigStore.getInstance().set("all.solver", "layer");
                    } else if (form.getSolverGroup().getString(1).equalsIgnoreCase(Localizer.getInstance().translate("Petrus"))) {
                        ConfigStore.getInstance().set("all.solver", "petrus");
                    }
                    break;
            }
            // Shown for every selection in this group, including index 2 or above, where nothing
            // was stored.
            DisplayManager.getInstance().setScreen(new ControllerScreen());
        }
    }
}
