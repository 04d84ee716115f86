package com.melladex.zjz.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.config.Constants;
import com.melladex.zjz.module.search.*;
import com.melladex.zjz.module.selectsize.SelectSizeActivity;
import com.melladex.zjz.module.selectsize.SelectSizeFragment;
import com.melladex.zjz.utils.SharePreUtils;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;

/** The home sizes tab, the spec search and the spec details. */
public class SpecsTest extends PhotoTestBase {

    @Test
    public void homeSizesTabShowsCommonAndHotSpecsAndOpensThem() {
        MainActivity main = open(MainActivity.class, null);
        LinearLayout common = main.findViewById(R.id.common_lay);
        LinearLayout hot1 = main.findViewById(R.id.hot_lay_line1), hot2 = main.findViewById(R.id.hot_lay_line2);
        waitFor("both lists", () -> common.getChildCount() == 4 && hot2.getChildCount() == 3);
        assertEquals("一寸\n二寸\n小一寸\n大一寸\n", texts(common));
        assertEquals("小二寸\n身份证\n护照\n", texts(hot1));
        assertEquals("驾驶证\n教师资格证\n英语四六级...\n", texts(hot2));

        hot1.getChildAt(1).performClick();
        Intent details = nextStarted(main, SelectSizeActivity.class);
        assertEquals("身份证", details.getStringExtra("title"));
        SharePreUtils prefs = new SharePreUtils();
        assertEquals(441, prefs.getInt("heightPx", 0));
        assertEquals("6", prefs.getString("specId", ""));
        assertEquals("#FFFFFF", prefs.getString("SpecColor", null));
        common.getChildAt(0).performClick();
        assertEquals("一寸照片", nextStarted(main, SelectSizeActivity.class).getStringExtra("title"));
        assertEquals("", prefs.getString("SpecColor", null));

        tap(main, R.id.more_spec);
        nextStarted(main, SearchActivity.class);

        // the tab's view made again asks again: each spec still shows once
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment sizes = fm.getFragments().stream().filter(f -> f instanceof SelectSizeFragment).findFirst().get();
        fm.beginTransaction().detach(sizes).commitNow();
        fm.beginTransaction().attach(sizes).commitNow();
        LinearLayout common2 = main.findViewById(R.id.common_lay), hot2again = main.findViewById(R.id.hot_lay_line2);
        waitFor("both lists again", () -> common2.getChildCount() == 4 && hot2again.getChildCount() == 3);
    }

    static int rows(Activity search) {
        return ((RecyclerView) search.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    static void search(Activity search, String keyword) {
        enterText(search, R.id.search_edt, keyword);
        tap(search, R.id.search_searbutton);
    }

    /** A finger pulls the list down far enough and lets go. */
    static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 420, 0));
    }

    @Test
    public void searchListsFiltersRefreshesAndOpensASpec() {
        Activity search = open(SearchActivity.class, null);
        waitFor("spec list", () -> rows(search) == 26);
        search(search, "签证");
        assertEquals(6, rows(search));
        pullDown(search.findViewById(R.id.refresh_layout));
        waitFor("refreshed list", () -> rows(search) == 26);

        search(search, "计算机");
        RecyclerView rv = search.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 400);
        assertEquals("计算机等级考试\n1.2cm*1.6cm\n", texts(rv.getChildAt(0)));
        rv.getChildAt(0).performClick();
        nextStarted(search, SelectSizeActivity.class);
        assertEquals("13", new SharePreUtils().getString("specId", ""));
        assertEquals("#438EDB", new SharePreUtils().getString("SpecColor", ""));
    }

    @Test
    public void specDetailsShowTheSpecFromTheServerAndTheGuide() throws Exception {
        new SharePreUtils().putString("specId", "13");
        Activity details = open(SelectSizeActivity.class, new Intent().putExtra("title", "计算机等级考试"));
        waitFor("spec from the server", () -> text(details, R.id.title_tx).equals("规格名称:计算机等级考试"));
        assertEquals("计算机等级考试", text(details, R.id.size_tx));
        assertEquals("打印尺寸:1.2*1.6cm", text(details, R.id.printsize_tx));
        assertEquals("像素尺寸:144*192px", text(details, R.id.pxsize_tx));
        assertEquals(0xFF438EDB, ((ColorDrawable) details.findViewById(R.id.color_1).getBackground()).getColor());
        assertEquals(View.GONE, details.findViewById(R.id.color_2).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.color_3).getVisibility());
        assertTrue(text(details, R.id.info_tx).startsWith("规格详情:\n全国计算机等级考试报名照片"));

        ViewPager guide = details.findViewById(R.id.vp_guide);
        assertEquals(3, guide.getAdapter().getCount());
        guide.setCurrentItem(2);
        assertEquals(2, guide.getTag(R.id.viewpage_postion));
        View dot1 = details.findViewById(R.id.guide_point1), dot3 = details.findViewById(R.id.guide_point3);
        assertEquals(R.mipmap.point1, shadowOf(dot3.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.point2, shadowOf(dot1.getBackground()).getCreatedFromResId());

        // the server cannot be reached: the spec request reports the failure to the screen's view
        try (ServerSocket s = new ServerSocket(0)) {
            Constants.PHOTO_URL = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        boolean[] failed = {false};
        SearchContract.View view = (SearchContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SearchContract.View.class}, (proxy, method, args) -> {
                    failed[0] |= method.getName().equals("getSearchDataFailed");
                    return null;
                });
        new SearchPresenter(view).getSpecIdInfo("13");
        waitFor("failure reported", () -> failed[0]);
    }
}
