/*
 * Lists the current user's orders page by page in a RecyclerView, with pull-up loading of more
 * pages. onResume resets to page 1 and asks the presenter for that page. showOrderList replaces
 * the list on page 1 and appends on later pages. onLoadMore asks for the next page until the last
 * page arrives. Tapping an order opens its detail screen if its status is 1. For any other status,
 * the order goes back to payment, but only while its locally saved original image still exists.
 */
package com.melladex.zjz.module.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.umeng.analytics.MobclickAgent;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseFragment;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.bean.pay.PrePayInfoBean;
import com.melladex.zjz.module.pay.PayActivity;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.view.view.HeadFootAdapter;
import com.melladex.zjz.view.view.MultTemplateAdapter;
import com.melladex.zjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.melladex.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements OrderListContract.View,
    OnLoadMoreListener, View.OnClickListener {

  @BindView(R.id.progressbar1) SpinKitView progressbar;
  Unbinder unbinder;
  private List<Order> list = new ArrayList<>();
  private HeadFootAdapter adapter;
  private boolean isLastPage;
  @BindView(R.id.swipe_target) RecyclerView swipe_target;
  @BindView(R.id.swipeToLoadLayout) SwipeToLoadLayout swipeToLoadLayout;
  @BindView(R.id.order_detail_empty) TextView order_detail_empty;
  private OrderListContract.Presenter presenter;
  /**
   * Page numbers start at 1; with pageSize 10, page 2 holds orders 11 to 20.
   */
  private int pageNum = 1, pageSize = 10;
  /**
   * Read by showOrder, which replaces the entry at this index; no shown code assigns it, so it
   * stays 0.
   */
  private int payPosition; //付款订单在list中的位置
  private int paytype;

  /**
   * The binding is released in onDestroyView. The presenter is created here, before onResume first
   * calls it.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_order_list, container, false);
    unbinder = ButterKnife.bind(this, view);
    new OrderListPresenter(this);
    return view;
  }

  @Override protected void setData(View view) {
    super.setData(view);
    FadingCircle fadingCircle = new FadingCircle();
    progressbar.setIndeterminateDrawable(fadingCircle);
    // Only loading more is enabled; a full refresh happens in onResume instead.
    swipeToLoadLayout.setRefreshEnabled(false);
    swipeToLoadLayout.setLoadMoreEnabled(true);
    swipeToLoadLayout.setOnLoadMoreListener(this);
    swipe_target.setLayoutManager(new LinearLayoutManager(getContext()));
    swipe_target.setAdapter(getAdapter());
    swipe_target.setItemViewCacheSize(10);
    adapter.setList(list);
    adapter.notifyDataSetChanged();
    // The click listener turns the clicked view back into a list index through the RecyclerView.
    // Indexes at or past the end of list are ignored.
    adapter.setOnItemClickListener(new MultTemplateAdapter.OnItemCLickListener() {
      @Override public void onItemClick(View itemView) {
        int position = swipe_target.getChildAdapterPosition(itemView);
        if (position < list.size()) {
          if (list.get(position).getStatus() == 1) {//查看详情
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("imgurl", list.get(position).getTargetUrl());//原图
            intent.putExtra("printurl", list.get(position).getTypesetUrl());//排版图
            intent.putExtra("bigimgurl", list.get(position).getBigTargetUrl());//高清图
            intent.putExtra("orderId", list.get(position).getOrderId() + "");
            startActivity(intent);
          } else {//订单支付
            // An unpaid order can be paid again only while the file saved under the order's
            // "target" key exists. Otherwise a toast explains that it has expired.
            String path = new SharePreUtils(list.get(position).getOrderId() + "").getString("target","");
            if (!TextUtils.isEmpty(path)&&new File(path).exists()){
              // Spec and background colour go into the global preferences so that PayActivity,
              // started with isnewpay set to 1, can rebuild the order. The colour is only
              // overwritten when the order has one.
              new SharePreUtils().putString("specId", list.get(position).getPhotoSpec() + "");//存储照片规格
              if (!TextUtils.isEmpty(list.get(position).getPhotoBk())) {
                new SharePreUtils().putString("SpecColor",
                        list.get(position).getPhotoBk() + "");//存储照片背景色色彩
              }
              Intent payIntent=new Intent(getContext(),PayActivity.class);
              payIntent.putExtra("orderId",list.get(position).getOrderId() + "");
              payIntent.putExtra("isnewpay",1);
              startActivity(payIntent);
            }else {
              ToastUtil.showToast("当前未支付订单已失效,无法二次购买");
            }
          }
        }
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    // Every resume reloads from page 1, which replaces the list; loading more works again after.
    pageNum = 1;
    isLastPage = false;
    presenter.getOrderList(UserUtil.getInstance().getId()+"",pageNum,pageSize);
    MobclickAgent.onPageStart("orderlistfm");
  }

  /**
   * Builds the adapter once, with a single OrderListTemplate that uses this fragment as its click
   * listener. setData relies on this to set the adapter field before calling setList on it.
   */
  public HeadFootAdapter getAdapter() {
    if (null == adapter) {
      adapter = new HeadFootAdapter(getContext());
      adapter.addItemTemplate(new OrderListTemplate(getContext(),this));
    }
    return adapter;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  @Override public void showOrderList(OrderListBean orderListBean) {
    // The load-more spinner is stopped first, whichever page arrived.
    swipeToLoadLayout.setLoadingMore(false);
    // Once the last page arrives, isLastPage stays true and load-more is disabled.
    if (orderListBean.isLastPage()) {//判断是否是最后一页
      isLastPage = true;
      swipeToLoadLayout.setLoadMoreEnabled(false);
    } else {
      swipeToLoadLayout.setLoadMoreEnabled(true);
    }
    // On page 1 the old entries are dropped first, so a resume never shows duplicates. On later
    // pages the new orders are appended.
    if (pageNum == 1) {//刷新需要先清空之前的数据
      list.clear();
    }
    list.addAll(orderListBean.getList());
    adapter.notifyDataSetChanged();
    // The empty message depends on the whole list, so a later page with no entries keeps any
    // earlier orders visible.
    if (list.size() == 0) {//设置无数据显示
      order_detail_empty.setVisibility(View.VISIBLE);
    } else {
      order_detail_empty.setVisibility(View.GONE);
    }
  }

  //更新某一条数据
  @Override public void showOrder(Order order) {
    list.set(payPosition, order);
    adapter.notifyDataSetChanged();
  }

  @Override public void loading() {

  }

  @Override public void loadingEnd() {

  }

  @Override public void prepaySuccess(PrePayInfoBean prePayInfoBean) {

  }

  @Override public void prepayFailed() {

  }

  @Override public void getOrderStuatusSuccess(Order order) {

  }

  @Override public void getOrderStuatusFailed(int orderid, String sn) {
  }

  @Override public void setPresenter(OrderListContract.Presenter presenter) {
    this.presenter = presenter;
  }

  //加载更多
  @Override public void onLoadMore() {
    // After the last page, the spinner is stopped and no request is made, so pageNum does not grow
    // past it.
    if (isLastPage) {//判断是否是最后一页
      swipeToLoadLayout.setLoadingMore(false);
      return;
    }
    // pageNum is raised before the request, so showOrderList sees a value above 1 and appends. For
    // example, after page 1 this requests page 2.
    pageNum++;
    presenter.getOrderList("" + UserUtil.getInstance().getId(), pageNum, pageSize);
  }

  @Override public void onClick(View view) {
    view.getId();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("orderlistfm");
  }
}
