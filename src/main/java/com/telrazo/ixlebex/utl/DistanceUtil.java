package com.telrazo.ixlebex.utl;

import java.text.DecimalFormat;

public class DistanceUtil {

    /**
     * juli is in metres. 1234.5 gives floor(1.2345)=1 plus 0.2345, shown as "1.23千米"; 2000 takes
     * the exact branch and shows "2.0千米".
     */
    public static String distance(double juli) {
        double kilometers;
        String tempSting = "";
        if (juli < 1000) {
            // "#" rounds half-even to whole metres, so 999.6 prints as "1000米" while staying in
            // this branch.
            DecimalFormat myformat3 = new DecimalFormat("#");
            tempSting = myformat3.format(juli) + "米";
        } else if ((juli % 1000) == 0) {
            // 整千米时直接换算，不再计算余数
            tempSting = juli / 1000 + "千米";
        } else {
            kilometers = (juli % 1000) * 0.001;
            DecimalFormat myformat = new DecimalFormat("#.##");
            tempSting = myformat.format(Math.floor(juli / 1000) + kilometers) + "千米";
        }
        return tempSting;
    }

    /**
     * Same thresholds as distance(), with "里" below 1000 and "公里" above.
     */
    public static String distanceGongLi2(double juli) {
        double kilometers;
        String tempSting = "";
        if (juli < 1000) {
            DecimalFormat myformat3 = new DecimalFormat("#");
            tempSting = myformat3.format(juli) + "里";
        } else if ((juli % 1000) == 0) {
            // 整千米时直接换算，不再计算余数
            tempSting = juli / 1000 + "公里";
        } else {
            kilometers = (juli % 1000) * 0.001;
            DecimalFormat myformat = new DecimalFormat("#.##");
            tempSting = myformat.format(Math.floor(juli / 1000) + kilometers) + "公里";
        }
        return tempSting;
    }


    public static String distanceGongLi(double juli) {
        double kilometers;
        String tempSting = "";
        if (juli < 1000) {
            DecimalFormat myformat3 = new DecimalFormat("#");
            tempSting = myformat3.format(juli) + "M";
        } else if ((juli % 1000) == 0) {
            // 整千米时直接换算，不再计算余数
            tempSting = juli / 1000 + "KM";
        } else {
            kilometers = (juli % 1000) * 0.001;
            DecimalFormat myformat = new DecimalFormat("#.##");
            tempSting = myformat.format(Math.floor(juli / 1000) + kilometers) + "KM";
        }
        return tempSting;
    }


    /**
     * Kilometres are truncated, not rounded: 1999 gives "1KM".
     */
    public static String distanceIntGongLi(double juli) {

        String tempSting = "";
        if (juli < 1000) {
            DecimalFormat myformat3 = new DecimalFormat("#");
            tempSting = myformat3.format(juli) + "M";
        } else {
            tempSting = (int) (juli / 1000) + "KM";
        }
        return tempSting;
    }


    public static String distanceKm(double juli) {
        double kilometers;
        String tempSting = "";
        if (juli < 1000) {
            DecimalFormat myformat3 = new DecimalFormat("#");
            tempSting = myformat3.format(juli) + "m";
        } else if ((juli % 1000) == 0) {
            // 整千米时直接换算，不再计算余数
            tempSting = juli / 1000 + "Km";
        } else {
            kilometers = (juli % 1000) * 0.001;
            DecimalFormat myformat = new DecimalFormat("#.##");
            tempSting = myformat.format(Math.floor(juli / 1000) + kilometers) + "Km";
        }
        return tempSting;
    }


    /**
     * 不足一千米处显示整米数，大于 1000m 处显示取整后的千米数
     */
    public static String distanceKm2(double juli) {
        double kilometers;
        String tempSting = "";
        if (juli < 1000) {
            DecimalFormat myformat3 = new DecimalFormat("#");
            tempSting = myformat3.format(juli) + "M";
        } else if ((juli % 1000) == 0) {
            // 整千米时直接换算，不再计算余数
            tempSting = juli / 1000 + "KM";
        } else {
            kilometers = (juli % 1000) * 0.001;
            DecimalFormat myformat = new DecimalFormat("#");
            tempSting = myformat.format(Math.floor(juli / 1000) + kilometers) + "Km";
        }
        return tempSting;
    }


    public static String distanceString(String juliText) {
        // Non-numeric text throws NumberFormatException and null throws NullPointerException.
        // Neither is caught.
        double juli = Double.parseDouble(juliText);
        double kilometers;
        String tempSting = "";
        if (juli < 1000) {
            DecimalFormat myformat3 = new DecimalFormat("#");
            tempSting = myformat3.format(juli) + "米";
        } else if ((juli % 1000) == 0) {
            // 整千米时直接换算，不再计算余数
            tempSting = juli / 1000 + "千米";
        } else {
            kilometers = (juli % 1000) * 0.001;
            DecimalFormat myformat = new DecimalFormat("#.##");
            tempSting = myformat.format(Math.floor(juli / 1000) + kilometers) + "千米";
        }

        return tempSting;
    }
}
