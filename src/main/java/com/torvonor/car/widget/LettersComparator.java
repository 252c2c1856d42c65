/*
 * Orders entries by sort letter using plain String comparison, except that "#" sorts before all
 * others and "@" after them.
 */
package com.torvonor.car.widget;

import java.util.Comparator;

public class LettersComparator implements Comparator<AZItemEntity<String>> {

    public LettersComparator() {
    }

    @Override
    public int compare(AZItemEntity<String> o1, AZItemEntity<String> o2) {
        // Either test puts o1 after o2, whichever side holds the marker.
        if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return 1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return -1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
