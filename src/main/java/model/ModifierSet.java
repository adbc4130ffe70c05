/*
 * Declares what a modifier holder offers: clearing, setting and reading the shift, ctrl, meta, alt
 * and alt-graph states, checking for other modifiers, describing itself as text and parsing text
 * back, plus a static duplicate check over a list.
 */
package model;

import annotations.NonNull;

import java.util.List;

public interface ModifierSet
{

    public abstract void clear();

    public abstract void setShiftDown(boolean paramBoolean);

    public abstract void setCtrlDown(boolean paramBoolean);

    public abstract void setMetaDown(boolean paramBoolean);

    public abstract void setAltDown(boolean paramBoolean);

    public abstract void setAltGraphDown(boolean paramBoolean);

    public abstract boolean isShiftDown();

    public abstract boolean isCtrlDown();

    public abstract boolean isMetaDown();

    public abstract boolean isAltDown();

    public abstract boolean isAltGraphDown();

    public abstract boolean hasOtherModifiers();

    @NonNull
    public static boolean hasDuplicates(List<ModifierSet> modifiers){

        // Compares each pair once (y > x) with equals and returns at the first equal pair, so a
        // list with fewer than two entries gives false.
        for (int x = 0; x < modifiers.size(); x++) {
            for (int y = x + 1; y < modifiers.size(); y++) {
                if (modifiers.get(x).equals(modifiers.get(y))) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    public abstract String describe();

    public abstract boolean parse(@NonNull String paramString);
}
