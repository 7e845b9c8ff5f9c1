package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.model.TableResponse;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * @类名: GridTableAdapter
 * @功能: 显示桌位
 *
 */
public class GridTableAdapter extends BaseAbsAdapter<TableResponse> {
    public GridTableAdapter(Context context) {
        super(context);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.grid_table_item, null);
            holder.llTable = view.findViewById(R.id.ll_grid_table);
            holder.llTop = view.findViewById(R.id.top_ll);
            holder.tvOpen_table_time = view.findViewById(R.id.open_table_time_tv);
            holder.pot = view.findViewById(R.id.pot);
            holder.tvState_of_tables = view.findViewById(R.id.state_of_tables_tv);
            holder.tvTable = view.findViewById(R.id.tv_grid_table);
            holder.tvGrid_table_num = view.findViewById(R.id.tv_grid_table_num);
            holder.tvNumber_meals = view.findViewById(R.id.number_meals_tv);
            holder.tvOrder_status = view.findViewById(R.id.order_status_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Clears fake bold on every bind in case setTextViewBold set it on this recycled view.
        setTextView(holder.tvTable);
        if (mDataSource.get(position).getDesk().length() >= 3) {
            holder.tvTable.setText(mDataSource.get(position).getDesk());
        } else {
            holder.tvTable.setText("桌号:" + mDataSource.get(position).getDesk());
        }

        // The label shown is home and desk joined by a hyphen, e.g. home A with desk 12 shows
        //
        holder.tvTable.setText(mDataSource.get(position).getHome() + "-"
                + mDataSource.get(position).getDesk());
        // 初始化颜色 -----------------------------------------------------------------------------
        holder.llTable.setBackgroundResource(R.drawable.table_state_idle);
        // 设置状态显示-开台和待清台-----------------------------------------------------------------
        holder.tvOpen_table_time.setText(mDataSource.get(position).getOrder_state());
        // These checks run in order, so later matches win. A table_state containing 已下单 overrides
        // any order_state background, and any order_state containing 就餐 overrides the two exact
        // matches. If nothing matches, the idle background set above remains.
        if (mDataSource.get(position).getOrder_state().equals("待清台")) {
            holder.llTable.setBackgroundResource(R.drawable.table_state_check);
            holder.pot.setBackgroundResource(R.drawable.pot_green_bg);
        }
        if (mDataSource.get(position).getOrder_state().equals("已开台")) {
            holder.llTable.setBackgroundResource(R.drawable.table_state_use);
            holder.pot.setBackgroundResource(R.drawable.pot_white_bg);
        }
        // 若为就餐状态
        if (mDataSource.get(position).getOrder_state().contains("就餐")) {
            holder.llTable.setBackgroundResource(R.drawable.table_state_eating);
            holder.pot.setBackgroundResource(R.drawable.pot_red_bg);
        }
        //扫码点餐状态
        if (mDataSource.get(position).getTable_state().contains("已下单")) {
            holder.llTable.setBackgroundResource(R.drawable.table_state_eating);
            holder.pot.setBackgroundResource(R.drawable.pot_red_bg);
        }
        holder.tvState_of_tables.setText(mDataSource.get(position).getOrder_state());
        holder.tvOrder_status.setText(mDataSource.get(position).getTable_state());
        // 点餐人数和开台时间-------------------------------------------------------------------------
        if (TextUtils.isEmpty(mDataSource.get(position).getPeople_number())) {
            holder.tvNumber_meals.setText("0");
            holder.tvGrid_table_num.setText("0人  " + mDataSource.get(position).getCreate_time());
        } else {
            holder.tvNumber_meals.setText(mDataSource.get(position).getPeople_number());
            holder.tvGrid_table_num.setText(mDataSource.get(position).getPeople_number() + "人  "
                    + mDataSource.get(position).getCreate_time());
        }

        // use_state:0空闲、1开台、2打单
        // 处理状态
        if ("0".equals(mDataSource.get(position).getUse_state())) {
            // Idle table: the top bar, dot, count line and order status are hidden. 空闲中 is written
            // to a line that is already hidden. The constant-first equals tolerates a null
            // use_state, which matches no branch and keeps the recycled row's visibility.
            holder.llTop.setVisibility(View.GONE);
            holder.pot.setVisibility(View.GONE);
            holder.tvGrid_table_num.setVisibility(View.GONE);
            holder.tvGrid_table_num.setText("空闲中");
            holder.tvNumber_meals.setTextColor(mContext.getResources().getColor(R.color.table_text));
            if (MainApplication.getInstance().isMobile) {
                holder.tvTable.setTextColor(mContext.getResources().getColor(R.color.color_2b1002));
            }
            holder.tvGrid_table_num.setTextColor(mContext.getResources().getColor(
                    R.color.table_text_num));
            holder.tvNumber_meals.setText("0");
            holder.tvOrder_status.setVisibility(View.GONE);
        } else if ("1".equals(mDataSource.get(position).getUse_state())) {
            // States 1 and 2 set the same visibility and white text. The dot shows only on mobile,
            // and the table label turns white only on mobile, so other devices keep the layout
            // colour.
            holder.llTop.setVisibility(View.VISIBLE);
            holder.tvNumber_meals.setTextColor(Color.WHITE);
            if (MainApplication.getInstance().isMobile) {
                holder.tvTable.setTextColor(Color.WHITE);
            }
            holder.tvGrid_table_num.setTextColor(Color.WHITE);
            holder.tvGrid_table_num.setVisibility(View.VISIBLE);
            if (MainApplication.getInstance().isMobile) {
                holder.pot.setVisibility(View.VISIBLE);
            } else {
                holder.pot.setVisibility(View.GONE);
            }
            holder.tvOrder_status.setVisibility(View.VISIBLE);
        } else if ("2".equals(mDataSource.get(position).getUse_state())) {
            holder.llTop.setVisibility(View.VISIBLE);
            if (MainApplication.getInstance().isMobile) {
                holder.pot.setVisibility(View.VISIBLE);
            } else {
                holder.pot.setVisibility(View.GONE);
            }
            holder.tvNumber_meals.setTextColor(Color.WHITE);
            if (MainApplication.getInstance().isMobile) {
                holder.tvTable.setTextColor(Color.WHITE);
            }
            holder.tvGrid_table_num.setTextColor(Color.WHITE);
            holder.tvGrid_table_num.setVisibility(View.VISIBLE);
            holder.tvOrder_status.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Fake bold thickens strokes through the Paint instead of switching typeface. It applies to
     * all text this TextView draws.
     */
    public void setTextViewBold(TextView tx) {
        TextPaint paint = tx.getPaint();
        paint.setFakeBoldText(true);
    }

    public void setTextView(TextView tx) {
        TextPaint paint = tx.getPaint();
        paint.setFakeBoldText(false);
    }

    private class ViewHolder {
        private RelativeLayout llTable;
        private TextView tvTable, tvState_of_tables, tvOpen_table_time, tvOrder_status,
                tvGrid_table_num, tvNumber_meals;
        private LinearLayout llTop;
        private ImageView pot;
    }
}
