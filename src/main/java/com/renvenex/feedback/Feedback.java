/*
 * Counts calls in the activity's private preferences and, on chosen counts, shows a popup asking
 * for a rating or offering an upgrade, each with a button that opens a market URL. The public
 * entry builds the dialog and wires its close button, then hands it to a display method that fills
 * the shared label and button before showing it. The last dialog built is kept in a static field
 * so that finish can dismiss it.
 */
package com.renvenex.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

public class Feedback {

  private static final String KEY_COUNT = "count";
  private static final String KEY_UPGRADE_COUNT = "upgradeDisplayCount";

  private static Dialog dialog;

  /**
   * Passes no upgrade URL, so only the rating prompt can appear.
   */
  public static void getRenveNexFeedback(String appName, Activity activity, String marketUrl) {
    Feedback.getRenveNexFeedback(appName, activity, marketUrl, null);
  }

  public static void getRenveNexFeedback(String appName, Activity activity, String marketUrl, String upgradeMarketUrl) {
    SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
    Editor prefsEditor = settings.edit();
    // This is the count before the current call is added, so a stored 3 means the fourth call. A
    // negative stored value restarts from zero.
    int count = settings.getInt(KEY_COUNT, 0);
    if (count < 0) {
      count = 0;
    }
    prefsEditor.putInt(KEY_COUNT, (count + 1));
    prefsEditor.commit();

    // A new dialog replaces the static one on every call, even when neither prompt is shown.
    dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.popup);
    View closeButton = dialog.findViewById(R.id.closeButton);
    closeButton.setOnClickListener(new CloseOCL(dialog));

    // The rating prompt shows on the fourth launch, the upgrade prompt on a few later ones
    if (count == 3) {
      displayRateFeedback(dialog, activity, marketUrl);
    } else if (upgradeMarketUrl != null) {
      int timesDisplayed = settings.getInt(KEY_UPGRADE_COUNT, 0);
      // Using the count from before this call, these match the 11th, 31st and 61st calls.
      if (count == 10 || count == 30 || count == 60) {
        displayUpgrade(dialog, activity, appName, upgradeMarketUrl);
        prefsEditor.putInt(KEY_UPGRADE_COUNT, (timesDisplayed + 1));
        prefsEditor.commit();
      }
    }
  }

  /**
   * Acts only on the most recently built dialog.
   */
  public static void finish() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private static void displayUpgrade(Dialog dialog, final Activity activity, final String appName, final String upgradeURL) {
    OnClickListener marketListener = new OnClickListener() {
      public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeURL)));
      }
    };
    View marketButton = dialog.findViewById(R.id.marketButton);
    marketButton.setOnClickListener(marketListener);

    // The upgrade text resource is a format string whose placeholder receives the app name.
    String text = String.format(activity.getResources().getString(R.string.upgrade_text), appName);
    TextView messageLabel = (TextView) dialog.findViewById(R.id.messageLabel);
    messageLabel.setText(text);

    dialog.show();
  }

  private static void displayRateFeedback(Dialog dialog, final Activity activity, final String rateURL) {
    OnClickListener marketListener = new OnClickListener() {
      public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateURL)));
      }
    };
    View marketButton = dialog.findViewById(R.id.marketButton);
    marketButton.setOnClickListener(marketListener);

    TextView messageLabel = (TextView) dialog.findViewById(R.id.messageLabel);
    messageLabel.setText(R.string.rate_text);

    dialog.show();
  }

  /**
   * Keeps the dialog it was built with, so a later call that replaces the static field does not
   * change which dialog it closes.
   */
  private static class CloseOCL implements OnClickListener {
    private final Dialog dialog;

    public CloseOCL(Dialog dialog) {
      this.dialog = dialog;
    }

    public void onClick(View v) {
      dialog.dismiss();
    }
  }

}
