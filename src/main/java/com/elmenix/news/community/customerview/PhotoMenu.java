/*
 * Small floating menu for a photo item: a toggle button that rotates and slides a remove button
 * out from its own position, plus rotate and remove buttons that report the item's position to a
 * doTopicItem callback. isShown tracks whether the menu is open, and homeBtnRotate reads it before
 * each flip to pick the rotation. After either action, reLoadStatus slides the child buttons back
 * in and resets the toggle. The host must call setDoTopicItem and setPosition before the buttons
 * are clicked.
 */
package com.elmenix.news.community.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmenix.news.R;

public class PhotoMenu extends RelativeLayout {
    private ImageView iv_toggler;
    private ImageView iv_remove;
    private ImageView iv_ratote;

    /**
     * The toggle button's left edge, captured on its first click; the child buttons slide between
     * this x and their own laid-out positions.
     */
    private int originX;
    private Context mContext;
    private TranslateAnimation ta;
    private RotateAnimation ra;
    private boolean isShown;
    /**
     * Must be set before the rotate or remove buttons are clicked, or their handlers throw a
     * NullPointerException.
     */
    private doTopicItem mDoTopicItemimpl;
    private int itemPosition;

    public PhotoMenu(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the buttons; the other two leave the
     * views and mContext null.
     */
    public PhotoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.photo_menu, this, true);
        init();
    }

    private void init() {
        iv_toggler = (ImageView) findViewById(R.id.iv_toggler);
        iv_remove = (ImageView) findViewById(R.id.iv_remove);
        iv_ratote = (ImageView) findViewById(R.id.iv_ratote);
        iv_toggler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured lazily so that layout has already placed the view. If the left edge
                // really is 0, it is simply read again on the next click.
                if (originX == 0) {
                    originX = v.getLeft();
                }
                // Called while isShown still holds the old state, so it turns the icon to -45 when
                // opening and back to 0 when closing.
                homeBtnRotate(iv_toggler);
                if (!isShown) {
                    childBtnOut(iv_remove);
                    isShown = true;
                } else {
                    childBtnIn(iv_remove);
                    isShown = false;
                }
            }
        });
        iv_ratote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the callback, the menu closes itself so the next tap starts from the
                // closed state.
                mDoTopicItemimpl.rotatephoto(itemPosition);
                reLoadStatus();
            }
        });
        iv_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDoTopicItemimpl.deletephoto(itemPosition);
                reLoadStatus();
            }
        });
    }

    /**
     * Slides both child buttons back toward the toggle, undoes the toggle's rotation and marks the
     * menu closed.
     */
    private void reLoadStatus() {
        childBtnIn(iv_ratote);
        childBtnIn(iv_remove);
        homeBtnRotate(iv_toggler);
        isShown = false;
    }

    public PhotoMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void homeBtnRotate(View view) {
        if (!isShown) {
            // With fillAfter set, the icon stays at -45 after the animation ends. The 0 to 0
            // animation in the other branch snaps it back upright.
            ra = new RotateAnimation(0, -45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            ra = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        ra.setInterpolator(new LinearInterpolator());
        ra.setDuration(100);
        ra.setFillAfter(true);
        view.startAnimation(ra);
    }

    private void childBtnOut(final View view) {
        // Starts at the toggle and ends at the view's own spot. For example, with originX 40 and a
        // view left of 160, fromX is -120, so the view travels from x 40 to x 160.
        ta = new TranslateAnimation(originX - view.getLeft(), 0, 0, 0);
        ta.setInterpolator(mContext, android.R.anim.overshoot_interpolator);
        ta.setDuration(200);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes visible only once the slide has finished.
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(ta);
    }

    private void childBtnIn(final View view) {
        // The mirror of childBtnOut: it moves from the view's own spot back to the toggle's x.
        ta = new TranslateAnimation(0, originX - view.getLeft(), 0, 0);
        ta.setInterpolator(new LinearInterpolator());
        ta.setDuration(200);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden after sliding in, so it no longer shows at the toggle's position.
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(ta);
    }

    /**
     * The index passed back to rotatephoto and deletephoto; it defaults to 0 if never set.
     */
    public void setPosition(int position) {
        itemPosition = position;
    }

    public interface doTopicItem {
        void rotatephoto(int position);

        void deletephoto(int position);
    }

    public void setDoTopicItem(doTopicItem Impl) {
        mDoTopicItemimpl = Impl;
    }
}
