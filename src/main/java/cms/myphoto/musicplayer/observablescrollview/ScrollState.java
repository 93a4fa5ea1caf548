package cms.myphoto.musicplayer.observablescrollview;

/**
 * Direction of the last scroll of a touch gesture. UP means the finger moved up (the content
 * moved on towards its end), DOWN the opposite, STOP that nothing scrolled.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
