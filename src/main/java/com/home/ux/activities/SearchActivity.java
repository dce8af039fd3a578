package com.home.ux.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.ux.R;
import com.home.ux.managers.AppLoadingManager;
import com.home.ux.managers.ContactManager;
import com.home.ux.objects.App;
import com.home.ux.utils.GeneralUtils;
import com.home.ux.utils.ValueUtils;

import java.util.ArrayList;

/**
 * Search screen. It matches app labels and contacts by prefix, offers a web search for the typed
 * text, and runs its own reveal and hide animations instead of the default transitions.
 */
public class SearchActivity extends Activity
{
    boolean overridPendingAnimations = false;

    ArrayList<ContactManager.Contact> mContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // prepare by setting the alpha to 0
        findViewById(R.id.searchField).setAlpha(0.0f);
        // prepare the content, make the background color white
        findViewById(R.id.content).setBackgroundColor(Color.WHITE);
        // now we get the contacts
        mContacts = ContactManager.getContacts(this);

        // reveal the colored header plate after a short delay
        findViewById(R.id.searchField).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {   // the view which will act as the background view
                    RelativeLayout colorField = (RelativeLayout) findViewById(R.id.searchField);
                    // set the alpha to 1, so the view can show as we play the animation on it
                    colorField.setAlpha(1);
                    // create the circular reveal animation for the colored field on top
                    Animator cReveal = ViewAnimationUtils.createCircularReveal(colorField,
                            // the circle is centered in the view, the radius starts at 28 dp
                            // and grows to the width of the view
                            colorField.getMeasuredWidth() / 2, colorField.getMeasuredHeight() / 2,
                            ValueUtils.getPixels(28, SearchActivity.this),
                            colorField.getMeasuredWidth());
                    // the reveal takes 500 milliseconds
                    cReveal.setDuration(500);
                    // ok an interpolator, just like you know it with such headbutters
                    cReveal.setInterpolator(new DecelerateInterpolator());

                    // once the reveal has ended, the background color of the content gets animated
                    cReveal.addListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {   // animation has started
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {   // animate the background color of the content view
                            ObjectAnimator animator;
                            // Starts only after the reveal ends. ofArgb blends the colors channel
                            // by channel, and "backgroundColor" resolves to setBackgroundColor on
                            // the content view.
                            animator = ObjectAnimator.ofArgb(findViewById(R.id.content),
                                    // animate the backgroundColr property
                                    "backgroundColor",
                                    // from white to light gray
                                    Color.WHITE, Color.LTGRAY);
                            // 400 milliseconds, thats just fine for a smooth animation thast not too slow
                            animator.setDuration(400);
                            // we need an interpolator othwerwise the speed is sooo unnatural
                            animator.setInterpolator(new DecelerateInterpolator());

                            // ok now that everything is set up, animate it!
                            animator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                    });
                    // finally, start the animation
                    cReveal.start();
                }catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
            }
            // give it 100 millis, so the layout has time to settle in
        }, 100);

        // next, setup the backbutton
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   // behave like a regular back press
                onBackPressed();
            }
        });

        // finally the search icon listener
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String query = ((EditText) findViewById(R.id.searchQuery)).getText().toString();

                // Uri.encode escapes spaces and characters like & so they stay inside the q
                // parameter. An empty query still opens the search page.
                Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(query));
                Intent gSearchIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(gSearchIntent);
            }
        });

        // setup the recyclerview
        final RecyclerView queries = (RecyclerView) findViewById(R.id.queries);
        queries.setLayoutManager(new GridLayoutManager(this, 1));

        // finally for the textrecognizer
        ((EditText) findViewById(R.id.searchQuery)).requestFocus();
        ((EditText) findViewById(R.id.searchQuery)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // An empty query clears the list. Otherwise every label would match, because every
                // string starts with "".
                if (s.toString().equals(""))
                {
                    queries.setAdapter(null);
                }
                else
                {   // ok, so we now have to search all the apps in the appmanager and check if
                    // the starting chars in them match
                    ArrayList<App> tmpApps = new ArrayList<>();
                    // loop over every app
                    for (int i = 0; i < AppLoadingManager.getInstance().getAllApps().size(); i++)
                    {
                        // check for every app if its label starts with our search query
                        if (AppLoadingManager.getInstance().getAllApps().get(i).getLabel()
                                .toLowerCase().startsWith(s.toString().toLowerCase()))
                            // add it to the list
                            tmpApps.add(AppLoadingManager.getInstance().getAllApps().get(i));
                    }

                    // copy the matches into a final list for the adapter
                    final ArrayList<App> finalApps = new ArrayList<>(tmpApps);

                    // Contacts are matched against mContacts, which is loaded once in onCreate and
                    // not refreshed while typing.
                    final ArrayList<ContactManager.Contact> finalContacts = ContactManager.findContactsStartingWith(mContacts, s.toString());

                    // now that we've finished preparing, lets display this nice thingy
                    queries.setAdapter(new RecyclerView.Adapter()
                    {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
                        {   // we use the simple list holder, it has a text and thats all we need in here
                            return new Holder(View.inflate(SearchActivity.this,
                                    android.R.layout.simple_list_item_1, null));
                        }

                        @Override
                        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
                        {   // get the def holder
                            Holder defHolder = (Holder) holder;
                            if (position < finalApps.size())
                            {   // set the text
                                defHolder.text.setText(finalApps.get(position).getLabel());
                            }
                            else
                            {
                                defHolder.text.setText(finalContacts.get(position - finalApps.size()).name);
                            }
                            // give it a smol bit of shadow
                            defHolder.itemView.setElevation(ValueUtils.getPixels(2, SearchActivity.this));

                            Log.d("TAG", "" + mContacts.size());

                            // Contact rows keep a null icon, which also clears any icon left on a
                            // recycled row.
                            Drawable icon = null;

                            // load the icon of the app
                            if (position < finalApps.size())
                            {
                                // build up a new icon
                                icon = new BitmapDrawable(getResources(), finalApps.get(position).getIcon(SearchActivity.this));
                                // size it to 32 dp
                                icon.setBounds(0, 0, ValueUtils.getPixels(32, SearchActivity.this),
                                        ValueUtils.getPixels(32, SearchActivity.this));
                            }

                            // finally add the drawable
                            defHolder.text.setCompoundDrawables(icon, null, null, null);
                            // change the padding to 24 dp
                            defHolder.text.setCompoundDrawablePadding(ValueUtils.getPixels(24,
                                    SearchActivity.this));

                            // change background of the first and last item
                            if (position == 0)
                            {
                                defHolder.itemView.setBackground(getDrawable(R.drawable.list_item_bg_first));
                            }
                            else if (position == getItemCount() - 1)
                            {
                                defHolder.itemView.setBackground(getDrawable(R.drawable.list_item_bg_last));
                            }
                            else
                            {
                                // show the normal bg
                                defHolder.itemView.setBackground(getDrawable(R.drawable.list_item_bg_middle));
                            }

                            defHolder.itemView.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                    if (position < finalApps.size())
                                    {   // launch the app
                                        App app = finalApps.get(position);
                                        // The app is identified by a "name:pkg" string.
                                        GeneralUtils.startAppWhenInstalled(SearchActivity.this,
                                                app.getName() + ":" + app.getPkg());
                                    }
                                    else
                                    {   // open the contact
                                        String id = finalContacts.get(position - finalApps.size()).contactID;
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Contact URI is Contacts.CONTENT_URI followed by "/" and
                                        // the contact id.
                                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }

                        @Override
                        public int getItemCount()
                        {   // count of all the apps and contacts
                            return finalApps.size() + finalContacts.size();
                        }

                        class Holder extends RecyclerView.ViewHolder
                        {   // text view
                            TextView text;

                            public Holder(View view)
                            {
                                super(view);
                                // now lets store the views thingy
                                text = (TextView) view.findViewById(android.R.id.text1);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        final EditText searchField = (EditText) findViewById(R.id.searchQuery);

        // prepare the searchField
        searchField.requestFocus();

        // show the keyboard after a short delay
        searchField.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {   // get the InputMethodManager
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // request the keyboard to show
                keyboard.showSoftInput(searchField, 0);
            }
        }, 200);
    }


    @Override
    public void onBackPressed()
    {

        // begin with the background animation, thats without postDelay
        // and change the background color from light gray back to white
        ObjectAnimator animator;
        // defining the animator
        animator = ObjectAnimator.ofArgb(findViewById(R.id.content),
                // animate the background color
                "backgroundColor",
                // from LTGRAY back to WHITE
                Color.LTGRAY, Color.WHITE);
        // use normal 400 milliseconds for this
        animator.setDuration(400);
        // give it an interpolator
        animator.setInterpolator(new AccelerateInterpolator());

        // The background fade and the circular hide below start together, and both take 400 ms.
        animator.start();

        // the colored field on top
        final RelativeLayout colorField = (RelativeLayout) findViewById(R.id.searchField);
        // create the circular hide animation for the colored field on top
        Animator cReveal = ViewAnimationUtils.createCircularReveal(colorField,
                // the circle is centered in the view
                colorField.getMeasuredWidth() / 2, colorField.getMeasuredHeight() / 2,
                // start with the whole width of the view as radius
                colorField.getMeasuredWidth(),
                // reduce it back to 0 so it will actually look like its getting "smaller"
                0);
        // now we have to set up the duration of the animation, and here we gotta be fast:)
        cReveal.setDuration(400);
        // and then just like always, we need an interpolator
        cReveal.setInterpolator(new DecelerateInterpolator());

        // give our fancy animation a listener
        cReveal.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // hide the colored field
                colorField.setAlpha(0);
                // fade out the content container and then finish up
                findViewById(R.id.content).animate()
                        // fade the alpha to 0%
                        .alpha(0)
                        // give it 400 milliseconds of time
                        .setDuration(400)
                        // and dont forget the interpolator
                        .setInterpolator(new AccelerateInterpolator())
                        // close the activity once the fade has ended
                        .withEndAction(new Runnable()
                        {
                            @Override
                            public void run()
                            {   // skip the default transition, we have our own animations
                                // Set before finishing so onPause, which follows the finish, sees
                                // it and turns off the default transition.
                                overridPendingAnimations = true;
                                // Calls the superclass directly, because this class's
                                // onBackPressed would start the hide animation again.
                                SearchActivity.super.onBackPressed();

                            }
                        });
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        // finally, animate
        cReveal.start();
    }

    @Override
    protected void onPause()
    {
        if (overridPendingAnimations)
        {
            // Turns off the system exit animation, because the hide and fade animations have
            // already run.
            overridePendingTransition(0, 0);
        }
        super.onPause();
    }
}
