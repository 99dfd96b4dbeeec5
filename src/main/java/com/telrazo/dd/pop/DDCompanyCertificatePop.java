/*
 * A two-option panel whose text views post event objects on the shared bus from BusProvider:
 * FromTakePhotoEvent for the take-photo view and FromAlbumEvent for the album view. It does
 * nothing further itself; subscribers tell the two choices apart by event type.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 单据凭证pop
 */
@EViewGroup(R.layout.dd_pop_company_certificate)
public class DDCompanyCertificatePop extends LinearLayout {
    @ViewById(R.id.fromAlbum)
    TextView albumText;
    @ViewById(R.id.fromTakePhoto)
    TextView takePhotoText;

    public DDCompanyCertificatePop(Context context) {
        super(context);
    }

    /**
     * Returns the subclass instance, which inflates the layout and binds the click handlers.
     */
    public static DDCompanyCertificatePop builder(Context context){
        return DDCompanyCertificatePop_.build(context);
    }

    @Click(R.id.fromTakePhoto)
    public void takePhoto(){
        BusProvider.getInstance().post(new FromTakePhotoEvent());
    }

    @Click(R.id.fromAlbum)
    public void album(){
        BusProvider.getInstance().post(new FromAlbumEvent());
    }


    @AfterViews
    public void afterView(){

    }

    /**
     * Empty event types that carry no data; as inner classes, each instance holds a reference to
     * its pop.
     */
    public class FromTakePhotoEvent{

    }

    public class FromAlbumEvent{

    }
}
