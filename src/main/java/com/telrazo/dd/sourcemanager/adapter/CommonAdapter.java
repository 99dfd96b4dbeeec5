/*
 * Generic base adapter where subclasses only build the row view. getView binds each data element,
 * plus a shared array of extra arguments, to that view through its ICommonItem update method, then
 * lets subclasses attach listeners. The data list and the extra arguments are held by reference
 * and read at bind time, so changes show up on the next bind.
 */
package com.telrazo.dd.sourcemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrazo.dd.sourcemanager.interf.ICommonItem;

import java.util.ArrayList;

/**
 *
 *  BaseAdapter 基类，任何须e使用BaseAdapter 的地方都可以继承本类。再也不须要写<br>
 *  冗长的getView 方法啦 ^v^
 *
 */
public abstract class CommonAdapter<T, ITEM extends ICommonItem<T>> extends BaseAdapter {

    // 数据源
    private ArrayList<T> mData;

    // Adapter 上下文
    private Context mContext;

    /**
     * update方法会使用到的参数
     */
    private Object[] mExtraArgs;

    /**
     * Returns the held list itself, so edits made through it reach the rows once the view is
     * refreshed.
     */
    public ArrayList<T> getDataSource() {
        return mData;
    }

    public CommonAdapter(Context context) {
        mContext = context;
    }

    public CommonAdapter(Context context, Object... args) {
        mContext = context;
        mExtraArgs = args;
    }

    public void updateArgAt(int index, Object obj) {
        // Writes past the end, or writes when no extra arguments were given, are ignored.
        if (mExtraArgs == null || index >= mExtraArgs.length) {
            return;
        }
        mExtraArgs[index] = obj;
    }

    public Object getArgAt(int index) {
        if (mExtraArgs == null || index >= mExtraArgs.length) {
            return null;
        }
        return mExtraArgs[index];
    }

    public void setDataSource(ArrayList<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = buildItem(mContext);
        }
        @SuppressWarnings("unchecked")
        ITEM item = (ITEM) convertView;
        item.update(mData.get(position), mExtraArgs);
        // Runs on every bind, including recycled rows, so listeners are set again for the current
        // position.
        initListeners(item, position, mData.get(position));
        return convertView;
    }

    /**
     * 初始化Item 中的相关点击事件
     */
    protected void initListeners(ITEM item, int position, T object) {
    }

    // 创建Item 视图，返回的View 须实现ICommonItem 接口
    protected abstract View buildItem(Context context);

}
