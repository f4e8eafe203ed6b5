/*
 * Hosts the app's five-tab bottom navigation. onCreate registers the activity in the App's
 * activity list, hides the action bar and inflates the layout. findViews and init then build one
 * tab for each entry of the parallel fragment, icon and label arrays, and location tracking starts
 * last. The tab host is kept in a static field, so other screens can switch tabs or hide and show
 * the tab bar through the static helpers once onCreate has run. onResume reads the shared
 * StringUtil.fragment code to jump to a requested tab, and Back either returns to the home tab or
 * asks before closing every registered activity.
 */
package com.solriren.gna;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solriren.gna.lbs.LBSManager;
import com.solriren.gna.net.LocalDateManager;
import com.pattonsoft.utils.StringUtil;

@SuppressWarnings("deprecation")
public class MainTabActivity extends FragmentActivity {


    public static final String Tab1 = "首页";
    public static final String Tab2 = "分类";
    public static final String Tab3 = "发布";
    public static final String Tab4 = "分销商";
    public static final String Tab5 = "个人中心";
    /**
     * Id of the selected tab, written by the tab-change listener and read by onKeyDown; it starts
     * at Tab1 because the first added tab is the one shown first.
     */
    String Tag = Tab1;
    public static Activity mainTabActivity;
    /**
     * Static so the static helpers below can reach it; it is assigned in findViews, so those
     * helpers assume onCreate has already run.
     */
    private static FragmentTabHost mTabHost;
    /**
     * The three arrays are parallel: index i gives the fragment class, icon and label of tab i, so
     * they must keep the same length and order; the loop count comes from fragmentArray.
     */
    private Class<?> fragmentArray[] = {FragmentPage1.class, FragmentPage2.class,
            FragmentPage3.class, FragmentPage4.class, FragmentPage5.class};

    private int mImageViewArray[] = {R.drawable.tab_home,
            R.drawable.tab_classfy, R.drawable.tab_fabu,
            R.drawable.tab_distributor, R.drawable.tab_personal};

    private String mTextviewArray[] = {Tab1, Tab2, Tab3, Tab4, Tab5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication(); // 获得App对象
        app.activities.add(this); // 把当前Activity放入集合中

        ActionBar actionBar = getActionBar();//获取当前actionbar
        actionBar.hide();//隐藏

        setContentView(R.layout.main_tab_layout);
        this.findViews();
        init();
        new LBSManager(this).StartLBS();
    }

    void findViews() {
        // The layout must contain a FragmentTabHost with the platform id android.R.id.tabhost.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setLongClickable(true);

    }

    void init() {
        MainTabActivity.mainTabActivity = this;
        // setup must run before any addTab; each tab's fragment is placed in the
        // R.id.realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            // The label doubles as the tab tag, so toFragement and setCurrentTabByTag take the
            // Tab1..Tab5 strings.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            // Each call replaces the previous listener, so a single listener that records the tab
            // id remains after the loop.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(final String tabId) {
                    Tag = tabId;
                }
            });
        }
        mTabHost.getTabWidget().setDividerDrawable(R.color.black);
    }

    /**
     * 跳转fragment
     */
    public static void toFragement(String tag) {
        mTabHost.setCurrentTabByTag(tag);
    }

    /**
     * 隐藏底部
     */
    public static void TabWidgetHide() {
        mTabHost.getTabWidget().setVisibility(View.GONE);
    }

    /**
     * 显示底部
     */
    public static void TabWidgetShow() {
        mTabHost.getTabWidget().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // StringUtil.fragment is a static request code set elsewhere: for example, 2 selects
            // Tab2 and is reset to 0 so the jump happens only once, 4 also hides the tab bar, and
            // 0 or any other value leaves the current tab as it is.
            switch (StringUtil.fragment) {
                case 1:

                    mTabHost.setCurrentTabByTag(Tab1);
                    StringUtil.fragment = 0;
                    break;
                case 2:

                    mTabHost.setCurrentTabByTag(Tab2);
                    StringUtil.fragment = 0;
                    break;
                case 3:

                    mTabHost.setCurrentTabByTag(Tab3);
                    StringUtil.fragment = 0;
                    break;
                case 4:

                    mTabHost.setCurrentTabByTag(Tab4);
                    StringUtil.fragment = 0;
                    MainTabActivity.TabWidgetHide();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Inflated without a parent; the returned view becomes the tab indicator built in init.
        View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On any tab other than the home tab, Back switches to Tab1 instead of leaving; on the
            // home tab it shows a confirmation dialog and returns true so the event is consumed.
            if (!Tag.equals(Tab1)) {
                toFragement(Tab1);
                flag = false;
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("警告").setMessage("是否离开绿野")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming closes every activity in app.activities and then
                                // deletes the locally stored goods list.
                                App app = (App) getApplication(); // 获得App对象
                                app.exitApplication(app.activities); // 关闭集合中的Activity

                                LocalDateManager.deleteGoodsList(MainTabActivity.this);
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                flag = true;
            }
        } else {
            // Keys other than Back get the default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
