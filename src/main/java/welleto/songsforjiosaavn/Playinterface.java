package welleto.songsforjiosaavn;

/**
 * What a list row asks of the screen: play (any status but -1) or pause (-1) a song, and open the
 * tone options for a song's file name.
 */
public interface Playinterface {
    void playOrPause(int songIndex, int status);

    void showToneOptions(String name);
}
