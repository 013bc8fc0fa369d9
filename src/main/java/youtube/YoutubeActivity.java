package youtube;

import com.alrilin.beautyhsinchu.WebViewActivity;

/**
 * Plays the video given in the "videoUrl" extra in a WebView.
 */
public class YoutubeActivity extends WebViewActivity {

	public YoutubeActivity() {
		extra = "videoUrl";
	}
}
