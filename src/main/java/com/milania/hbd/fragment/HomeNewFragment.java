/*
 * Shows the home screen as a draggable grid of tiles, one per function the signed-in user's
 * permission string grants, plus a fixed statistics tile. initialize builds homeTypes from that
 * string and hands it to HomeAdapter. A tap on a tile looks up its HomeType by grid position and
 * opens the matching activity. onResume requests badge counts, and the reply arrives through
 * onResponse, which writes them onto the adapter's tiles. When the user reorders tiles, the
 * adapter's callback replaces homeTypes and saves the new order locally, on the user object and to
 * the server.
 */
package com.milania.hbd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.CallServiceActivity;
import com.milania.hbd.CheckActivity;
import com.milania.hbd.GatheringActivity;
import com.milania.hbd.InvoiceCodeActivity;
import com.milania.hbd.MemberActivity;
import com.milania.hbd.OrdersActivity;
import com.milania.hbd.RotaryTablesActivity;
import com.milania.hbd.StatisticalActivity;
import com.milania.hbd.TablesActivity;
import com.milania.hbd.VerificationCodeActivity;
import com.milania.hbd.adapter.HomeAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.biz.UserBiz;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.HomeType;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hbd.widget.DragGridView;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页新样式
 */
@SuppressLint("DefaultLocale")
public class HomeNewFragment extends BaseFragment implements View.OnClickListener, OnHttpListener {
    private OrderBiz mOrederBiz;
    /**
     * Created in findView, so it exists before initialize calls update on it.
     */
    private HomeAdapter homeAdapter;
    private DragGridView gridView;
    private UserBiz mUserBiz;
    /**
     * Built only by initVerificationPopupWindow; the onClick cases dismiss it once an action has
     * started.
     */
    private PopupWindow mVerificationPop;
    /**
     * Backing list for the grid; the click handler indexes it by grid position, so its order must
     * match what the adapter shows.
     */
    private List<HomeType> homeTypes = new ArrayList<HomeType>();
    private DbConfig mDbConfig;
    /**
     * Time of the last activity launched from a tile; it starts at 0, so the first tap always
     * passes the debounce check.
     */
    private long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * Unboxes a Byte array element by element. It returns null for null input and the shared empty
     * array for length zero, so empty results do not allocate.
     */
    public static byte[] toPrimitive(Byte[] array) {
        if (array == null) {
            return null;
        } else if (array.length == 0) {
            return EMPTY_BYTE_ARRAY;
        }
        final byte[] result = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState, String curTag) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery.
        return inflater.inflate(R.layout.home_new, container, false);
    }

    @Override
    protected void findView() {
        gridView = (DragGridView) findViewById(R.id.gridview);
        homeAdapter = new HomeAdapter(getActivity());
        gridView.setAdapter(homeAdapter);
        // A transparent selector hides the grid's default pressed highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile is taken from homeTypes and not from the adapter, so a tap is only
                // right while both lists hold the same order.
                HomeType mHomeType = homeTypes.get(position);
                Bundle bundle = new Bundle();
                Class<?> targetClass;
                switch (mHomeType.getType()) {
                    case 20:
                        targetClass = TablesActivity.class;
                        break;
                    case 24:
                        targetClass = RotaryTablesActivity.class;
                        // RotaryTablesActivity receives "where" = "1" only when it is opened from
                        // this screen.
                        bundle.putString("where", "1");
                        break;
                    case 25:
                        targetClass = CallServiceActivity.class;
                        bundle.putBoolean("is_quick", false);
                        break;
                    case 33:
                        targetClass = GatheringActivity.class;
                        break;
                    case 40:
                        targetClass = MemberActivity.class;
                        break;
                    case 35:
                        targetClass = InvoiceCodeActivity.class;
                        break;
                    case 110:
                        targetClass = StatisticalActivity.class;
                        break;
                    case 300:
                        targetClass = CheckActivity.class;
                        break;
                    default:
                        // Every type not listed above opens OrdersActivity with the type under
                        // "data". That covers the tiles initialize builds with types 1, 3, 6, 7,
                        // 21 and 23.
                        bundle.putInt("data", mHomeType.getType());
                        targetClass = OrdersActivity.class;
                        break;
                }

                // 防止重复点击
                long curClickTime = System.currentTimeMillis();
                // Taps are debounced against the last launch, and lastClickTime moves only when a
                // launch happens. Example: a launch at 5000 ms blocks a tap at 5600 ms (600 <
                // 1000), and the next launch can come at 6000 ms or later.
                if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                    Intent intent = new Intent(getActivity(), targetClass);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    lastClickTime = curClickTime;
                    Log.e("curClickTime", "" + curClickTime);
                }

            }
        });

    }

    @Override
    protected void initialize() {
        // With no user the method returns before creating mOrederBiz, so onResume never asks for
        // badge counts.
        if (MainApplication.getUser_2() == null) {
            return;
        }

        String Power_sort = MainApplication.getUser_2().getPower_sort();
        // The order of codes in the string sets the order of the tiles. Example: "20,1,300" gives
        // 点餐, 外卖订单, 待结账订单, then 营业统计. Unknown codes add nothing, and a repeated code adds its tile
        // again.
        String[] str = Power_sort.split(",");
        List<String> stList = new ArrayList<String>();
        List<String> list = Arrays.asList(str);
        // Arrays.asList never returns null, and split yields at least one element, so this check
        // does not end the method in practice.
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            String typeString = list.get(i);
            if (typeString.equals("300")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.checked);
                mHomeType.setType(300);
                mHomeType.setTypeNme("待结账订单");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("20")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_daincan);
                mHomeType.setType(20);
                mHomeType.setTypeNme("点餐");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("21")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_wait);
                mHomeType.setType(21);
                mHomeType.setTypeNme("待确认订单");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("23")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_waiter);
                mHomeType.setType(23);
                mHomeType.setTypeNme("店员订单");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("3")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_toshop);
                mHomeType.setType(3);
                mHomeType.setTypeNme("用户到店订单");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("1")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_takeout);
                mHomeType.setType(1);
                mHomeType.setTypeNme("外卖订单");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("7")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_paybill);
                mHomeType.setType(7);
                mHomeType.setTypeNme("买单订单");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("6")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_book);
                mHomeType.setType(6);
                mHomeType.setTypeNme("订桌订单");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("24")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_swivetable);
                mHomeType.setType(24);
                mHomeType.setTypeNme("转台");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("25")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.home_call);
                mHomeType.setType(25);
                mHomeType.setTypeNme("呼叫服务");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("33")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.gathering);
                mHomeType.setType(33);
                mHomeType.setTypeNme("收款");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("35")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.invoice);
                mHomeType.setType(35);
                mHomeType.setTypeNme("开票");
                homeTypes.add(mHomeType);
            }
            if (typeString.equals("40")) {
                HomeType mHomeType = new HomeType();
                mHomeType.setImgId(R.drawable.member_img);
                mHomeType.setType(40);
                mHomeType.setTypeNme("会员");
                homeTypes.add(mHomeType);
            }
        }
        // The statistics tile (type 110) is appended last whatever codes the string holds, so the
        // grid always has at least this tile.
        HomeType mHomeType = new HomeType();
        mHomeType.setImgId(R.drawable.home_paybill);
        mHomeType.setType(110);
        mHomeType.setTypeNme("营业统计");
        homeTypes.add(mHomeType);
        // The tiles are pushed to the adapter before the biz objects exist, so the grid fills even
        // if later setup fails.
        homeAdapter.update(homeTypes);

        mOrederBiz = new OrderBiz(getActivity());
        // This fragment receives the getMeta replies through onResponse.
        mOrederBiz.setHttpListener(this);
        mOrederBiz.unReceiverBroadcast();
        mDbConfig = new DbConfig(getActivity());
        mUserBiz = new UserBiz(getActivity());
        // This fragment also receives the replies to UpdateLocation. onResponse ignores anything
        // that is not a MetaResponnse, so those replies have no effect here.
        mUserBiz.setHttpListener(this);
        homeAdapter.SetOnUpdateFoodStateListener(new HomeAdapter.OnUpdateLocationListener() {
            @Override
            public void getUpdateLocation(String powerSort, List<HomeType> hometype) {
                homeTypes.clear();
                homeTypes.addAll(hometype);
                homeAdapter.notifyDataSetChanged();
                mDbConfig.setPowerSort(powerSort);
                MainApplication.getUser_2().setPower_sort(powerSort);
                mUserBiz.UpdateLocation(powerSort);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Badge counts are fetched again on every resume once initialize has built the order biz,
        // and the reply comes back through onResponse.
        if (mOrederBiz != null) {
            mOrederBiz.getMeta();
        }
    }

    @Override
    protected void onReceiveBroadcast(int type, Bundle intent) {

    }

    /**
     * Writes counts straight onto the adapter's own HomeType objects, mapping type 1 to takeout,
     * 25 to calling, 21 to unread, 3 to to-shop, 6 to reserve and 7 to pay-over. Other tiles keep
     * whatever number they had.
     */
    private void initOrder(Object obj) {
        if (obj instanceof MetaResponnse) {
            MetaResponnse order = (MetaResponnse) obj;
            if (order == null || homeAdapter.getmDataSource() == null) {
            } else {
                for (int i = 0; i < homeAdapter.getmDataSource().size(); i++) {
                    switch (homeAdapter.getmDataSource().get(i).getType()) {
                        case 1:
                            homeAdapter.getmDataSource().get(i)
                                    .setNum(order.getTakeoutNum());
                            break;
                        case 25:
                            homeAdapter.getmDataSource().get(i)
                                    .setNum(order.getCallingNum());
                            break;
                        case 21:
                            homeAdapter.getmDataSource().get(i)
                                    .setNum(order.getUnReadNum());
                            break;
                        case 3:
                            homeAdapter.getmDataSource().get(i)
                                    .setNum(order.getToshopNum());
                            break;
                        case 6:
                            homeAdapter.getmDataSource().get(i)
                                    .setNum(order.getReserveNum());
                            break;
                        case 7:
                            homeAdapter.getmDataSource().get(i)
                                    .setNum(order.getPayoverNum());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The grid is refreshed even when obj is not a MetaResponnse, which then only redraws the
        // current numbers.
        homeAdapter.notifyDataSetChanged();

    }

    @Override
    public void onFailure(String content, int url, int HttpCode) {

    }

    @Override
    public void onResponse(Object data, int url) {

        // Only badge-count replies are acted on; other replies to this listener are dropped.
        if (data instanceof MetaResponnse) {
            MetaResponnse order = (MetaResponnse) data;
            initOrder(order);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 验证码
            case R.id.verification_code_tv:
                startIntent(VerificationCodeActivity.class);
                // The popup is closed after the activity has been started, so it is gone when the
                // user comes back.
                mVerificationPop.dismiss();
                break;
            // 扫码
            case R.id.verification_QR_tv:
                Bundle bundle = new Bundle();
                // The "verification_code_from" extra is passed as both key and value for the
                // scanner activity.
                bundle.putString("verification_code_from", "verification_code_from");
                startIntent(ZxingActivity.class, bundle);
                mVerificationPop.dismiss();
                break;
            case R.id.verification_cancel:
                // Cancel checks that the popup exists and is showing before dismissing it.
                if (mVerificationPop != null && mVerificationPop.isShowing()) {
                    mVerificationPop.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示验证码、二维码 Pop框
     */
    private void initVerificationPopupWindow() {
        // The layout is inflated with a null root because a PopupWindow supplies its own window.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.home_verification_pop, null);
        TextView verificationCodeView = (TextView) dialogView.findViewById(R.id.verification_code_tv);
        TextView verificationQRView = (TextView) dialogView.findViewById(R.id.verification_QR_tv);
        TextView verificationCancelView = (TextView) dialogView.findViewById(R.id.verification_cancel);
        // All three options are routed to this fragment's onClick, which tells them apart by view
        // id.
        verificationCodeView.setOnClickListener(this);
        verificationQRView.setOnClickListener(this);
        verificationCancelView.setOnClickListener(this);

        // The popup is built full-screen in both dimensions.
        mVerificationPop = DialogUtils.getPopupWhindow(getActivity(), dialogView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mVerificationPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Being non-focusable, the popup does not take key focus from the activity window.
        mVerificationPop.setFocusable(false);
        if (!mVerificationPop.isShowing()) {
            RelativeLayout dialog_top = (RelativeLayout) dialogView.findViewById(R.id.verification_layout);
            // The popup is anchored to a view inside its own layout and placed at the bottom with
            // no offset.
            mVerificationPop.showAtLocation(dialog_top, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Does nothing beyond the base class; the API-level annotation only restricts callers to
     * KitKat and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
