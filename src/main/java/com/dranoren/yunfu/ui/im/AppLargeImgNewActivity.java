/*
 * Shows a swipeable full-screen gallery of chat images and saves the image on the current page
 * when asked. init reads the start index and, only when the launch is marked "userphoto", the
 * image list from the intent. setAdapter then builds one TouchImageView per entry before the pager
 * is moved to the start index. An entry prefixed "error" or "localimg" is read from the local path
 * after the prefix, and any other entry is a name under the IM image server base URL. Tapping an
 * image closes the activity, and the save button picks its source by the same prefix rules.
 */
package com.dranoren.yunfu.ui.im;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.im.view.GalleryWidget.GalleryViewPager;
import com.dranoren.yunfu.ui.im.view.TouchView.TouchImageView;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.im.ImageUtils;
import com.dranoren.yunfu.utils.im.MyImgAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AppLargeImgNewActivity extends BaseActivity {
	/**
	 * The adapter's setPrimaryItem writes the page in front into this pager's mCurrentView field.
	 */
	GalleryViewPager pager;
	/**
	 * Start page from the "current" extra, or 0 when the extra is absent.
	 */
	int m_nIndex;
    /**
     * Each entry is a prefixed local path or a server-relative name, and its index matches the
     * pager position and viewLists.
     */
    ArrayList<String> listImgs;
    boolean isLongClick;
    /**
     * One view per image, created up front in setAdapter, so instantiateItem and destroyItem add
     * and remove the same object for a given position.
     */
    List<TouchImageView> viewLists=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_large_img_new;
    }

    @Override
	protected void init(Bundle saveInstanceState) {
		Intent extra = getIntent();
		Bundle extraBundle = extra.getExtras();
		m_nIndex = getIntent().getIntExtra("current", 0);
        // ChatAdapter sends "userphoto" together with the "imgs" list, and other sources leave
        // listImgs unset.
        if("userphoto".equals(getIntent().getStringExtra("from"))){
            listImgs = (ArrayList<String>) getIntent().getSerializableExtra("imgs");
        }
        pager = (GalleryViewPager) findViewById(R.id.vPager);
        ImageView btnSave = (ImageView) findViewById(R.id.btnsave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // The pager's current index picks the entry, so saving acts on the page on screen.
                int idx = pager.getCurrentItem();
                String imgUrl = listImgs.get(idx);
                if (imgUrl.startsWith("error")) {
                    String messageUrl = imgUrl.substring("error".length());
                    try {
                        // The prefix-stripped path is the source, and the returned file path goes
                        // to MediaScannerConnection so the media store indexes the new file.
                        String newFilePath = ImageUtils.compressBitmapAndWriteToFile(messageUrl, listImgs.get(idx));
                        showShortToast("已保存");
                        MediaScannerConnection.scanFile(BaseApplication._instance, new String[] { newFilePath }, null, null);
                    } catch (ArithmeticException e) {
                        showShortToast("保存失败请重新保存");
                    }
                } else if (imgUrl.startsWith("localimg")) {
                    // Same as the "error" branch; only the prefix length differs.
                    String messageUrl = imgUrl.substring("localimg".length());
                    try {
                        String newFilePath = ImageUtils.compressBitmapAndWriteToFile(messageUrl, listImgs.get(idx));
                        showShortToast("已保存");
                        MediaScannerConnection.scanFile(BaseApplication._instance, new String[] { newFilePath }, null, null);
                    } catch (ArithmeticException e) {
                        showShortToast("保存失败请重新保存");
                    }
                } else {
                    // A remote entry is fetched in the background from the base URL plus "/" plus
                    // the entry, so "a.jpg" becomes BASE_IM_IMG_URL + "/a.jpg".
                    MyImgAsyncTask myAsyncTask = new MyImgAsyncTask(AppLargeImgNewActivity.this, listImgs.get(idx),
                            btnSave);
                    myAsyncTask.execute(Constants.BASE_IM_IMG_URL + "/" + imgUrl);
                }
            }
        });
        // The adapter has to be set before setCurrentItem below, or the pager has no pages to move
        // to.
        setAdapter();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int position) {
			}
			
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			public void onPageScrollStateChanged(int state) {
			}
		});
		pager.setCurrentItem(m_nIndex);
	}

    private void setAdapter() {
        // Every view starts with a placeholder resource at full parent size, and the real image is
        // set only when the pager instantiates that page.
        for (int i = 0; i < listImgs.size(); ++i) {
            TouchImageView img = new TouchImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setImageResource(R.mipmap.strategy_img);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            viewLists.add(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        PagerAdapter pagerAdapter=new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view ==object;
            }

            @Override
            public int getCount() {
                return viewLists.size();
            }

            // Detaches the view from the pager but leaves it in viewLists, so the same object can
            // be added again when the page returns.
            @Override
            public void destroyItem(View view, int position, Object object) {
                ((ViewPager) view).removeView(viewLists.get(position));
            }

            // The image is loaded each time a page is instantiated, so a page scrolled away and
            // back is decoded or requested again; the view goes in at child index 0.
            @Override
            public Object instantiateItem(View view, int position) {
                String imgUrl = listImgs.get(position);
                // "error" and "localimg" prefixes mark local file paths
                if (imgUrl.startsWith("error")) {
                    String messageUrl = imgUrl.substring("error".length());
                    viewLists.get(position).setImageBitmap(ImageUtils.getBitmapByPath(messageUrl));
                } else if (imgUrl.startsWith("localimg")) {
                    String messageUrl = imgUrl.substring("localimg".length());
                    viewLists.get(position).setImageBitmap(ImageUtils.getBitmapByPath(messageUrl));
                } else {
                    // Remote images go through Fresco with the screen width and height passed as
                    // the target size.
                    String loadImgUrl = Constants.BASE_IM_IMG_URL + "/" + imgUrl;
                    FrescoTool.loadImage(viewLists.get(position), loadImgUrl,
                            Tools.getScreenWidth(viewLists.get(position).getContext()), Tools.getScreenHeight(viewLists.get(position).getContext()));
                }
                ((ViewPager) view).addView(viewLists.get(position),0);
                return viewLists.get(position);
            }
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // The cast holds because every object this adapter returns from instantiateItem is
                // a TouchImageView.
                pager.mCurrentView = (TouchImageView) object;
            }
        };
        pager.setAdapter(pagerAdapter);
    }

    
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
        
    }
}
