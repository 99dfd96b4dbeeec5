/*
 * Image-handling screen: an ImageBean and two flags from the intent decide how ImageOprateFrg is
 * built under a fixed title. The back key is overridden so the caller always gets result code 111
 * with "isBack" set to true.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.ImageOprateFrg;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_base)
public class UploadProtraitActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){
        return new UploadProtraitActivity_.IntentBuilder_(context).get();
    }

    public ImageBean imageBean;

    boolean isFixed;

    public boolean isUpload;

    @AfterViews
    public void afterView(){
        imageBean = getActivity().getIntent().getParcelableExtra("imageBean");
        // Defaults when the extras are absent: upload on, fixed size off.
        isUpload =  getIntent().getBooleanExtra("isUpload",true);
        isFixed =  getIntent().getBooleanExtra("isFixed",false);
        //创建FragmentManager实例
        FragmentManager fm = getSupportFragmentManager();
        //使用FragmengtManager开始一个FragmentTransaction，用于到FragmentList中添加或删除Fragment
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("图片处理",true));

        // The fixed variant passes the screen width and one third of the screen height: a
        // 1080x1920 screen gives 1080 and 640.
        if(!isFixed)
            ft.replace(R.id.content,ImageOprateFrg.build(imageBean,isUpload));
        else
            ft.replace(R.id.content,ImageOprateFrg.build(imageBean,isUpload,DimenTool.getWidthPx(getActivity()),DimenTool.getHeightPx(getActivity())/3));

        //将Fragment显示到界面中
        ft.commit();

    }


    @Override
    public void onBackPressed() {
        // Back never pops the fragment back stack; it always returns this result and closes the
        // screen.
        Intent intent = new Intent();
        intent.putExtra("isBack",true);
        getActivity().setResult(111,intent);
        getActivity().finish();
    }
}
