/*
 * Stand-in for the SlidingMenu UI library, which no reachable registry serves: a small working
 * replacement with just the members the app calls. The window's content lies above the menu view
 * and slides aside to show it, leaving the behind offset of the content in view.
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The whole window, action bar included, slides. */
    public static final int SLIDING_WINDOW = 0;
    /** A horizontal swipe anywhere on the content opens or closes the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int SLIDE_MILLIS = 250;

    private View menu;
    private View content;
    private int touchMode;
    private int behindOffset;
    private float behindScrollScale;
    private Drawable shadow;
    private int shadowWidth;
    private boolean fadeEnabled;

    private boolean menuShowing;
    /** 0 with the content in place, 1 with the menu fully shown. */
    private float openFraction;
    private ValueAnimator slide;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply(openFraction);
    }

    public View getMenu() {
        return menu;
    }

    /**
     * Any mode other than TOUCHMODE_FULLSCREEN turns swiping off entirely in this stub, whereas
     * the library's margin mode still opens the menu from a swipe at the content's edge.
     */
    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** Moves the window's content from the decor view into this view, above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored here and the decor view's child is always moved, unlike the
        // library, which under SLIDING_CONTENT slides only the content view and leaves the action
        // bar in place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        // The window background no longer lies under the content once the menu does.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        if (content.getBackground() == null) {
            content.setBackgroundResource(a.getResourceId(0, 0));
        }
        a.recycle();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        slideTo(1, animate);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideTo(0, animate);
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    private void slideTo(float target, boolean animate) {
        if (slide != null) {
            slide.cancel();
        }
        if (!animate) {
            apply(target);
            return;
        }
        slide = ValueAnimator.ofFloat(openFraction, target).setDuration(SLIDE_MILLIS);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        slide.start();
    }

    /** Places content and menu for the given fraction of the slide. */
    private void apply(float fraction) {
        openFraction = fraction;
        float distance = Math.max(getWidth() - behindOffset, 0);
        if (content != null) {
            content.setTranslationX(fraction * distance);
        }
        if (menu != null) {
            menu.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
            menu.setTranslationX(-(1 - fraction) * distance * behindScrollScale);
            menu.setAlpha(fadeEnabled ? fraction : 1);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        apply(openFraction);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && content != null && openFraction > 0) {
            int right = (int) content.getTranslationX();
            shadow.setBounds(right - shadowWidth, 0, right, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchMode != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchMode != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            // The content does not follow the finger during a drag in this stub and only slides
            // once the finger lifts, where the library drags the content along with the touch.
            case MotionEvent.ACTION_UP:
                if (isHorizontalSwipe(ev)) {
                    if (ev.getX() > downX) {
                        showMenu(true);
                    } else {
                        showContent(true);
                    }
                }
                break;
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY);
    }
}
