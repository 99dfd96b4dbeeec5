/*
 * A loading indicator: a centered TextView that shows the loading drawable as its background and
 * runs the chosen animation. The animation starts on construction and is restarted by setParent
 * and by setVisibility(VISIBLE). setVisibility(GONE) clears it, and INVISIBLE leaves it as it is.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

public class ProgressView extends LinearLayout {
    TextView textView;
    int defaultImage = R.drawable.photoview_image_loading;
    int defaultAnimation = R.anim.photoview_progress_bar_si_ji_bao;
    Context context;
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textView = new TextView(context);
        textView.setBackgroundResource(defaultImage);

        textView.startAnimation(AnimationUtils.loadAnimation(context, defaultAnimation));
        setGravity(Gravity.CENTER);
        addView(textView);

    }

    public ProgressView(Context context) {
        this(context,null);
    }

    public ProgressView(Context context, int slideStyle) {
        // Behaves exactly like the one-argument constructor.
        this(context,null);

    }

    public void setParent(ViewGroup viewGroup,ViewGroup.LayoutParams params){
        // Null params mean match_parent in both directions. The view is then added to viewGroup,
        // so call this only once per parent.
        if(params != null){
            setLayoutParams(params);
        }else{
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(params1);
        }
        textView.startAnimation(AnimationUtils.loadAnimation(context, defaultAnimation));
        viewGroup.addView(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE stops the animation and VISIBLE loads and starts a fresh one from defaultAnimation.
        if(visibility==GONE){
            textView.clearAnimation();
        }else if(visibility==VISIBLE){
            textView.startAnimation(AnimationUtils.loadAnimation(context, defaultAnimation));        }
        super.setVisibility(visibility);
    }

    public void setProgressImage(int id){
        // Takes effect at once, because the background is set right away.
        defaultImage = id;
        textView.setBackgroundResource(defaultImage);
    }

    public void setAnimation(int id){
        // Only stores the id, so the new animation shows on the next setParent or
        // setVisibility(VISIBLE). This takes an int and overloads View.setAnimation(Animation)
        // rather than overriding it.
        defaultAnimation =id;
    }
}
