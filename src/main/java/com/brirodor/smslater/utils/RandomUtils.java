/*
 * Picks a random int from min inclusive to max exclusive, e.g. (3, 7) gives 3 to 6, and equal
 * bounds return min.
 */
package com.brirodor.smslater.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    public static int randomInt(int min, int max) {
        if (min == max) return min;

        return min + RANDOM.nextInt(max - min);

    }
}
