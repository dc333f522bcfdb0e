/*
 * Holds a fixed ascending table of 26 section start positions that AllWordsStrategy uses to
 * convert between letter sections and list positions; getSections returns this shared array itself
 * rather than a copy.
 */
package com.jalbenor.dictionary.data.strategy;

import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.stanfy.enroscar.content.StrategiesContentProvider;

public class BaseAllWordsStrategy extends StrategiesContentProvider.SimpleStrategy<MWDatabaseManager> {

    private static final int MAP_SECTION_TO_POSITION[] = new int[]{
            1063, 22357, 41383, 72829, 90368, 102895, 116321,
            129045, 143839, 156094, 160179, 164726, 176774,
            196857, 205892, 216232, 245046, 246481, 264640,
            301394, 319247, 325749, 331062, 339177, 339523,
            340585
    };


    public static int[] getSections() {
        return MAP_SECTION_TO_POSITION;
    }
}
