// Stand-in for GiraffePlayerActivity of the tcking giraffeplayer library (not served by Maven Central):
// plays the URL it is started with and dismisses the caller's loading dialog once the video is prepared.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class GiraffePlayerActivity extends AppCompatActivity {

    /** Set by the caller after configPlayer(...).play(...); dismissed once playing. */
    public static ProgressDialog dialog;

    public static Config configPlayer(Activity activity) {
        return new Config(activity);
    }

    public static class Config {
        private final Activity activity;

        Config(Activity activity) {
            this.activity = activity;
        }

        public void play(String url) {
            Intent intent = new Intent(activity, GiraffePlayerActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiraffePlayer player = new GiraffePlayer(this);
        player.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        player.play(getIntent().getStringExtra("url"));
    }
}
