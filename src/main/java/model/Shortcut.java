/*
 * Ties a name and a Messages key to an ordered list of ModifierSet entries. getModifiers hands out
 * that same list, so callers and matches change the modifiers in place. format writes the name and
 * each modifier's describe text. matches reads a name and a text back, parsing pieces of the text
 * into the modifiers in order. A static initializer builds the texts table used for messages and
 * formats.
 */
package model;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.Log;
import unnamed.Messages;
import unnamed.CollectionUtil;

/**
 * Internal class that represents a keyboard shortcut
 */

public class Shortcut {

    /**
     * The identifier of this {@link Shortcut}
     */
    private String name;
    /**
     * A {@link List} of defined modifiers that are bound to this shortcut
     */
    @NonNull
    protected List<ModifierSet> modifiers;
    /**
     * The current key that is bound to this shortcut
     */
    @NonNull
    private final Messages key;

    /**
     * Filled once by the static block; slots hold the null-check messages, the toString pattern,
     * the log messages and the text placed after the name in format.
     */
    private static final String[] texts;

    // Decodes the string table of this class
    static {
        // Builds six entries with the same scheme as ModifierMask: chunks XORed with key ^ salt,
        // where the salt cycles over seven values, and a second pass with a new key.
        String[] text = new String[6];
        int textIndex = 0;
        String obstructedValue = "";
        int obstructedLength = ""
                .length();
        int obstructAmount = 14;
        int index = -1;
        int key = 126;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] extract = obstructedValue.substring(index, index + obstructAmount).toCharArray();
            int position = 0;
            do {
                int salt;
                switch (position % 7) {
                    case 0:
                        salt = 114;
                        break;
                    case 1:
                        salt = 108;
                        break;
                    case 2:
                        salt = 36;
                        break;
                    case 3:
                        salt = 11;
                        break;
                    case 4:
                        salt = 85;
                        break;
                    case 5:
                        salt = 52;
                        break;
                    default:
                        salt = 15;
                        break;
                }
                extract[position] = (char) (extract[position] ^ (key ^ salt));
                position++;
            } while (position < extract.length);
            text[textIndex++] = new String(extract).intern();
            index += obstructAmount;
            if (index < obstructedLength) {
                obstructAmount = obstructedValue.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            obstructedValue = "";
            obstructedLength = ""
                    .length();
            obstructAmount = 2;
            index = -1;
            key = 63;
            lastPart = true;
        }
        texts = text;
    }

    /**
     * @return The name of this shortcut. See {@link #name}
     */
    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public List<ModifierSet> getModifiers() {
        return modifiers;
    }

    /**
     * @return The key of this shortcut. See {@link #key}
     */
    @NonNull
    public Messages getKey() {
        return key;
    }

    /**
     * @return The base form of {@link #key}
     */
    @NonNull
    public Messages getBaseKey(){
        return key.toBase();
    }



    /**
     * Creates a new instance
     *
     * @param name          See {@link #name}
     * @param key See {@link #key}
     */
    public Shortcut(@NonNull String name, @NonNull Messages key, ModifierMask... masks) {
        // Objects.requireNonNull throws NullPointerException with a message from the table if name
        // or key is null.
        this.name = Objects.requireNonNull(name, texts[5]);
        this.key = Objects.requireNonNull(key, texts[3]);
        this.modifiers = CollectionUtil.toList(masks);
    }

    /**
     * Creates a copy of the passed {@link Shortcut}
     */
    @Deprecated
    public Shortcut(@NonNull Shortcut other) {
        // The entries added are the same ModifierSet objects, so changing a modifier through one
        // shortcut also shows in the other.
        this(other.getName(), other.getKey());
        modifiers.addAll(other.getModifiers());
    }

    @Override
    public String toString() {
        // The pattern gets the key and its base form, then each modifier's toString goes on its
        // own line.
        StringBuilder builder = new StringBuilder(String.format(texts[2], getKey().toString(), getBaseKey().toString()));
        for(ModifierSet modifier : getModifiers()) {
            builder.append(modifier.toString() + "\n");
        }
        builder.append("");
        return builder.toString();
    }

    @NonNull
    public boolean isValid() {
        List<ModifierSet> modifiers = getModifiers();
        if(modifiers.isEmpty()) {
            return false;
        }
         else{
            return !ModifierSet.hasDuplicates(modifiers);
        }
    }

    /**
     * Pools the modifiers of every given shortcut, so an equal pair within one shortcut also
     * counts as a conflict; no shortcuts gives false.
     */
    public static boolean hasConflict(Shortcut... shortcuts) {
        List<ModifierSet> modifiers = new ArrayList<>();
        for(Shortcut shortcut : shortcuts) {
            modifiers.addAll(shortcut.getModifiers());
        }
        return ModifierSet.hasDuplicates(modifiers);
    }

    /**
     * values needs at least two entries, or get throws IndexOutOfBoundsException. When the name
     * matches, the result is always true: extra pieces and parse failures are only logged, and
     * parse has already overwritten the modifiers.
     */
    public boolean matches(List<String> values) {
        if (!Objects.equals(getName(), values.get(0))) {
            return false;
        }
        String textValue = values.get(1);
        String[] actualModifiers = textValue.split("");
        for (int x = 0; x < actualModifiers.length; x++) {
            String actualModifier = actualModifiers[x];
            if (x >= getModifiers().size()) {
                Log.logger.error(texts[1]);
                continue;
            }
            ModifierSet expectedModifiers = getModifiers().get(x);

            if (!expectedModifiers.parse(actualModifier)) {
                Log.logger.error(texts[0]);
            }
        }
        return true;
    }

    public String format() {
        // The name is followed by a table text, then each modifier's describe output.
        StringBuilder builder = new StringBuilder(getName() + texts[4]);
        for (int x = 0; x < getModifiers().size(); x++) {
            if (x > 0) {
                builder.append("");
            }
            ModifierSet mod = getModifiers().get(x);
            builder.append(mod.describe());
        }
        return builder.toString();
    }

    public boolean equalModifiers(Shortcut shortcut) {
        // Sizes must match first, so the loop below never asks getModifierAt for a missing index
        // and never gets null.
        if (getModifiers().size() != shortcut.getModifiers().size()) {
            return false;
        }
        for (int x = 0; x < getModifiers().size(); x++) {
            if (!shortcut.getModifierAt(x).equals(getModifierAt(x))) {
                return false;
            }
        }
        return true;
    }

    private ModifierSet getModifierAt(int x) {
        return x >= getModifiers().size() ? null : modifiers.get(x);
    }

    public void clearAll() {
        // Clears each modifier in place and keeps the list length.
        for(ModifierSet modifier : getModifiers()) {
            modifier.clear();
        }
    }


}
