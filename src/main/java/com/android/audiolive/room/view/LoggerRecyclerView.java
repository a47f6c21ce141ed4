/*
 * A vertical list that shows the most recent log lines, each tinted by its level. logInfo, logWarn
 * and logError pass through to the inner adapter. The adapter appends a LogEntry to the shared
 * logEntries list, drops the oldest entry at the limit, scrolls to the newest and refreshes. It
 * inflates one row layout per holder, and the holder picks the row background from the entry's
 * level. An item decoration adds fixed spacing above and below each row.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

import java.util.ArrayList;
import java.util.List;

public class LoggerRecyclerView extends RecyclerView {
    // 仅支持显示近期的MAX_LOG_SIZE条数据
    private static final int MAX_LOG_SIZE = 10;

    private LayoutInflater mInflater;
    private LogAdapter logAdapter = new LogAdapter();
    private LogItemDecoration itemDecoration = new LogItemDecoration();

    /**
     * Oldest entry first. The newest is always at the last index, which addLog scrolls to.
     */
    private List<LogEntry> logEntries = new ArrayList<>();

    /**
     * Read from resources in setLayout. The decoration reads this field at layout time, so
     * assigning it after addItemDecoration still takes effect.
     */
    private int itemOffset = 0;

    /**
     * Each constructor calls super directly and then init, instead of chaining to another
     * constructor, so init runs exactly once per instance.
     */
    public LoggerRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * mInflater must be set before any holder is created, because createHolder uses it.
     */
    private void init(Context context) {
        mInflater = LayoutInflater.from(context);

        setAdapter(logAdapter);
        setLayout(context);
    }

    private void setLayout(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        addItemDecoration(itemDecoration);
        itemOffset = readItemOffset(context);
    }

    private int readItemOffset(Context context) {
        return (int) context.getResources().getDimension(R.dimen.log_item_offset);
    }

    @Nullable
    @Override
    public LoggerRecyclerView.LogAdapter getAdapter() {
        return logAdapter;
    }

    public void logInfo(String log) {
        logAdapter.logInfo(log);
    }

    public void logWarn(String log) {
        logAdapter.logWarn(log);
    }

    public void logError(String log) {
        logAdapter.logError(log);
    }

    public class LogAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Holders always come from createHolder, so this cast to LogViewHolder holds.
            bindHolder((LoggerRecyclerView.LogViewHolder) holder, position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public LoggerRecyclerView.LogViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View holderView = mInflater.inflate(R.layout.log_item_layout, parent, false);
            return new LoggerRecyclerView.LogViewHolder(holderView);
        }

        public void bindHolder(@NonNull LoggerRecyclerView.LogViewHolder holder, int position) {
            holder.bind(logEntries.get(position));
        }

        @Override
        public int getItemCount() {
            return logEntries.size();
        }

        public void logInfo(String log) {
            addLog(LogLevel.INFO, log);
        }

        public void logWarn(String log) {
            addLog(LogLevel.WARN, log);
        }

        public void logError(String log) {
            addLog(LogLevel.ERROR, log);
        }

        private void addLog(LogLevel level, String log) {
            LogEntry entry = new LogEntry(level, log);
            // With 10 entries already stored, the first (oldest) one is removed so the list is
            // back at 10 after adding. Example: entries 1..10 plus a new one leave 2..11.
            if (logEntries.size() == MAX_LOG_SIZE) {
                // 仅显示近期的MAX_LOG_SIZE条数据, 移除最早一条数据，准备添加新的数据
                logEntries.remove(0);
            }
            logEntries.add(entry);

            // Scrolls to the new last index. The full refresh then rebinds every row, since
            // removing at the front shifts all positions.
            scrollToPosition(logEntries.size() - 1);
            notifyDataSetChanged();
        }
    }

    private class LogItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            // Spacing is applied on both sides, so two adjacent rows are separated by twice
            // itemOffset.
            outRect.top = itemOffset;
            outRect.bottom = itemOffset;
        }
    }

    private enum LogLevel {
        ERROR, WARN, INFO
    }

    private class LogViewHolder extends RecyclerView.ViewHolder {

        LinearLayout backView;
        TextView textView;

        LogViewHolder(@NonNull View itemView) {
            super(itemView);

            backView = itemView.findViewById(R.id.log_back);
            textView = itemView.findViewById(R.id.log_text);
        }

        void bind(LogEntry logEntry) {
            // Every LogLevel value has a case, so the -1 start value is always replaced.
            int backResId = -1;

            switch (logEntry.level) {
                case ERROR:
                    backResId = R.drawable.log_back_error;
                    break;
                case WARN:
                    backResId = R.drawable.log_back_warn;
                    break;
                case INFO:
                    backResId = R.drawable.log_back_info;
                    break;
            }

            backView.setBackgroundResource(backResId);
            textView.setText(logEntry.text);
        }
    }

    public static class LogEntry {
        LogLevel level;
        String text;

        LogEntry(LogLevel l, String s) {
            level = l;
            text = s;
        }
    }
}
