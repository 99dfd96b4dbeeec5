/*
 * Plain holder for one map-marker request parsed from JSON: car or driver coordinates, a title and
 * two content lines.
 */
package com.ixlebex.ewingswebview.bean;

public class CarAndDriverBean {
    public double carLat;
    public double carLon;
    public double driverLat;
    public double driverLon;
    public boolean isCar;
    public String title;

    public String contentStatu;
    public String contentAddress;
}
