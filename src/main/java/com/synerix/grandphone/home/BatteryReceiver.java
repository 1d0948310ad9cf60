/*
 * Updates the home screen's battery widgets from battery broadcasts carrying BatteryManager
 * extras. onReceive turns the raw level and scale into a whole percent and passes it, with the
 * charge status, to setBatteryIcon. That method toggles the charging mark and picks one of five
 * icon bands, starting a blinking alert animation when the level is low and the phone is not
 * charging. It then writes the percent text, shown only when a stored preference allows. The views
 * and context come from the constructor and are reused for every broadcast.
 */
package com.synerix.grandphone.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Shows the percent as "%" followed by the number; it is shown or hidden on each update
     * according to the battery-text preference.
     */
    private final TextView textVHomeBattery;

    /**
     * Kept for reading that preference in setBatteryIcon; inside onReceive the context parameter
     * shadows this field.
     */
    private final Context context;

    private ImageView imageVHomeBattery;

    private final ImageView imageVHomeBatteryCharging;

    public BatteryReceiver(Context context, ImageView imageVHomeBattery, TextView textVHomeBattery, ImageView imageVHomeBatteryCharging) {
        this.context = context;
        this.imageVHomeBattery = imageVHomeBattery;
        this.textVHomeBattery = textVHomeBattery;
        this.imageVHomeBatteryCharging = imageVHomeBatteryCharging;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        int rawlevel, scale;

        // With no battery present, level stays 0 and lands in the lowest band: the red icon if
        // charging, otherwise the alert animation.
        boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

        int level = 0;
        if (present) {
            rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Both defaults of -1 fail this check, so a missing level or scale also leaves level
            // at 0 instead of dividing by zero or by a negative scale.
            if (rawlevel >= 0 && scale > 0) {
                // Integer division truncates: rawlevel 57 with scale 200 gives 5700 / 200 = 28,
                // and 199 of 200 gives 99, not 100.
                level = (rawlevel * 100) / scale;
            }
        }

        setBatteryIcon(level, status);
    }

    private String getHealthString(int health) {
        String healthString = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;
            default:
                break;
        }
        return healthString;
    }

    private String getStatusString(int status) {
        String statusString = "Unknown";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            default:
                break;
        }
        return statusString;
    }

    private void setBatteryLevelText(String lastLevel) {
        CommonFunctions.log_i("battery lastLevel: " + lastLevel);
    }

    private String getPlugTypeString(int plugType) {
        String plugTypeString = "Unknown";

        switch (plugType) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugTypeString = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugTypeString = "USB";
                break;
            default:
                break;
        }
        return plugTypeString;
    }

    private void setBatteryIcon(int batteryLevel, int status) {

        // The charging mark appears only while charging, not when full.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING)
            imageVHomeBatteryCharging.setVisibility(View.VISIBLE);
        else
            imageVHomeBatteryCharging.setVisibility(View.GONE);

        // Each band starts just above its bound: 81–100 green, then 61–80, 41–60 and 21–40 with
        // the numbered drawables, and 0–20 low; for example 80 fails > 80 and shows
        // battery_turuncu4.
        if (batteryLevel > 80)
            imageVHomeBattery.setImageResource(R.drawable.battery_green);

        else if (batteryLevel > 60)
            imageVHomeBattery.setImageResource(R.drawable.battery_turuncu4);

        else if (batteryLevel > 40)
            imageVHomeBattery.setImageResource(R.drawable.battery_turuncu3);

        else if (batteryLevel > 20)
            imageVHomeBattery.setImageResource(R.drawable.battery_turuncu2);

        else if (batteryLevel <= 20) {
            // When the level is low and the phone is charging, a static red icon is used and no
            // animation is started.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING)
                imageVHomeBattery.setImageResource(R.drawable.battery_red);
            else {
                // The cast below needs this resource to inflate to an AnimationDrawable; each low,
                // non-charging update sets the resource again and starts the new drawable.
                imageVHomeBattery.setImageResource(R.drawable.battery_alert_animation);

                // The animation that was just set as the image is started.
                AnimationDrawable frameAnimation = (AnimationDrawable) imageVHomeBattery.getDrawable();
                if (frameAnimation != null) {
                    frameAnimation.start();
                }
            }
        }
        textVHomeBattery.setText("%" + batteryLevel);
        // The preference is read on every update, so a change takes effect on the next broadcast.
        if (CommonFunctions.getPrefBatteryText(context))
            textVHomeBattery.setVisibility(View.VISIBLE);
        else
            textVHomeBattery.setVisibility(View.GONE);
    }
}
