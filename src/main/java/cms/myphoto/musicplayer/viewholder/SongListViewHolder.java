/*
 * Caches the views of one list row once, so that a RecyclerView adapter can fill them in without
 * looking them up again. It also makes the overflow icon raise a context menu when long-pressed.
 */
package cms.myphoto.musicplayer.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cms.myphoto.musicplayer.R;

/**
 * @description this class will handle view holder for views inside the lists which are being used in activity and inner activity fragments
 **/


public class SongListViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    public ImageView imgProfilePic, imgMoreOverflow;
    public TextView txtSongTile, txtSongDescription;
    public FrameLayout container;


    public SongListViewHolder(View itemView) {
        super(itemView);

        // These lookups run once per holder. If the row layout lacks the imgMoreOverflow id, that
        // field is null and the listener registration below throws NullPointerException.
        container = (FrameLayout) itemView.findViewById(R.id.item_layout_container);
        txtSongTile = (TextView) itemView.findViewById(R.id.txtSongTile);
        txtSongDescription = (TextView) itemView.findViewById(R.id.txtSongDescription);
        imgProfilePic = (ImageView) itemView.findViewById(R.id.imgProfilePic);
        imgMoreOverflow = (ImageView) itemView.findViewById(R.id.imgMoreOverflow);
        // Registering this holder makes the icon long-clickable and sends its menu building to
        // onCreateContextMenu.
        imgMoreOverflow.setOnCreateContextMenuListener(SongListViewHolder.this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }
}
