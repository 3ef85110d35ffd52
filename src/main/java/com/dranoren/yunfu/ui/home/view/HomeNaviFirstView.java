/*
 * Provides a list header that shows one brand image. onCreateView inflates the layout and keeps
 * its root. onBindView loads the image into the SimpleDraweeView found in that root, sized to the
 * screen width.
 */
package com.dranoren.yunfu.ui.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.model.HomeNaviFirstModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class HomeNaviFirstView implements RecyclerArrayAdapter.ItemView {


    private View root;
    private HomeNaviFirstModel.DataBean.BrandVoListBean data;

    public HomeNaviFirstView(HomeNaviFirstModel.DataBean.BrandVoListBean data) {
        this.data = data;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_navi_first_header, parent, false);
        return root;
    }

    @Override
    public void onBindView(View headerView) {
        // The view is looked up from root, so this relies on onCreateView having run first on this
        // instance.
        SimpleDraweeView iv = (SimpleDraweeView) root.findViewById(R.id.iv_home_navi_first_item_header);
        if (iv == null) {
            Log.e("simpleDraweeView", "iv is null");
        } else {
            // The URL is the brand image prefix followed by the advert path. The target height is
            // the screen width divided by 3.02, so a 1080-pixel-wide screen asks for about 357.6
            // pixels.
            FrescoTool.loadImage(iv, Constants.ImageResource.BRAND_IMG_URL + data.getAdvertPath(), Tools.getScreenWidth(iv.getContext()), Tools.getScreenWidth(iv.getContext()) / 3.02);
        }
    }

}
