/*
 * Runs a callback over a run of consecutive integers starting at beginIndex for loopCount steps,
 * either collecting each result into a list (loopCompute) or only running it (loop); the
 * count-only overloads start at 0. For example, beginIndex 3 and loopCount 2 call fn with 3 and
 * then 4. A count of zero or less runs nothing, and loopCompute then returns an empty list.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.util.lambda.ComputeWith1Args;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith1Args;

public class Loops {
    public static <T> List<T> loopCompute(int beginIndex, int loopCount, ComputeWith1Args<Integer, T> fn) {
        List<T> rs = new ArrayList<>();
        int l = beginIndex + loopCount;
        for (; beginIndex < l; beginIndex++) {
            rs.add(fn.process(beginIndex));
        }
        return rs;
    }

    public static <T> List<T> loopCompute(int loopCount, ComputeWith1Args<Integer, T> fn) {
        return loopCompute(0, loopCount, fn);
    }

    public static void loop(int beginIndex, int loopCount, ExecuteWith1Args<Integer> fn) {
        int l = beginIndex + loopCount;
        for (; beginIndex < l; beginIndex++) {
            fn.process(beginIndex);
        }
    }

    public static void loop(int loopCount, ExecuteWith1Args<Integer> fn) {
        loop(0, loopCount, fn);
    }
}
