package welleto.songsforjiosaavn;

public class Util {
    /**
     * Position of the song last tapped in the list; -1 before any tap.
     */
    public static int CURRENT_POSITION = -1;
}
