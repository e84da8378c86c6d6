/*
 * Dialog that shows songs in a vertical RecyclerView through a MainSongAdapter. The adapter exists
 * only after onCreate, so setSongs calls made before the dialog is first created are dropped
 * without error; show the dialog first, then pass the songs.
 */
package com.evnofen.aimusic.test;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.utils.CustomLinearLayoutManager;
import com.evnofen.aimusic.features.chord.bean.SongInfo;
import com.evnofen.aimusic.main.MainSongAdapter;

import java.util.List;

public class SongListDialog extends Dialog {

    public MainSongAdapter adapter;

    public SongListDialog(Context context) {
        super(context);
    }

    public void setSongs(List<SongInfo> songs) {
        if (adapter != null) {
            adapter.updateSongs(songs);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with null data; songs arrive only through setSongs.
        adapter = new MainSongAdapter(null);
        recyclerView.setAdapter(adapter);
    }
}
