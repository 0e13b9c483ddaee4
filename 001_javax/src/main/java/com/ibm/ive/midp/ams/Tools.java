package com.ibm.ive.midp.ams;

import java.util.Random;

/**
 * Helpers of the application manager.
 */
public class Tools {
    private static final Random gRandom = new Random();

    /**
     * @return a random number from min to max, both included; the bounds may come in either
     *         order
     */
    public static int getRandomInt(int min, int max) {
        long low = Math.min(min, max);
        long range = Math.abs((long) max - min) + 1;
        return (int) (low + (long) (gRandom.nextDouble() * range));
    }
}
