/*
 * Scales an image size so its shorter side equals standardLength. If a side then reaches the
 * screen size, it shrinks that side to half the screen, keeping the aspect ratio.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;

public class CacluteWidthHeight {

    public static int[] caluteWH(int width, int heigt, int standardLength, Context context) {
        int result[] = new int[2];
        int maxWidth = DimenTool.getWidthPx(context);
        int maxHeiht = DimenTool.getHeightPx(context);

        int w = 0;
        int h = 0;

        if (width <= heigt) {
            w = standardLength;
            h = (int) (heigt * ((double) standardLength / width));
        } else {
            h = standardLength;
            w = (int) (width * ((double) standardLength / heigt));
        }

        // Example: 100×400 with standardLength 300 gives 300×1200. On a 1000-pixel-high screen h
        // becomes 500 and w becomes 300 / 2.4 = 125.
        if (h >= maxHeiht) {
            int zhongjian = maxHeiht / 2;
            w = (int) (w / ((double) h / zhongjian));
            h = zhongjian;
        }

        if (w >= maxWidth) {
            int zhongjian = maxWidth / 2;
            h = (int) (h / ((double) w / zhongjian));
            w = zhongjian;

        }


        result[0] = w;
        result[1] = h;


        return result;
    }
}
