/*
 * Builds one expandable group row in the junk-clean detail list. It shows a category's size, label
 * and icon, and holds a three-state check value. That value comes from its own wrapper in
 * setJunkWrapper or from its children in addChild. Tapping the checkbox pushes the choice down to
 * the wrapper and children, tells changeListener, refreshes the adapter and logs an analytics
 * event. The nested view holder opens a detail dialog for ad and residual entries. Confirming
 * removal either deletes the row and its parent when emptied, or runs the whole clean animation
 * when that entry is the only junk left.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public final class JunkCategoryItem2 extends AbstractItem implements ExpandableItem {
    String category;
    public CategoryChangeListener changeListener;
    public TouchInterceptor touchInterceptor;
    public JunkRemovalListener removalListener;
    /**
     * Size reported by getSize for the fake-system category; when it is zero, bindViewHolder
     * blanks the size text instead of showing a zero size.
     */
    public long fakeSystemSize;
    DialogActivity context;
    public JunkWrapper junkWrapper;
    /**
     * Child rows of this group; getSize sums their sizes for the cache, APK and system categories,
     * and setAllChecked pushes a new check value to each.
     */
    List<JunkChildItem> items = new ArrayList<>();
    /**
     * Only decides whether expandView is shown in bindViewHolder; it is changed through the
     * ExpandableItem setEditMode call.
     */
    private boolean editMode = false;
    // 2 = checked, 1 = half checked, 0 = unchecked
    public int checkedState = 2;
    /**
     * When false, the checkbox is made INVISIBLE rather than GONE, so the row keeps its layout
     * spacing.
     */
    public boolean checkboxVisible = true;

    public JunkCategoryItem2(DialogActivity context, String category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gr;
    }

    @Override
    public final int getViewType() {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(R.layout.gr, parent, false), adapter);
    }

    @Override
    public final List<JunkChildItem> getChildren() {
        return items;
    }

    public final void setJunkWrapper(JunkWrapper wrapper) {
        junkWrapper = wrapper;
        // A single wrapper maps only to fully checked or unchecked; the half state 1 can arise
        // only from children in addChild.
        checkedState = junkWrapper.isChecked() ? 2 : 0;
    }

    /**
     * Recomputes the state over all children after each add: it starts at 2, drops to 1 if any
     * child is unchecked, and falls to 0 if none is checked. Example: checked plus unchecked gives
     * 1, two unchecked give 0, one checked gives 2.
     */
    public final void addChild(JunkChildItem child) {
        items.add(child);
        checkedState = 2;
        boolean hasChildChecked = false;
        for (JunkChildItem item : items) {
            if (item.junkWrapper.isChecked()) {
                hasChildChecked = true;
            } else {
                checkedState = 1;
            }
        }
        if (!hasChildChecked) {
            checkedState = 0;
        }
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder viewHolder,
                                     int position) {
        final CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        holder.expandView.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        holder.checkBox.setVisibility(checkboxVisible ? View.VISIBLE : View.INVISIBLE);
        // Tagging the checkbox with this item lets the change listener and the holder's onClick
        // reach the item bound to this recycled view.
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checkedState);
        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On finger lift over a box that is not fully checked, the interceptor decides;
                // returning true consumes the touch so the checkbox never handles the tap. A fully
                // checked box, or no interceptor, falls through to normal handling.
                if (event.getAction() == MotionEvent.ACTION_UP && touchInterceptor != null && checkedState != 2) {
                    return touchInterceptor.consumeTouch();
                }
                return false;
            }
        });
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(ThreeStatesCheckBox checkBox, int newCheckedState) {
                // Unchecking while the detail screen's first-launch flag is set shows a toast
                // once, then clears the flag so later unchecks stay silent.
                if (CleanDetailActivity.isFirstLaunch() && newCheckedState == 0) {
                    Toast.makeText(AppContext.getContext(), context.getString(R.string.g2), Toast.LENGTH_SHORT).show();
                    CleanDetailActivity.disableFirstLaunch();
                }

                ((JunkCategoryItem2) checkBox.getTag()).setAllChecked(newCheckedState == 2);
                // A full refresh is used because changing a group's check also changes every child
                // row.
                adapter.notifyDataSetChanged();

                // Maps the category to an analytics label; APK and system share one label, and an
                // unmatched category logs an empty label.
                String js = "";
                switch (category) {
                    case "CATEGORY_MEMORY_JUNK":
                        js = "Memory";
                        break;
                    case "CATEGORY_APK_JUNK":
                    case "CATEGORY_SYSTEM_JUNK":
                        js = "SystemCache";
                        break;
                    case "CATEGORY_FAKE_SYSTEM_JUNK":
                        js = "FakeSystemCache";
                        break;
                    case "CATEGORY_CACHE_JUNK":
                        js = "AppJunk";
                        break;
                    case "CATEGORY_AD_JUNK":
                        js = "AdJunk";
                        break;
                    case "CATEGORY_RESIDUAL_JUNK":
                        js = "ResidualJunk";
                        break;
                    default:
                        break;
                }
                Analytics2.logEventWithParams("Clean_DetailPage_Checkbox_Clicked", new String[]{"Which", js});
            }
        });

        // The formatted size goes into nameView and a default icon is set; the switch below then
        // fills sizeView with a label and may replace the icon. Categories matching no case leave
        // sizeView untouched.
        final FileSize fileSize = new FileSize(getSize());
        holder.nameView.setText(fileSize.display);
        holder.iconView.setImageResource(R.drawable.gt);

        switch (category) {
            case "CATEGORY_MEMORY_JUNK":
                holder.sizeView.setText(junkWrapper.getName());
                // Replaces the default icon with the app's icon, looked up by package name.
                AppIconLoader.with(context).load(junkWrapper.getPackageName()).into(holder.iconView);
                break;
            case "CATEGORY_APK_JUNK":
                holder.sizeView.setText(context.getString(R.string.av));
                holder.iconView.setImageResource(R.drawable.gr);
                break;
            case "CATEGORY_SYSTEM_JUNK":
                holder.sizeView.setText(context.getString(R.string.c9));
                break;
            case "CATEGORY_FAKE_SYSTEM_JUNK":
                holder.sizeView.setText(context.getString(R.string.c9));
                if (fakeSystemSize == 0) {
                    holder.nameView.setText("");
                }
                break;
            case "CATEGORY_CACHE_JUNK":
                holder.sizeView.setText(junkWrapper.getName());
                AppIconLoader.with(context).load(junkWrapper.getPackageName()).into(holder.iconView);
                break;
            case "CATEGORY_RESIDUAL_JUNK":
                String clickedLabels = junkWrapper.getName();
                // Falls back to the package name when CleanTimeStore.isEmpty reports the name as
                // empty.
                if (CleanTimeStore.isEmpty(clickedLabels)) {
                    clickedLabels = junkWrapper.getPackageName();
                }
                holder.sizeView.setText(clickedLabels);
                holder.iconView.setImageResource(R.drawable.gs);
                break;
            case "CATEGORY_AD_JUNK":
                holder.sizeView.setText(junkWrapper.getName());
                break;
        }
    }

    @Override
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public final boolean isEditMode() {
        return editMode;
    }

    /**
     * Wrapper-backed categories report the wrapper's size, or 0 when none is set; child-backed
     * categories sum their children; the fake-system category returns fakeSystemSize; anything
     * else gives 0. Example: children of 300 and 200 give 500.
     */
    public final long getSize() {
        long totalSize = 0;
        switch (category) {
            case "CATEGORY_MEMORY_JUNK":
            case "CATEGORY_AD_JUNK":
            case "CATEGORY_RESIDUAL_JUNK":
                if (junkWrapper != null) {
                    totalSize = junkWrapper.getSize();
                }
                break;
            case "CATEGORY_CACHE_JUNK":
            case "CATEGORY_APK_JUNK":
            case "CATEGORY_SYSTEM_JUNK":
                if (items != null) {
                    for (JunkChildItem child : items) {
                        totalSize += child.junkWrapper.getSize();
                    }
                }
                break;
            case "CATEGORY_FAKE_SYSTEM_JUNK":
                totalSize = fakeSystemSize;
                break;
            default:
                break;
        }

        return totalSize;
    }

    /**
     * Only sets 2 or 0, never the half state. Just the single-wrapper categories update their
     * wrapper, then every child follows, and changeListener is told last so it can recompute its
     * own state.
     */
    public final void setAllChecked(boolean newChecked) {
        checkedState = newChecked ? 2 : 0;
        switch (category) {
            case "CATEGORY_MEMORY_JUNK":
            case "CATEGORY_RESIDUAL_JUNK":
            case "CATEGORY_AD_JUNK":
                junkWrapper.setChecked(newChecked);
                break;
            default:
                break;
        }

        for (JunkChildItem child : items) {
            child.setChecked(newChecked);
        }

        if (changeListener != null) {
            changeListener.onChildCheckedChanged();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity equality: two rows built for the same wrapper stay distinct for adapter
        // removal.
        return this == obj;
    }

    @Override
    public final int hashCode() {
        // Hashes the wrapper, or the category when no wrapper is set; this agrees with identity
        // equals, since an instance always hashes the same.
        return junkWrapper == null ? category.hashCode() : junkWrapper.hashCode();
    }

    /**
     * Looks up the row's views once; its expansion callbacks refresh the row, and its click
     * handler opens the detail dialog.
     */
    final class CategoryViewHolder extends BaseChildViewHolder {
        TextView subtitleView;
        AppCompatImageView iconView;
        TextView sizeView;
        TextView nameView;
        View expandView;
        ThreeStatesCheckBox checkBox;
        ProgressBar progressBar;

        public CategoryViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            subtitleView = (TextView) itemView.findViewById(R.id.zq);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ze);
            sizeView = (TextView) itemView.findViewById(R.id.zb);
            nameView = (TextView) itemView.findViewById(R.id.zo);
            expandView = itemView.findViewById(R.id.ao4);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.z8);
            progressBar = (ProgressBar) itemView.findViewById(R.id.a7s);
        }

        @Override
        public final float getSpacing() {
            return AppUtils.dpToPx(4);
        }

        @Override
        protected final void onItemCollapsed(int adapterPosition) {
            super.onItemCollapsed(adapterPosition);
            // After the base handling, the row is rebound only if the adapter now reports it
            // collapsed; the payload lets the adapter do a partial rebind. onItemExpanded below
            // does the same for the expanded state.
            if (!adapter.isExpanded(adapterPosition)) {
                adapter.notifyItemChanged(adapterPosition, true);
            }
        }

        @Override
        protected final void onItemExpanded(int adapterPosition) {
            super.onItemExpanded(adapterPosition);
            if (adapter.isExpanded(adapterPosition)) {
                adapter.notifyItemChanged(adapterPosition, true);
            }
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimationHelper.addSlideAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

        @Override
        public final void onClick(View v) {
            // The item is read from the checkbox tag so the click acts on whatever item is bound
            // now. Only the ad and residual categories open a dialog; other rows get only the base
            // click.
            super.onClick(v);
            final JunkCategoryItem2 item = (JunkCategoryItem2) checkBox.getTag();
            final JunkWrapper wrapper = item.junkWrapper;
            switch (item.category) {
                case "CATEGORY_AD_JUNK":
                case "CATEGORY_RESIDUAL_JUNK":
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.eo, null);
                    final FileSize fileSize = new FileSize(item.getSize());
                    ((TextView) dialogView.findViewById(R.id.ahf)).setText(fileSize.display);
                    ((TextView) dialogView.findViewById(R.id.a6e)).setMovementMethod(new ScrollingMovementMethod());
                    ((TextView) dialogView.findViewById(R.id.a6e)).setText(wrapper.getDescription());

                    // Removal runs only if this box is ticked when the positive button is pressed;
                    // otherwise that button just closes the dialog.
                    final CheckBox confirmCheck = (CheckBox) dialogView.findViewById(R.id.wy);

                    BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(context);
                    builder.setTitle(wrapper.getName());
                    builder.setView(dialogView);
                    builder.setPositiveButton(context.getString(R.string.kj), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (confirmCheck.isChecked()) {
                                // The removal listener is told first, before the code chooses
                                // between the full clean and removing a single row.
                                if (item.removalListener != null) {
                                    item.removalListener.onJunkRemoved(wrapper);
                                }
                                // The last remaining junk: run the whole clean animation instead of removing the row
                                if (((CleanDetailActivity) context).junkItems.size() == 1 && ((CleanDetailActivity) context).junkItems.get(0).equals(wrapper) && adapter.getRecyclerView().getContext() != null && adapter.getRecyclerView().getContext() instanceof CleanDetailActivity) {
                                    CleanDetailActivity cleanActivity = (CleanDetailActivity) adapter.getRecyclerView().getContext();
                                    // List touches and the clean button are disabled while the
                                    // clean animation runs, and the clean time is saved up front.
                                    cleanActivity.recyclerView.setTouchable(false);
                                    cleanActivity.cleanButton.setClickable(false);
                                    CleanTimeStore.saveCleanTime();
                                    cleanActivity.cleanButton.setText(cleanActivity.getString(R.string.gc));

                                    // The background runs through the size-based colors in reverse
                                    // while a second animator counts the shown total down from
                                    // totalSize to 0. Both play together over 1200 ms, and
                                    // CleanFinishAnimatorListener handles the end.
                                    ValueAnimator bgColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), CleanDetailActivity.reverseArray(ViewUtils.getColorsForSize(cleanActivity.totalSize)));
                                    bgColorAnimator.addUpdateListener(new ColorUpdateListener(cleanActivity));
                                    ValueAnimator animator = ValueAnimator.ofFloat(cleanActivity.totalSize, 0.0f);
                                    animator.addUpdateListener(new SizeTextUpdateListener(cleanActivity));

                                    ViewUtils.startCleaning(cleanActivity.junkItems);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(1200L).addListener(new CleanFinishAnimatorListener(cleanActivity));
                                    animatorSet.playTogether(bgColorAnimator, animator);
                                    animatorSet.start();

                                    // Spreads row start times over 1000 ms, with a guard against
                                    // dividing by zero when no rows are shown. Example: 4 rows
                                    // give a 250 ms step, so rows start at 0, 250, 500 and 750 ms,
                                    // each sliding left by its own width and fading over 500 ms.
                                    long duration = cleanActivity.recyclerView.getChildCount() == 0 ? 0 : 1000 / cleanActivity.recyclerView.getChildCount();
                                    for (int i = 0; i < cleanActivity.recyclerView.getChildCount(); i++) {
                                        View child = cleanActivity.recyclerView.getChildAt(i);
                                        child.animate().translationX(-child.getWidth()).setDuration(500).setStartDelay(i * duration).start();
                                        child.animate().alpha(0.0f).setDuration(500).setStartDelay(i * duration).start();
                                    }

                                    // The stored click counter is incremented and logged as the
                                    // Times parameter, so this path counts as a clean-button
                                    // click.
                                    int cachedTimes = CleanTimeStore.prefs().getInt("PREF_CLEAN_BUTTON_CLICK", 0) + 1;
                                    CleanTimeStore.prefs().putInt("PREF_CLEAN_BUTTON_CLICK", cachedTimes);
                                    Analytics2.logEventWithParams("Clean_DetailPage_BtnClean_Clicked", new String[]{"Times", String.valueOf(cachedTimes)});
                                } else {
                                    // Ad entries are remembered by name, and app entries by
                                    // package and name unless already marked ignored; the
                                    // AppJunkWrapper cast happens only after the type check.
                                    if (TextUtils.equals(wrapper.getType(), "AD_JUNK")) {
                                        CleanTimeStore.addIgnoredAd(wrapper.getName());
                                    } else if (TextUtils.equals(wrapper.getType(), "APP_JUNK") && !((AppJunkWrapper) wrapper).ignored) {
                                        CleanTimeStore.addIgnoredApp(new StringPair(wrapper.getPackageName(), wrapper.getName()));
                                    }
                                    // The row leaves its parent group, held in changeListener; the
                                    // parent row itself is removed once it has no children, then
                                    // this row, then the list is refreshed.
                                    item.changeListener.removeChild(item);
                                    if (item.changeListener.getChildren().isEmpty()) {
                                        adapter.removeItem(item.changeListener);
                                    }
                                    adapter.removeItem(item);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.ev), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    Dialog dialog = builder.create();
                    // Button colors are applied once the dialog is shown, when its buttons can be
                    // looked up.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(BitmapUtils.getColor(R.color.ch));
                            ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils2.getThemeColor());
                        }
                    });
                    context.showDialog(dialog);
                    break;
            }
        }
    }

}
