// Stand-in for GiraffePlayer of the tcking giraffeplayer library (not served by Maven Central):
// plays a URL in a full-screen VideoView that it adds to the activity, and pauses, resumes and
// stops it when the activity passes on its lifecycle calls.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

public class GiraffePlayer {

    final VideoView videoView;

    public GiraffePlayer(Activity activity) {
        videoView = new VideoView(activity);
        activity.addContentView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void play(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onResume() {
        videoView.start();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}
