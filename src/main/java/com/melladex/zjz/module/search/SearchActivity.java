/*
 * Shows a searchable list of photo size specs and hands the chosen one to SelectSizeActivity. On
 * start and on each search-button tap it asks SizeManager for specs, using a null query at start
 * and the trimmed text on search; it shows the loading dialog in onPre and replaces the shared
 * list in onResult. That same list instance backs SerchAdapter, so every replacement is followed
 * by notifyDataSetChanged. Pull-to-refresh and scrolling to the bottom call the presenter instead,
 * and its showSearchData also replaces the list. A tapped row's size, id, size limit and color go
 * into SharePreUtils before the next screen opens with the row title.
 */
package com.melladex.zjz.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.preview.PreviewPhotoListBean;
import com.melladex.zjz.bean.size.SelectSizeNewBean;
import com.melladex.zjz.dialog.LodingDialog;
import com.melladex.zjz.module.selectsize.SelectSizeActivity;
import com.melladex.zjz.utils.DataCacheManager;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.SizeManager;
import com.melladex.zjz.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.View, View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,OnRefreshLoadMoreListener {
    /**
     * Filled only by setPresenter; onRefresh and the bottom-scroll listener call it directly with
     * no null check.
     */
    private SearchContract.Presenter presenter;
    private LodingDialog lodingDialog;
    private RecyclerView recyclerView;
    private SerchAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;

    private ImageView back;
    private TextView searchButton;
    private EditText searchEdit;

    /**
     * The same instance is passed to SerchAdapter, so the contents must be changed in place (clear
     * and addAll) rather than by assigning a new list, or the adapter would keep showing the old
     * rows.
     */
    private List<SelectSizeNewBean> list = new ArrayList<>();

    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Page requested from the presenter: onRefresh resets it to 1, and each idle scroll that ends
     * at the last row raises it by one before the request.
     */
    private int pageNum = 1;
    /**
     * While false, reaching the bottom only stops the refresh and load-more indicators and sends
     * no request.
     */
    private boolean hasnextpage = true;  //用于判断是否有下一页

    private String imagePath;
    private int type;
    private int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The presenter object is not stored here; the field gets its value only through
        // setPresenter.
        new SearchPresenter(this);
        initView();
        initData();
    }

    private void initView() {
        lodingDialog = new LodingDialog(this);

        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh_layout);

        back = findViewById(R.id.search_back);
        back.setOnClickListener(this);
        searchEdit=findViewById(R.id.search_edt);
        searchButton=findViewById(R.id.search_searbutton);
        searchButton.setOnClickListener(this);

        mAdapter = new SerchAdapter(R.layout.template_search, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        //自动加载
       recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast holds because initView installs a LinearLayoutManager on this
                // RecyclerView before adding the listener.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //计算触发的临界点
                int count = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                //滑动到底部自加载事件
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == count - 1 && childCount > 0) {
                    //加载更多
                    if (hasnextpage) {
                        //加载
                        pageNum++;
                        presenter.getSearchListData(SearchActivity.this, pageNum,pageSize,"");
                    } else {
                        //刷新结束
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    private void initData() {
        // A null query is passed here; the search button passes the user's text instead, and both
        // results fill the list the same way.
        SizeManager.get(this).query(null, new DataCacheManager.Callback<List<SelectSizeNewBean>>() {

            @Override
            public void onPre() {
                SearchActivity.this.loading();
            }

            @Override
            public void onResult(DataCacheManager.Result<? extends List<SelectSizeNewBean>> result) {

                // The dialog is dismissed before checking success, so it also closes when the
                // query fails and only a toast is shown.
                loadingEnd();
                if (result.success()) {
                    list.clear();
                    list.addAll(result.data());
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(result.msg());
                }
            }
        });
    }

    @Override
    public void showSearchData(PreviewPhotoListBean photoListBean) {
        // A null list leaves the current rows in place and returns before the refresh indicators
        // are finished.
        if (photoListBean.getList() == null) {
            return;
        }
        list.clear();
        list.addAll(photoListBean.getList());
        mAdapter.notifyDataSetChanged();
        // Both indicators are finished because this result can answer either a pull-to-refresh or
        // a bottom-scroll load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showSearchListData(PreviewPhotoListBean photoListBean) {

    }

    @Override
    public void showSpecIdInfo(PreviewPhotoListBean previewPhotoListBean) {

    }

    @Override
    public void showSearchListDataOld(PreviewPhotoListBean previewPhotoListBean) {

    }
    @Override
    public void getSearchDataFailed() {

    }


    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getPreViewPhotoError(String msg) {
        ToastUtil.showToast(msg, true);
    }

    @Override
    public void loading() {
        // The isShowing checks keep show and dismiss from running twice when onPre and loadingEnd
        // calls overlap or repeat.
        if (lodingDialog != null && !lodingDialog.isShowing()) {
            lodingDialog.show();
        }
    }

    @Override
    public void loadingEnd() {
        if (lodingDialog != null && lodingDialog.isShowing()) {
            lodingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_searbutton:
                // Hides the soft keyboard before querying so it does not cover the results.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // Trimmed, so input of only spaces reaches SizeManager as an empty string, not
                // null as at start.
                String input=searchEdit.getText().toString().trim();
                SizeManager.get(this).query(input, new DataCacheManager.Callback<List<SelectSizeNewBean>>() {

                    @Override
                    public void onPre() {
                        SearchActivity.this.loading();
                    }

                    @Override
                    public void onResult(DataCacheManager.Result<? extends List<SelectSizeNewBean>> result) {

                        loadingEnd();
                        if (result.success()) {
                            list.clear();
                            list.addAll(result.data());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(result.msg());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a click position beyond the current list after the list has been
        // replaced.
        if(position < list.size()) {
            new SharePreUtils().putInt("widthPx", list.get(position).getWidthPx());
            new SharePreUtils().putInt("heightPx", list.get(position).getHeightPx());
            // The numeric id and size limit are stored as text, so an id of 42 is saved as "42".
            new SharePreUtils().putString("specId", list.get(position).getId() + "");
            new SharePreUtils().putString("maxkb", list.get(position).getMaxSize() + "");
            // TextUtils.isEmpty covers both null and "", and either case writes "" so a color left
            // by an earlier pick is overwritten.
            if (!TextUtils.isEmpty(list.get(position).getColor())) {
                new SharePreUtils().putString("SpecColor", list.get(position).getColor());
            } else {
                new SharePreUtils().putString("SpecColor", "");
            }
            Intent intent = new Intent(this, SelectSizeActivity.class);
            // Only the title goes in the Intent; the size, id, limit and color travel through
            // SharePreUtils.
            intent.putExtra("title", list.get(position).getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Load-more from the layout only ends the indicators; further pages come from the
        // bottom-scroll listener instead.
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //下拉刷新
        pageNum = 1;
        presenter.getSearchListData(this, 1,pageSize,"");
        // The indicators are finished right after the request is sent, without waiting for
        // showSearchData.
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadMore();
    }
}
