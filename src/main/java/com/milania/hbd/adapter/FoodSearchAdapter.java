/*
 * Inherits all row binding and click handling from MainSearchAdapter and adds nothing of its own.
 */
package com.milania.hbd.adapter;

import android.content.Context;

/**
 * 点菜搜索的下拉提示：与首页搜索(MainSearchAdapter)相同，列出匹配的菜品名，点击后把菜名交给OnMainSearchListener去搜索。
 */
public class FoodSearchAdapter extends MainSearchAdapter {

    public FoodSearchAdapter(Context context) {
        super(context);
    }
}
