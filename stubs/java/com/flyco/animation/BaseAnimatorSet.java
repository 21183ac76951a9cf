// Stand-in for FlycoAnimation's BaseAnimatorSet: an animation a dialog plays on its content view.
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected final AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void setAnimation(View view);

    public void playOn(View view) {
        setAnimation(view);
        animatorSet.setDuration(300);
        animatorSet.start();
    }
}
