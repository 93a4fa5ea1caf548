/*
 * Drives a RecyclerView drawer list with one header row at position 0 followed by one row per
 * NavigationItem, so adapter position p shows mData.get(p - 1). Clicking a row stores its adapter
 * position as an application-wide preference and forwards it to the registered callbacks. On every
 * bind, the row matching that preference gets the selected grey background. The header shows
 * artwork through Glide when a Uri is set, or a fixed drawable otherwise. Row holders colour their
 * pressed and selected states from the application theme when they are created, and onDestroy
 * releases the activity, callbacks and list.
 */
package cms.myphoto.musicplayer.navigationdrawer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cms.myphoto.musicplayer.AbstractActivity;
import cms.myphoto.musicplayer.MusicPlayerApplication;
import cms.myphoto.musicplayer.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    /**
     * View types: 0 for the single header row at adapter position 0, 1 for every navigation row
     * after it.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Navigation rows; emptied and set to null by onDestroy.
     */
    private List<NavigationItem> mData;
    Activity activity;
    /**
     * Drawable resource id shown in the header whenever artWorkUri is null.
     */
    private int drawerHeaderImage;
    private NavigationDrawerCallbacks mNavigationDrawerCallbacks;
    /**
     * Starts at 0 and is changed only by selectPosition; row highlighting in onBindViewHolder
     * reads the application-wide preference, not this field.
     */
    private int mSelectedPosition;
    /**
     * -1 means no row is touched; touchPosition skips refreshing negative positions.
     */
    private int mTouchedPosition = -1;
    /**
     * When non-null, the header loads this image through Glide instead of the fixed drawable.
     */
    Uri artWorkUri;

    public NavigationDrawerAdapter(int drawerResourceImage, List<NavigationItem> data, Activity activity, Uri artWorkUri) {
        this.drawerHeaderImage = drawerResourceImage;
        mData = data;
        this.activity = activity;
        this.artWorkUri = artWorkUri;
    }

    public NavigationDrawerCallbacks getNavigationDrawerCallbacks() {
        return mNavigationDrawerCallbacks;
    }

    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mNavigationDrawerCallbacks = navigationDrawerCallbacks;
    }

    /**
     * Inflates drawer_row for item rows and header for the header; any other view type gives null,
     * though getItemViewType only returns the two known types.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        return viewType == TYPE_ITEM ? new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drawer_row, viewGroup, false), viewType) : (viewType == TYPE_HEADER ? new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.header, viewGroup, false), viewType) : null);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // holderId mirrors the view type chosen at creation, so items use textView and the header
        // uses drawerHeaderImage; the other field is null.
        if (viewHolder.holderId == TYPE_ITEM) {
            // Position is offset by one for the header: position 3 shows mData.get(2).
            viewHolder.textView.setText(mData.get(position - 1).getText());
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(mData.get(position - 1).getDrawable(), null, null, null);
            // The listener captures the bound adapter position, so the stored preference holds
            // positions starting at 1 for rows, not list indexes.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicPlayerApplication.setNavigationDrawerSelectedItemPref(position);
                    if (mNavigationDrawerCallbacks != null) {
                        mNavigationDrawerCallbacks.onNavigationDrawerItemSelected(position);
                        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                        // Re-reads the preference after the callback has run, so the highlight
                        // follows whatever value it holds then.
                        if (MusicPlayerApplication.getNavigationDrawerSelectedItemPref() == position) {
                            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext()
                                    .getResources().getColor(R.color.selected_gray));
                        }
                    }
                }
            });
            Log.i(activity.getClass().getSimpleName(), "(i)= " + position);
            Log.i(activity.getClass().getSimpleName(), "getNavigationDrawerSelectedItemPref()= " + MusicPlayerApplication.getNavigationDrawerSelectedItemPref());
            Log.i(activity.getClass().getSimpleName(), "(i-1)= " + (position - 1));
            // Holders are recycled, so the background is reset before highlighting; without this a
            // reused holder could keep an old selection colour.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (MusicPlayerApplication.getNavigationDrawerSelectedItemPref() == position) {
                viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext()
                        .getResources().getColor(R.color.selected_gray));
            }

        } else {
            // Glide shows the grey note placeholder while loading and first shows a thumbnail at
            // 10% size.
            if (artWorkUri != null) {
                Glide.with(MusicPlayerApplication.getContext())
                        .load(artWorkUri)
                        .placeholder(R.drawable.ic_music_note_grey)
                        .thumbnail(.1f)
                        .into(viewHolder.drawerHeaderImage);
            } else {
                viewHolder.drawerHeaderImage.setImageDrawable(activity.
                        getResources().getDrawable(drawerHeaderImage));

            }
        }
    }

    /**
     * Refreshes the previously touched row and the new one so both rebind; negative positions,
     * such as the initial -1, are not notified.
     */
    private void touchPosition(int position) {
        int lastPosition = mTouchedPosition;
        mTouchedPosition = position;

        if (lastPosition >= 0)
            notifyItemChanged(lastPosition);

        if (position >= 0)
            notifyItemChanged(position);

    }

    /**
     * Refreshes the old and new selected rows; unlike touchPosition it does no range check, so
     * callers must pass valid adapter positions.
     */
    public void selectPosition(int position) {
        int lastPosition = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);

    }

    @Override
    public int getItemCount() {
        // One extra row for the header: five navigation items give six adapter rows.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Only stores the Uri; the header shows it on its next bind, so the caller must refresh
     * position 0, for example with notifyItemChanged(0), to see it at once.
     */
    public void updateDrawerArtwork(Uri uri) {
        artWorkUri = uri;
    }

    /**
     * Drops the references to the activity and callbacks. The constructor keeps the caller's list
     * itself, so clear() also empties that list. After this call, binding or counting rows would
     * hit null fields, so it must be the last call.
     */
    public void onDestroy() {
        activity = null;
        mNavigationDrawerCallbacks = null;
        if (mData != null) {
            mData.clear();
        }
        mData = null;
    }

    /**
     * Holds either the row text view or the header image view, and holderId records which one.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        ImageView drawerHeaderImage;
        int holderId;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.item_name);
                holderId = TYPE_ITEM; // setHolderId
                // holderId must be set before this call, because applyThemeChangedToListSelector
                // only acts when holderId is TYPE_ITEM.
                applyThemeChangedToListSelector();
            } else {
                drawerHeaderImage = (ImageView) itemView.findViewById(R.id.drawerHeaderImage);
                holderId = TYPE_HEADER; // setHolderId
            }


        }

        /**
         * Colours the row's pressed and selected states with the application theme colour, and
         * falls back to default_theme_color when the stored colour is -1. It runs only at holder
         * creation, so existing holders keep their colours after a theme change. It relies on
         * activity being an AbstractActivity.
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            if (holderId == TYPE_ITEM) {
                //Build.VERSION_CODES.LOLLIPOP
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later, the text view's existing background is cast to
                    // RippleDrawable and only its colour list is replaced.
                    RippleDrawable rippleDrawable = (RippleDrawable) textView.getBackground();
                    if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {

                        int[][] states = new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_selected}
                        };

                        int[] colors = new int[]{
                                ((AbstractActivity) activity).getPlayerApplication().getThemeColor(),
                                ((AbstractActivity) activity).getPlayerApplication().getThemeColor()
                        };

                        rippleDrawable.setColor(new ColorStateList(states, colors));
                    } else {
                        int[][] states = new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_selected}
                        };

                        int[] colors = new int[]{
                                activity.getResources().getColor(R.color.default_theme_color),
                                activity.getResources().getColor(R.color.default_theme_color)
                        };

                        rippleDrawable.setColor(new ColorStateList(states, colors));

                    }
                } else {
                    // Before Lollipop, the background is replaced by a StateListDrawable with
                    // plain colour drawables for the same two states.
                    if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {

                        StateListDrawable states = new StateListDrawable();
                        states.addState(new int[]{android.R.attr.state_pressed},
                                new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                        states.addState(new int[]{android.R.attr.state_selected},
                                new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));

                        setTextViewBackground(states);

                    } else {
                        StateListDrawable states = new StateListDrawable();
                        states.addState(new int[]{android.R.attr.state_pressed},
                                new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                        states.addState(new int[]{android.R.attr.state_selected},
                                new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                        setTextViewBackground(states);
                    }
                }

            }

        }

        /**
         * setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
         */
        private void setTextViewBackground(StateListDrawable states) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                textView.setBackground(states);
            else
                textView.setBackgroundDrawable(states);

        }
    }

}
