/*
 * Backs the song list with one row per name in the shared songs list, reusing recycled rows. Each
 * row wires three controls: play/pause and tone options go to the Playinterface listener, and save
 * calls MainActivity.saveAssetSong directly. A row shows "Pause" only when its position equals
 * Util.CURRENT_POSITION and MainActivity.playState is 1. The listener must leave those two statics
 * updated before notifyDataSetChanged redraws every row.
 */
package welleto.songsforjiosaavn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * One row per bundled song: its name, a play/pause control, the tone options and a save control.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list itself is kept, so getCount and getItem read it at call time, and changes
     * to it show only after notifyDataSetChanged.
     */
    private final ArrayList<String> songs;
    private final Playinterface listener;

    public GalleryAdapter(Context context, ArrayList<String> songs, Playinterface listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay valid only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous song's text, colour and listeners, so every
        // one of them is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.song_row, parent, false);
        final String name = songs.get(position);
        ((TextView) row.findViewById(R.id.name)).setText(name);
        // Captured when the row is bound. For example, position 2 with CURRENT_POSITION 2 and
        // playState 1 gives true, so the button shows Pause.
        final boolean playing = position == Util.CURRENT_POSITION && MainActivity.playState == 1;
        Button play = row.findViewById(R.id.play);
        play.setText(playing ? "Pause" : "Play");
        play.setBackgroundColor(ContextCompat.getColor(context, playing ? R.color.pause : R.color.play));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 (pause) if the row was drawn as playing, else 1. The redraw after it
                // turns a previously playing row back to Play.
                listener.playOrPause(position, playing ? -1 : 1);
                notifyDataSetChanged();
            }
        });
        row.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showToneOptions(name);
            }
        });
        row.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.saveAssetSong(name);
            }
        });
        return row;
    }
}
