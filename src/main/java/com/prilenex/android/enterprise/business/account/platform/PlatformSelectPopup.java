/*
 * Shows a full-window popup that lists account types and reports the key of the tapped type to a
 * listener. The constructor builds the list, marks the first type as selected, and makes tapping
 * the outer layout dismiss the popup. Each tap on a row calls the listener first. It then sets the
 * selection flags so that only that row is marked and redraws every row. The popup and the caller
 * share the list, so the caller sees the changed flags.
 */
package com.prilenex.android.enterprise.business.account.platform;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.AccountTypeDetail;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;

import java.util.ArrayList;

/**
 * 平台选择弹出Popup
 */
public class PlatformSelectPopup extends PopupWindow {

    private RecyclerView recyclerView;

    private LinearLayout popupLayout;

    /**
     * Stored as passed, not copied. The selection flags are set on these elements, and every bind
     * reads them again.
     */
    private ArrayList<AccountTypeDetail> accountTypes;

    private PlatformAdapter adapter;

    private Context context;

    /**
     * Must be non-null: the row click calls it without a check.
     */
    private OnPlatformSelectListener listener;

    private class PlatformAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching it gives the row the parent's layout
            // params and leaves attaching to the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_platform_select, parent, false);
            return new PlatformViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PlatformViewHolder) {
                ((PlatformViewHolder) holder).text.setText(accountTypes.get(position).getParamValue());
                // Both branches set a color because holders are recycled. Without the else, a
                // reused row would keep the selected color.
                if (accountTypes.get(position).isSelected()) {
                    ((PlatformViewHolder) holder).text.setTextColor(ContextCompat.getColor(context, R.color.T1));
                } else {
                    ((PlatformViewHolder) holder).text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                }
                // Each bind replaces the recycled view's listener, which captures the bind-time
                // position. The notifyDataSetChanged after each click rebinds every row, so these
                // positions stay current.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the key before the flags change, so it runs while the
                        // old selection is still marked.
                        listener.onPlatformSelected(accountTypes.get(position).getParamKey());
                        // Clears every flag except the clicked one. With three items and a tap on
                        // position 2, the flags become false, false, true.
                        for (int i = 0; i < accountTypes.size(); i++) {
                            if (i == position) {
                                accountTypes.get(i).setSelected(true);
                            } else {
                                accountTypes.get(i).setSelected(false);
                            }
                        }
                        // A full rebind is needed because the row that was selected before must
                        // also be recolored.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return accountTypes.size();
        }

        private class PlatformViewHolder extends RecyclerView.ViewHolder {

            TextView text;

            public PlatformViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text_platform_select);
            }
        }
    }

    public PlatformSelectPopup(Context context, ArrayList<AccountTypeDetail> accountTypes,
                               OnPlatformSelectListener listener) {
        this.context = context;
        this.accountTypes = accountTypes;
        this.listener = listener;
        // Inflated with no root, because the popup sets its own size below rather than taking it
        // from a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_platform_popup, null);
        setContentView(view);
        // Both dimensions match the parent so the content view, including the clickable outer
        // layout, fills the popup window.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x8D000000));
        // Focusable lets the popup take key events such as back, which dismisses it.
        setFocusable(true);
        setTouchable(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_platform_select);
        popupLayout = (LinearLayout) view.findViewById(R.id.layout_all_popup);
        // Taps outside the list land on this layout and close the popup. A row tap does not
        // dismiss it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation(),
                ContextCompat.getColor(context, R.color.Bg)));
        // Only the first flag is set here; any other flags are left as they came in. An empty list
        // skips this.
        if (accountTypes.size() != 0) {
            accountTypes.get(0).setSelected(true);
        }
        // Created after the preselection so the first bind already shows the first row
        // highlighted.
        adapter = new PlatformAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Callback for a row tap. It receives that type's key and leaves the popup open.
     */
    public interface OnPlatformSelectListener {

        void onPlatformSelected(String paramKey); //平台key值
    }
}
