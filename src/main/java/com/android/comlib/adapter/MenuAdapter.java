/*
 * Keeps its own copy of the menu items, filled by setNewData, and shows each as a 50 dp white text
 * row built in code. onCreateViewHolder remembers the default text colours of a fresh row, and
 * onBindViewHolder puts them back on rows whose item has no colour. Clicks reach the listener with
 * the position at click time.
 */
package com.android.comlib.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.comlib.base.listener.OnItemClickListener;
import com.android.comlib.bean.MenuItem;
import com.android.comlib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a bottom menu. Each row is a centred text view whose tag is its MenuItem, so a click
 * listener can read the item back from the view.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Owned copy: setNewData clears it and adds the given items, so later changes to the caller's
     * list do not show until the next call; null leaves it empty.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private ColorStateList defaultTextColors;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setNewData(List<MenuItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getInstance().dpToPx(50f)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setBackgroundColor(Color.WHITE);
        // Taken from a freshly built view before any item colour is applied, so it holds the
        // theme's colours.
        defaultTextColors = textView.getTextColors();
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(item.getItemName());
        // An item colour goes through Color.parseColor, e.g. "#FF0000", which throws on text it
        // cannot parse; without one, the default colours are restored so a recycled row does not
        // keep an earlier item's colour.
        if (!TextUtils.isEmpty(item.getTextColor())) {
            textView.setTextColor(Color.parseColor(item.getTextColor()));
        } else if (defaultTextColors != null) {
            textView.setTextColor(defaultTextColors);
        }
        textView.setTag(item);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reads the position at click time, since the bound position can be stale
                    // after inserts or removals; it is -1 while the row is being removed.
                    // getItemId is not overridden here, so the id is RecyclerView.NO_ID.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, position, getItemId(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
