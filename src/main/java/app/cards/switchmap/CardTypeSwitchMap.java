/*
 * Builds a table indexed by CardType ordinal that gives STUDENT 1 and PHD 2, while any other card
 * type reads 0.
 */
package app.cards.switchmap;

import pl.edu.velvaro.mobilny.entities.cards.CardType;

// Maps CardType ordinals to switch case indices.
public final class CardTypeSwitchMap {
    public static final int[] cardTypeSwitchMap = new int[CardType.values().length];

    static {
        cardTypeSwitchMap[CardType.STUDENT.ordinal()] = 1;
        cardTypeSwitchMap[CardType.PHD.ordinal()] = 2;
    }
}
