/*
 * Shows the personal page: a user label plus a set of entry rows. The label shows the stored phone
 * number when the user is logged in and a fixed prompt otherwise. It is refreshed in onResume, so
 * it changes after a return from login or settings. The label opens login only when the user is
 * logged out, the ll_money and ll_setting rows open their activities, and the other registered
 * rows show a fixed toast.
 */
package com.solriren.gna;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriren.gna.ccommunity.Activity_MyRelese;
import com.solriren.gna.epersonal.Activity_Setting;
import com.solriren.gna.flogin.Activity_Login;
import com.solriren.gna.net.LocalDateManager;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.views.CircleImageView;

public class FragmentPage5 extends Fragment implements View.OnClickListener {
    private LinearLayout ll_title;
    private CircleImageView cim_icon;
    private TextView tv_user;
    private LinearLayout ll_layer1;
    private LinearLayout ll_order;
    private LinearLayout ll_cart;
    private LinearLayout ll_like;
    private LinearLayout ll_like2;
    private LinearLayout ll_layer2;
    private LinearLayout ll_money;
    private LinearLayout ll_coupon;
    private LinearLayout ll_setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing attachToRoot as false leaves attaching the view to the fragment machinery, while
        // still applying the container's layout params.
        return inflater.inflate(R.layout.fragment5, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        int top = MyWindowUtil.getTop(getActivity());
        // Pushes the title bar's content down by the value MyWindowUtil.getTop returns for this
        // activity.
        ll_title.setPadding(0, top, 0, 0);
        findViews(view);
        // init is not called here; onResume, which runs after the view is created, fills the
        // label.
        listeners();
    }

    void findViews(View view) {
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        cim_icon = (CircleImageView) view.findViewById(R.id.cim_icon);
        tv_user = (TextView) view.findViewById(R.id.tv_user);
        ll_layer1 = (LinearLayout) view.findViewById(R.id.ll_layer1);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
        ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        ll_like2 = (LinearLayout) view.findViewById(R.id.ll_like2);
        ll_layer2 = (LinearLayout) view.findViewById(R.id.ll_layer2);
        ll_money = (LinearLayout) view.findViewById(R.id.ll_money);
        ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so a login or logout done in another activity shows up when the
        // user comes back here.
        init();
        super.onResume();
    }

    void init() {
        if (LocalDateManager.ifLogin(getActivity())) {
            // When logged in, the label shows the stored phone number in place of the login
            // prompt.
            String tel = LocalDateManager.getUserPhone(getActivity());
            tv_user.setText(tel);
        } else {
            tv_user.setText("注册 | 登陆");
        }
    }

    void listeners() {

        ll_order.setOnClickListener(this);
        ll_cart.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_like2.setOnClickListener(this);
        ll_money.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        // The label is clickable as well as the rows, and onClick decides what a tap on it does
        // from the login state.
        tv_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user:
                // When the user is already logged in, tapping the label does nothing.
                if (!LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }
                break;
            case R.id.ll_order:
                Mytoast.show(getActivity(), "正在开发，敬请期待");
                break;
            case R.id.ll_cart:
                Mytoast.show(getActivity(), "正在开发，敬请期待");
                break;
            case R.id.ll_like:
                Mytoast.show(getActivity(), "正在开发，敬请期待");
                break;
            case R.id.ll_like2:
                Mytoast.show(getActivity(), "正在开发，敬请期待");
                break;
            case R.id.ll_money:
                // The ll_money row opens Activity_MyRelese.
                startActivity(new Intent(getActivity(), Activity_MyRelese.class));
                break;
            case R.id.ll_coupon:
                Mytoast.show(getActivity(), "正在开发，敬请期待");
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), Activity_Setting.class));

                break;
            // Views not listed above fall through with no action.
            default:
                break;
        }
    }
}
