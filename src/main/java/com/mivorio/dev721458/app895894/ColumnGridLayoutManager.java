/*
 * A GridLayoutManager that raises its column count on large screens so each column stays close to
 * the width it would have if the screen were split into the base count. On attach it stores a weak
 * reference to the RecyclerView and recomputes the count. If the view has no width yet,
 * computeSpanCount registers a one-shot global-layout listener that recomputes after layout. Every
 * setSpanCount call records its value in spanCount, which later recomputations start from.
 */
package com.mivorio.dev721458.app895894;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * Weak reference so the manager does not hold a RecyclerView alive; it is reset to an empty
     * reference on detach, after which computeSpanCount returns its argument.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int spanCount;

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // The listener removes itself before doing anything else, so it runs only once; the
            // older method name is used below JELLY_BEAN.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(
                    computeSpanCount(spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int defaultCount)
    {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null)
        {
            return defaultCount;
        }
        // A width of 0 means layout has not happened yet, so the default is returned now and the
        // listener corrects it after layout.
        if (recyclerView.getWidth() == 0)
        {
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
        }
        else
        {
            Context recyclerViewContext = recyclerView.getContext();
            if (DisplayUtils.isLargeScreen(recyclerViewContext))
            {
                int viewWidth = recyclerView.getWidth();
                // Example: screen 1200 and base 3 give a target of 400. In a 2000-wide view, 3
                // columns miss by 266, 4 by 100 and 5 by 0; 6 misses by 67, worse than the last,
                // so 5 is returned.
                int targetColumnWidth = DisplayUtils.getScreenWidth(recyclerViewContext) / defaultCount;
                int bestSlop = Integer.MAX_VALUE;
                int bestSpanCount = defaultCount;
                int prevSlop = Integer.MAX_VALUE;
                // Try up to 8 extra columns, stopping once the fit starts getting worse
                for (int i = 0; i < 9; i++)
                {
                    int count = defaultCount + i;
                    // Integer division, so column widths and slop are whole pixels.
                    int slop = Math.abs(viewWidth / count - targetColumnWidth);
                    if (slop < bestSlop)
                    {
                        bestSpanCount = count;
                        bestSlop = slop;
                    }
                    else if (slop > prevSlop)
                    {
                        return bestSpanCount;
                    }
                    prevSlop = slop;
                }
                return bestSpanCount;
            }
        }
        return defaultCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        // Keeps the latest count so later recomputations, such as on re-attach, start from it.
        this.spanCount = spanCount;
    }
}
