/*
 * An empty-state view whose inner RelativeLayout starts invisible. It is shown or hidden by
 * VisibleEvent messages on the BusProvider bus, or by setVisible and setInVisible. The registered
 * flag keeps bus registration paired: afterView registers after views bind, onAttachedToWindow
 * re-registers only after a detach, and onDetachedFromWindow unregisters. The send button opens
 * SendSourceAct and finishes the host Activity.
 */
package com.telrazo.ixlebex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_view_empty_mysource)
public class EmptyMySourceView extends LinearLayout {

	@ViewById(R.id.zongRL)
	RelativeLayout zongRL;

	/**
	 * Ensures each register is matched by exactly one unregister across attach and detach cycles.
	 */
	private boolean registered;
	
    public EmptyMySourceView(Context context) {
        super(context);
    }

    @AfterViews
    void afterView() {
    	zongRL.setVisibility(View.INVISIBLE);
    	
    	BusProvider.getInstance().register(this);
    	registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	if (!registered) {
    		BusProvider.getInstance().register(this);
    		registered = true;
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	
    	if (registered) {
    		BusProvider.getInstance().unregister(this);
    		registered = false;
    	}
    }

    public static EmptyMySourceView build(Context context) {
        return EmptyMySourceView_.build(context);
    }

    @Click(R.id.sendSourceBtn)
    void send() {
    	// The cast on the following line requires the view's Context to be an Activity.
    	Intent intent = SendSourceAct.intentBuilder(getContext());
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }
    
    public void setVisible(){
    	zongRL.setVisibility(View.VISIBLE);
    }
    
    public void setInVisible(){
    	zongRL.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The bus calls this for each posted VisibleEvent while the view is registered.
     */
    @Subscribe
    public void setVis(VisibleEvent event){
    	if(event.isToVisible){
    		setVisible();
    	}else
    		setInVisible();
    		
    }
    
    public static class VisibleEvent{
    	public boolean isToVisible;
    	public VisibleEvent(boolean isTovi){
    		this.isToVisible = isTovi;
    	}
    }
}
