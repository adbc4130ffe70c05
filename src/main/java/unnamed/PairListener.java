/*
 * Callbacks that each receive a Pair2; MapLoader registers them without duplicates.
 */
package unnamed;

import java.util.EventListener;

public interface PairListener extends EventListener {
    //methods
    public void onFirst(Pair2 e);
    public void onSecond(Pair2 e);
    public void onThird(Pair2 e);
}
