package chat.yee.android.mvp.video.view;

import android.support.v4.app.Fragment;

/**
 * Page of the home (discover) tab. The video chat views of that tab live in the activity layout,
 * so this fragment has no view of its own; VideoChatActivity shows it when the home tab is
 * selected and hides it when another tab's fragment is shown.
 */
public class VideoChatHelper extends Fragment {
}
