/*
 * Backs the quick-action bar, which holds at most five shortcuts, each a QaItem shown as a tinted
 * icon button. A tap launches the matching loaded app with a reveal animation, or shows a toast if
 * no loaded app matches. A long press starts a drag on the window's decor view; while the drag
 * moves, onDrag reorders the items live. On drop, the point decides the outcome: inside the grid
 * the new order is persisted through QuickActionManager, over the edit button a QaEditDialog
 * changes the icon, and anywhere else a dialog asks whether to delete the shortcut. The fields
 * grabbedIndex, initialGrabbedIndex, grabbed and hitTestEnabled carry the drag state between these
 * handlers.
 */
package com.home.ux.adapters.recyclerview;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;
import com.home.ux.customviews.dialogs.QaEditDialog;
import com.home.ux.fragments.ActionPanelClockFragment;
import com.home.ux.legacy.MainAppSelectMode;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.QuickActionManager;
import com.home.ux.objects.App;
import com.home.ux.utils.C;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Items live only in the items list. qaIndex values are rewritten to list positions, then
 * persisted, after an insert at a position, a drop in the grid, or an icon edit.
 */
public class QuickActionAdapter extends RecyclerView.Adapter<QuickActionAdapter.QaViewHolder> {

    /**
     * One shortcut: component as "activity:package", an icon index into C.IconIDs, and qaIndex,
     * its persisted slot.
     */
    public static class QaItem {

        public String fullComponentName;
        public int iconIndex;
        public View.OnClickListener onClickListener;

        public int qaIndex;

        public QaItem(final Context c, final String fullComponentName, final int iconIndex, int index) {
            this.fullComponentName = fullComponentName;
            this.iconIndex = iconIndex;
            // This default listener launches through startAppWhenInstalled, but onBindViewHolder
            // replaces it with a reveal-launching listener.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralUtils.startAppWhenInstalled(c, fullComponentName);
                }
            };
            qaIndex = index;
        }

    }

    public static class QaViewHolder extends RecyclerView.ViewHolder {

        ImageButton icon;

        public QaViewHolder(View v) {
            super(v);
            icon = (ImageButton) v.findViewById(R.id.icon);
        }

    }

    /**
     * Updated from the item view on every bind; QaEditDialog is created from it after a drop on
     * the edit button.
     */
    Context context;

    List<QaItem> items = new ArrayList<>();
    MainActivity mMainActivity;

    /**
     * Removes by list position and refreshes, without renumbering qaIndex or persisting anything;
     * callers handle storage.
     */
    public void removeItem(int i) {
        items.remove(i);
        notifyItemRemoved(i);
        Log.d("Removed", "element nu." + i);
        notifyDataSetChanged();
        // The empty-bar hint is visible only when no items remain and quick actions are switched
        // on.
        mMainActivity.findViewById(R.id.qa_desc).setVisibility(mMainActivity.mQuickActionAdapter.getItemCount() == 0 && MainActivity.isQuickActionOn(mMainActivity) ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends only while fewer than five items exist; otherwise the call just updates the hint. It
     * sets the span count to 5, so rootView must use a GridLayoutManager. Nothing is persisted
     * here.
     */
    public void addItem(QaItem qai) {
        if (items.size() < 5) {
            items.add(qai);
            ((GridLayoutManager) rootView.getLayoutManager()).setSpanCount(5);
            notifyItemInserted(items.size() - 1);
            MainAppSelectMode.reset();
        }
        mMainActivity.findViewById(R.id.qa_desc).setVisibility(mMainActivity.mQuickActionAdapter.getItemCount() == 0 && MainActivity.isQuickActionOn(mMainActivity) ? View.VISIBLE : View.GONE);
    }

    public void addItem(int pos, QaItem qai) {
        if (items.size() < 5) {
            items.add(pos, qai);
            ((GridLayoutManager) rootView.getLayoutManager()).setSpanCount(5);
            // Inserting shifts later items, so every slot is renumbered and stored. For example,
            // inserting X at 1 into A,B,C gives A0, X1, B2, C3.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).qaIndex = i;
                QuickActionManager.putQaItem(items.get(i));
            }
            MainAppSelectMode.reset();
            notifyItemInserted(pos);
        }
        mMainActivity.findViewById(R.id.qa_desc).setVisibility(mMainActivity.mQuickActionAdapter.getItemCount() == 0 && MainActivity.isQuickActionOn(mMainActivity) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(final QaViewHolder holder, final int position) {
        context = holder.itemView.getContext();
        holder.icon.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.icon_color_light_bg)));
        // iconIndex selects a drawable from C.IconIDs; the tint set above is overridden at the end
        // of this method.
        holder.icon.setImageDrawable(context.getDrawable(C.IconIDs[items.get(position).iconIndex]));
        holder.icon.setOnClickListener(items.get(position).onClickListener);
        String component = items.get(position).fullComponentName;
        //bind onclick intent here
        final App appTmp = new App(new App.AppActivityInfo(component.split(":")[0], component.split(":")[1]), "", null);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no loaded app equals the key, so a toast is shown instead of launching.
                int indexOfApp = AppLoadingManager.getInstance().getAllApps().indexOf(appTmp);
                if (indexOfApp == -1) {
                    Toast.makeText(mMainActivity, R.string.quick_action_deleted, Toast.LENGTH_SHORT).show();
                    return;
                }

                App app = AppLoadingManager.getInstance().getAllApps().get(indexOfApp);
                // The reveal origin is the item's centre, shifted by the bar's top. For example,
                // left 100 and width 80 give x = 140.
                GeneralUtils.startAppWithReveal(mMainActivity, app, holder.itemView.getLeft() + (holder.itemView.getMeasuredWidth() / 2), holder.itemView.getTop() + (holder.itemView.getMeasuredHeight() / 2) + mMainActivity.mQuickActionBar.getTop());
            }
        });
        // Dims the slot that currently holds the dragged shortcut.
        if (position == grabbedIndex) holder.itemView.setAlpha(0.3f);
        else holder.itemView.setAlpha(1.0f);

        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mMainActivity.animateFabToHide(true, false);
                mMainActivity.toggleQuickActionEditButton(true);
                // position is the one captured at bind; notifyDataSetChanged rebinds every row, so
                // later long presses capture fresh positions.
                grabbedIndex = position;
                initialGrabbedIndex = grabbedIndex;
                // grabbed records the item's stored qaIndex, which stays unchanged during the drag
                // and so identifies the item while it moves between positions.
                grabbed = items.get(position).qaIndex;
                // The drag starts on the decor view with empty clip data and the item view as
                // shadow and local state, so drag events arrive at the decor listener set below.
                mMainActivity.getWindow().getDecorView().startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(holder.itemView), holder.itemView, 0);
                longClickListener.onLongClick(v);
                notifyDataSetChanged();
                return true;
            }
        });
        // Every bind replaces the single decor-view drag listener, so only one instance handles
        // drag events.
        mMainActivity.getWindow().getDecorView().setOnDragListener(null);
        mMainActivity.getWindow().getDecorView().setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                QuickActionAdapter.this.onDrag(event);
                // Every drag event feeds the live reorder; only ACTION_DROP ends the gesture and
                // chooses an outcome.
                if(event.getAction() == DragEvent.ACTION_DROP) {
                    mMainActivity.animateFabToHide(false, false);
                    mMainActivity.toggleQuickActionEditButton(false);
                    Log.d("onDrop/Ended", "" + gridContains((int) event.getX(), (int) event.getY()));
                    // A drop inside the grid clears the grab and persists the current order as
                    // qaIndex 0..n-1.
                    if (gridContains((int) event.getX(), (int) event.getY())) {
                        Log.d("QuickActionAdapter", "Drag ended");
                        grabbed = -1;
                        grabbedIndex = -1;
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).qaIndex = i;
                            QuickActionManager.putQaItem(items.get(i));
                        }
                        ActionPanelClockFragment.QaEditor.reset();
                        notifyDataSetChanged();
                    } else if (editContains((int) event.getX(), (int) event.getY())) {
                        // The index is copied before grabbedIndex is reset, because the dialog
                        // callback runs later.
                        final int index = grabbedIndex;
                        grabbedIndex = -1;
                        notifyDataSetChanged();
                        new QaEditDialog(context).init(new QaEditDialog.OnSubmitListener() {
                            @Override
                            public void onSubmit(Context c, int iconIndex) {
                                items.get(index).iconIndex = iconIndex;
                                for (int i = 0; i < items.size(); i++) {
                                    items.get(i).qaIndex = i;
                                    QuickActionManager.putQaItem(items.get(i));
                                }
                                notifyItemChanged(index);
                            }
                        });
                    } else {
                        // A drop outside both the grid and the edit button asks for confirmation.
                        // The dragged position is kept in index for the yes branch.
                        final int index = grabbedIndex;
                        grabbedIndex = -1;
                        new AlertDialog.Builder(mMainActivity, android.R.style.Theme_Material_Light_Dialog_MinWidth)
                                .setTitle(R.string.del_qa_item)
                                .setMessage(R.string.del_qa_desc)
                                .setCancelable(true)
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActionPanelClockFragment.QaEditor.reset();
                                        notifyDataSetChanged();
                                    }
                                })
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActionPanelClockFragment.QaEditor.reset();
                                        // Storage removal comes first, because removeItem drops
                                        // items.get(index) from the list.
                                        QuickActionManager.removeQaItem(items.get(index));
                                        removeItem(index);
                                        notifyDataSetChanged();
                                        Toast.makeText(mMainActivity, "Shortcut removed!", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .show();
                    }
                }
                return true;
            }
        });

        // The background colour comes from qa_bg (default -1), or from the selected folder's
        // primary colour index when qa_to_folder is set.
        int qaColor = PreferenceManager.getDefaultSharedPreferences(mMainActivity).getInt("qa_bg", -1);

        boolean usesFolderColor = PreferenceManager.getDefaultSharedPreferences(mMainActivity).getBoolean("qa_to_folder", false);
        if(usesFolderColor)
            qaColor = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();

        // Bright backgrounds get a black icon at about 54% alpha; dark ones get an opaque white
        // icon.
        boolean isBright = ColorUtils.isBrightColor(qaColor);

        holder.icon.getDrawable().setTint(isBright ? 0xFF000000 : 0xFFFFFFFF);
        holder.icon.setAlpha(isBright ? 0.5411765f : 1);
    }

    private boolean gridContains(int x, int y) {
        // The drop box spans from the parent's left, top and bottom to the RecyclerView's right
        // edge.
        Rect rect = new Rect(((ViewGroup) rootView.getParent()).getLeft(), ((ViewGroup) rootView.getParent()).getTop(), rootView.getRight(), ((ViewGroup) rootView.getParent()).getBottom());
        return rect.contains(x, y);
    }

    private boolean editContains(int x, int y) {
        View editView = mMainActivity.findViewById(R.id.quickActionEditButton);
        // The horizontal extent comes from the edit button; the vertical extent comes from its
        // parent.
        Rect rect = new Rect(editView.getLeft(), ((ViewGroup) editView.getParent()).getTop(), editView.getRight(), ((ViewGroup) editView.getParent()).getBottom());
        return rect.contains(x, y);
    }

    /**
     * grabbedIndex is the dragged item's current list position, and -1 when no drag is active.
     * initialGrabbedIndex is its position at the long press. grabbed is its qaIndex at the long
     * press.
     */
    int grabbedIndex = -1;
    int initialGrabbedIndex = -1;
    int grabbed = -1;

    /**
     * Enables the QaEditor once at the start of a drag, leaving it as is if already enabled.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(!ActionPanelClockFragment.QaEditor.isEnabled())
                ActionPanelClockFragment.QaEditor.activate();
            return true;
        }
    };

    /**
     * Cleared for 400 ms after each move, so the moving views settle before the next hit test.
     */
    boolean hitTestEnabled = true;

    private void onDrag(DragEvent event) {
        int bottom = ((ViewGroup) rootView.getParent()).getBottom();
        int top = ((ViewGroup) rootView.getParent()).getTop();
        // yDiff is the parent's vertical centre minus half its measured height. For example, top
        // 1000, bottom 1200 and height 200 give 1100 - 100 = 1000.
        float yDiff = (top + bottom) / 2.0f;
        yDiff -= ((ViewGroup) rootView.getParent()).getMeasuredHeight() / 2;
        int pos = -1;
        // The event point is shifted into rootView coordinates by subtracting the parent's and
        // rootView's left offsets and yDiff.
        if (hitTestEnabled)
            pos = rootView.indexOfChild(rootView.findChildViewUnder(event.getX() - rootView.getLeft() - ((ViewGroup) rootView.getParent()).getLeft(), event.getY() - yDiff));
        // Hovering over the edit button sends the item back to the slot where the drag began.
        if (editContains((int) event.getX(), (int) event.getY())) {
            pos = initialGrabbedIndex;
        }
        // A move happens only when the target is a real child different from the dragged slot, and
        // a drag is in progress.
        if(pos != grabbedIndex && pos != -1 && grabbedIndex != -1) {
            int oldIndex = grabbedIndex;
            QaItem tmp = items.get(grabbedIndex);
            // A target already holding the dragged item, identified by qaIndex, is skipped.
            if(items.get(pos).qaIndex != grabbed) {
                hitTestEnabled=false;
                // Remove, then insert. For example, dragging index 1 to 3 in A,B,C,D gives A,C,D
                // then A,C,D,B.
                items.remove(grabbedIndex);
                items.add(pos, tmp);
                grabbedIndex = pos;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hitTestEnabled = true;
                    }
                }, 400);
                notifyItemMoved(oldIndex, pos);
            }
        }
    }

    RecyclerView rootView;

    /**
     * The items list starts empty; rootView must use a GridLayoutManager because the addItem
     * methods cast its layout manager.
     */
    public QuickActionAdapter(RecyclerView rv, View actionPanel, MainActivity mainActivity) {
        rootView = rv;
        mMainActivity = mainActivity;
    }

    @Override
    public QaViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null root, so the qa_icon root's layout_ attributes are not applied from
        // a parent.
        return new QaViewHolder(View.inflate(parent.getContext(), R.layout.qa_icon, null));
    }

    public int getItemCount() {
        return items.size();
    }
}
