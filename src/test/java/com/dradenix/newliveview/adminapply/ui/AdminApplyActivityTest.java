package com.dradenix.newliveview.adminapply.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.account.data.UserInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.newliveview.R;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Applying to be Beijing's city admin opens the form; an empty field is refused, a filled form (its age and job picked from the lists) reaches the server whole, and applying again shows it in review. */
@RunWith(RobolectricTestRunner.class)
public class AdminApplyActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aFilledApplicationIsKeptInReview() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        UserInfo user = SignedInUser.signIn("13800138049");
        Intent apply = tapApply();
        assertEquals(AdminApplyActivity.class.getName(), apply.getComponent().getClassName());

        AdminApplyActivity form = ScreenTexts.open(AdminApplyActivity.class, apply);
        ((TextView) form.findViewById(R.id.et_name)).setText("Li Lei");
        String age = pick(form, R.id.et_age, 2);
        String job = pick(form, R.id.et_job, 1);
        ((TextView) form.findViewById(R.id.et_phone)).setText("13800138049");
        form.findViewById(R.id.btn_apply).performClick();
        // the introduction is empty: the form's own check refuses it
        assertEquals(form.getString(R.string.please_input_all_info), ScreenTexts.toast());

        ((TextView) form.findViewById(R.id.et_introduce)).setText("I take photos of Beijing's sky every day.");
        form.findViewById(R.id.btn_apply).performClick();
        // sent: the success dialog's OK closes the form
        ScreenTexts.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ScreenTexts.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // the picked age and job reached the server whole
        JSONObject sent = LocalServer.adminApplication(Long.parseLong(user.sns_id), 1L);
        assertEquals(age, sent.getString("age"));
        assertEquals(job, sent.getString("job"));

        // applying again: the application is in review
        assertNull(tapApply());
        String review = statusDialog().getText().toString();
        assertTrue(review, review.contains("北京"));
    }

    /** taps the field, taps the list's row at position as a user does, hands the choice back and returns the row's text, which the field shows */
    private static String pick(AdminApplyActivity form, int field, int position) {
        form.findViewById(field).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        SelectInputActivity picker = Robolectric.buildActivity(SelectInputActivity.class, started).setup().get();
        // the picker's list over its dimmed backdrop
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String picked = ((TextView) row).getText().toString();
        assertEquals(picked, ((TextView) form.findViewById(field)).getText().toString());
        return picked;
    }

    /** the text of the application status dialog shown last, or null */
    private static TextView statusDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(R.id.tv_des);
    }

    /** Beijing's admin page, once it shows what an admin does: the user taps Apply; what it starts, or null when it shows a dialog. */
    private static Intent tapApply() throws Exception {
        Intent intent = new Intent().putExtra(AdminApplyIndexActivity.BUNDLE_KEY_CITY_ID, 1L);
        AdminApplyIndexActivity index = ScreenTexts.open(AdminApplyIndexActivity.class, intent.setClassName("com.dradenix.mjweather", AdminApplyIndexActivity.class.getName()));
        ScreenTexts.waitFor(() -> ScreenTexts.shows(index.getWindow().getDecorView(), "北京"));
        index.findViewById(R.id.btn_apply).performClick();
        ScreenTexts.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null || statusDialog() != null);
        return shadowOf(index).getNextStartedActivity();
    }
}
