/*
 * A two-field holder made of an image path and an isAlbum flag, with no behaviour.
 */
package com.telrazo.ixlebex.bean;

/**
 * 定义一个调用相机或者相册上传图片的图片展示的javabean
 **/
public class ImageSource {
   public String path;
    public boolean isAlbum;
}
