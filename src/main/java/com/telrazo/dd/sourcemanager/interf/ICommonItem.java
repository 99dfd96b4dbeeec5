package com.telrazo.dd.sourcemanager.interf;

/**
 * objs has no fixed length or order, so each caller must pass the values in the order its
 * implementation reads them.
 */
public interface ICommonItem<T>{
	/**
	 * 条目刷新
	 * @param mBean
	 * @param objs 需要从外部获取的一些对象，如站点名，货主名等
	 */
	void update(T mBean,Object... objs);
}
