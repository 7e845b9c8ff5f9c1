/*
 * Lets the user choose up to five remark tags and type free text, then returns both to the caller.
 * The incoming combined remark arrives in the "float_payable_remark" extra and the tag list is
 * fetched through ShopBiz. When the list arrives, the incoming text is split into tags that match
 * the list, which are shown as preselected, and leftover user text, which goes into the edit box.
 * Tapping a tag view toggles it in the selection list. Confirm joins the selected tags and the
 * typed text and returns them as the activity result.
 */
package com.milania.hbd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.model.FoodRemark;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hbd.widget.FlowLayout;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemarkActivity extends BaseActivity implements OnHttpListener {

    private EditText remarkEt;
    private Button submitBtn;
    private ShopBiz mShopBiz;
    private FlowLayout mFlowLayout;
    /**
     * Currently selected tag labels in selection order. Preselected tags are added here too, so
     * they count toward the five-tag limit.
     */
    private List<String> strings = new ArrayList<String>();
    /**
     * Tags found in the incoming remark, which are filled by spiltPayableRemark and must be ready
     * before the tag views are built.
     */
    private List<String> asList = new ArrayList<String>();
    private String float_payable_remark = "";//备注
    private String remark = "";//标签
    private String remark_user = "";//用户写的备注

    @Override
    protected void onCreate(Bundle savedInstanceState, String errorString) {
        setContentView(R.layout.remark_activity);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(RemarkActivity.this, findViewById(R.id.title_rllayout));
        remarkEt = (EditText) findViewById(R.id.remark_et);
        submitBtn = (Button) findViewById(R.id.confirm_btn);
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitBtn.setOnClickListener(clickListener);

    }

    @Override
    protected void initialize() {
        Intent intent = getIntent();
        // Any of these three extras may be absent and read as null. spiltPayableRemark treats a
        // null combined remark like an empty one.
        float_payable_remark = intent.getStringExtra("float_payable_remark");
        remark = intent.getStringExtra("tag_remark");
        remark_user = intent.getStringExtra("user_remark");

        String shopId = MainApplication.getShopId();
        mShopBiz = new ShopBiz(RemarkActivity.this);
        mShopBiz.setHttpListener(RemarkActivity.this);
        // The only request this screen sends, so onResponse tells replies apart by type and not by
        // id.
        mShopBiz.getWaiterFoodRemark(shopId);

    }


    // 动态填充子view
    private void initChildViews(final String[] labels) {

        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);

        // One params object with 5dp margins on every side is shared by every tag view added
        // below.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int mMarginSpace = (int) getResources().getDimension(R.dimen.dp_5);
        lp.leftMargin = mMarginSpace;
        lp.rightMargin = mMarginSpace;
        lp.topMargin = mMarginSpace;
        lp.bottomMargin = mMarginSpace;
        for (int i = 0; i < labels.length; i++) {
            final TextView textView = new TextView(this);
            textView.setText(labels[i]);
            // A label in the incoming tags starts selected, with a white-on-blue style, and is
            // recorded in the selection list.
            if (asList != null && asList.contains(labels[i])) {
                strings.add(labels[i]);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.float_textview_blue_border);
            } else {
                textView.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
                textView.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView textView = (TextView) v;
                    String s = textView.getText().toString();
                    // The label text is the key, so two tags with the same text toggle together in
                    // the selection list.
                    if (strings.contains(s)) {
                        strings.remove(s);
                        textView.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
                        v.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
                    } else {
                        // A size above 4 means five tags are already chosen, so a sixth is refused
                        // with a toast and the view keeps its unselected style.
                        if (strings.size() > 4) {
                            ToastUtils.showLongTost(RemarkActivity.this, "最多选择5个备注项");
                            return;
                        }
                        strings.add(s);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        v.setBackgroundResource(R.drawable.float_textview_blue_border);
                    }
                }
            });
            mFlowLayout.addView(textView, lp);

        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_btn:
                    float_payable_remark = "";
                    // With tags "A","B" chosen and "note" typed, the result is "A,B,note", the tag
                    // string is "A,B" and the user text is "note". With no tags, both the result
                    // and the user text are "note" and the tag string is "".
                    if (strings.size() > 0) {
                        for (int i = 0; i < strings.size(); i++) {
                            if (i == 0) {
                                float_payable_remark = strings.get(i);
                            } else {
                                float_payable_remark = float_payable_remark + "," + strings.get(i);
                            }
                        }
                        remark = float_payable_remark;
                        if (!remarkEt.getText().toString().trim().equals("")) {
                            float_payable_remark = float_payable_remark + "," + remarkEt.getText().toString().trim();
                        }
                    } else {
                        float_payable_remark = remarkEt.getText().toString().trim();
                        remark = "";
                    }
                    remark_user = remarkEt.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("float_payable_remark", float_payable_remark);
                    intent.putExtra("remark", remark);
                    intent.putExtra("remark_user", remark_user);
                    RemarkActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
            }

        }
    };

    @Override
    public void onResponse(Object object, int id) {
        dismissDialog();
        // A reply of any other type is ignored apart from closing the dialog.
        if (object instanceof FoodRemark) {
            FoodRemark foodRemark = (FoodRemark) object;
            if (foodRemark != null) {
                if (foodRemark.getList() != null && foodRemark.getList().size() > 0) {
                    List<String> strings = foodRemark.getList();
                    // Must run before initChildViews, because it fills the preselected tag list
                    // that initChildViews reads. The local list here hides the selection field of
                    // the same name.
                    spiltPayableRemark(strings);
                    String[] remarks = new String[foodRemark.getList().size()];
                    strings.toArray(remarks);
                    initChildViews(remarks);
                } else {
                    // With no tags to offer, the whole incoming text becomes user text in the edit
                    // box.
                    remark = "";
                    remark_user = float_payable_remark;
                    remarkEt.setText(remark_user);
                    if (remarkEt.getText().toString() != null) {
                        remarkEt.setSelection(remarkEt.getText().toString().length());
                    }
                }

            }
        }
    }

    @Override
    public void onFailure(String s, int i, int i1) {
        dismissDialog();
        Utils.showToast(this, s);
    }

    //字符串解析   是标签还是自己写的备注
    private void spiltPayableRemark(List<String> strings) {
        if (!TextUtils.isEmpty(float_payable_remark)) {
            // Each comma piece that matches a known tag is preselected. Pieces that don't match
            // are joined back with commas into remark_user: "A,foo,bar" with tag A gives
            // text "foo,bar".
            if (float_payable_remark.contains(",")) {
                List<String> asList = Arrays.asList(float_payable_remark.split(","));
                String userText = null;
                for (int i = 0; i < asList.size(); i++) {
                    if (strings.contains(asList.get(i))) {
                        this.asList.add(asList.get(i));
                    } else {
                        userText = userText == null ? asList.get(i) : userText + "," + asList.get(i);
                    }
                }
                // If every piece matched a tag, the user text keeps the value read from the
                // "user_remark" extra.
                if (userText != null) {
                    remark_user = userText;
                }
            } else {
                // A remark without commas is either exactly one tag, which is preselected and
                // leaves no user text, or it is all user text.
                if (strings.contains(float_payable_remark)) {
                    remark = float_payable_remark;
                    remark_user = "";
                    asList.add(float_payable_remark);
                } else {
                    remark = "";
                    remark_user = float_payable_remark;
                }
            }
        } else {
            remark = "";
            remark_user = "";
        }
        // The edit box shows the user text with the cursor placed at its end.
        remarkEt.setText(remark_user);
        if (remarkEt.getText().toString() != null) {
            remarkEt.setSelection(remarkEt.getText().toString().length());
        }
    }

    /**
     * Closes the loading dialog inherited from BaseActivity if it is showing, and ignores any
     * exception thrown while dismissing it.
     */
    void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }


}
