/*
 * Supplies the text shown in a bubble for a given list position.
 */
package cms.myphoto.musicplayer.indexablerecyclerview;

public interface BubbleTextGetter {
    String getTextToShowInBubble(int pos);
}
