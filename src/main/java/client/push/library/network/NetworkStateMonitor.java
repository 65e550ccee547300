/*
 * Reports device connectivity through Android's ConnectivityManager. The constructor takes one
 * snapshot of the active network and records whether it is connected in a per-type flag. The
 * getters return that snapshot without querying again, so a new instance is needed to see later
 * changes. hasAnyConnectedNetwork is separate: it queries every network live on each call.
 */
package client.push.library.network;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkStateMonitor {
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    /**
     * Flags start false and change only in refreshConnectionStates, which runs during
     * construction.
     */
    private boolean wifiConnected = false;
    private boolean mobileConnected = false;
    private boolean wimaxConnected = false;
    private boolean ethernetConnected = false;
    private boolean bluetoothConnected = false;

    public NetworkStateMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshConnectionStates(context);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @SuppressWarnings("deprecation")
    private void refreshConnectionStates(Context context) {
        // Only these four types are checked; an active network of any other type leaves all flags
        // untouched.
        int[] connTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX, ConnectivityManager.TYPE_BLUETOOTH};
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            for(int connType : connTypes) {
                // Each pass asks for the active network again, so a pass matches only when that
                // network's type equals connType; for example, active Wi-Fi matches on the
                // TYPE_WIFI pass and sets wifiConnected to its isConnected result.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                // Null means there is no active network, which leaves every flag at its previous
                // value.
                if (networkInfo != null && networkInfo.getType() == connType) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mobileConnected = networkInfo.isConnected();

                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiConnected = networkInfo.isConnected();

                    } else if (networkInfo.getType() == 6) {
                        wimaxConnected = networkInfo.isConnected();

                    } else if (networkInfo.getType() == 7) {
                        bluetoothConnected = networkInfo.isConnected();

                    }
                }
            }
        } catch (Exception e) {
            // 상태 조회 실패 시 기존 값을 유지함
        }
    }

    /**
     * 디바이스에서 현재 활성화된 네트워크의 연결 여부
     * @param context
     * @return boolean
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @SuppressWarnings("deprecation")
    private boolean isActiveNetworkConnected(Context context) {
        // Null active info counts as not connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean hasAnyConnectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true on the first network in CONNECTED state; an empty list yields false.
        for(Network network:cm.getAllNetworks()) {
            if(network != null) {
                NetworkInfo ni = cm.getNetworkInfo(network);
                if(ni != null && ni.getState() != null) {
                    if(ni.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    public boolean isWimaxConnected() { return wimaxConnected; }

    public boolean isWifiConnected() {
        return wifiConnected;
    }
}
