/*
 * Collects invoice details for an order and submits them as either a company or a personal
 * request, with the radio group choosing which field layout is visible and sent. For companies,
 * typing at least two characters of a name runs a search (request 300) whose matches drop down
 * under the name field. Picking a match fetches that company's details (301), which fill the
 * fields, with a choice list offered for any field that has several values. Confirm sends request
 * 302, and a true result closes the screen. The request codes tie each InvoiceBiz call to its
 * branch in onResponse and onFailure.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milania.hbd.adapter.ChoiceStrAdapter;
import com.milania.hbd.adapter.CompanySearchAdapter;
import com.milania.hbd.biz.InvoiceBiz;
import com.milania.hbd.model.InvoiceRow;
import com.milania.hbd.model.InvoiceRowSet;
import com.milania.hbd.util.ActivityUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class InvoiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        TextWatcher, OnHttpListener, ChoiceStrAdapter.OnChoiceStrListener, CompanySearchAdapter.OnSearchCompanyListener {

    private RadioGroup rgbtn;
    private RadioButton rbtn_company;
    private RadioButton rbtn_person;
    private LinearLayout invoice_company_layout;
    private LinearLayout invoice_person_layout;
    private EditText invoice_name;
    private EditText invoice_shuihao;
    private EditText invoice_address;
    private EditText invoice_company_phone;
    private EditText invoice_bank;
    private EditText invoice_bank_number;

    private EditText invoice_identity_card;
    private EditText invoice_person_phone;

    private Button btn_confirm;
    /**
     * Company search list, built once in initPopupWindow and reused for every search result.
     */
    private PopupWindow mPopupWindow;
    /**
     * Rebuilt on each focus-triggered choice list and dismissed by onChoiceItem.
     */
    private PopupWindow mChoicePopup;
    private CompanySearchAdapter mAdapter;

    private InvoiceBiz mInvoiceBiz;
    private String order_id;
    /**
     * Company details from the 301 response; stays null until a company is picked, so the focus
     * listeners offer no choice lists before then.
     */
    private InvoiceRow mInvoiceRow;
    /**
     * Name of the company last picked from the search list, or empty when none is picked;
     * afterTextChanged compares its length with the typed text to decide whether to search again.
     */
    private String title_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, String extra) {
        setContentView(R.layout.activity_invoice);
    }

    @Override
    protected void findView() {
        ActivityUtils.setBarPadding(this, findViewById(R.id.title_rllayout));

        rgbtn = (RadioGroup) findViewById(R.id.rgbtn);
        rbtn_company = (RadioButton) findViewById(R.id.rbtn_company);
        rbtn_person = (RadioButton) findViewById(R.id.rbtn_person);
        invoice_company_layout = (LinearLayout) findViewById(R.id.invoice_company_layout);
        invoice_person_layout = (LinearLayout) findViewById(R.id.invoice_person_layout);

        invoice_name = (EditText) findViewById(R.id.invoice_name);
        invoice_shuihao = (EditText) findViewById(R.id.invoice_shuihao);
        invoice_address = (EditText) findViewById(R.id.invoice_address);
        invoice_company_phone = (EditText) findViewById(R.id.invoice_company_phone);
        invoice_bank = (EditText) findViewById(R.id.invoice_bank);
        invoice_bank_number = (EditText) findViewById(R.id.invoice_bank_number);
        invoice_identity_card = (EditText) findViewById(R.id.invoice_identity_card);
        invoice_person_phone = (EditText) findViewById(R.id.invoice_person_phone);

        // Each focus listener acts only when its field gains focus and the fetched row holds more
        // than one value for that field; with one value the 301 handler has already filled it, so
        // no list appears.
        invoice_shuihao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getTax_register_no())
                            && mInvoiceRow.getTax_register_no().size() > 1) {
                        initChoicePopupWindow(invoice_shuihao, mInvoiceRow.getTax_register_no());
                    }
                }
            }
        });
        invoice_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getUser_address())
                            && mInvoiceRow.getUser_address().size() > 1) {
                        initChoicePopupWindow(invoice_address, mInvoiceRow.getUser_address());
                    }
                }
            }
        });
        invoice_company_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getUser_mobile())
                            && mInvoiceRow.getUser_mobile().size() > 1) {
                        initChoicePopupWindow(invoice_company_phone, mInvoiceRow.getUser_mobile());
                    }
                }
            }
        });
        invoice_bank.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_name())
                            && mInvoiceRow.getOpen_bank_name().size() > 1) {
                        initChoicePopupWindow(invoice_bank, mInvoiceRow.getOpen_bank_name());
                    }
                }
            }
        });
        invoice_bank_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_account())
                            && mInvoiceRow.getOpen_bank_account().size() > 1) {
                        initChoicePopupWindow(invoice_bank_number, mInvoiceRow.getOpen_bank_account());
                    }
                }
            }
        });
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        rgbtn.setOnCheckedChangeListener(this);
        // Only the name field is watched, because its text drives the company search.
        invoice_name.addTextChangedListener(this);

    }

    @Override
    protected void initialize() {
        // order_id stays null when the intent has no extras and is still passed to the submit
        // call.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            order_id = mBundle.getString("order_id");
        }
        // The search popup must exist before the first 300 response arrives, since onResponse
        // fills its adapter.
        initPopupWindow();

        mInvoiceBiz = new InvoiceBiz(this);
        mInvoiceBiz.setHttpListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == rbtn_company.getId()) {
            invoice_company_layout.setVisibility(View.VISIBLE);
            invoice_person_layout.setVisibility(View.GONE);
        } else if (id == rbtn_person.getId()) {
            invoice_company_layout.setVisibility(View.GONE);
            invoice_person_layout.setVisibility(View.VISIBLE);
        }
        title_name = "";
        invoice_name.setText("");
        clearEditeData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // This local shadows the field: it is whatever is typed now, not necessarily a
                // name picked from the search list.
                String title_name = invoice_name.getText().toString().trim();
                if (TextUtils.isEmpty(title_name)) {
                    ToastUtils.showLongTost(this, "请填写准确的抬头名称");
                    return;
                }
                showMyProgressDialog(false);
                // Code 302 routes the result to the branch that closes the progress dialog and
                // finishes on success.
                mInvoiceBiz.addRequestCode(302);
                // Whichever layout is visible sets the invoice type; the values that belong only
                // to the other type are sent as empty strings.
                if (invoice_company_layout.getVisibility() == View.VISIBLE) {
                    String tax_register_no = invoice_shuihao.getText().toString().trim();
                    String user_address = invoice_address.getText().toString().trim();
                    String user_mobile = invoice_company_phone.getText().toString().trim();
                    String open_bank_name = invoice_bank.getText().toString().trim();
                    String open_bank_account = invoice_bank_number.getText().toString().trim();

                    mInvoiceBiz.getWaiterPushInvoice(order_id, "CORPORATION", title_name, user_mobile,
                            user_address, tax_register_no, "", open_bank_name, open_bank_account);

                } else {
                    String identity_card = invoice_identity_card.getText().toString().trim();
                    String user_mobile = invoice_person_phone.getText().toString().trim();
                    mInvoiceBiz.getWaiterPushInvoice(order_id, "PERSONAL", title_name, user_mobile,
                            "", "", identity_card, "", "");
                }
                break;
        }
    }

    private void initPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.home_search_pop, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        mAdapter = new CompanySearchAdapter(this);
        mAdapter.setListener(this);
        listView.setAdapter(mAdapter);
        int width = (int) getResources().getDimension(R.dimen.dp_250);
        mPopupWindow = DialogUtils.getPopupWhindow(this, popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup does not take focus, so the keyboard stays on the name field and the user can
        // keep typing while the list updates.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Builds a new popup on every call, with the adapter bound to the target field so onChoiceItem
     * knows which EditText to fill.
     */
    private void initChoicePopupWindow(EditText mEditText, List<String> list) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.home_search_pop, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        ChoiceStrAdapter mAdapter = new ChoiceStrAdapter(this);
        mAdapter.setListener(this, mEditText);
        listView.setAdapter(mAdapter);
        int width = (int) getResources().getDimension(R.dimen.dp_250);
        mChoicePopup = DialogUtils.getPopupWhindow(this, popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mChoicePopup.setFocusable(false);
        mChoicePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mChoicePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mAdapter.update(list);

        if (!mChoicePopup.isShowing()) {
            mChoicePopup.showAsDropDown(mEditText);
        }
    }

    @Override
    public void onChoiceItem(String str, EditText mEditText) {
        mEditText.setText(str);
        mChoicePopup.dismiss();
        mEditText.clearFocus();
    }

    @Override
    public void onSearchCompany(String titleName, InvoiceRowSet mInvoiceSet) {
        // The picked name is stored before the request so the 301 handler can write it back into
        // the name field.
        this.title_name = titleName;
        showMyProgressDialog(false);
        mInvoiceBiz.addRequestCode(301);
        mInvoiceBiz.getPrecisionQueryEnterprises(titleName, mInvoiceSet.getTax_register_no());
        mPopupWindow.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (invoice_company_layout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(invoice_name.getText().toString().trim())) {
                return;
            }
            if (invoice_name.getText().toString().trim().length() < 2) {
                return;
            }
            // Example: after picking "Acme Co" (7 characters), adding a character gives 8, which
            // is not shorter than 7, so no search; deleting one gives 6 < 7, so the search runs
            // again.
            if (title_name.length() > invoice_name.getText().toString().trim().length() || TextUtils.isEmpty(title_name)) {
                mInvoiceBiz.addRequestCode(300);
                mInvoiceBiz.getQueryEnterprises(invoice_name.getText().toString().trim());
                // The detail fields are cleared because the typed name no longer matches the
                // company they were filled from.
                clearEditeData();
            }
        }
    }

    @Override
    public void onResponse(Object o, int requestCode) {
        switch (requestCode) {
            // Search results need no progress-dialog dismissal, because afterTextChanged starts
            // the search without showing one.
            case 300:
                if (o instanceof InvoiceRowSet[]) {
                    InvoiceRowSet[] mArray = (InvoiceRowSet[]) o;
                    mAdapter.update(Arrays.asList(mArray));
                    if (mPopupWindow == null) {
                        return;
                    }
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAsDropDown(invoice_name);
                    }
                }
                break;
            case 301:
                dismissMyProgressDialog();
                // Fields are cleared before filling so that any list which comes back empty leaves
                // its field blank instead of keeping old text.
                clearEditeData();
                if (o instanceof InvoiceRow) {
                    mInvoiceRow = (InvoiceRow) o;
                    // setText fires afterTextChanged, but the text length then equals title_name's
                    // length, so no new search starts; the cursor is moved to the end.
                    invoice_name.setText(title_name);
                    invoice_name.setSelection(title_name.length());
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getTax_register_no()))
                        invoice_shuihao.setText(mInvoiceRow.getTax_register_no().get(0));
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getUser_address()))
                        invoice_address.setText(mInvoiceRow.getUser_address().get(0));
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getUser_mobile()))
                        invoice_company_phone.setText(mInvoiceRow.getUser_mobile().get(0));
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_name()))
                        invoice_bank.setText(mInvoiceRow.getOpen_bank_name().get(0));
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_account()))
                        invoice_bank_number.setText(mInvoiceRow.getOpen_bank_account().get(0));
                }
                break;
            case 302:
                dismissMyProgressDialog();
                // A false or non-Boolean result only closes the dialog and leaves the form open
                // with no message.
                if (o instanceof Boolean) {
                    boolean isSuccess = (boolean) o;
                    if (isSuccess) {
                        ToastUtils.showLongTost(this, "申请开票成功");
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, int errorNo, int requestCode) {
        dismissMyProgressDialog();
        if (requestCode == 301) {
            ToastUtils.showLongTost(this, msg);
            title_name = "";
            invoice_name.setText("");
            clearEditeData();
        }
    }

    /**
     * Clears the detail fields of both layouts but leaves the name field, which callers handle
     * separately.
     */
    private void clearEditeData() {
        invoice_shuihao.setText("");
        invoice_address.setText("");
        invoice_company_phone.setText("");
        invoice_bank.setText("");
        invoice_bank_number.setText("");

        invoice_identity_card.setText("");
        invoice_person_phone.setText("");
    }

    @Override
    protected void onDestroy() {
        // Any popup still showing is dismissed here so that no popup window outlives the activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mChoicePopup != null && mChoicePopup.isShowing()) {
            mChoicePopup.dismiss();
        }
        mPopupWindow = null;
        super.onDestroy();
    }
}
