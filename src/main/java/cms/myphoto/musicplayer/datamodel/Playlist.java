package cms.myphoto.musicplayer.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A playlist as stored in the database, with its song ids in playlist order. Serializable, so it
 * travels as the intent extra "data".
 */
public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;
    private ArrayList<Long> songIds;

    public Playlist(long id, String name, String description, ArrayList<Long> songIds) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.songIds = songIds;
    }

    /**
     * The database id; -1 for the built-in last-added and recently-played lists.
     */
    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Long> getSongIds() {
        return songIds;
    }
}
