/*
 * Sizes an ImageView so its content keeps the drawable's aspect ratio, optionally capping the
 * space it may use to a fraction of a chosen ancestor's size. The constructor reads the styled
 * attributes once into final fields, and onMeasure uses only those fields and the current
 * drawable. onMeasure takes the incoming spec sizes minus padding, may shrink them to the ancestor
 * cap, then scales the drawable to fit and hands exact specs to ImageView.onMeasure. With no
 * drawable, no constrain flag, or a non-positive intrinsic dimension it passes the incoming specs
 * through unchanged.
 */
package com.mivorio.dev721458.app895894;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    private final boolean constrainWidth;
    private final boolean constrainHeight;
    /**
     * Resource id of the ancestor whose size caps this view; -1 means no ancestor was given.
     */
    private final int parentId;
    /**
     * Fraction of the ancestor's width (or height, for heightRatio) this view may use; both
     * default to 1.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The constrain flags: bit 1 constrains width, bit 2 height.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        constrainWidth = (a.getInt(R.styleable.AspectRatioImageView_constrain, 0) & 1) == 1;
        constrainHeight = (a.getInt(R.styleable.AspectRatioImageView_constrain, 0) & 2) == 2;
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int leftPad = getPaddingLeft();
        int rightPad = getPaddingRight();
        double leftNRight = leftPad + rightPad;
        int topPad = getPaddingTop();
        int bottomPad = getPaddingBottom();
        double topNBottom = topPad + bottomPad;

        // Space left for the image once padding is removed; these values may be lowered by the
        // ancestor cap below.
        double widthPer = MeasureSpec.getSize(widthMeasureSpec) - leftNRight;
        double heightPer = MeasureSpec.getSize(heightMeasureSpec) - topNBottom;

        // The ancestor walk runs only when a parentId is set and a ratio differs from 1. If no
        // ancestor has that id, the loop climbs until getParent returns null and nothing is
        // capped.
        if (parentId != -1 && (widthRatio != 1 || heightRatio != 1))
        {
            ViewParent p = getParent();
            while (p != null)
            {
                View parent = (View) p;

                if (parent.getId() == parentId)
                {
                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                    if (params != null)
                    {
                        // A positive layout size (a fixed size) is used as is; MATCH_PARENT,
                        // WRAP_CONTENT or 0 fall back to the ancestor's measured size.
                        double pw = params.width > 0 ? params.width : parent.getMeasuredWidth();
                        double ph = params.height > 0 ? params.height : parent.getMeasuredHeight();

                        // Example: ancestor 1000 wide, widthRatio 0.5, 20px horizontal padding
                        // gives maxw 480, so an available width of 700 is cut to 480.
                        double maxw = pw * widthRatio - leftNRight;
                        double maxh = ph * heightRatio - topNBottom;
                        // A non-positive cap is ignored, so an ancestor with no size yet does not
                        // collapse this view.
                        if (maxw > 0 && widthPer > maxw)
                            widthPer = maxw;
                        if (maxh > 0 && heightPer > maxh)
                            heightPer = maxh;
                    }
                    break;
                }
                else
                {
                    p = parent.getParent();
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null)
        {
            if (constrainWidth && constrainHeight)
            {
                double dw = d.getIntrinsicWidth();
                double dh = d.getIntrinsicHeight();
                if (dw <= 0 || dh <= 0)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

                // Uses the smaller scale so the drawable fits both ways; widthPer 480, heightPer
                // 800 and a 200x100 drawable give 2.4 and 8, so 2.4.
                double ra = Math.abs(widthPer / dw);
                double rb = Math.abs(heightPer / dh);
                double ratio = Math.min(ra, rb);


                // Adding 0.5 before the int cast rounds to nearest: 200*2.4 gives 480, 100*2.4
                // gives 240; padding is added back for the exact specs.
                int w = (int) (dw * ratio + 0.5);
                int h = (int) (dh * ratio + 0.5);
                super.onMeasure(MeasureSpec.makeMeasureSpec(w + leftPad + rightPad, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h + topPad + bottomPad, MeasureSpec.EXACTLY));
            }
            else if (constrainWidth)
            {
                double dw = d.getIntrinsicWidth();
                if (dw <= 0)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                double dh = d.getIntrinsicHeight();

                // Height follows from width: widthPer 300 and a 200x100 drawable give 150, then
                // 150.5 truncates to 150; the width spec is passed unchanged.
                widthPer = widthPer * dh / dw;
                widthPer += 0.5;


                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) widthPer + topPad + bottomPad, MeasureSpec.EXACTLY));
            }
            else if (constrainHeight)
            {
                double dh = d.getIntrinsicHeight();
                if (dh <= 0)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                double dw = d.getIntrinsicWidth();

                // Mirror of the width case: the width is derived from the available height and the
                // height spec is kept.
                heightPer = heightPer * dw / dh;
                heightPer += 0.5;

                super.onMeasure(MeasureSpec.makeMeasureSpec((int) heightPer + leftPad + rightPad, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
