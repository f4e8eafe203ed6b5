/*
 * Shows eight tiles, each of which opens its own release screen for a logged-in user and the login
 * screen for anyone else. onViewCreated pads the title bar, then finds the tiles and attaches this
 * fragment as their click listener. Every tile is handled by one onClick switch on the view id.
 */
package com.solriren.gna;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solriren.gna.ccommunity.Activity_RelaseDirectSupply;
import com.solriren.gna.ccommunity.Activity_RelaseEquipment;
import com.solriren.gna.ccommunity.Activity_RelaseFacyory;
import com.solriren.gna.ccommunity.Activity_RelaseLogistics;
import com.solriren.gna.ccommunity.Activity_RelasePacking;
import com.solriren.gna.ccommunity.Activity_RelasePurchase;
import com.solriren.gna.ccommunity.Activity_RelaseStorage;
import com.solriren.gna.ccommunity.Activity_RelaseSupply;
import com.solriren.gna.flogin.Activity_Login;
import com.solriren.gna.net.LocalDateManager;
import com.pattonsoft.utils.MyWindowUtil;

public class FragmentPage3 extends Fragment implements View.OnClickListener {
    LinearLayout ll_title;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private LinearLayout ll_5;
    private LinearLayout ll_6;
    private LinearLayout ll_7;
    private LinearLayout ll_8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing attachToRoot as false leaves attaching the view to the fragment machinery, while
        // still applying the container's layout params.
        return inflater.inflate(R.layout.fragment3, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        // Pushes the title bar's content down by the value MyWindowUtil.getTop returns for this
        // activity.
        int top = MyWindowUtil.getTop(getActivity());
        ll_title.setPadding(0, top, 0, 0);
        // findViews must run before listeners, because listeners calls setOnClickListener on the
        // tiles it finds.
        findViews(view);
        init();
        listeners();
    }


    private void findViews(View view) {
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
        ll_5 = (LinearLayout) view.findViewById(R.id.ll_5);
        ll_6 = (LinearLayout) view.findViewById(R.id.ll_6);
        ll_7 = (LinearLayout) view.findViewById(R.id.ll_7);
        ll_8 = (LinearLayout) view.findViewById(R.id.ll_8);
    }

    private void init() {

    }

    private void listeners() {
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_6.setOnClickListener(this);
        ll_7.setOnClickListener(this);
        ll_8.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login is checked at click time in every case, so a login completed in another activity
        // takes effect without recreating this fragment.
        switch (v.getId()) {
            // Tile mapping: ll_1 opens Activity_RelaseSupply, ll_2 Purchase, ll_3 Packing, ll_4
            // Facyory, ll_5 Logistics, ll_6 Storage, ll_7 DirectSupply and ll_8 Equipment, each
            // behind the same login check.
            case R.id.ll_1:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelaseSupply.class));
                } else {
                    // Logged-out users are sent to login instead; they are not sent back to the
                    // tile's screen afterwards, so they must tap it again.
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }

                break;
            case R.id.ll_2:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelasePurchase.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }
                break;
            case R.id.ll_3:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelasePacking.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }
                break;
            case R.id.ll_4:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelaseFacyory.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }
                break;
            case R.id.ll_5:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelaseLogistics.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }
                break;
            case R.id.ll_6:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelaseStorage.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }

                break;
            case R.id.ll_7:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelaseDirectSupply.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }
                break;
            case R.id.ll_8:
                if (LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            Activity_RelaseEquipment.class));
                } else {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                }
                break;
            // Views other than the eight tiles are ignored, although only the tiles are registered
            // with this listener.
            default:
                break;
        }
    }
}
