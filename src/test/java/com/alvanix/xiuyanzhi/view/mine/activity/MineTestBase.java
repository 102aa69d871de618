/*
 * Shared helpers for the Mine-tab tests, built on MineScreens. The Config qualifier makes the
 * screen 4000dp tall, so a long list lays out every row at once; rows and row depend on this
 * because they count and index laid-out child views, not adapter items. verifiedUser submits
 * verification data through the upload API and then approves it directly in the store. pickPhotos
 * checks that the screen really opened the photo picker before answering it.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;
import com.alvanix.xiuyanzhi.view.MainPagerAct;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

/** What the Mine-tab tests share: the main screen's Mine tab, works published through the server, list rows. */
@Config(qualifiers = "h4000dp") // long lists show whole
public abstract class MineTestBase extends MineScreens {

    /** The app started as a logged-in user starts it, on its Mine tab. */
    protected MainPagerAct mineTab() {
        return showMineTab(mainFromStart());
    }

    /** A new user whose verification as the given grade (3 model, 4 photographer, 5 organisation) was approved. */
    protected String verifiedUser(String phone, int grade) {
        String uid = loginNewUser(phone, "abc12345");
        // Grade 5 goes through the company endpoint, with company, province and address fields;
        // every other grade goes through user_uploadData with the grade as its type.
        if (grade == 5) {
            upload("user_uploadCompanyData&uid=" + uid + "&name=王&card=110&company=影棚&content=简介&province=440000"
                    + "&address=1号&type=5", png(Color.GRAY), "card_1", "card_2", "img_1");
        } else {
            upload("user_uploadData&uid=" + uid + "&username=王&card=110&content=简介&type=" + grade,
                    png(Color.GRAY), "card_1", "card_2", "img_1");
        }
        // Status 4 approves the request with no reason, so the user is verified before the test
        // starts.
        store.reviewVerification(uid, 4, null);
        return uid;
    }

    /** Row i of the list shown with the given id (the wrapper's inner list for a RecyclerRefreshViewWrapper). */
    protected static View row(View screenOrList, int i) {
        // Accepts either the RecyclerView itself or a screen holding one with the id recyclerView,
        // then hands over to the RecyclerView overload.
        RecyclerView list = screenOrList instanceof RecyclerView ? (RecyclerView) screenOrList
                : (RecyclerView) screenOrList.findViewById(R.id.recyclerView);
        return row(list, i);
    }

    protected static int rows(View screenOrList) {
        RecyclerView list = screenOrList instanceof RecyclerView ? (RecyclerView) screenOrList
                : (RecyclerView) screenOrList.findViewById(R.id.recyclerView);
        // A hidden list counts as 0 rows even if it still holds children, so a wait on a row count
        // is not satisfied by a list hidden behind another view.
        return list.isShown() ? list.getChildCount() : 0;
    }

    /**
     * The photo picker the screen just opened for a result: the user ticks the named files of its folder and
     * taps 完成; the screen gets the picker's result.
     */
    protected void pickPhotos(Activity screen, String... names) {
        // Takes the next pending start-for-result, so each call consumes one request. It asserts
        // that the request targets BGAPhotoPickerActivity, then answers it through the overload
        // with that same intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BGAPhotoPickerActivity.class.getName(), asked.intent.getComponent().getClassName());
        pickPhotos(screen, asked.intent, names);
    }
}
