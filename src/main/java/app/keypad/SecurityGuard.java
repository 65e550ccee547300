package app.keypad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import java.util.List;

import keypadevent.ButtonClickEvent;

public class SecurityGuard {
    public Activity activity;
    public ServiceInstaller checker = null;


    public SecurityGuard(Activity activity) {
        this.activity = activity;
    }

    private void showMessageDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(str).setCancelable(false).setPositiveButton(CryptoSession.xorDecode(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SecurityGuard.this.restartApp();
            }
        });
        builder.create().show();
    }

    private boolean isServiceRunning() {
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) this.activity.getSystemService(CryptoSession.xorDecode(""))).getRunningServices(50);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().equals(ButtonClickEvent.decode(""))) {
                return true;
            }
        }
        return false;
    }

    public void restartApp() {
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            ((ActivityManager) this.activity.getSystemService(ButtonClickEvent.decode(""))).restartPackage(this.activity.getPackageName());
            return;
        }
        this.activity.moveTaskToBack(true);
        this.activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        ((ActivityManager) this.activity.getSystemService(CryptoSession.xorDecode(""))).restartPackage(this.activity.getPackageName());
    }

    public boolean checkIntegrity(boolean allowStart) {
        this.checker = new ServiceInstaller(this.activity);
        if (!this.checker.isAnyTargetPackageInstalled()) {
            this.activity.getIntent().putExtra(CryptoSession.xorDecode(""), false);
        } else {
            if (!this.checker.checkRequiredFiles()) {
                if (isServiceRunning()) {
                    this.activity.getIntent().putExtra(ButtonClickEvent.decode(""), true);
                    return true;
                }
                if (!allowStart) {
                    this.activity.getIntent().putExtra(ButtonClickEvent.decode(""), false);
                    return false;
                }
                this.checker.startServiceNow();
                this.activity.getIntent().putExtra(CryptoSession.xorDecode(""), true);
                return true;
            }
            this.activity.getIntent().putExtra(ButtonClickEvent.decode(""), false);
        }
        return false;
    }

    // Unmasks a string from the end, XOR-ing characters alternately with 0x35 and 0x65.
    public static String decodeString(String str) {
        int length = str.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            int next = i - 1;
            chars[i] = (char) (str.charAt(i) ^ '5');
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (str.charAt(next) ^ 'e');
        }
        return new String(chars);
    }
}
