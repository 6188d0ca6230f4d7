/*
 * Lists Wi-Fi scan results in a RecyclerView, showing SSID, an open-network marker and a five-step
 * signal icon. The constructor first strips entries with a null or empty SSID from the caller's
 * list, so the rows and the click positions index that filtered list. A tap anywhere on a row
 * calls the ItemClickListener with that row's SSID and layout position, so the listener must be
 * set before the user can tap a row.
 */
package com.braviza.qualerix.account.view.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;

import java.util.List;

public class AccountSelectWifiAdapter extends RecyclerView.Adapter<AccountSelectWifiAdapter.MyHolder> {
    private ItemClickListener itemClickListener;
    private Context mContext;
    private List<ScanResult> mData;


    /**
     * Rows are shown only for SSIDs that are neither null nor empty.
     */
    public AccountSelectWifiAdapter(Context mContext, List<ScanResult> mData) {
        this.mContext = mContext;
        this.mData = mData;
        //去除SSID为空的项
        if (mData != null && mData.size() != 0) {
            // The removal works on the caller's own list, so the caller sees it shortened. After a
            // removal, i is stepped back so the element that slid into slot i is checked as well.
            // For example, [A, "", "", B] removes index 1, rechecks index 1, removes again and
            // ends as [A, B].
            for (int i = 0; i <= mData.size() - 1; i++) {
                if (mData.get(i).SSID == null || mData.get(i).SSID.equals("")) {
                    mData.remove(i);
                    i--;
                }
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_item_select_wifi, parent, false);
        return new MyHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns its own view type, so RecyclerView keeps a separate holder pool
        // per position and recycles holders only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        myHolder.wifiName.setText(mData.get(i).SSID);
        // The network counts as secured if its capabilities string contains any of WEP, PSK, EAP
        // or WPA. The open marker is shown only when none of them match.
        if (mData.get(i).capabilities.contains("WEP")
                || mData.get(i).capabilities.contains("PSK")
                || mData.get(i).capabilities.contains("EAP")
                || mData.get(i).capabilities.contains("WPA")) {
            myHolder.isOpen.setVisibility(View.GONE);
        } else {
            myHolder.isOpen.setVisibility(View.VISIBLE);
        }

        // With 5 levels, calculateSignalLevel returns 0 to 4, and each value picks the matching
        // signal_N drawable. The level is computed again in every branch.
        if (WifiManager.calculateSignalLevel(mData.get(i).level, 5) == 0) {
            myHolder.wifiSignal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_login_wifi_signal_0));
        } else if (WifiManager.calculateSignalLevel(mData.get(i).level, 5) == 1) {
            myHolder.wifiSignal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_login_wifi_signal_1));
        } else if (WifiManager.calculateSignalLevel(mData.get(i).level, 5) == 2) {
            myHolder.wifiSignal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_login_wifi_signal_2));
        } else if (WifiManager.calculateSignalLevel(mData.get(i).level, 5) == 3) {
            myHolder.wifiSignal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_login_wifi_signal_3));
        } else if (WifiManager.calculateSignalLevel(mData.get(i).level, 5) == 4) {
            myHolder.wifiSignal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_login_wifi_signal_4));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        TextView wifiName;
        ImageView wifiSignal;
        TextView isOpen;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            wifiName = itemView.findViewById(R.id.tv_wifi_name);
            wifiSignal = itemView.findViewById(R.id.iv_wifi_signal);
            isOpen = itemView.findViewById(R.id.isOpen);

            //全局点击
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position indexes the filtered list to fetch the SSID.
                    int position = getLayoutPosition();
                    itemClickListener.onItemClick(mData.get(position).SSID, position);
                }
            });
        }

    }

    public interface ItemClickListener {
        void onItemClick(String SSID, int pos);
    }
}
