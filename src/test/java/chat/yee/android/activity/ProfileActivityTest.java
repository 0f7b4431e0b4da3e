package chat.yee.android.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.helper.CurrentUserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ProfileActivityTest extends AppTestCase {

    @Test
    public void newUserFillsNameBirthdayAndGenderThenGoesToCameraPermission() throws Exception {
        signIn(newPhoneNumber());
        ProfileActivity profile = start(ProfileActivity.class);
        View next = profile.findViewById(R.id.rl_next_profile_activity);

        ((EditText) profile.findViewById(R.id.tv_name_profile_activity)).setText("Annie");
        pickBirthday(profile, 2000, 4, 15);
        click(profile.findViewById(R.id.ll_girl_profile_activity));
        assertEquals(1f, next.getAlpha(), 0f);
        click(next);

        assertNotNull(started(GetPermissionCameraActivity.class));
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        assertEquals("Annie", user.getFirstName());
        assertTrue(user.isFemale());
        assertFalse(user.isCurrentUserInfoEmpty());
    }

    @Test
    public void invalidNameKeepsNextOffAndUnderageBirthdayShowsTheUnderageNotice() throws Exception {
        signIn(newPhoneNumber());
        ProfileActivity profile = start(ProfileActivity.class);
        View next = profile.findViewById(R.id.rl_next_profile_activity);
        EditText name = profile.findViewById(R.id.tv_name_profile_activity);
        TextView remind = profile.findViewById(R.id.tv_remind_name_profile_activity);
        pickBirthday(profile, 2020, 1, 1);
        click(profile.findViewById(R.id.ll_guy_profile_activity));

        name.setText("Bob7");
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertEquals(profile.getString(R.string.firstname_error_number), remind.getText().toString());
        assertEquals(0.5f, next.getAlpha(), 0f);
        name.setText("Bo");
        assertEquals(profile.getString(R.string.firstname_3words), remind.getText().toString());

        name.setText("Bobby");
        assertEquals(1f, next.getAlpha(), 0f);
        click(next);
        await(() -> profile.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UnderageDialog));
        assertFalse(profile.isFinishing());
    }

    /** Opens the birthday picker as the user does, sets the date and confirms. */
    static void pickBirthday(ProfileActivity profile, int year, int month, int day) {
        click(profile.findViewById(R.id.ll_birthday_profile_activity));
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        find(root, DatePicker.class).updateDate(year, month - 1, day);
        click(findText(root, profile.getString(R.string.btn_sure)));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
