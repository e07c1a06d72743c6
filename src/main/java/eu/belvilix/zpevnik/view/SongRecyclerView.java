/*
 * Shows a vertical list of songs with dividers, which can switch into a selection mode where each
 * row also gets a checkbox. Songs arrive through addSongs, which creates the SongAdapter on the
 * first call and appends to it on later calls. The outer view owns the selection-mode flag and the
 * set of selected songs, and the inner adapter reads and updates both while binding rows. Tapping
 * a title opens that song, and saveSelectedSongs stores every selected song, shows a toast and
 * passes a copy of the selection to SyncService.
 */
package eu.belvilix.zpevnik.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.belvilix.zpevnik.R;
import eu.belvilix.zpevnik.SongRepositoryProvider;
import eu.belvilix.zpevnik.bo.Song;
import eu.belvilix.zpevnik.fragment.SongsFragment;
import eu.belvilix.zpevnik.util.SongIcons;
import eu.belvilix.zpevnik.util.SongTitles;
import eu.belvilix.zpevnik.util.ToastUtils;
import eu.belvilix.zpevnik.service.SyncService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SongRecyclerView extends RecyclerView {
    /**
     * Only hasActions reads this here, and setActions may replace it with null, which hasActions
     * treats as having no actions.
     */
    private List<SongsFragment.SongAction> actions = new ArrayList<>();
    /**
     * The adapter reads this on every bind, so a change shows only after the rows are rebound.
     */
    private boolean selectionMode = false;
    /**
     * Shared by all rows, and kept after selection mode ends, because exiting only hides the
     * checkboxes.
     */
    private HashSet<Song> selectedSongs = new HashSet<>();

    public SongRecyclerView(Context context) {
        super(context);
        init();
    }

    public SongRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SongRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this, so every instance gets a vertical LinearLayoutManager and
     * dividers that match its orientation.
     */
    public void init() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        addItemDecoration(new DividerItemDecoration(getContext(), layoutManager.getOrientation()));
        setLayoutManager(layoutManager);
    }

    public void addSongs(List<Song> songs) {
        applySongs(songs);
    }

    /**
     * The first call builds the adapter around the given list itself, and later calls append to
     * it, so 20 songs followed by 10 more give 30 rows.
     */
    private SongAdapter applySongs(List<Song> songs) {
        SongAdapter adapter = (SongAdapter) getAdapter();
        if (adapter == null) {
            adapter = new SongAdapter(songs);
            setAdapter(adapter);
        } else {
            adapter.appendSongs(songs);
        }
        return adapter;
    }

    public void setActions(List<SongsFragment.SongAction> actions) {
        this.actions = actions;
    }

    public boolean hasActions() {
        return actions != null && !actions.isEmpty();
    }

    public void enterSelectionMode() {
        selectionMode = true;
        // Needs an adapter, which exists only after addSongs has run; rebinding every row shows or
        // hides the checkboxes.
        getAdapter().notifyDataSetChanged();
        refreshDrawableState();
    }

    public void exitSelectionMode() {
        selectionMode = false;
        getAdapter().notifyDataSetChanged();
        refreshDrawableState();
    }

    /**
     * Does nothing when no song is selected; otherwise it saves the songs one at a time, then
     * shows a single toast and syncs a list copy of the set.
     */
    public void saveSelectedSongs() {
        if (!selectedSongs.isEmpty()) {
            for (Song song : selectedSongs) {
                SongRepositoryProvider.getInstance(getContext()).getSongDao().save(song);
            }
            ToastUtils.show(getContext(), R.string.save_uspech);
            SyncService.sync(getContext(), new ArrayList<>(selectedSongs));
        }
    }

    public class SongAdapter extends RecyclerView.Adapter<SongViewHolder> {
        private List<Song> songs;

        /**
         * Keeps the given list rather than a copy, and appendSongs adds to it, so the caller's
         * list grows as well.
         */
        public SongAdapter(List<Song> songs) {
            this.songs = songs;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout row = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_song_checkbox, parent, false);
            TextView title = (TextView) row.findViewById(R.id.song_row);
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.song_row_checkbox);
            return new SongViewHolder(row, title, checkBox);
        }

        @Override
        public void onBindViewHolder(SongViewHolder holder, int position) {
            final Song song = getSong(position);
            TextView title = holder.title;
            final CheckBox checkBox = holder.checkBox;
            // Listeners are set again on each bind because a recycled holder may now show a
            // different song.
            if (selectionMode) {
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(isSelected(song));
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs the box has already toggled, so its checked
                        // state is the user's new choice.
                        if (checkBox.isChecked()) {
                            select(song);
                        } else {
                            deselect(song);
                        }
                    }
                });
            } else {
                checkBox.setVisibility(GONE);
            }
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongRepositoryProvider.openSong(getContext(), song.getType(), song, null, null);
                }
            });
            title.setText(SongTitles.getTitle(getContext(), song));
            // The icon goes in the third slot, the right side, and the zeros leave the other sides
            // without a drawable.
            title.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, SongIcons.getIconRes(song.getType()), 0);
        }

        public void appendSongs(List<Song> songs) {
            int sizeOld = this.songs.size();
            this.songs.addAll(songs);
            // With 20 rows and 10 added, this reports 10 items inserted at position 20, so only
            // the new rows are bound.
            notifyItemRangeInserted(sizeOld, songs.size());
        }

        public Song getSong(int index) {
            return songs.get(index);
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Adding a song that is already in the set, or removing one that is absent, changes
         * nothing.
         */
        public void select(Song song) {
            selectedSongs.add(song);
        }

        public void deselect(Song song) {
            selectedSongs.remove(song);
        }

        public boolean isSelected(Song song) {
            return selectedSongs.contains(song);
        }
    }

    /**
     * Holds the row's title and checkbox so binding a recycled row needs no view lookup.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CheckBox checkBox;

        public SongViewHolder(View itemView, TextView title, CheckBox checkBox) {
            super(itemView);
            this.title = title;
            this.checkBox = checkBox;
        }
    }
}
