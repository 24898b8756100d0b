/*
 * Shows the bank names from a string array as a single-choice list, pre-checking the entry
 * matching the incoming bank id. It tracks the checked position and name as the user taps rows.
 * When the title bar's right button is pressed, it returns both values to the caller with
 * RESULT_OK and closes.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;

import cn.pellera.android.R;

/**
 * 选择银行卡类型
 */
public class SelectbankCardActivity extends BaseActivity{
    @Bind(R.id.lv)
    ListView lv;

    private  String[] banks;
    private int selectBankId = -1;
    private String selectBankName = "";

    @Override
    protected void setUpContentView() {
        // A missing extra reads as 0; this field's -1 initial value is replaced here.
        selectBankId = getIntent().getIntExtra("selectBankId",0);
        // initData indexes this array, so it must be loaded first.
        banks = getResources().getStringArray(R.array.bank_arry);
        addViewToContent(R.layout.activity_selct_bank_card);
    }
    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(true);
        setActionbarTitle(R.string.select_bank_card);
        setActionbarRightTv(R.string.finish);
    }

    @Override
    protected void initData() {
        super.initData();
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, banks);
        lv.setAdapter(adapter);
        // The incoming id is treated as 1-based: 3 becomes list index 2, while 0 or below maps to
        // index 0.
        selectBankId = selectBankId > 0 ? selectBankId -1 : 0;
        lv.setItemChecked(selectBankId, true);
        // Pre-sets the name so pressing finish without tapping still returns the pre-checked bank.
        selectBankName = banks[selectBankId];
    }

    @Override
    protected void setListener() {
        super.setListener();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the 0-based row position, so the result carries a 0-based index rather
                // than the 1-based id received.
                selectBankId = position;
                selectBankName =banks[position];
            }
        });
    }

    @Override
    protected void responseToRightTv() {
        super.responseToRightTv();
        Intent intent = new Intent();
        intent.putExtra("selectBankId",selectBankId);
        intent.putExtra("selectBankName",selectBankName);
        setResult(RESULT_OK,intent);
        finish();
    }

}
