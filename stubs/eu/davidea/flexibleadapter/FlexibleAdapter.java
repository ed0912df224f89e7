/*
 * Stand-in for FlexibleAdapter (see items.IFlexible): a support-library RecyclerView adapter over
 * IFlexible items; an expanded IExpandable shows its sub items below it. New rows fade and slide in
 * with the animation settings.
 */
package eu.davidea.flexibleadapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<IFlexible> shown = new ArrayList<>();
    private boolean animateForward;
    private long animationDuration = 300L;
    private Interpolator interpolator;

    public FlexibleAdapter(List<T> items) {
        for (T item : items) {
            show(item);
        }
    }

    private void show(IFlexible item) {
        shown.add(item);
        if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
            for (Object subItem : ((IExpandable) item).getSubItems()) {
                show((IFlexible) subItem);
            }
        }
    }

    public FlexibleAdapter<T> setAnimationOnForwardScrolling(boolean enabled) {
        animateForward = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAnimationDuration(long duration) {
        animationDuration = duration;
        return this;
    }

    public FlexibleAdapter<T> setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public IFlexible getItem(int position) {
        return shown.get(position);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (IFlexible item : shown) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        shown.get(position).bindViewHolder(this, holder, position, Collections.emptyList());
        if (animateForward) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            animator.setDuration(animationDuration);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.start();
        }
    }
}
