/*
 * Shows the user's order photos in a paged list. onCreate builds AlbumPresenter and the adapter
 * over list, then asks for page 1. Scrolling to the bottom raises pageNum and asks again, and
 * showAlbumData appends each answer, resetting the list on page 1. Deleting removes the row
 * locally right after the request is sent.
 */
package com.melladex.zjz.module.album;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.view.view.HeadFootAdapter;
import com.melladex.zjz.view.view.MultTemplateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the user's orders, a page at a time; tapping a photo offers to delete it.
 */
public class AlbumActivity extends BaseActivity implements AlbumContract.View {

    /**
     * Passed as the limit of each page request.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView album_recycler;
    private TextView album_empty;
    private HeadFootAdapter adapter;
    /**
     * Assigned only through setPresenter. loadPage and the delete dialog call it, so it has to be
     * set before onCreate reaches loadPage.
     */
    private AlbumContract.Presenter presenter;
    private final List<Order> list = new ArrayList<>();
    private int pageNum = 1;
    private boolean isLastPage;
    // Set while a page request is out, so scrolling does not ask for the same page twice.
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        new AlbumPresenter(this);
        album_recycler = findViewById(R.id.album_recycler);
        album_empty = findViewById(R.id.album_empty);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new HeadFootAdapter(this);
        adapter.addItemTemplate(new Albumtemplate(this, null));
        adapter.setList(list);
        adapter.setOnItemClickListener(new MultTemplateAdapter.OnItemCLickListener() {
            @Override
            public void onItemClick(View itemView) {
                // getChildAdapterPosition gives -1 for a view no longer bound. The range check
                // also drops positions past the end of the list, so list.get never sees an index
                // out of range.
                int position = album_recycler.getChildAdapterPosition(itemView);
                if (position >= 0 && position < list.size()) {
                    confirmDelete(position);
                }
            }
        });
        album_recycler.setLayoutManager(new LinearLayoutManager(this));
        album_recycler.setAdapter(adapter);
        album_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // At the bottom: ask for the next page unless the last one is already here.
                if (!recyclerView.canScrollVertically(1) && !isLastPage && !isLoading) {
                    // pageNum is raised before the request, so showAlbumData sees the page just
                    // asked for. For example, after page 1 with 10 photos, a scroll to the bottom
                    // asks for page 2 and the list grows to 20.
                    pageNum++;
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        isLoading = true;
        presenter.getAlbumList(UserUtil.getInstance().getId() + "", PAGE_SIZE, pageNum);
    }

    private void confirmDelete(final int position) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除这张照片吗?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is removed at once, without waiting for the server; AlbumModel
                        // reports the outcome only as a toast.
                        presenter.deletePhoto(list.get(position).getOrderId() + "");
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        showEmpty();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void showAlbumData(OrderListBean orderListBean) {
        isLoading = false;
        // isLastPage from the reply stops the scroll listener from asking for more pages.
        isLastPage = orderListBean.isLastPage();
        if (pageNum == 1) {
            list.clear();
        }
        list.addAll(orderListBean.getList());
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    private void showEmpty() {
        // Runs after each load and each delete, so the empty notice follows the list size.
        album_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
