/*
 * Shows the launcher's folders as rows of icon and label, highlights the row at
 * LauncherPageManager.folderPage, and lets the user long-press a row to drag it. The drag is
 * started from the root view, whose drag listener handles drops on the edit and delete areas and
 * passes every event on to the private onDrag, which auto-scrolls and reorders folderCollection in
 * place. saveFoldersAndRefresh renumbers folder ids by list order, hands the list to
 * FolderManager, rebuilds the dual pager and clears the drag markers. The drag fields (grabbed,
 * grabbedIndex, oldGrabbedIndex, pos, onEnded, hitTestEnabled) are shared by the long-click
 * handler, the drag listener, onDrag and the save step.
 */
package com.home.ux.adapters.recyclerview;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldafen.dualviewpager.DualViewPager;
import com.home.ux.R;
import com.home.ux.activities.FolderEditorActivity;
import com.home.ux.activities.MainActivity;
import com.home.ux.customviews.SingleLineTextView;
import com.home.ux.managers.AppFragmentManager;
import com.home.ux.managers.AppSortingManager;
import com.home.ux.managers.FolderManager;
import com.home.ux.managers.LauncherInitManager;
import com.home.ux.managers.LauncherPageManager;
import com.home.ux.objects.Folder;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;
import com.home.ux.utils.ValueUtils;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>
{
    private RecyclerView recyclerView;
    /**
     * Starts as the list from FolderManager.getAllFolders() and is reassigned from it on each long
     * press; drag moves and deletes edit it in place, and saveFoldersAndRefresh writes it back.
     */
    public List<Folder> folderCollection;
    private OnItemClickListener listener;
    /**
     * Assigned in onCreateViewHolder from the parent's context, so it stays null until the first
     * view holder is created; onDrag, the long press and saveFoldersAndRefresh read it.
     */
    Context context;


    // Class constructor
    public FolderAdapter(MainActivity m, RecyclerView folderRecyclerView, OnItemClickListener listener)
    {
        // All four item animations are set to 100 ms, so rows shift quickly as a dragged folder
        // moves through the list.
        recyclerView = folderRecyclerView;
        recyclerView.getItemAnimator().setMoveDuration(100);
        recyclerView.getItemAnimator().setRemoveDuration(100);
        recyclerView.getItemAnimator().setChangeDuration(100);
        recyclerView.getItemAnimator().setAddDuration(100);

        this.mMainActivity = m;
        this.folderCollection = FolderManager.getInstance().getAllFolders();
        this.listener = listener;
    }

    /**
     * Name of the dragged folder; bound rows whose label equals it are drawn at 30% alpha.
     * saveFoldersAndRefresh resets it to an empty string.
     */
    String grabbed = "";
    String currentFolderName = "";
    /**
     * Current list position of the dragged folder, or -1 when no drag is active; while it is not
     * -1 no row gets the selected highlight.
     */
    int grabbedIndex = -1;
    /**
     * Last adapter position hit-tested in onDrag; it keeps its value between drag events while
     * hitTestEnabled is false.
     */
    int pos;
    /**
     * Position drawn as selected; copied from LauncherPageManager.folderPage by setSelected and
     * set to -1 when a drag starts.
     */
    int selected = -1;
    /**
     * Position where the current drag began; onDrag restores the folder to it over the edit or
     * delete area, and it is sent as "folderIndex" to the editor.
     */
    int oldGrabbedIndex = -1;
    int listScrollState = -1;
    /**
     * Set to false while the delete dialog is open, so the ACTION_DRAG_ENDED that follows the drop
     * does not save before the user answers.
     */
    boolean onEnded = true;
    private MainActivity mMainActivity;

    public void setSelected() {
        // Copies the pager's folder page and redraws every row so the highlight moves with it.
        selected = LauncherPageManager.folderPage;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position)
    {
        holder.label.setText(folderCollection.get(position).getName());
        // A mutated copy of the folder's icon is used, so tint and alpha set on this row do not
        // change the drawable other rows share.
        holder.icon.setImageDrawable(folderCollection.get(position).getIconDrawable().getConstantState().newDrawable().mutate());

        // A panel alpha of 0 means a transparent panel; then the white styling is used whatever
        // the panel colour.
        boolean isTransparentBG = mMainActivity.getActionPanelAlpha() == 0;

        if (GeneralUtils.isLollipopOrHigher())
        {
            // The colour tested is the selected folder's primary colour, not this row's folder, so
            // every row is styled against the same panel.
            final int panelColor = FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex();

            // On a bright, visible panel icons turn black at alpha 0x8a (138 of 255) and the label
            // uses the same black at the same alpha; otherwise both are opaque white.
            if (ColorUtils.isBrightColor(panelColor) && !isTransparentBG)
            {
                holder.icon.getDrawable().setTintList(ColorStateList.valueOf(Color.BLACK));
                holder.icon.getDrawable().setAlpha(0x8a);
                holder.label.setTextColor(0x8a000000);
            }
            else
            {
                holder.icon.getDrawable().setTintList(ColorStateList.valueOf(Color.WHITE));
                holder.icon.getDrawable().setAlpha(0xff);
                holder.label.setTextColor(Color.WHITE);
            }

            // Only with no drag active: the selected row gets an oval background, dark on a bright
            // panel and white otherwise, and its icon takes the selected folder's primary colour
            // so it stands out on the oval.
            if (position == selected && grabbedIndex == -1)
            {
                holder.icon.setBackground(holder.icon.getContext().getResources().getDrawable(R.drawable.simple_oval_white));

                if (ColorUtils.isBrightColor(panelColor) && !isTransparentBG)
                {
                    holder.icon.getBackground().setTintList(ColorStateList.valueOf(0x8a000000));
                }
                else
                {
                    holder.icon.getBackground().setTintList(ColorStateList.valueOf(Color.WHITE));
                }

                holder.icon.getDrawable().setTintList(ColorStateList.valueOf(FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex()));
                holder.icon.getDrawable().setAlpha(0xff);
            }
            else
            {
                // Unselected rows clear the oval, since a recycled holder may still carry it from
                // a previously selected position.
                holder.icon.setBackgroundColor(holder.icon.getContext().getResources().getColor(android.R.color.transparent));

                if (ColorUtils.isBrightColor(panelColor) && !isTransparentBG)
                {
                    holder.icon.getDrawable().setTintList(ColorStateList.valueOf(Color.BLACK));
                    holder.icon.getDrawable().setAlpha(0x8a);
                }
                else
                {
                    holder.icon.getDrawable().setTintList(ColorStateList.valueOf(Color.WHITE));
                    holder.icon.getDrawable().setAlpha(0xff);
                }
            }
        }
        else
        {
            // Before Lollipop the same choice is made with DrawableCompat, using a fresh copy of
            // the oval and always white, whatever the panel colour.
            if (position == selected && grabbedIndex == -1)
            {
                // Selected - set to selected color
                Drawable d = holder.icon.getContext().getResources().getDrawable(R.drawable.simple_oval_white).getConstantState().newDrawable();
                DrawableCompat.setTintList(d, ColorStateList.valueOf(Color.WHITE));
                holder.icon.setBackground(d);

                DrawableCompat.setTint(holder.icon.getDrawable(), FolderManager.getInstance().getSelectedFolder().getPrimaryColorIndex());
            }
            else
            {
                // Not selected - set to white
                holder.icon.setBackgroundColor(holder.icon.getContext().getResources().getColor(android.R.color.transparent));
                DrawableCompat.setTint(holder.icon.getDrawable(), Color.WHITE);
            }
        }

        // Matching is by label text, so any row whose name equals the dragged folder's name is
        // dimmed.
        if (holder.label.getText().toString().equals(grabbed))
        {
            holder.itemView.setAlpha(0.3f);
        }
        else
        {
            holder.itemView.setAlpha(1f);
        }
        // The click listener keeps the name and position seen at this bind until the row is bound
        // again.
        holder.setClickListener(listener, folderCollection.get(position).getName(), position);
        //  Add a long click listener
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Start a drag operation
                folderCollection = FolderManager.getInstance().getAllFolders();

                listScrollState = recyclerView.getScrollY();
                grabbed = folderCollection.get(position).getName();

                // The second argument is false when the pressed folder equals
                // FolderManager.emptyFolder(context).
                mMainActivity.toggleFolderButtons(true, !folderCollection.get(position).equals(FolderManager.getInstance().emptyFolder(context)));
                LauncherPageManager.folderPage = FolderManager.getInstance().getAllFolders().indexOf(FolderManager.getInstance().getSelectedFolder());
                // Clearing selected and recording grabbedIndex and oldGrabbedIndex before the
                // redraw removes the highlight and dims the dragged row.
                selected = -1;
                grabbedIndex = position;
                oldGrabbedIndex = grabbedIndex;
                notifyDataSetChanged();
                // Starting the drag on the root view lets the root's drag listener receive events
                // across the whole screen; the row view is passed as the local state.
                recyclerView.getRootView().startDrag(
                        //  Empty clip data
                        ClipData.newPlainText("", ""),

                        //  Use a shadow builder to draw the item we start the drag operation with
                        new View.DragShadowBuilder(holder.itemView),

                        //  Pass the dragged item view as local state
                        holder.itemView,

                        //  No further flags are required
                        0);

                return true;
            }
        });

        // Each bind replaces the root view's drag listener, so only the last one set is active; it
        // reads only adapter fields, so which row set it makes no difference.
        recyclerView.getRootView().setOnDragListener(null);

        // Add the drag listener
        recyclerView.getRootView().setOnDragListener(new View.OnDragListener()
        {
            @Override
            public boolean onDrag(final View v, DragEvent event)
            {
                // Snapshot of grabbedIndex at this event; the delete dialog removes this index
                // later, after onDrag may have changed grabbedIndex.
                final int ind = grabbedIndex;
                // A drop is tested against the edit area first, then the delete area; a drop
                // anywhere else is saved when ACTION_DRAG_ENDED arrives.
                if (event.getAction() == DragEvent.ACTION_DROP)
                {
                    if (mMainActivity.folderEditContains((int) event.getX(), (int) event.getY()))
                    {
                        Log.d("FolderAdapter", "start activity");

                        Intent i = new Intent(mMainActivity, FolderEditorActivity.class);
                        i.putExtra("folderIndex", oldGrabbedIndex);
                        mMainActivity.startActivityForResult(i, FolderEditorActivity.REQUEST_EDIT_FOLDER);
                    }
                    else if (mMainActivity.folderDeleteContains((int) event.getX(), (int) event.getY()))
                    {
                        // Each dialog button sets onEnded back to true and saves by itself.
                        onEnded = false;
                        new AlertDialog.Builder(mMainActivity, android.R.style.Theme_Material_Light_Dialog_MinWidth)
                                .setTitle(R.string.del_folder_title)
                                .setMessage(R.string.del_folder_quest)
                                .setCancelable(false)
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        onEnded = true;
                                        notifyDataSetChanged();
                                        // Declining still saves, which stores any reordering and
                                        // clears the drag markers.
                                        saveFoldersAndRefresh(true);
                                    }
                                })
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        folderCollection.remove(ind);
                                        notifyDataSetChanged();
                                        saveFoldersAndRefresh(true);
                                        Toast.makeText(mMainActivity, "Folder deleted!", Toast.LENGTH_SHORT).show();
                                        onEnded = true;
                                    }
                                })
                                .show();
                    }
                }
                else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && onEnded)
                {
                    Log.e("FolderAdapter", "circularReveal");

                    saveFoldersAndRefresh(true);
                    notifyDataSetChanged();

                    Log.d("Released", "Released");
                }

                // Every event, drops included, is also passed to onDrag; returning true keeps drag
                // events arriving at this listener.
                FolderAdapter.this.onDrag(v, event);

                return true;
            }
        });
    }

    public void addToCollection(Folder folderInfo) {
        folderCollection.add(folderInfo);
        // Only the new last position is reported, so existing rows are not rebound.
        notifyItemInserted(folderCollection.size() - 1);
    }

    public List<Folder> getFolderCollection()
    {
        return folderCollection;
    }

    public void saveFoldersAndRefresh(boolean doHide)
    {
        Log.d("FolderAdapter", "Saving...");

        // Ids are renumbered 0..n-1 in list order; e.g. a folder dragged from third place to the
        // top gets id 0.
        for (int i = 0; i < folderCollection.size(); i++)
        {
            folderCollection.get(i).setId(i);
        }

        // Clearing the markers ends dimming and lets the selected highlight return on the next
        // bind.
        grabbed = "";
        grabbedIndex = -1;
        listScrollState = -1;

        FolderManager.getInstance().putFolders(folderCollection);
        FolderManager.getInstance().reloadFolders(true);

        AppFragmentManager.refreshApps(context);
        AppSortingManager.initAppSortingManager(mMainActivity);

        DualViewPager pager = (DualViewPager) mMainActivity.findViewById(R.id.dual_pager);

        // The app page is read from the pager before setupDualPager rebuilds it, then both pages
        // are restored without animation.
        LauncherPageManager.appPage = pager.getCurrentItemSet().currentPage;
        LauncherPageManager.folderPage = FolderManager.getInstance().getAllFolders().indexOf(FolderManager.getInstance().getSelectedFolder());
        // Clamped to the list: if the selected folder was deleted, indexOf gives -1 and the page
        // becomes 0; with 3 folders an index of 5 becomes 2.
        LauncherPageManager.folderPage = Math.max(0,
                Math.min(LauncherPageManager.folderPage, folderCollection.size() - 1));
        LauncherInitManager.getInstance(mMainActivity).setupDualPager();
        pager.setCurrentItem(LauncherPageManager.folderPage, LauncherPageManager.appPage, false);

        GeneralUtils.revealFolderColor(mMainActivity, LauncherPageManager.folderPage);

        setSelected();

        // doHide also updates the quick-action colour and calls toggleFolderButtons with false,
        // the reverse of the long press.
        if (doHide)
        {
            mMainActivity.updateQAColor();
            mMainActivity.toggleFolderButtons(false, true);
        }
    }

    /**
     * Auto-scrolls near the top or bottom edge and moves the grabbed folder to the row under the
     * finger, with moves throttled by the hitTestEnabled flag.
     */
    private void onDrag(View v, DragEvent event)
    {
        // itemHeight comes from ValueUtils.getPixels(24, context); it widens the scroll margins
        // and offsets the hit-test point.
        float itemHeight = ValueUtils.getPixels(24, context);

        // Auto-scroll the list when dragging near its top or bottom edge
        if ((int) (event.getY()) < ValueUtils.getPixels(32, v.getContext()) + 2 * itemHeight)
        {
            recyclerView.scrollBy(0, -ValueUtils.getPixels(8, v.getContext()));
        }
        else if ((int) (event.getY()) > recyclerView.getMeasuredHeight() - (ValueUtils.getPixels(32, v.getContext()) + 2 * itemHeight))
        {
            recyclerView.scrollBy(0, ValueUtils.getPixels(8, v.getContext()));
        }

        boolean isOverButton = mMainActivity.folderEditContains((int) event.getX(), (int) event.getY()) || mMainActivity.folderDeleteContains((int) event.getX(), (int) event.getY());

        // Over a button the folder is put back: e.g. a folder moved from 1 to 4 is removed at 4
        // and reinserted at 1, so an edit or delete acts on the drag-start order.
        if (isOverButton)
        {
            // Put the grabbed folder back to its original position
            Folder movedItem = folderCollection.get(grabbedIndex);
            folderCollection.remove(grabbedIndex);
            folderCollection.add(oldGrabbedIndex, movedItem);
            notifyItemMoved(grabbedIndex, oldGrabbedIndex);
            grabbedIndex = oldGrabbedIndex;
        }
        else if (event.getAction() != DragEvent.ACTION_DRAG_ENDED && event.getAction() != DragEvent.ACTION_DRAG_EXITED)
        {
            // While hitTestEnabled is false, pos keeps its last value and no new target is looked
            // up.
            if (hitTestEnabled)
            {
                // The lookup point is one item height above the finger. pos is -1 when no child is
                // under it.
                View under = recyclerView.findChildViewUnder(event.getX(), event.getY() - itemHeight);
                pos = under == null ? -1 : recyclerView.getChildAdapterPosition(under);
            }
            // A move happens only when a row was found, it differs from the dragged one and a drag
            // is active.
            if (pos != grabbedIndex && pos != -1 && grabbedIndex != -1)
            {
                int oldIndex = grabbedIndex;
                Folder movedItem = folderCollection.get(grabbedIndex);

                // A target row with the same name as the dragged folder is skipped without moving.
                if (folderCollection.get(pos).getName().equals(grabbed))
                {
                    return;
                }

                // Block further moves until the move animation has had time to run
                hitTestEnabled = false;
                // Remove then insert shifts the rows between; e.g. [A,B,C,D] with B at 1 and pos 3
                // becomes [A,C,D,B], reported as a move from 1 to 3.
                folderCollection.remove(grabbedIndex);
                folderCollection.add(pos, movedItem);
                notifyItemMoved(oldIndex, pos);
                grabbedIndex = pos;

                // The Handler posts to the looper of the thread handling the drag, re-enabling hit
                // tests after 150 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hitTestEnabled = true;
                    }
                }, 150);

            }
        }
    }
    /**
     * Cleared after each move in onDrag and set again 150 ms later.
     */
    boolean hitTestEnabled = true;

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        context = parent.getContext();

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.folder, null);

        return new FolderViewHolder(itemView);
    }

    @Override
    public int getItemCount()
    {
        return folderCollection.size();
    }

    /**
     * Receives the folder name and position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(String name, int position);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        SingleLineTextView label;

        public FolderViewHolder(View v)
        {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
            label = (SingleLineTextView) v.findViewById(R.id.label);
        }

        /**
         * Replaces any earlier listener on the row, so a rebound holder reports only its newest
         * name and position.
         */
        public void setClickListener(final OnItemClickListener clickListener, final String name, final int pos)
        {
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(name, pos);
                }
            });
        }
    }
}
