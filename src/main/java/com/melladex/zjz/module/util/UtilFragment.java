/*
 * Shows a tools page whose four entries open the crop, compress and format-conversion screens or
 * pass a link to OtherAppUtils. Views are bound with ButterKnife in onCreateView and unbound in
 * onDestroyView. Page visits are reported to Umeng analytics from onResume to onPause.
 */
package com.melladex.zjz.module.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseFragment;
import com.melladex.zjz.utils.OtherAppUtils;
import com.melladex.zjz.utils.SharePreUtils;

public class UtilFragment extends BaseFragment {

    @BindView(R.id.container_ad)
    FrameLayout container_ad;

    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_util, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder=ButterKnife.bind(this,view);

        return view;
    }

    @Override
    protected void setData(View view) {
        super.setData(view);

    }

    @OnClick({R.id.util_layout_a, R.id.util_layout_b,
            R.id.util_layout_c, R.id.util_layout_d})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.util_layout_a:
                // Each of the first three entries starts its activity with a plain Intent that
                // carries no data.
                startActivity(new Intent(getContext(),CutActivity.class));
                break;
            case R.id.util_layout_b:
                startActivity(new Intent(getContext(),ZipActivity.class));
                break;
            case R.id.util_layout_c:
                startActivity(new Intent(getContext(),FormatActivity.class));
                break;
            case R.id.util_layout_d:
                // An empty or "0" value stored under otherutil means no link is set, so a fixed
                // market-download link is used; any other stored value is passed on as the link.
                if(TextUtils.isEmpty(new SharePreUtils().getString("otherutil",""))||
                        "0".equals(new SharePreUtils().getString("otherutil",""))){
                    OtherAppUtils.handle(getContext(),"openapp://marketdownload?pkg=com.brivaza.imageeditor");
                }else{
                    OtherAppUtils.handle(getContext(),new SharePreUtils().getString("otherutil",""));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here releases the bound views when the fragment's view is torn down.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, utilfm, so each visible period is
        // counted once.
        MobclickAgent.onPageStart("utilfm");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("utilfm");
    }

    /**
     * Removes the view from its parent so that it can be attached elsewhere; a null view or one
     * with no parent is left alone.
     */
    private void detachView(View view){
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

}
