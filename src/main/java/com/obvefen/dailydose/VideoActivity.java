/*
 * Plays one fixed lesson video through a GiraffePlayer created in onCreate, and forwards the
 * resume, pause and destroy callbacks to it so playback follows the activity's lifecycle.
 */
package com.obvefen.dailydose;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class VideoActivity extends AppCompatActivity {

    GiraffePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The player has to exist before onResume runs, and onCreate always precedes onResume, so
        // the forwarding calls below never see a null player.
        player = new GiraffePlayer(this);

        player.play("https://media.example/media/sample/lesson_video.m4v");
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
