package chat.yee.android.dialog;

import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.util.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ChooseCoverAddTextDialogTest extends AppTestCase {

    @Test
    public void editsSurviveLeavingTheAppAndComingBack() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ChooseCoverAddTextDialog dialog = new ChooseCoverAddTextDialog();
        dialog.setTextParams("Hi", null, ResourceUtil.getColor(R.color.white),
                ResourceUtil.getColor(R.color.upload_video_add_text_color02));
        dialog.showDialog(host.get().getSupportFragmentManager());
        idleFor(100);

        // the user rewrites the text and turns the background off
        EditText edit = dialog.getView().findViewById(R.id.edt_add_text_select_color_dialog);
        edit.setText("Hi there");
        dialog.getView().findViewById(R.id.tv_select_text_bg).performClick();
        idleFor(100);

        host.pause().resume();
        idleFor(100);
        assertEquals("Hi there", edit.getText().toString());
        assertFalse(dialog.getView().findViewById(R.id.tv_select_text_bg).isSelected());
        host.pause().stop().destroy();
    }
}
