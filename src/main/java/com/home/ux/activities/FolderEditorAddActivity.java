package com.home.ux.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.objects.App;
import com.home.ux.utils.ColorUtils;
import com.home.ux.utils.GeneralUtils;
import com.home.ux.utils.ValueUtils;

import java.util.ArrayList;

/**
 * Lets the user pick which apps belong to a folder. The list comes from
 * FolderEditorActivity.AppListPasser, is edited in place while the grid is used, and is handed
 * back through passAppList only when save is pressed.
 */
public class FolderEditorAddActivity extends AppCompatActivity
{
    // if something has changed
    private boolean hasChanged = false;

    public static final int REQUEST_APP_LIST = 2104;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folder_editor_add);

        // Every new activity starts unchanged, so the dialog only reflects edits made on this
        // screen.
        hasChanged = false;
        // prepare the toolbar and action bar for modification
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // display home as up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // set title
        getSupportActionBar().setTitle("Add apps");

        // get the intent n stuff
        Intent intent = getIntent();
        // primary color. If there is none, 0 will be used
        int primary = intent.getIntExtra("primary", 0);

        // get the app list we will work with
        final ArrayList<App> appList = FolderEditorActivity.AppListPasser.receiveAppList();

        // now change the color
        toolbar.setBackgroundColor(ColorUtils.isBrightColor(primary) ?
                ColorUtils.getDarkerColor(primary) : primary);
        // change the color of the statusBar
        getWindow().setStatusBarColor(ColorUtils.isBrightColor(primary) ?
                    ColorUtils.getDarkerColor(ColorUtils.getDarkerColor(primary)) :
                    ColorUtils.getDarkerColor(primary));

        // prepare and setup the AppGrid
        RecyclerView appGrid = (RecyclerView) findViewById(R.id.appGrid);
        // Fixed grid of 4 columns.
        appGrid.setLayoutManager(new GridLayoutManager(this, 4));
        appGrid.setAdapter(new FolderEditAppsAdapter(appList, primary, new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on every click in the grid. Adding an app and removing it again still
                // counts as a change, so the discard dialog will show.
                hasChanged = true;
            }
        }));


        // initialize the save button
        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // pass the list
                FolderEditorActivity.AppListPasser.passAppList(appList);

                // build a new result intent
                Intent result = new Intent();
                // checking if we are only a child, or a full activity
                if (FolderEditorAddActivity.this.getParent() == null)
                {   // set the result as ok
                    FolderEditorAddActivity.this.setResult(RESULT_OK, result);
                }
                // finish this tmp activity, duh
                FolderEditorAddActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {   // ask before discarding changes
        backPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {   // the up button in the action bar behaves like the back button
        boolean b;
        switch (item.getItemId())
        {   // home
            case android.R.id.home:
                // execute the back button method, we are overriding here
                backPressed();
                // event handled
                b = true;
                break;
            // if none of those events was executed, another event has happened,
            // react to the normale method
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    void backPressed()
    {
        if (hasChanged)
        {   // inform the user so there wont be no tears
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_MinWidth)
                    .setTitle("Exit without saving")
                    .setMessage("Do you really want to discard the current changes and go back?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {   // discard the changes and go back
                            // Calls the superclass directly, because going through this class's
                            // onBackPressed would show the dialog again.
                            FolderEditorAddActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {   // nothing to do, the dialog just closes
                        }
                    }).show();
        }
        else
        {   // no changes were made, so just go back
            super.onBackPressed();
        }
    }

    /**
     * Shows every app from AppLoadingManager. An app counts as selected only while it is in
     * mAppList. That is the same list object given to the constructor, so clicks change the
     * caller's list directly.
     */
    public static class FolderEditAppsAdapter extends RecyclerView.Adapter<FolderEditAppsAdapter.AppViewHolder>
    {
        ArrayList<App> mAppList;
        int mPrimary;
        Runnable mOnClick;

        public FolderEditAppsAdapter(ArrayList<App> appList, int primary, Runnable onClick)
        {   // store all the values
            mAppList = appList;
            mPrimary = primary;
            mOnClick = onClick;
        }

        @Override
        public int getItemCount()
        {   // lets just set it as the size of the loaded app list
            // Positions index straight into getAllApps(), so the count and each lookup come from
            // the same list.
            return AppLoadingManager.getInstance().getAllApps().size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, final int position)
        {   // what is considered to be the current context. Its easy to simply access with
            // the current context, and we need it a few times
            final Context context = holder.itemView.getContext();
            // this boolean stores whether the current app, witch simply is the
            // one at position, is in the list currently or not
            // false is default
            boolean tmp = false;

            // the item is only styled on Lollipop or higher
            if (GeneralUtils.isLollipopOrHigher())
            {
                // Selection is found with contains, so it depends on how App defines equality.
                // Below Lollipop this block is skipped and tmp stays false, so every click there
                // adds the app again.
                if (mAppList.contains(AppLoadingManager.getInstance().getAllApps().get(position)))
                {   // we have the app in our list, change the layout so the user can see that
                    // we have the app added
                    // finally change the background
                    holder.itemView.setBackgroundResource(R.drawable.ripple_no_bg);

                    // change the drawable
                    // build up a new iconDrawable
                    Drawable iconDrawable = GeneralUtils.getColouredSelector(context,
                            ColorUtils.getGoodColorForWhiteForeground(mPrimary));
                    // set the bounds
                    iconDrawable.setBounds(0, 0, ValueUtils.getPixels(48, context),
                            ValueUtils.getPixels(48, context));
                    // and finally, set the new drawable
                    holder.name.setCompoundDrawables(null, iconDrawable, null, null);
                    // set the textColor
                    holder.name.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                    // set true
                    tmp = true;
                }
                else
                {   // we don't have the app so simple display it in the most boring way possible

                    // finally change the background
                    holder.itemView.setBackgroundResource(R.drawable.ripple_no_bg);
                    // change the drawable
                    // build up a new iconDrawable
                    Drawable iconDrawable = new BitmapDrawable(context.getResources(),
                            AppLoadingManager.getInstance().getAllApps().get(position)
                                    .getIcon(context));
                    // set the bounds
                    iconDrawable.setBounds(0, 0, ValueUtils.getPixels(48, context),
                            ValueUtils.getPixels(48, context));
                    // and finally, set the new drawable
                    holder.name.setCompoundDrawables(null, iconDrawable, null, null);
                    // set the textColor
                    holder.name.setTextColor(context.getResources().getColor(android.R.color.secondary_text_light));
                }
            }

            // we wanna store that also in a final value, so it can be used
            // inside of the click listener
            final boolean containsApp = tmp;

            // The listener keeps position and containsApp from bind time. notifyItemChanged below
            // rebinds the row, so the next click sees the new selection state.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // report the change
                    mOnClick.run();
                    // what to do when clicked
                    if (containsApp)
                    {   // remove from the list
                        mAppList.remove(AppLoadingManager.getInstance().getAllApps().get(position));
                    }
                    else
                    {   // simply add the app to the list
                        mAppList.add(AppLoadingManager.getInstance().getAllApps().get(position));
                    }
                    // update the item to show the changed stuff
                    notifyItemChanged(position);
                }
            });

            // finally just add some text or wathever
            holder.name.setText(AppLoadingManager.getInstance().getAllApps().get(position).getLabel());
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {   // the default view is just the app layout, simple and less stylish than other appGrids
            // The view is inflated without a parent, so the root layout params from the XML are
            // not applied. They are set explicitly below, with a fixed row height of 86 dp.
            View view = View.inflate(parent.getContext(), R.layout.app, null);
            // set the layout params to wrap content so it doesnt matter how big the screen is
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    // set this height as the appHeight, thi sis the same for all apps
                    ValueUtils.getPixels(86, parent.getContext())
            ));
            // return a holder with the view
            return new AppViewHolder(view);
        }

        public static class AppViewHolder extends RecyclerView.ViewHolder
        {   // views
            TextView name;

            public AppViewHolder(View itemView)
            {
                // store into the super class
                super(itemView);

                // store the views in the holder
                name = (TextView) itemView.findViewById(R.id.app);
            }
        }
    }
}
