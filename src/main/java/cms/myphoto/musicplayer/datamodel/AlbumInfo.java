/*
 * Carries display and media data for one item as public mutable fields, and flattens part of them
 * into a Parcel so an instance can pass between Android components. writeToParcel and the Parcel
 * constructor must keep the same order, because values are read back by position only. CREATOR
 * rebuilds instances through that constructor.
 */
package cms.myphoto.musicplayer.datamodel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cms.myphoto.musicplayer.R;

public class AlbumInfo implements Parcelable {

    public boolean isSongSelected;
    public String strSongTile;
    public String strSongDescription;
    public int imgProfilePic;
    /**
     * cardContentId, itemId and parentId start at -1 and coverImageURL at an empty string until
     * assigned; parceling carries their current values across.
     */
    public int cardContentId = -1;
    public String coverImageURL = "";
    public String filePath;
    public long itemId = -1;
    public long parentId = -1;
    public String serialNo;
    public int songsCount;
    public int albumCount;
    public String lstType;
    public String songTitle;
    public String albumName;
    public String artistName;
    public Uri artworkUri;
    public int position;
    public int year;
    public String genre;
    public int songPosition;

    /* artist */
    public int albumSongcount;
    public String albumArtist;

    public static final String SONG_TITLE_PREFIX = "This is sample song title This is sample song title";
    public static final String SONG_DESCRIPTION_PREFIX = "This is sample song description. This is sample song description. This is sample song description.";
    /**
     * A drawable resource id; static but not final, so a reassignment is seen by every reader.
     */
    public static int IMAGE_PROFILE_PIC = R.drawable.ic_music_note_grey;

    public AlbumInfo() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, including the trailing second songsCount
     * and albumCount pair, which sets the same values again. strSongTile, strSongDescription,
     * imgProfilePic, genre, albumSongcount and albumArtist are not in the Parcel, so they come
     * back null or 0.
     */
    public AlbumInfo(Parcel in) {
        artworkUri = in.readParcelable(Uri.class.getClassLoader());
        albumName = in.readString();
        artistName = in.readString();
        coverImageURL = in.readString();
        filePath = in.readString();
        lstType = in.readString();
        serialNo = in.readString();
        songTitle = in.readString();
        songsCount = in.readInt();
        albumCount = in.readInt();
        cardContentId = in.readInt();
        songPosition = in.readInt();
        position = in.readInt();
        year = in.readInt();
        parentId = in.readLong();
        itemId = in.readLong();
        // writeSerializable boxed the boolean as a Boolean, so the cast and unboxing succeed for
        // any Parcel written by writeToParcel.
        isSongSelected = (Boolean) in.readSerializable();
        songsCount = in.readInt();
        albumCount = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(artworkUri, flags);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeString(coverImageURL);
        dest.writeString(filePath);
        dest.writeString(lstType);
        dest.writeString(serialNo);
        dest.writeString(songTitle);
        dest.writeInt(songsCount);
        dest.writeInt(albumCount);
        dest.writeInt(cardContentId);
        dest.writeInt(songPosition);
        dest.writeInt(position);
        dest.writeInt(year);
        dest.writeLong(parentId);
        dest.writeLong(itemId);
        dest.writeSerializable(isSongSelected);
        dest.writeInt(songsCount);
        dest.writeInt(albumCount);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild single instances
     * and arrays.
     */
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
