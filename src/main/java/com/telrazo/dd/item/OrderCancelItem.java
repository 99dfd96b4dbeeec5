/*
 * Row view that shows one order image with an optional delete button. setImage() records the URL
 * and whether it is local. It then loads the image through either the SD-card loader or the
 * network loader. When the delete view is clicked, delete() passes the stored URL to the
 * registered DeleteListener.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_order_cancel)
public class OrderCancelItem extends LinearLayout
{
    public static interface DeleteListener
    {

        /**
         * Receives the URL last passed to setImage(), so a caller can tell which image to remove.
         */
        public abstract void delele(String url);
    }


    public OrderCancelItem(Context context)
    {
        super(context);
    }

    public static OrderCancelItem build(Context context)
    {
        return OrderCancelItem_.build(context);
    }

    @Click({
        R.id.delete
    })
    public void delete()
    {
        // Without a listener the click is ignored; if setImage() was never called, the listener
        // gets a null URL.
        if(listener != null)
            listener.delele(url);
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isImgLocal()
    {
        return isLocal;
    }

    public void setDeleteImageVisible(int visible)
    {
        deleteImage.setVisibility(visible);
    }

    public void setDeleteListener(DeleteListener listener)
    {
        this.listener = listener;
    }

    public void setImage(boolean isLocal, String url)
    {
        this.isLocal = isLocal;
        this.url = url;
        // Local files load through the SD-card loader with the delete button shown (0 is
        // View.VISIBLE). Remote paths are expanded by Rop.getUrl and loaded over the network, with
        // the button hidden (8 is View.GONE).
        if(isLocal)
        {
            BaseVolley.getSDImageLoader(getContext()).get(getContext(), url, imageView, 0, 0);
            deleteImage.setVisibility(0);
            return;
        } else
        {
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), url), ImageLoader.getImageListener(imageView, 0, 0));
            deleteImage.setVisibility(8);
            return;
        }
    }

    @AfterViews
    public void afterView()
    {
    }

    @ViewById(R.id.delete)
    ImageView deleteImage;
    @ViewById(R.id.imageView)
    ImageView imageView;
    private boolean isLocal;
    DeleteListener listener;
    /**
     * Holds the URL as given to setImage(), not the Rop.getUrl-expanded form used for remote
     * loading.
     */
    String url;
}
