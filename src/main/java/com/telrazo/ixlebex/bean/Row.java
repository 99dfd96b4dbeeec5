/*
 * Holds one labelled key/value row with a colour string, which getColor parses into an Android
 * colour int, falling back to Color.WHITE when parsing fails.
 */
package com.telrazo.ixlebex.bean;

import android.graphics.Color;

/**
 * 带颜色的键值行
 * 
 *
 */
public class Row {
	public String color;
	public String key;
	public String value;
	
	public int getColor(){
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
		return Color.WHITE;
	}
}
