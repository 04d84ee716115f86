/*
 * Shows photo size specs fetched from the search presenter, as a row of common ones and a two-row
 * grid of hot ones, and opens the size screen when one is tapped. setData calls initdata, which
 * asks the presenter for page 1 of type "1" and of type "2". Each reply arrives in
 * showSearchListDataOld, which files it into commonlist or hotlist and calls initview to rebuild
 * the rows. A tap stores the chosen spec's width, height, id, size limit and color in shared
 * preferences, then opens SelectSizeActivity with only the title in the intent.
 */
package com.melladex.zjz.module.selectsize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseFragment;
import com.melladex.zjz.bean.preview.PreviewPhotoListBean;
import com.melladex.zjz.bean.size.SelectSizeNewBean;
import com.melladex.zjz.module.search.SearchActivity;
import com.melladex.zjz.module.search.SearchContract;
import com.melladex.zjz.module.search.SearchPresenter;
import com.melladex.zjz.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSizeFragment extends BaseFragment implements SearchContract.View {

    /**
     * Released in onDestroyView; each onCreateView binds anew and replaces it.
     */
    Unbinder unbinder;

    @BindView(R.id.common_lay)
    LinearLayout common_lay;

    @BindView(R.id.more_spec)
    TextView more_spec;

    /**
     * Filled only by setPresenter; onCreateView builds a SearchPresenter but keeps no reference to
     * it, so initdata relies on setPresenter having run before setData.
     */
    private SearchContract.Presenter presenter;

    /**
     * Specs of label 1, drawn into common_lay. Click listeners look items up here by the index
     * stored in each view's tag, so the list must keep the order the views were drawn in.
     */
    private List<SelectSizeNewBean> commonlist = new ArrayList<>();

    /**
     * Specs of label 2, drawn only when the list holds exactly six.
     */
    private List<SelectSizeNewBean> hotlist = new ArrayList<>();

    @BindView(R.id.hot_lay_line1)
    LinearLayout hot_lay_line1;

    @BindView(R.id.hot_lay_line2)
    LinearLayout hot_lay_line2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_size, container, false);
        // Binding must happen before initview touches common_lay or the hot rows.
        unbinder = ButterKnife.bind(this, view);
        new SearchPresenter(this);
        return view;
    }

    protected void setData(View view) {
        super.setData(view);
        initdata();
    }

    public void initdata() {
        // Page 1 with ten items, once for each type; the two replies come back separately and each
        // one triggers its own redraw.
        presenter.getSearchListDataOld(1, 10,"1");
        presenter.getSearchListDataOld(1, 10,"2");

    }

    public void initview() {

        // An empty list leaves whatever views the row already has; only a non-empty list clears
        // and rebuilds it.
        if (commonlist.size() > 0) {
            common_lay.removeAllViews();
            for (int i = 0; i < commonlist.size(); i++) {
                View view = View.inflate(getContext(), R.layout.girdview_item, null);
                // Zero width with weight 1 splits the row evenly: with four specs, each item gets
                // a quarter of the width.
                LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                childLp.weight = 1;
                view.setLayoutParams(childLp);

                TextView tv = view.findViewById(R.id.text);
                tv.setText(titleutil(commonlist.get(i).getTitle()));
                // The tag holds the list position; the listener reads it back at click time to
                // find the spec.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int index = (int) view.getTag();

                        // Width and height are stored as ints, while the id and size limit are
                        // turned into text by string concatenation.
                        new SharePreUtils().putInt("widthPx", commonlist.get(index).getWidthPx());
                        new SharePreUtils().putInt("heightPx", commonlist.get(index).getHeightPx());
                        new SharePreUtils().putString("specId", commonlist.get(index).getId() + "");
                        new SharePreUtils().putString("maxkb", commonlist.get(index).getMaxSize() + "");

                        // A null or empty color is stored as an empty string, so a color from an
                        // earlier pick does not linger.
                        if (!TextUtils.isEmpty(commonlist.get(index).getColor())) {
                            new SharePreUtils().putString("SpecColor", commonlist.get(index).getColor());
                        } else {
                            new SharePreUtils().putString("SpecColor", "");
                        }
                        // Passes the full title, not the shortened one shown on the button.
                        gotoSelectSizeActivity(commonlist.get(index).getTitle());
                    }
                });

                common_lay.addView(view);
            }
        }

        if (hotlist.size() > 0) {
            // The hot grid is fixed at two rows of three; any other count, such as five or seven,
            // draws nothing and keeps the old rows.
            if (hotlist.size() == 6) {
                hot_lay_line1.removeAllViews();
                hot_lay_line2.removeAllViews();
                for (int i = 0; i < 3; i++) {
                    View view = View.inflate(getContext(), R.layout.hotsize_item, null);

                    TextView tv = view.findViewById(R.id.text);
                    tv.setText(titleutil(hotlist.get(i).getTitle()));

                    LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    childLp.weight = 1;
                    // setMargins takes pixels, so these gaps do not scale with screen density.
                    childLp.setMargins(10,15,10,15);
                    view.setLayoutParams(childLp);

                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final int index = (int) view.getTag();

                            new SharePreUtils().putInt("widthPx", hotlist.get(index).getWidthPx());
                            new SharePreUtils().putInt("heightPx", hotlist.get(index).getHeightPx());
                            new SharePreUtils().putString("specId", hotlist.get(index).getId() + "");
                            new SharePreUtils().putString("maxkb", hotlist.get(index).getMaxSize() + "");

                            if (!TextUtils.isEmpty(hotlist.get(index).getColor())) {
                                new SharePreUtils().putString("SpecColor", hotlist.get(index).getColor());
                            } else {
                                new SharePreUtils().putString("SpecColor", "");
                            }

                            gotoSelectSizeActivity(hotlist.get(index).getTitle());
                        }
                    });


                    hot_lay_line1.addView(view);
                }

                // Indices 3 to 5 fill the second row; their tags keep the real list index, so
                // clicks still read the matching hotlist entry.
                for (int i = 3; i < 6; i++) {
                    View view = View.inflate(getContext(), R.layout.hotsize_item, null);

                    TextView tv = view.findViewById(R.id.text);
                    tv.setText(titleutil(hotlist.get(i).getTitle()));

                    LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    childLp.weight = 1;
                    childLp.setMargins(10,15,10,15);
                    view.setLayoutParams(childLp);

                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final int index = (int) view.getTag();

                            new SharePreUtils().putInt("widthPx", hotlist.get(index).getWidthPx());
                            new SharePreUtils().putInt("heightPx", hotlist.get(index).getHeightPx());
                            new SharePreUtils().putString("specId", hotlist.get(index).getId() + "");
                            new SharePreUtils().putString("maxkb", hotlist.get(index).getMaxSize() + "");

                            if (!TextUtils.isEmpty(hotlist.get(index).getColor())) {
                                new SharePreUtils().putString("SpecColor", hotlist.get(index).getColor());
                            } else {
                                new SharePreUtils().putString("SpecColor", "");
                            }

                            gotoSelectSizeActivity(hotlist.get(index).getTitle());
                        }
                    });


                    hot_lay_line2.addView(view);
                }
            }
        }

    }

    /**
     * Only the title travels in the intent; the spec details were written to shared preferences
     * just before this call.
     */
    public void gotoSelectSizeActivity(String title) {
        Intent intent = new Intent(getContext(), SelectSizeActivity.class);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @OnClick({R.id.more_spec})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more_spec:
                // Opens the search screen for specs beyond those listed on this page.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Removes every occurrence of 照片 (String.replace replaces them all), then cuts anything longer
     * than five characters to its first five plus "...". A seven-character title holding the word
     * once drops to five characters and is kept whole. An eight-character title without the word
     * becomes its first five characters plus "...". A null title throws NullPointerException at
     * contains.
     */
    public String titleutil(String title) {
        String shortTitle;
        if(title.contains("照片")){
            String titleWithoutPhoto =  title.replace("照片","");
            if(titleWithoutPhoto.length()>5)
                shortTitle = titleWithoutPhoto.substring(0,5) +"...";
            else
                shortTitle = titleWithoutPhoto;
        }else{
            if(title.length()>5)
                shortTitle = title.substring(0,5) +"...";
            else
                shortTitle = title;
        }
        return shortTitle;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the bound view fields, so initview needs onCreateView to
        // have bound them again before it runs.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Only showSearchListDataOld acts on results; this and the other empty callbacks, including
     * the error and loading ones, leave the page unchanged.
     */
    @Override
    public void showSearchData(PreviewPhotoListBean bean) {

    }

    @Override
    public void showSearchListData(PreviewPhotoListBean bean) {

    }

    @Override
    public void showSearchListDataOld(PreviewPhotoListBean bean) {

        // A null or empty reply returns early, leaving both lists and the drawn rows as they were.
        if(bean.getList()==null || bean.getList().isEmpty()){
            return;
        }

        // The whole page is sorted by its first item's label only: 1 means common, 2 means hot,
        // anything else is dropped. Each reply replaces its list, so a view made again (and asking
        // again) shows each spec once, and initview redraws from the full list.
        if(bean.getList().get(0).getLabel()==1){
            commonlist.clear();
            commonlist.addAll(bean.getList());

        }else if(bean.getList().get(0).getLabel()==2){
            hotlist.clear();
            hotlist.addAll(bean.getList());

        }
        // Both sections are redrawn on each reply; initview's size checks skip a list that is not
        // yet filled.
        initview();
    }

    @Override
    public void getPreViewPhotoError(String msg) {

    }

    @Override
    public void getSearchDataFailed() {

    }

    @Override
    public void showSpecIdInfo(PreviewPhotoListBean bean) {

    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        // The only place the presenter field is set.
        this.presenter = presenter;
    }

    @Override
    public void loading() {

    }

    @Override
    public void loadingEnd() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time each stay on this page.
        MobclickAgent.onPageStart("homefm");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("homefm");
    }
}
